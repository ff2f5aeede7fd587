package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Peer;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;
import com.lorroro.app.xmapp.XmppConnection;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The settings (the drawer's settings): the notification switches, hiding my location from the
 * nearby lists, and the logout.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static boolean on(SettingsActivity screen, int id) {
        int shown = shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
        assertTrue(shown == R.mipmap.switch_on || shown == R.mipmap.switch_off);
        return shown == R.mipmap.switch_on;
    }

    @Test
    public void theNotificationSwitchesAreKeptAndTheChatsNoticesFollowThem() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        JsonObject cat = Users.signUp("Cat", "F");
        Users.logInToChat(me);
        SettingsActivity screen = Screens.start(SettingsActivity.class, null);
        int[] switches = {R.id.profilevisitorbtn, R.id.receivefriendrequestbtn, R.id.soundbtn, R.id.vibrationbtn};
        for (int id : switches) {
            assertTrue(on(screen, id));
        }
        Screens.click(screen.findViewById(R.id.profilevisitorbtn));
        Screens.click(screen.findViewById(R.id.soundbtn));
        assertFalse(on(screen, R.id.profilevisitorbtn));
        assertFalse(on(screen, R.id.soundbtn));

        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        try (Peer bobsApp = new Peer(bob); Peer catsApp = new Peer(cat)) {
            bobsApp.send(Users.get(me, "jid"), "PROFILE_VISITOR", "visit", Peer.userinfo(bob));
            Screens.until("Bob's visit", () -> {
                try (Cursor rows = app.getContentResolver().query(DbProvider.CONTENT_URI_VISITORS, null, null, null, null)) {
                    return rows.getCount() == 1;
                }
            });
            catsApp.send(Users.get(me, "jid"), "CHAT_REQUEST", "request", Peer.userinfo(cat));
            Screens.until("Cat's notification", () -> notifications.size() > 0);
        }
        // Bob's visit was handled before Cat's request came: it gave no notification
        assertEquals(1, notifications.size());
        Notification request = notifications.getAllNotifications().get(0);
        assertEquals("Cat sent you a chat request.", request.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(0, request.defaults & Notification.DEFAULT_SOUND);
        assertEquals(Notification.DEFAULT_VIBRATE, request.defaults & Notification.DEFAULT_VIBRATE);

        SettingsActivity again = Screens.start(SettingsActivity.class, null);
        assertFalse(on(again, R.id.profilevisitorbtn));
        assertTrue(on(again, R.id.receivefriendrequestbtn));
        assertFalse(on(again, R.id.soundbtn));
        assertTrue(on(again, R.id.vibrationbtn));
        Screens.click(again.findViewById(R.id.profilevisitorbtn));
        assertTrue(on(again, R.id.profilevisitorbtn));
        assertEquals("true", SharePref.getSharePrefStringValue("notification_visitor"));
    }

    /** The user at this place, as the app reports it. */
    private static void place(JsonObject user, double latitude, double longitude) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("auth_key", Users.get(user, "auth_key"));
        body.addProperty("latitude", latitude);
        body.addProperty("longitude", longitude);
        Users.api().updateUserLocation(body).execute();
    }

    /** The names in the first page of the user's nearby list, at this place. */
    private static List<String> nearby(JsonObject user, double latitude, double longitude) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("auth_key", Users.get(user, "auth_key"));
        body.addProperty("page_number", 1);
        body.addProperty("latitude", latitude);
        body.addProperty("longitude", longitude);
        List<String> names = new ArrayList<>();
        JsonObject answer = Users.api().getallnearusers(body).execute().body();
        if (answer.has("data")) {
            for (JsonElement near : answer.getAsJsonArray("data")) {
                names.add(Users.get(near.getAsJsonObject(), "user_name"));
            }
        }
        return names;
    }

    @Test
    public void hidingMyLocationTakesMeOffOtherUsersNearbyListsUntilIShowItAgain() throws Exception {
        double latitude = -50 + 100 * new Random().nextDouble();
        double longitude = -170 + 340 * new Random().nextDouble();
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        place(me, latitude, longitude);
        place(bob, latitude + 0.01, longitude);
        Users.logIn(me);
        assertTrue(nearby(bob, latitude + 0.01, longitude).contains("Ann"));
        SettingsActivity screen = Screens.start(SettingsActivity.class, null);
        assertFalse(on(screen, R.id.hidemylocationbtn));

        Screens.click(screen.findViewById(R.id.hidemylocationbtn));
        Screens.until("the location hidden", () -> on(screen, R.id.hidemylocationbtn));
        assertEquals("true", SharePref.getSharePrefStringValue("hide_my_location"));
        assertEquals("0", Users.get(BackendServer.user(Users.get(me, "auth_key")), "is_share_location"));
        assertFalse(nearby(bob, latitude + 0.01, longitude).contains("Ann"));

        Screens.click(screen.findViewById(R.id.hidemylocationbtn));
        Screens.until("the location shown", () -> !on(screen, R.id.hidemylocationbtn));
        assertEquals("false", SharePref.getSharePrefStringValue("hide_my_location"));
        assertTrue(nearby(bob, latitude + 0.01, longitude).contains("Ann"));
    }

    @Test
    public void logoutClearsTheLoginAndTheChatAndReturnsToTheLaunchScreen() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logInToChat(me);
        XmppConnection chat = GenricActivity.xmppConnection;
        SharePref.savesharePrefStringValue("devicetoken", "token-1");
        SettingsActivity screen = Screens.start(SettingsActivity.class, null);

        Screens.click(screen.findViewById(R.id.logoutbtn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.withText(confirm.getWindow().getDecorView(), "Do you want to log out?"));
        Screens.withText(confirm.getWindow().getDecorView(), "Yes").performClick();
        Intent launch = shadowOf(screen).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        Users.assertLoggedOut("token-1", chat);
    }
}
