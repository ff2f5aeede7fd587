/*
 * Checks the path of a refreshed push token from start to finish. The token service is resolved
 * through the manifest. It stores the new token in shared preferences and marks it unsent. A
 * refresh with no token leaves the stored one in place. Starting MainActivity after a chat login
 * then pushes the token to the backend and sets the flag back to "true". The token comes in
 * through the firebase.iid.token system property, which is set only around the first refresh.
 */
package com.lorroro.app.FCM;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.gson.JsonObject;
import com.lorroro.app.Activities.MainActivity;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;

/**
 * A new push token: the app keeps it as not yet sent, and the main screen sends it to the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    /** The app's service for new tokens, found as the push service finds it. */
    private static FirebaseInstanceIdService service() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves by the INSTANCE_ID_EVENT action within this package, so the test drives
        // whichever class the manifest registers. With no such registration, found is null and the
        // next statement throws.
        ResolveInfo found = context.getPackageManager().resolveService(
                new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(context.getPackageName()), 0);
        return (FirebaseInstanceIdService) Robolectric.buildService(
                Class.forName(found.serviceInfo.name).asSubclass(FirebaseInstanceIdService.class)).create().get();
    }

    private static String deviceToken(String authKey) {
        try {
            // Reads the user record by auth key. It gives null until a device_token field exists,
            // so the polling below keeps waiting instead of failing. The IOException is rethrown
            // unchecked so the method can be called from the polling lambdas.
            JsonObject user = backend.BackendServer.user(authKey);
            return user.has("device_token") ? user.get("device_token").getAsString() : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void aNewTokenIsKeptAndTheMainScreenSendsIt() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        // Starts as "true", so the later check for "false" proves that the refresh itself cleared
        // the flag.
        SharePref.savesharePrefStringValue("tokenupdatestatus", "true");
        String token = "token-" + UUID.randomUUID();
        System.setProperty("firebase.iid.token", token);
        try {
            service().onTokenRefresh();
        } finally {
            // Cleared in finally, so the second refresh and later tests see no token even if the
            // first call throws.
            System.clearProperty("firebase.iid.token");
        }
        assertEquals(token, SharePref.getSharePrefStringValue("devicetoken"));
        // "false" marks the stored token as not yet sent to the backend.
        assertEquals("false", SharePref.getSharePrefStringValue("tokenupdatestatus"));

        // no token: the one kept stays
        service().onTokenRefresh();
        assertEquals(token, SharePref.getSharePrefStringValue("devicetoken"));

        // The chat login comes before MainActivity starts, and the logout in finally keeps the
        // connection from outliving the test.
        Users.logInToChat(me);
        try {
            Screens.start(MainActivity.class, new Intent());
            String authKey = Users.get(me, "auth_key");
            // Polled because the upload finishes asynchronously. A random UUID token cannot match
            // a value left over from another test.
            Screens.until("the token on the backend", () -> token.equals(deviceToken(authKey)));
            Screens.until("the token marked as sent", () -> SharePref.getSharePrefStringValue("tokenupdatestatus").equals("true"));
        } finally {
            Users.logOutOfChat();
        }
    }
}
