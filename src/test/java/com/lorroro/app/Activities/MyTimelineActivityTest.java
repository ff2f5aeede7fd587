package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Constants.Constants;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

/**
 * My own posts: the list from the server and its pages, likes, the likes and comments screens,
 * and the menu on my post (share, delete).
 */
@RunWith(RobolectricTestRunner.class)
public class MyTimelineActivityTest {

    private static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String caption(ListView list, int position) {
        Cursor row = (Cursor) list.getAdapter().getItem(position);
        return MyApplication.getInstance().getDecodeString(row.getString(row.getColumnIndex("caption")));
    }

    private static String likes(ListView list, int position) {
        return ((TextView) ((TextSwitcher) row(list, position).findViewById(R.id.tsLikesCounter)).getCurrentView()).getText().toString();
    }

    private static JsonObject post(String mediaId) {
        try {
            JsonObject posts = BackendServer.state().getAsJsonObject("posts");
            return posts.has(mediaId) ? posts.getAsJsonObject(mediaId) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static MyTimelineActivity open(int posts) throws Exception {
        MyTimelineActivity screen = Screens.start(MyTimelineActivity.class, null);
        ListView list = screen.findViewById(R.id.rvFeed);
        Screens.untilFrames(posts + " posts", () -> list.getAdapter().getCount() == posts);
        // the pull-to-refresh header closes
        Screens.frames(1200);
        return screen;
    }

    /**
     * A user's scroll to the end of the list.
     */
    private static void toTheEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        Screens.frames(50);
        while (list.getChildAt(list.getChildCount() - 1).getBottom() > list.getHeight()) {
            list.scrollListBy(100);
            Screens.frames(16);
        }
    }

    /**
     * A user's pull down on the list.
     */
    private static void pull(View frame) {
        long down = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 150; y <= 900; y += 50) {
            Screens.frames(16);
            frame.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 900, 0));
    }

    @Test
    public void myPostsShowPageByPageAndAPullBringsANewOne() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        for (int i = 1; i <= 21; i++) {
            Users.post(me, "post " + i);
        }
        MyTimelineActivity screen = open(20);
        ListView list = screen.findViewById(R.id.rvFeed);
        assertEquals("post 21", ((TextView) row(list, 0).findViewById(R.id.ivFeedBottom)).getText().toString());

        // the end of the list asks for the next page, the last one: its footer goes
        toTheEnd(list);
        Screens.untilFrames("the second page", () -> list.getAdapter().getCount() == 21);
        toTheEnd(list);
        assertEquals("post 1", ((TextView) row(list, 20).findViewById(R.id.ivFeedBottom)).getText().toString());
        assertEquals(View.GONE, row(list, 20).findViewById(R.id.footerlayout).getVisibility());

        Users.post(me, "post 22");
        list.setSelection(0);
        Screens.frames(100);
        pull(screen.findViewById(R.id.rotate_header_grid_view_frame));
        // page 1 again, afresh
        Screens.untilFrames("the new post", () -> "post 22".equals(caption(list, 0)));
        assertEquals(20, list.getAdapter().getCount());
    }

    @Test
    public void aLikeAndAnUnlikeReachTheServerAndTheRow() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        String mediaId = Users.post(me, "a post");
        MyTimelineActivity screen = open(1);
        ListView list = screen.findViewById(R.id.rvFeed);
        assertEquals("No likes", likes(list, 0));

        Screens.tap(row(list, 0).findViewById(R.id.btnLike));
        Screens.untilFrames("the like on the server", () -> post(mediaId).getAsJsonArray("likes").size() == 1);
        Screens.frames(300);
        assertEquals("1 like", likes(list, 0));

        Screens.tap(row(list, 0).findViewById(R.id.btnLike));
        Screens.untilFrames("the unlike on the server", () -> post(mediaId).getAsJsonArray("likes").size() == 0);
        Screens.frames(300);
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
        MyTimelineActivity screen = open(1);
        ListView list = screen.findViewById(R.id.rvFeed);

        Screens.tap(row(list, 0).findViewById(R.id.likeslayout));
        Intent likes = shadowOf(screen).getNextStartedActivity();
        assertEquals(LikesActivity.class.getName(), likes.getComponent().getClassName());
        assertEquals(mediaId, likes.getStringExtra("media_id"));

        Screens.tap(row(list, 0).findViewById(R.id.commentslayout));
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(mediaId, comments.getStringExtra("media_id"));
        // the post's owner, who gets the notice of a comment
        assertEquals(Users.get(me, "jid"), comments.getStringExtra("jid"));
    }

    @Test
    public void theMenuSharesTheCachedPictureThroughTheProvider() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        String mediaId = Users.post(me, "a post");
        String url = post(mediaId).get("url").getAsString();
        // where the caption screen keeps the picture it uploaded
        File cached = new File(Constants.TIMELINEIMAGEFOLDERPATH + url.substring(url.lastIndexOf("/") + 1));
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        MyTimelineActivity screen = open(1);
        ListView list = screen.findViewById(R.id.rvFeed);

        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        View menu = screen.findViewById(R.id.btnSharePhoto).getRootView();
        assertEquals(View.GONE, menu.findViewById(R.id.btnReport).getVisibility());
        Screens.tap(menu.findViewById(R.id.btnSharePhoto));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri picture = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.lorroro.app.provider", picture.getAuthority());
        try (Cursor shared = screen.getContentResolver().query(picture, null, null, null, null)) {
            shared.moveToFirst();
            assertEquals(cached.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(3, shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(screen.findViewById(R.id.btnSharePhoto) == null);
    }

    @Test
    public void theMenuDeletesMyPostOnlyAfterItsConfirm() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        String kept = Users.post(me, "kept");
        String deleted = Users.post(me, "deleted");
        MyTimelineActivity screen = open(2);
        ListView list = screen.findViewById(R.id.rvFeed);

        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        Screens.tap(screen.findViewById(R.id.btnDeletePhoto));
        Dialog confirm = ShadowDialog.getLatestDialog();
        Screens.tap(Screens.withText(confirm.getWindow().getDecorView(), "No"));
        assertFalse(confirm.isShowing());
        assertTrue(post(deleted) != null);

        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        Screens.tap(screen.findViewById(R.id.btnDeletePhoto));
        confirm = ShadowDialog.getLatestDialog();
        Screens.tap(Screens.withText(confirm.getWindow().getDecorView(), "Yes"));
        Screens.untilFrames("the post to go", () -> list.getAdapter().getCount() == 1);
        assertTrue(post(deleted) == null);
        assertTrue(post(kept) != null);
        Screens.frames(100);
        assertEquals("kept", ((TextView) row(list, 0).findViewById(R.id.ivFeedBottom)).getText().toString());
    }
}
