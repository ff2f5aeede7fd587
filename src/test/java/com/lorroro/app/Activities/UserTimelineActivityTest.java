/*
 * Tests UserTimelineActivity, the screen showing another user's posts. Users and posts are created
 * on the backend first. The screen is then started with the owner's auth_key, user_name and jid.
 * Paging and pull-to-refresh, recovery from failed requests, likes, the post menu and reports are
 * checked through the Feeds helpers. A Peer connected to the XMPP server stands for the owner, and
 * the backend's post record confirms the likes.
 */
package com.lorroro.app.Activities;

import static com.lorroro.app.Feeds.post;
import static com.lorroro.app.Feeds.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.Feeds;
import com.lorroro.app.Peer;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Another user's posts, opened as the friends' strip opens them (their auth_key, name and jid).
 */
@RunWith(RobolectricTestRunner.class)
public class UserTimelineActivityTest {

    /**
     * Starts the screen with the three extras the friends' strip passes.
     */
    private static UserTimelineActivity open(JsonObject owner) {
        return Screens.start(UserTimelineActivity.class, new Intent()
                .putExtra("auth_key", Users.get(owner, "auth_key"))
                .putExtra("user_name", Users.get(owner, "user_name"))
                .putExtra("jid", Users.get(owner, "jid")));
    }

    @Test
    public void theirPostsShowPageByPageAndAPullBringsANewOne() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        Users.logIn(me);
        // One post by the logged-in user sits alongside 21 by the owner, whose posts alone the
        // screen is opened for; pagesAndPull pages through them and pulls for a new one.
        Users.post(me, "mine");
        for (int i = 1; i <= 21; i++) {
            Users.post(bob, "post " + i);
        }
        UserTimelineActivity screen = open(bob);
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        Feeds.pagesAndPull(screen, bob);
    }

    @Test
    public void afterAnErrorAnswerAndAPageFailedOnTheNetworkAPullAndTheEndStillBringPosts() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        Users.logIn(me);
        for (int i = 1; i <= 21; i++) {
            Users.post(bob, "post " + i);
        }
        UserTimelineActivity screen = Screens.start(UserTimelineActivity.class, new Intent()
                .putExtra("auth_key", Users.get(bob, "auth_key")).putExtra("user_name", "Bob").putExtra("jid", Users.get(bob, "jid")),
                created -> created.apiService = Users.failingApi(false));
        Feeds.failuresAndRetries(screen, api -> screen.apiService = api);
    }

    @Test
    public void aLikeTellsTheOwnerAndAnUnlikeDoesNot() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        Users.logIn(me);
        String mediaId = Users.post(bob, "a post");
        // The chat session is ended before the owner's Peer connects, and untilChatLogin waits for
        // the screen to be in chat again before the like is tapped.
        Users.logOutOfChat();
        try (Peer owner = new Peer(bob)) {
            ListView list = Feeds.shown(open(bob), 1);
            Feeds.untilChatLogin();

            Screens.tap(row(list, 0).findViewById(R.id.btnLike));
            // The like sends one LIKES message to the owner carrying the liker's user_name, and
            // the server's likes array for the post grows to one.
            Message like = owner.next("LIKES");
            assertEquals("Ann", Peer.userinfoOf(like).getString("user_name"));
            Screens.untilFrames("the like on the server", () -> post(mediaId).getAsJsonArray("likes").size() == 1);
            Screens.frames(300);

            Screens.tap(row(list, 0).findViewById(R.id.btnLike));
            Screens.untilFrames("the unlike on the server", () -> post(mediaId).getAsJsonArray("likes").size() == 0);
            // Unlike brings the server's likes back to zero and sends no LIKES within a second.
            owner.none("LIKES", 1000);
        }
    }

    @Test
    public void onTheirPostTheMenuOffersNoEditOrDeleteAndCommentsGoToTheOwner() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        Users.logIn(me);
        String mediaId = Users.post(bob, "a post");
        UserTimelineActivity screen = open(bob);
        ListView list = Feeds.shown(screen, 1);

        Screens.tap(row(list, 0).findViewById(R.id.btnMore));
        // On another user's post, the menu offers Report but neither edit nor delete.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnReport).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnEditPhoto).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnDeletePhoto).getVisibility());
        Screens.tap(screen.findViewById(R.id.btnCancel));
        // Cancel removes the menu, so its buttons are no longer found in the screen.
        assertNull(screen.findViewById(R.id.btnCancel));

        Screens.tap(row(list, 0).findViewById(R.id.btnComments));
        Intent comments = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(mediaId, comments.getStringExtra("media_id"));
        // The comments screen gets the post's media_id and the owner's jid.
        assertEquals(Users.get(bob, "jid"), comments.getStringExtra("jid"));
    }

    @Test
    public void aReportOfTheirPostReachesTheServerWithItsReason() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        Users.logIn(me);
        String mediaId = Users.post(bob, "a post");
        UserTimelineActivity screen = open(bob);

        Screens.tap(row(Feeds.shown(screen, 1), 0).findViewById(R.id.btnMore));
        Feeds.report(screen, mediaId, "spam");
        // Once the report is sent, the menu and its Report button are gone.
        assertNull(screen.findViewById(R.id.btnReport));
    }
}
