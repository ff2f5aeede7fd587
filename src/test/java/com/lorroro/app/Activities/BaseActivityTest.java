/*
 * Checks that screens post the user's last seen time to the backend at two moments: the first
 * resume after the process starts, and the stop that leaves no screen started. It resets
 * BaseActivity's static lastSeenUpdated and startedScreens, plants an old time, and waits for the
 * backend's stored value to change.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;

/**
 * Every screen reports the logged-in user's last seen time: on the app's first resume and when
 * the app goes to the background.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * A fixed old time planted before each step; the test only waits for the stored value to
     * differ from it.
     */
    private static final String LONG_AGO = "2001-02-03 04:05:06";

    private static void setLastSeen(String authKey, String lastSeen) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("auth_key", authKey);
        body.addProperty("last_seen", lastSeen);
        Users.api().updatelastseen(body).execute();
    }

    private static String lastSeen(String authKey) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("auth_key", authKey);
        return Users.api().getuserlastseen(body).execute().body().getAsJsonObject("data").get("last_seen").getAsString();
    }

    @Test
    public void theLastSeenTimeIsPostedOnTheFirstResumeAndWhenTheAppGoesToTheBackground() throws Exception {
        // the app's process starts: no screen started yet, last seen not yet posted
        BaseActivity.lastSeenUpdated = false;
        BaseActivity.startedScreens = 0;
        JsonObject user = Users.signUp("Lou", "M");
        String authKey = Users.get(user, "auth_key");
        Users.logIn(user);
        setLastSeen(authKey, LONG_AGO);

        ActivityController<SetupProfileActivity> screen = Robolectric.buildActivity(SetupProfileActivity.class).setup();
        Screens.until("the last seen of the first resume", () -> !LONG_AGO.equals(Users.get(user(authKey), "last_seen")));

        setLastSeen(authKey, LONG_AGO);
        // With this the only started screen, pausing and stopping it counts as the app going to
        // the background.
        screen.pause().stop();
        Screens.until("the last seen of going to the background", () -> !LONG_AGO.equals(Users.get(user(authKey), "last_seen")));
        // The backend's stored last seen must match what the getuserlastseen API returns for the
        // same key.
        assertEquals(Users.get(BackendServer.user(authKey), "last_seen"), lastSeen(authKey));
    }

    /**
     * Wraps BackendServer.user so the polling lambdas can call it without handling IOException.
     */
    private static JsonObject user(String authKey) {
        try {
            return BackendServer.user(authKey);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
