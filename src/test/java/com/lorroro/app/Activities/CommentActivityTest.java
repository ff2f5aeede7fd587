/*
 * Robolectric tests that open CommentActivity with the extras a timeline row passes (media_id and
 * jid), against a live backend. Posts and comments are made on the backend directly through Users,
 * and a Peer plays another user's app, both receiving the COMMENTS notices this screen sends and
 * sending them to it. Helpers count the adapter's items, bring a row onto the screen and read its
 * comment. Screens.frames and untilFrames advance frames so the RecyclerView can lay out and the
 * loads can finish.
 */
package com.lorroro.app.Activities;

import static com.lorroro.app.Feeds.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorroro.app.Feeds;
import com.lorroro.app.Peer;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The comments on a post, opened as a timeline row opens them (the post's media_id and its
 * owner's jid).
 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    private static CommentActivity open(String mediaId, JsonObject owner) {
        // The jid extra is the post owner's, which is who gets told of a new comment.
        return Screens.start(CommentActivity.class, new Intent()
                .putExtra("media_id", mediaId).putExtra("jid", Users.get(owner, "jid")));
    }

    private static int shown(CommentActivity screen) {
        // Counts the adapter's items, not the rows that are laid out.
        return ((RecyclerView) screen.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /**
     * The row at this position, scrolled onto the screen.
     */
    private static View row(CommentActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so the list
        // is scrolled and given frames first.
        list.scrollToPosition(position);
        Screens.frames(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.comment)).getText().toString();
    }

    @Test
    public void aCommentIsShownAndToldToThePostsOwnerAndAnEmptyOneIsNotSent() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        // Ann logs in to create the state, then leaves chat, so the screen's own chat login is
        // what gets awaited before anything is sent.
        Users.logIn(me);
        String mediaId = Users.post(bob, "a post");
        Users.logOutOfChat();
        try (Peer owner = new Peer(bob)) {
            CommentActivity screen = open(mediaId, bob);
            Screens.untilFrames("the empty list", () -> screen.findViewById(R.id.norecordimage).getVisibility() == View.VISIBLE);
            Feeds.untilChatLogin();

            // With the input still empty, tapping send must not reach the backend: after the wait,
            // the post still has no comments.
            Screens.tap(screen.findViewById(R.id.sendcommentbtn));
            Screens.frames(1000);
            assertEquals(0, post(mediaId).getAsJsonArray("comments").size());

            ((EditText) screen.findViewById(R.id.Chat_UserInput)).setText("Nice one!");
            Screens.tap(screen.findViewById(R.id.sendcommentbtn));
            Screens.untilFrames("the comment", () -> shown(screen) == 1);
            assertEquals("Nice one!", text(row(screen, 0)));
            assertEquals("", ((EditText) screen.findViewById(R.id.Chat_UserInput)).getText().toString());
            // The backend stores the comment form-encoded, while the row shows the plain text.
            assertEquals("Nice+one%21", post(mediaId).getAsJsonArray("comments").get(0).getAsJsonObject().get("comment").getAsString());

            // The post's owner is told with a COMMENTS notice that carries the encoded text and
            // the post's media_id.
            Message notice = owner.next("COMMENTS");
            assertEquals("Nice+one%21", notice.getBody());
            assertEquals(mediaId, Peer.userinfoOf(notice).getString("media_id"));
        }
    }

    @Test
    public void commentsComeOldestFirstAndAPullBringsTheEarlierPage() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        String mediaId = Users.post(me, "a post");
        // Twenty-one comments make one page more than the twenty shown at first.
        for (int i = 1; i <= 21; i++) {
            Users.comment(me, mediaId, "comment " + i);
        }
        CommentActivity screen = open(mediaId, me);
        // The first page holds the newest twenty, comments 2 to 21, shown oldest first.
        Screens.untilFrames("the first page", () -> shown(screen) == 20);
        assertEquals("comment 2", text(row(screen, 0)));
        assertEquals("comment 21", text(row(screen, 19)));

        // Scrolling to the top first means the pull starts from the first row.
        row(screen, 0);
        Feeds.pull(screen.findViewById(R.id.swipe_refresh_layout));
        // The pull adds the one earlier comment above the rest: 21 rows, with comment 1 at the
        // top.
        Screens.untilFrames("the earlier page", () -> shown(screen) == 21);
        assertEquals("comment 1", text(row(screen, 0)));
        assertEquals("comment 21", text(row(screen, 20)));

        // there is no third page
        row(screen, 0);
        Feeds.pull(screen.findViewById(R.id.swipe_refresh_layout));
        // With nothing left to load, the count stays at 21 after the wait.
        Screens.frames(1500);
        assertEquals(21, shown(screen));
    }

    @Test
    public void anErrorAnswerToTheCommentsEndsTheirLoadingWithTheEmptyView() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        CommentActivity screen = Screens.start(CommentActivity.class, new Intent().putExtra("media_id", Users.post(me, "a post"))
                .putExtra("jid", Users.get(me, "jid")), created -> created.apiService = Users.failingApi(false));
        Users.untilFailed();
        // After the failure, the empty view shows and the shimmer placeholder is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.norecordimage).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.shimmer_view_container).getVisibility());
    }

    @Test
    public void aCommenterOpensTheirProfile() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        Users.logInToChat(me);
        String mediaId = Users.post(bob, "a post");
        // Bob comments first, so his row sits above Ann's, oldest first.
        Users.comment(bob, mediaId, "first");
        Users.comment(me, mediaId, "second");
        CommentActivity screen = open(mediaId, bob);
        Screens.untilFrames("the comments", () -> shown(screen) == 2);

        // Ann's own name opens MyProfileActivity.
        Screens.click(row(screen, 1).findViewById(R.id.username));
        assertEquals(MyProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Another user's name opens UserProfileActivity, checked by starting it with the same
        // intent.
        Screens.click(row(screen, 0).findViewById(R.id.username));
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        UserProfileActivity theirs = Screens.start(UserProfileActivity.class, profile);
        assertEquals("Bob", ((TextView) theirs.findViewById(R.id.username)).getText().toString());
        // Bob signed up with "M", which the profile shows as "Male".
        assertEquals("Male", ((TextView) theirs.findViewById(R.id.gender)).getText().toString());
        assertEquals("Hello there", ((TextView) theirs.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void aCommentsNoticeForThisPostReloadsTheCommentsAndOneForAnotherDoesNot() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        Users.logIn(me);
        String mediaId = Users.post(me, "a post");
        String other = Users.post(me, "another post");
        Users.logOutOfChat();
        try (Peer commenter = new Peer(bob)) {
            CommentActivity screen = open(mediaId, me);
            Screens.untilFrames("the empty list", () -> screen.findViewById(R.id.norecordimage).getVisibility() == View.VISIBLE);
            Feeds.untilChatLogin();

            // The comment exists on the backend, but the notice below names the other post, so the
            // screen must not reload.
            Users.comment(bob, mediaId, "hello");
            JSONObject info = new JSONObject().put("user_name", "Bob").put("media_id", other);
            commenter.send(Users.get(me, "jid"), "COMMENTS", "hello", info.toString());
            Screens.frames(1500);
            assertEquals(0, shown(screen));

            // The same JSONObject now names this post, and that notice makes the screen reload and
            // show Bob's comment.
            commenter.send(Users.get(me, "jid"), "COMMENTS", "hello", info.put("media_id", mediaId).toString());
            Screens.untilFrames("the reload", () -> shown(screen) == 1);
            assertEquals("hello", text(row(screen, 0)));
            assertTrue(screen.findViewById(R.id.swipe_refresh_layout).getVisibility() == View.VISIBLE);
        }
    }
}
