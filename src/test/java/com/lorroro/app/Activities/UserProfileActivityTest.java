/*
 * Exercises UserProfileActivity against the backend, with a second user connected to the XMPP
 * server as a Peer. Each test signs up users, logs one into chat, and opens the profile with the
 * extras a calling screen would send. It then checks the views, the XMPP messages the Peer
 * receives, and rows in the app's content provider. The column and count helpers read those rows.
 * column scopes every query to the logged-in jid taken from SharePref. request_status is compared
 * as strings, for example 1 after a request sent from nearby and 3 after an accept.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Peer;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import backend.BackendServer;

import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * Another user's profile, opened as the nearby, chats and visitors tabs open it (tag and
 * auth_key) and as the timeline opens it (its user info): what it shows, the visit it tells them
 * of, and what the user can do from it (chat request, accept, reject, chat, report), with the
 * other user's app on the XMPP server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {

    /**
     * Runs after every test, passed or failed, and ends the chat session that test opened.
     */
    @After
    public void tearDown() {
        Users.logOutOfChat();
    }

    /**
     * Returns the first matching row's value, or null when this login has no row for the jid; the
     * reject test relies on that null after its row is deleted.
     */
    private static String column(Uri table, String column, String jid) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, new String[]{column},
                "jid = ? and login_user_jid = ?", new String[]{jid, SharePref.getSharePrefStringValue("jid")}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /**
     * Counts the rows matching a selection; the visitors waits pass a null selection, which counts
     * every row of the table.
     */
    private static int count(Uri table, String selection, String... args) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, null, selection, args, null)) {
            return c.getCount();
        }
    }

    /**
     * Reads user_name from the userinfo that Peer.userinfoOf takes out of a received message, to
     * check who sent a visit, request or accept.
     */
    private static String userName(Message message) throws Exception {
        return Peer.userinfoOf(message).getString("user_name");
    }

    /**
     * The intent the list tabs send: tag names the tab the profile was opened from and auth_key
     * names the user. The timeline path sends userinfo instead, as the last test does.
     */
    private static Intent profile(String tag, JsonObject user) {
        return new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra("tag", tag).putExtra("auth_key", Users.get(user, "auth_key"));
    }

    private static String text(UserProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aVisitAndAChatRequestReachTheOtherUserWhoseAcceptMakesAFriend() throws Exception {
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer bob = new Peer(bobUser)) {
            // Bob among the users nearby, as MainActivity stores them
            Users.storeNearby(bobUser);

            UserProfileActivity screen = Screens.start(UserProfileActivity.class, profile("nearby", bobUser));
            assertEquals("Bob", text(screen, R.id.username));
            assertEquals("Male", text(screen, R.id.gender));
            assertEquals("1.5 Km", text(screen, R.id.distance));
            // The expected age comes from the app's own MyApplication.getAge for the same birth
            // date, so it follows the current date rather than a fixed number.
            assertEquals(MyApplication.getAge(1990, 5, 17) + " years", text(screen, R.id.age));
            assertEquals("Hello there", text(screen, R.id.status));
            // Opening sends exactly one PROFILE_VISITOR: next takes it, and none waits a second to
            // show that no second one arrives.
            assertEquals("Ann", userName(bob.next("PROFILE_VISITOR")));
            bob.none("PROFILE_VISITOR", 1000);

            TextView request = screen.findViewById(R.id.friendrequestbutton);
            // Before any request, only the request button is visible; the chat button and the
            // accept/reject layout are hidden.
            assertEquals(View.VISIBLE, request.getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.chatmsgbutton).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.decisionlayout).getVisibility());
            Screens.click(request);
            assertEquals("Ann", userName(bob.next("CHAT_REQUEST")));
            assertEquals("Chat request sent", request.getText().toString());
            // After the click the button is relabelled and disabled, and the nearby row's
            // request_status becomes 1.
            assertFalse(request.isEnabled());
            assertEquals("1", column(DbProvider.CONTENT_URI_NEARBYUSERS, "request_status", bob.jid));

            // The accept arrives over XMPP; the app shows exactly one notification for it and
            // records the row in wtchats with status 3.
            bob.send(SharePref.getSharePrefStringValue("jid"), "REQUEST_ACCEPT", "");
            Screens.until("the notification", () -> !Screens.notifications().isEmpty());
            assertEquals(Collections.singletonList("Nearby Chat: Bob accept your chat request."), Screens.notifications());
            assertEquals("3", column(DbProvider.CONTENT_URI_WTCHATS, "request_status", bob.jid));

            // the new friend in the chat list opens the profile, whose chat button opens the chat
            screen = Screens.start(UserProfileActivity.class, profile("chats", bobUser));
            // Every opening of a profile sends a visit; taking it here keeps later next calls
            // aligned with the following message.
            bob.next("PROFILE_VISITOR");
            View chat = screen.findViewById(R.id.chatmsgbutton);
            assertEquals(View.VISIBLE, chat.getVisibility());
            Screens.click(chat);
            Intent started = shadowOf(screen).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(bob.jid, started.getStringExtra("jid"));
            assertEquals("Bob", started.getStringExtra("user_name"));
            // Opening the chat moves the wtchats row from 3 to 4.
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
            // A pending incoming request shows the accept/reject layout.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.decisionlayout).getVisibility());
            Screens.click(screen.findViewById(R.id.acceptbutton));
            assertEquals("Ann", userName(bob.next("REQUEST_ACCEPT")));
            assertEquals(View.GONE, screen.findViewById(R.id.decisionlayout).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.chatmsgbutton).getVisibility());
            assertEquals("3", column(DbProvider.CONTENT_URI_WTCHATS, "request_status", bob.jid));
            // Accepting hides the decision layout, shows the chat button, sends REQUEST_ACCEPT and
            // writes a fixed last_message on the row.
            assertEquals("You accept chat request.", column(DbProvider.CONTENT_URI_WTCHATS, "last_message", bob.jid));

            // the first message makes it a chat
            bob.send(SharePref.getSharePrefStringValue("jid"), "CHAT", "Hi");
            // Both conditions are waited on together; equals, not contains, means the earlier
            // request notification is no longer listed once the chat's notification is.
            Screens.until("the chat row and its notification", () -> "4".equals(column(DbProvider.CONTENT_URI_WTCHATS, "request_status", bob.jid))
                    && Screens.notifications().equals(Collections.singletonList("Bob: Hi")));
        }
    }

    @Test
    public void aRejectedRequestLosesItsRowAndClosesTheProfileWithNothingSent() throws Exception {
        JsonObject danUser = Users.signUp("Dan", "M");
        Users.logInToChat(Users.signUp("Ann", "F"));
        try (Peer dan = new Peer(danUser)) {
            dan.send(SharePref.getSharePrefStringValue("jid"), "CHAT_REQUEST", "");
            // The profile is opened only after the request row exists with status 2, so it opens
            // in its request state.
            Screens.until("the request row", () -> "2".equals(column(DbProvider.CONTENT_URI_WTCHATS, "request_status", dan.jid)));

            UserProfileActivity screen = Screens.start(UserProfileActivity.class, profile("chats", danUser));
            assertEquals("Dan", text(screen, R.id.username));
            assertEquals("2.5 Km", text(screen, R.id.distance));
            Screens.click(screen.findViewById(R.id.rejectbutton));
            // Reject finishes the screen and deletes the wtchats row, so column returns null; none
            // waits half a second for a REQUEST_ACCEPT that must not be sent.
            assertTrue(screen.isFinishing());
            assertEquals(null, column(DbProvider.CONTENT_URI_WTCHATS, "request_status", dan.jid));
            dan.none("REQUEST_ACCEPT", 500);
        }
    }

    @Test
    public void aVisitorsProfileIsMarkedReadAndTheReportDialogReportsThem() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bobUser = Users.signUp("Bob", "M");
        Users.logInToChat(me);
        UserProfileActivity screen;
        try (Peer bob = new Peer(bobUser)) {
            bob.send(Users.get(me, "jid"), "PROFILE_VISITOR", "visit");
            // The stored visit starts with is_read 1; opening the profile with tag visitor sets it
            // to 0, as the later assertion checks.
            Screens.until("the visit", () -> "1".equals(column(DbProvider.CONTENT_URI_VISITORS, "is_read", bob.jid)));
            screen = Screens.start(UserProfileActivity.class, profile("visitor", bobUser));
            assertEquals("Bob", text(screen, R.id.username));
            assertEquals("2.5 Km", text(screen, R.id.distance));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.friendrequestbutton).getVisibility());
            assertEquals("0", column(DbProvider.CONTENT_URI_VISITORS, "is_read", bob.jid));
            bob.next("PROFILE_VISITOR");
        }

        // The report runs after the Peer is closed and is checked against the backend's reports
        // list, not against any XMPP message.
        shadowOf(screen).clickMenuItem(R.id.action_report_abuse);
        Dialog report = ShadowDialog.getLatestDialog();
        View form = report.getWindow().getDecorView();
        // The form dialog is recognized by its reason prompt; editText then fills its first text
        // field.
        assertNotNull(Screens.withText(form, screen.getString(R.string.report_user_reason)));
        editText(form).setText("Rude messages");
        Screens.click(Screens.withText(form, screen.getString(R.string.send)));
        // The thanks must appear in a dialog other than the form, so the identity comparison with
        // report keeps the form from matching.
        Screens.until("the thanks", () -> ShadowDialog.getLatestDialog() != report && Screens.withText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.thanks_for_report)) != null);
        JsonObject kept = null;
        // Scans every report and keeps the last one filed with the logged-in user's auth_key; if
        // none matches, kept stays null.
        for (JsonElement element : BackendServer.state().getAsJsonArray("reports")) {
            if (Users.get(element.getAsJsonObject(), "auth_key").equals(Users.get(me, "auth_key"))) {
                kept = element.getAsJsonObject();
            }
        }
        assertEquals("user", Users.get(kept, "type"));
        assertEquals(Users.get(bobUser, "auth_key"), Users.get(kept, "report_auth_key"));
        assertEquals("Rude messages", Users.get(kept, "message"));
    }

    /**
     * Depth-first search in child order that returns the first EditText under root, root itself
     * included, or null when there is none.
     */
    private static EditText editText(View root) {
        if (root instanceof EditText) {
            return (EditText) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aProfileWithNoStoredRowOpensWithItsDistanceNotAvailable() throws Exception {
        Users.logInToChat(Users.signUp("Ann", "F"));
        UserProfileActivity screen = Screens.start(UserProfileActivity.class, profile("nearby", Users.signUp("Bob", "M")));
        // With no nearby row stored for this user, the distance shows the not_avaiable string.
        assertEquals(screen.getString(R.string.not_avaiable), text(screen, R.id.distance));
    }

    @Test
    public void aChatContactsChatOpensOnTheirOwnRowFromNearbyVisitorsAndTheTimeline() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bobUser = Users.signUp("Bob", "M");
        JsonObject catUser = Users.signUp("Cat", "F");
        JsonObject danUser = Users.signUp("Dan", "M");
        Users.logInToChat(me);
        String mine = Users.get(me, "jid");
        try (Peer bob = new Peer(bobUser); Peer cat = new Peer(catUser); Peer dan = new Peer(danUser)) {
            // chats: Bob's conversation first, then Cat's request; Bob's nearby and visitor rows
            // come second, so they have the id of Cat's chats row
            bob.send(mine, "CHAT", "Hi Ann");
            Screens.until("Bob's chat", () -> "4".equals(column(DbProvider.CONTENT_URI_WTCHATS, "request_status", bob.jid)));
            cat.send(mine, "CHAT_REQUEST", "request");
            Screens.until("Cat's request", () -> "2".equals(column(DbProvider.CONTENT_URI_WTCHATS, "request_status", cat.jid)));
            dan.send(mine, "PROFILE_VISITOR", "visit");
            // A null selection counts all visitor rows, so 1 and then 2 confirm that each visit is
            // stored before the next one is sent.
            Screens.until("Dan's visit", () -> count(DbProvider.CONTENT_URI_VISITORS, null) == 1);
            bob.send(mine, "PROFILE_VISITOR", "visit");
            Screens.until("Bob's visit", () -> count(DbProvider.CONTENT_URI_VISITORS, null) == 2);
        }
        // Storing the third user first puts the second user's nearby row second, which gives it
        // the same id as the third user's wtchats row.
        Users.storeNearby(danUser);
        Users.storeNearby(bobUser);
        // The timeline path carries these six keys as one JSON string in userinfo, rather than tag
        // plus auth_key.
        JsonObject userinfo = new JsonObject();
        for (String key : new String[]{"auth_key", "jid", "user_name", "profile_pic", "gender", "current_status"}) {
            userinfo.addProperty(key, Users.get(bobUser, key));
        }

        UserProfileActivity[] screens = {Screens.start(UserProfileActivity.class, profile("nearby", bobUser)),
                Screens.start(UserProfileActivity.class, profile("visitor", bobUser)),
                Screens.start(UserProfileActivity.class, new Intent().putExtra("tag", "timeline").putExtra("userinfo", userinfo.toString()))};
        for (UserProfileActivity screen : screens) {
            assertEquals("Bob", text(screen, R.id.username));
            // For a user already in chat, the request button is hidden and the chat button reads
            // chat, whichever of the three paths opened the profile.
            assertEquals(View.GONE, screen.findViewById(R.id.friendrequestbutton).getVisibility());
            assertEquals(screen.getString(R.string.chat), text(screen, R.id.chatmsgbutton));
            Screens.click(screen.findViewById(R.id.chatmsgbutton));
            Intent chat = shadowOf(screen).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(Users.get(bobUser, "jid"), chat.getStringExtra("jid"));
            assertEquals(Users.get(bobUser, "auth_key"), chat.getStringExtra("auth_key"));
            assertEquals("4", column(DbProvider.CONTENT_URI_WTCHATS, "request_status", Users.get(bobUser, "jid")));
            // The other user's row staying at 2 shows that the chat did not act on the wtchats row
            // whose id matches the row the profile came from.
            assertEquals("2", column(DbProvider.CONTENT_URI_WTCHATS, "request_status", Users.get(catUser, "jid")));
        }
    }
}
