package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Another user's profile, opened as the nearby, chats and visitors tabs open it (tag and
 * auth_key) and as the timeline opens it (its user info): what it shows, the visit it tells them
 * of, and what the user can do from it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static UserProfileActivity open(String tag, JsonObject user) {
        return Screens.start(UserProfileActivity.class, new Intent()
                .putExtra("tag", tag).putExtra("auth_key", Users.get(user, "auth_key")));
    }

    private static String text(UserProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The user's row in the nearby table as the nearby tab stores it, km away. */
    private void nearby(JsonObject user, String km) {
        ContentValues values = new ContentValues();
        for (String key : new String[]{"auth_key", "jid", "user_name", "gender", "date_of_birth", "profile_pic"}) {
            values.put(key, Users.get(user, key));
        }
        values.put("status", Users.get(user, "current_status"));
        values.put("distance", km);
        values.put("login_user_jid", SharePref.getSharePrefStringValue("jid"));
        app.getContentResolver().insert(DbProvider.CONTENT_URI_NEARBYUSERS, values);
    }

    private int count(Uri table, String selection, String... args) {
        try (Cursor cursor = app.getContentResolver().query(table, null, selection, args, null)) {
            return cursor.getCount();
        }
    }

    /** The request_status of the user's row in the table. */
    private int status(Uri table, JsonObject user) {
        try (Cursor cursor = app.getContentResolver().query(table, null, "auth_key=?", new String[]{Users.get(user, "auth_key")}, null)) {
            cursor.moveToFirst();
            return cursor.getInt(cursor.getColumnIndex("request_status"));
        }
    }

    @Test
    public void aNearbyUsersProfileShowsTellsThemOfTheVisitOnceAndSendsAChatRequest() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        Users.logInToChat(me);
        nearby(bob, "1.5");
        try (Peer bobsApp = new Peer(bob)) {
            UserProfileActivity screen = open("nearby", bob);
            assertEquals("Bob", text(screen, R.id.username));
            assertEquals("Male", text(screen, R.id.gender));
            assertEquals("1.5 Km", text(screen, R.id.distance));
            assertEquals(MyApplication.getAge(1990, 5, 17) + " years", text(screen, R.id.age));
            assertEquals("Hello there", text(screen, R.id.status));
            Message visit = bobsApp.next("PROFILE_VISITOR");
            assertEquals("Ann", Peer.userinfo(visit).getString("user_name"));
            assertEquals(Users.get(me, "auth_key"), Peer.userinfo(visit).getString("auth_key"));
            bobsApp.none("PROFILE_VISITOR", 1000);

            TextView request = screen.findViewById(R.id.friendrequestbutton);
            assertTrue(request.isShown());
            assertFalse(screen.findViewById(R.id.chatmsgbutton).isShown());
            assertFalse(screen.findViewById(R.id.decisionlayout).isShown());
            Screens.click(request);
            assertEquals("Ann", Peer.userinfo(bobsApp.next("CHAT_REQUEST")).getString("user_name"));
            assertEquals(screen.getString(R.string.chat_request_sent), request.getText().toString());
            assertFalse(request.isEnabled());
            assertEquals(1, status(DbProvider.CONTENT_URI_NEARBYUSERS, bob));
        }
    }

    @Test
    public void aChatRequestIsAcceptedIntoAChatOrRejected() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject cat = Users.signUp("Cat", "F");
        JsonObject dan = Users.signUp("Dan", "M");
        Users.logInToChat(me);
        try (Peer catsApp = new Peer(cat); Peer dansApp = new Peer(dan)) {
            catsApp.send(Users.get(me, "jid"), "CHAT_REQUEST", "request", Peer.userinfo(cat));
            dansApp.send(Users.get(me, "jid"), "CHAT_REQUEST", "request", Peer.userinfo(dan));
            Screens.until("the two requests", () -> count(DbProvider.CONTENT_URI_WTCHATS, "request_status=2") == 2);

            UserProfileActivity screen = open("chats", cat);
            assertEquals("Cat", text(screen, R.id.username));
            assertEquals("2.5 Km", text(screen, R.id.distance));
            assertTrue(screen.findViewById(R.id.decisionlayout).isShown());
            assertFalse(screen.findViewById(R.id.friendrequestbutton).isShown());
            Screens.click(screen.findViewById(R.id.acceptbutton));
            assertEquals("Ann", Peer.userinfo(catsApp.next("REQUEST_ACCEPT")).getString("user_name"));
            assertFalse(screen.findViewById(R.id.decisionlayout).isShown());
            assertTrue(screen.findViewById(R.id.chatmsgbutton).isShown());
            assertEquals(3, status(DbProvider.CONTENT_URI_WTCHATS, cat));

            Screens.click(screen.findViewById(R.id.chatmsgbutton));
            Intent chat = shadowOf(screen).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(Users.get(cat, "auth_key"), chat.getStringExtra("auth_key"));
            assertEquals(Users.get(cat, "jid"), chat.getStringExtra("jid"));
            assertEquals("Cat", chat.getStringExtra("user_name"));
            assertEquals(4, status(DbProvider.CONTENT_URI_WTCHATS, cat));

            UserProfileActivity dans = open("chats", dan);
            Screens.click(dans.findViewById(R.id.rejectbutton));
            assertTrue(dans.isFinishing());
            assertEquals(0, count(DbProvider.CONTENT_URI_WTCHATS, "auth_key=?", Users.get(dan, "auth_key")));
            assertEquals(1, count(DbProvider.CONTENT_URI_WTCHATS, "auth_key=?", Users.get(cat, "auth_key")));
            dansApp.none("REQUEST_ACCEPT", 500);
        }
    }

    @Test
    public void aVisitorsProfileIsMarkedReadAndTheReportDialogReportsThem() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        Users.logInToChat(me);
        UserProfileActivity screen;
        try (Peer bobsApp = new Peer(bob)) {
            bobsApp.send(Users.get(me, "jid"), "PROFILE_VISITOR", "visit", Peer.userinfo(bob));
            Screens.until("the visit", () -> count(DbProvider.CONTENT_URI_VISITORS, "is_read=1") == 1);
            screen = open("visitor", bob);
            assertEquals("Bob", text(screen, R.id.username));
            assertEquals("2.5 Km", text(screen, R.id.distance));
            assertTrue(screen.findViewById(R.id.friendrequestbutton).isShown());
            assertEquals(1, count(DbProvider.CONTENT_URI_VISITORS, "is_read=0"));
            bobsApp.next("PROFILE_VISITOR");
        }

        shadowOf(screen).clickMenuItem(R.id.action_report_abuse);
        Dialog report = ShadowDialog.getLatestDialog();
        View form = report.getWindow().getDecorView();
        assertNotNull(Screens.withText(form, screen.getString(R.string.report_user_reason)));
        editText(form).setText("Rude messages");
        Screens.click(Screens.withText(form, screen.getString(R.string.send)));
        Screens.until("the thanks", () -> ShadowDialog.getLatestDialog() != report && Screens.withText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.thanks_for_report)) != null);
        JsonObject kept = null;
        for (JsonElement element : BackendServer.state().getAsJsonArray("reports")) {
            if (Users.get(element.getAsJsonObject(), "auth_key").equals(Users.get(me, "auth_key"))) {
                kept = element.getAsJsonObject();
            }
        }
        assertEquals("user", Users.get(kept, "type"));
        assertEquals(Users.get(bob, "auth_key"), Users.get(kept, "report_auth_key"));
        assertEquals("Rude messages", Users.get(kept, "message"));
    }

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
    public void aChatContactsChatOpensOnTheirOwnRowFromNearbyVisitorsAndTheTimeline() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        JsonObject cat = Users.signUp("Cat", "F");
        JsonObject dan = Users.signUp("Dan", "M");
        Users.logInToChat(me);
        String mine = Users.get(me, "jid");
        try (Peer bobsApp = new Peer(bob); Peer catsApp = new Peer(cat); Peer dansApp = new Peer(dan)) {
            // chats: Bob's conversation first, then Cat's request; Bob's nearby and visitor rows
            // come second, so they have the id of Cat's chats row
            bobsApp.send(mine, "CHAT", "Hi Ann", Peer.userinfo(bob));
            Screens.until("Bob's chat", () -> count(DbProvider.CONTENT_URI_WTCHATS, "request_status=4") == 1);
            catsApp.send(mine, "CHAT_REQUEST", "request", Peer.userinfo(cat));
            Screens.until("Cat's request", () -> count(DbProvider.CONTENT_URI_WTCHATS, "request_status=2") == 1);
            dansApp.send(mine, "PROFILE_VISITOR", "visit", Peer.userinfo(dan));
            Screens.until("Dan's visit", () -> count(DbProvider.CONTENT_URI_VISITORS, null) == 1);
            bobsApp.send(mine, "PROFILE_VISITOR", "visit", Peer.userinfo(bob));
            Screens.until("Bob's visit", () -> count(DbProvider.CONTENT_URI_VISITORS, null) == 2);
        }
        nearby(dan, "0.5");
        nearby(bob, "1.5");
        JsonObject userinfo = new JsonObject();
        for (String key : new String[]{"auth_key", "jid", "user_name", "profile_pic", "gender", "current_status"}) {
            userinfo.addProperty(key, Users.get(bob, key));
        }

        UserProfileActivity[] screens = {open("nearby", bob), open("visitor", bob), Screens.start(UserProfileActivity.class,
                new Intent().putExtra("tag", "timeline").putExtra("userinfo", userinfo.toString()))};
        for (UserProfileActivity screen : screens) {
            assertEquals("Bob", text(screen, R.id.username));
            assertFalse(screen.findViewById(R.id.friendrequestbutton).isShown());
            assertEquals(screen.getString(R.string.chat), text(screen, R.id.chatmsgbutton));
            Screens.click(screen.findViewById(R.id.chatmsgbutton));
            Intent chat = shadowOf(screen).getNextStartedActivity();
            assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(Users.get(bob, "jid"), chat.getStringExtra("jid"));
            assertEquals(Users.get(bob, "auth_key"), chat.getStringExtra("auth_key"));
            assertEquals(4, status(DbProvider.CONTENT_URI_WTCHATS, bob));
            assertEquals(2, status(DbProvider.CONTENT_URI_WTCHATS, cat));
        }
    }
}
