/*
 * Drives the settings screen against the backend and SharePref. The on helper reads a switch's
 * state from the drawable resource shown. The notification switches are checked against their
 * SharePref keys across two screen starts. Hiding the location is checked in SharePref, in the
 * server's user record and in another user's nearby list, built from place and nearby. Logout is
 * checked through its confirm dialog, the launch intent and Users.assertLoggedOut.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;
import com.lorroro.app.xmapp.XmppConnection;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
    private static boolean on(SettingsActivity screen, int id) {
        // The state comes from which mipmap the button's drawable was created from, not from any
        // field on the button.
        int shown = shadowOf(((ImageButton) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
        // Any image other than the two switch images fails here instead of counting as off.
        assertTrue(shown == R.mipmap.switch_on || shown == R.mipmap.switch_off);
        return shown == R.mipmap.switch_on;
    }

    /**
     * Each switch flips and keeps its state under the key that the chat's and the push's notices
     * read (XmppConnectionTest and MyFirebaseMessagingServiceTest: a switch off, no notice).
     */
    @Test
    public void theNotificationSwitchesAreKeptWhereTheNoticesReadThem() throws Exception {
        Users.logIn(Users.signUp("Ann", "F"));
        // The switches and keys arrays are parallel: index i pairs a button with the preference it
        // writes.
        int[] switches = {R.id.profilevisitorbtn, R.id.receivefriendrequestbtn, R.id.soundbtn, R.id.vibrationbtn};
        String[] keys = {"notification_visitor", "notification_request", "notification_sound", "notification_vibration"};
        SettingsActivity screen = Screens.start(SettingsActivity.class, null);
        for (int i = 0; i < switches.length; i++) {
            assertTrue(on(screen, switches[i]));
            Screens.click(screen.findViewById(switches[i]));
            assertFalse(on(screen, switches[i]));
            // The preference is stored as the string "false" or "true", not as a boolean.
            assertEquals("false", SharePref.getSharePrefStringValue(keys[i]));
        }

        // A second screen start must read the stored values back, so every switch starts off and
        // each click turns it on again.
        SettingsActivity again = Screens.start(SettingsActivity.class, null);
        for (int i = 0; i < switches.length; i++) {
            assertFalse(on(again, switches[i]));
            Screens.click(again.findViewById(switches[i]));
            assertTrue(on(again, switches[i]));
            assertEquals("true", SharePref.getSharePrefStringValue(keys[i]));
        }
    }

    /** The user at this place, as the app reports it. */
    private static void place(JsonObject user, double latitude, double longitude) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("auth_key", Users.get(user, "auth_key"));
        body.addProperty("latitude", latitude);
        body.addProperty("longitude", longitude);
        // Sends the place through the same updateUserLocation call the app uses.
        Users.api().updateUserLocation(body).execute();
    }

    /** The auth_keys in the first page of the user's nearby list, at this place. */
    private static List<String> nearby(JsonObject user, double latitude, double longitude) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("auth_key", Users.get(user, "auth_key"));
        body.addProperty("page_number", 1);
        body.addProperty("latitude", latitude);
        body.addProperty("longitude", longitude);
        List<String> keys = new ArrayList<>();
        JsonObject answer = Users.api().getallnearusers(body).execute().body();
        // An answer without "data" yields an empty list, so the contains checks then come out
        // false.
        if (answer.has("data")) {
            for (JsonElement near : answer.getAsJsonArray("data")) {
                keys.add(Users.get(near.getAsJsonObject(), "auth_key"));
            }
        }
        return keys;
    }

    @Test
    public void hidingMyLocationTakesMeOffOtherUsersNearbyListsUntilIShowItAgain() throws Exception {
        // Latitude falls in [-50, 50) and longitude in [-170, 170), so Bob, placed 0.01 degrees
        // further north, stays a valid coordinate.
        double latitude = -50 + 100 * new Random().nextDouble();
        double longitude = -170 + 340 * new Random().nextDouble();
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        place(me, latitude, longitude);
        place(bob, latitude + 0.01, longitude);
        Users.logIn(me);
        assertTrue(nearby(bob, latitude + 0.01, longitude).contains(Users.get(me, "auth_key")));
        SettingsActivity screen = Screens.start(SettingsActivity.class, null);
        assertFalse(on(screen, R.id.hidemylocationbtn));

        Screens.click(screen.findViewById(R.id.hidemylocationbtn));
        // The switch turns on only after the change completes, so the test polls instead of
        // checking at once.
        Screens.until("the location hidden", () -> on(screen, R.id.hidemylocationbtn));
        assertEquals("true", SharePref.getSharePrefStringValue("hide_my_location"));
        // The server keeps the hidden state as is_share_location "0" on my user record.
        assertEquals("0", Users.get(BackendServer.user(Users.get(me, "auth_key")), "is_share_location"));
        assertFalse(nearby(bob, latitude + 0.01, longitude).contains(Users.get(me, "auth_key")));

        Screens.click(screen.findViewById(R.id.hidemylocationbtn));
        Screens.until("the location shown", () -> !on(screen, R.id.hidemylocationbtn));
        assertEquals("false", SharePref.getSharePrefStringValue("hide_my_location"));
        assertTrue(nearby(bob, latitude + 0.01, longitude).contains(Users.get(me, "auth_key")));
    }

    @Test
    public void logoutClearsTheLoginAndTheChatAndReturnsToTheLaunchScreen() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logInToChat(me);
        // The connection is captured before logout so assertLoggedOut can check that this same
        // connection was ended.
        XmppConnection chat = GenricActivity.xmppConnection;
        // A known device token is stored so assertLoggedOut can check it against "token-1".
        SharePref.savesharePrefStringValue("devicetoken", "token-1");
        SettingsActivity screen = Screens.start(SettingsActivity.class, null);

        Screens.click(screen.findViewById(R.id.logoutbtn));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(Screens.withText(confirm.getWindow().getDecorView(), "Do you want to log out?"));
        Screens.withText(confirm.getWindow().getDecorView(), "Yes").performClick();
        Intent launch = shadowOf(screen).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        // CLEAR_TASK makes the launch screen replace the whole back stack, not sit on top of
        // settings.
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        Users.assertLoggedOut("token-1", chat);
    }
}
