package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Peer;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * Another user's profile: the visit, the chat request and its accept, with the other user's app
 * on the XMPP server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    @After
    public void tearDown() {
        Users.logOutOfChat();
    }

    private static String column(Uri table, String column, String jid) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, new String[]{column},
                "jid = ? and login_user_jid = ?", new String[]{jid, SharePref.getSharePrefStringValue("jid")}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String userName(Message message) throws Exception {
        return Peer.userinfoOf(message).getString("user_name");
    }

    private static Intent profile(String tag, JsonObject user) {
        return new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("tag", tag).putExtra("auth_key", Users.get(user, "auth_key"));
    }

    @Test
    public void aVisitAndAChatRequestReachTheOtherUserWhoseAcceptMakesAFriend() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            // Bob among the users nearby, as MainActivity stores them
            Users.storeNearby(bobUser);

            UserProfileActivity screen = Screens.start(UserProfileActivity.class, profile("nearby", bobUser));
            assertEquals("Ann", userName(bob.next("PROFILE_VISITOR")));

            TextView request = screen.findViewById(R.id.friendrequestbutton);
            assertEquals(View.VISIBLE, request.getVisibility());
            Screens.click(request);
            assertEquals("Ann", userName(bob.next("CHAT_REQUEST")));
            assertEquals("Chat request sent", request.getText().toString());
            assertFalse(request.isEnabled());
            assertEquals("1", column(DbProvider.CONTENT_URI_NEARBYUSERS, "request_status", bob.jid));

            bob.send(SharePref.getSharePrefStringValue("jid"), "REQUEST_ACCEPT", "");
            Screens.until("the notification", () -> !Screens.notifications().isEmpty());
            assertEquals(Collections.singletonList("Nearby Chat: Bob accept your chat request."), Screens.notifications());
            assertEquals("3", column(DbProvider.CONTENT_URI_WTCHATS, "request_status", bob.jid));

            // the new friend in the chat list opens the profile, whose chat button opens the chat
            screen = Screens.start(UserProfileActivity.class, profile("chats", bobUser));
            bob.next("PROFILE_VISITOR");
            View chat = screen.findViewById(R.id.chatmsgbutton);
            assertEquals(View.VISIBLE, chat.getVisibility());
            Screens.click(chat);
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(bob.jid, started.getStringExtra("jid"));
            assertEquals("Bob", started.getStringExtra("user_name"));
            assertEquals("4", column(DbProvider.CONTENT_URI_WTCHATS, "request_status", bob.jid));
        }
    }

    @Test
    public void aRequestFromTheOtherUserIsAcceptedOnItsProfile() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            bob.send(SharePref.getSharePrefStringValue("jid"), "CHAT_REQUEST", "");
            Screens.until("the notification", () -> !Screens.notifications().isEmpty());
            assertEquals(Collections.singletonList("Nearby Chat: Bob sent you a chat request."), Screens.notifications());

            UserProfileActivity screen = Screens.start(UserProfileActivity.class, profile("chats", bobUser));
            bob.next("PROFILE_VISITOR");
            assertEquals(View.VISIBLE, screen.findViewById(R.id.decisionlayout).getVisibility());
            Screens.click(screen.findViewById(R.id.acceptbutton));
            assertEquals("Ann", userName(bob.next("REQUEST_ACCEPT")));
            assertEquals(View.GONE, screen.findViewById(R.id.decisionlayout).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.chatmsgbutton).getVisibility());
            assertEquals("3", column(DbProvider.CONTENT_URI_WTCHATS, "request_status", bob.jid));
            assertEquals("You accept chat request.", column(DbProvider.CONTENT_URI_WTCHATS, "last_message", bob.jid));

            // the first message makes it a chat
            bob.send(SharePref.getSharePrefStringValue("jid"), "CHAT", "Hi");
            Screens.until("the chat row and its notification", () -> "4".equals(column(DbProvider.CONTENT_URI_WTCHATS, "request_status", bob.jid))
                    && Screens.notifications().equals(Collections.singletonList("Bob: Hi")));
        }
    }
}
