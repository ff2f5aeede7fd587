/*
 * Exercises the screen listing my own posts against the backend. Each test signs up and logs in a
 * fresh user, creates posts through Users.post, starts MyTimelineActivity and waits with
 * Feeds.shown for the expected row count. It then checks the backend's post records and the local
 * MYTIMELINE content provider rows. Paging and failure cases are delegated to the shared Feeds
 * helpers, and the per-row controls are reached through Feeds.row.
 */
package com.lorroro.app.Activities;

import static com.lorroro.app.Feeds.caption;
import static com.lorroro.app.Feeds.likes;
import static com.lorroro.app.Feeds.post;
import static com.lorroro.app.Feeds.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonObject;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Feeds;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * My own posts (MyProfileActivity's "my timeline"): the list from the server and its pages, likes,
 * the likes and comments screens, and the menu on my post (share, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class MyTimelineActivityTest {

    @Test
    public void myPostsShowPageByPageAndAPullBringsANewOne() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        // Twenty-one posts give Feeds.pagesAndPull the list it walks page by page.
        for (int i = 1; i <= 21; i++) {
            Users.post(me, "post " + i);
        }
        Feeds.pagesAndPull(Screens.start(MyTimelineActivity.class, null), me);
    }

    @Test
    public void afterAnErrorAnswerAndAPageFailedOnTheNetworkAPullAndTheEndStillBringPosts() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        for (int i = 1; i <= 21; i++) {
            Users.post(me, "post " + i);
        }
        // The third argument receives the created screen, which gets an api from
        // Users.failingApi(false); failuresAndRetries gets a setter so it can swap the api again
        // between steps.
        MyTimelineActivity screen = Screens.start(MyTimelineActivity.class, null, created -> created.apiService = Users.failingApi(false));
        Feeds.failuresAndRetries(screen, api -> screen.apiService = api);
    }

    @Test
    public void aLikeAndAnUnlikeReachTheServerAndTheRow() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        String mediaId = Users.post(me, "a post");
        ListView list = Feeds.shown(Screens.start(MyTimelineActivity.class, null), 1);
        assertEquals("No likes", likes(list, 0));

        Screens.tap(row(list, 0).findViewById(R.id.btnLike));
        // The server record is polled first, and then some frames are run so the row redraws with
        // the new count.
        Screens.untilFrames("the like on the server", () -> post(mediaId).getAsJsonArray("likes").size() == 1);
        Screens.frames(300);
        assertEquals("1 like", likes(list, 0));

        Screens.tap(row(list, 0).findViewById(R.id.btnLike));
        Screens.untilFrames("the unlike on the server", () -> post(mediaId).getAsJsonArray("likes").size() == 0);
        Screens.frames(300);
        // After the unlike, the locally stored row must also show no like and a total of zero, not
        // just the server.
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(DbProvider.CONTENT_URI_MYTIMELINE,
                null, "media_id = ?", new String[]{mediaId}, null)) {
            row.moveToFirst();
            assertEquals(0, row.getInt(row.getColumnIndex("is_like")));
            assertEquals(0, row.getInt(row.getColumnIndex("total_like")));
        }
    }

    @Test
    public void aPostsLikesAndCommentsOpenTheirScreens() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        String mediaId = Users.post(me, "a post");
        MyTimelineActivity screen = Screens.start(MyTimelineActivity.class, null);
        ListView list = Feeds.shown(screen, 1);

        // The likes and comments taps each start a screen carrying the post's media_id.
        Screens.tap(row(list, 0).findViewById(R.id.likeslayout));
        Intent likes = shadowOf(screen).getNextStartedActivity();
        assertEquals(LikesActivity.class.getName(), likes.getComponent().getClassName());
        assertEquals(mediaId, likes.getStringExtra("media_id"));

        Screens.tap(row(list, 0).findViewById(R.id.commentslayout));
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(mediaId, comments.getStringExtra("media_id"));
        // the post's owner, whom the comment screen tells of a comment (me: nobody is told)
        assertEquals(Users.get(me, "jid"), comments.getStringExtra("jid"));
    }

    @Test
    public void theMenuSharesTheCachedPictureThroughTheProvider() throws Exception {
        // A fresh file provider for this test, since the share goes out through it.
        Screens.freshFileProvider();
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        // Feeds.cached gives the picture file that the provider is expected to serve for this
        // post.
        File cached = Feeds.cached(Users.post(me, "a post"));
        MyTimelineActivity screen = Screens.start(MyTimelineActivity.class, null);
        ListView list = Feeds.shown(screen, 1);

        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        // On my own post the menu hides the report action.
        assertEquals(View.GONE, screen.findViewById(R.id.btnReport).getVisibility());
        Screens.tap(screen.findViewById(R.id.btnSharePhoto));
        assertNull("the menu closes", screen.findViewById(R.id.btnSharePhoto));
        // The started intent wraps the actual share intent in EXTRA_INTENT.
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The picture goes out as a content Uri under the app's provider authority, not as a file
        // path.
        assertEquals("com.lorroro.app.provider", picture.getAuthority());
        try (Cursor shared = screen.getContentResolver().query(picture, null, null, null, null)) {
            shared.moveToFirst();
            assertEquals(cached.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The provider reports the cached file's name and a size of 3.
            assertEquals(3, shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void theMenuDeletesMyPostOnlyAfterItsConfirm() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        String kept = Users.post(me, "kept");
        String deleted = Users.post(me, "deleted");
        MyTimelineActivity screen = Screens.start(MyTimelineActivity.class, null);
        ListView list = Feeds.shown(screen, 2);

        // Row 0 is the post made last, "deleted", as the later asserts confirm.
        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        Screens.tap(screen.findViewById(R.id.btnDeletePhoto));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Answering No only closes the dialog, and the post stays on the server.
        Screens.tap(Screens.withText(confirm.getWindow().getDecorView(), "No"));
        assertFalse(confirm.isShowing());
        assertNotNull(post(deleted));

        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        Screens.tap(screen.findViewById(R.id.btnDeletePhoto));
        confirm = ShadowDialog.getLatestDialog();
        Screens.tap(Screens.withText(confirm.getWindow().getDecorView(), "Yes"));
        // After Yes the test waits for the list to drop to one row, then checks both server
        // records and that the remaining row is "kept".
        Screens.untilFrames("the post to go", () -> list.getAdapter().getCount() == 1);
        assertNull(post(deleted));
        assertNotNull(post(kept));
        assertEquals("kept", caption(list, 0));
    }

    @Test
    public void theMenuEditsMyPostsCaptionOnTheServerAndInTheRows() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        String mediaId = Users.post(me, "old words");
        MyTimelineActivity screen = Screens.start(MyTimelineActivity.class, null);
        ListView list = Feeds.shown(screen, 1);

        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        Screens.tap(screen.findViewById(R.id.btnEditPhoto));
        // the menu's closing plays out, then the caption screen opens with the post's extras
        Screens.frames(1200);
        AddStoryCaptionActivity edit = Screens.start(AddStoryCaptionActivity.class, shadowOf(screen).getNextStartedActivity());
        EditText status = edit.findViewById(R.id.status);
        assertEquals("old words", status.getText().toString());
        // The ampersand checks that the caption survives encoding, since both stored copies are
        // read back through getDecodeString.
        status.setText("new words & more");
        Screens.tap(edit.findViewById(R.id.sharebutton));
        Screens.untilFrames("the edit", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Screens.tap(Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        // Tapping OK on the success dialog finishes the caption screen.
        assertTrue(edit.isFinishing());

        assertEquals("new words & more", MyApplication.getInstance().getDecodeString(Users.get(post(mediaId), "caption")));
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(DbProvider.CONTENT_URI_MYTIMELINE,
                null, "media_id = ?", new String[]{mediaId}, null)) {
            row.moveToFirst();
            assertEquals("new words & more", MyApplication.getInstance().getDecodeString(row.getString(row.getColumnIndex("caption"))));
        }
    }
}
