/*
 * Drives EditProfileActivity under Robolectric against BackendServer and two chat peers, checking
 * that a new picture, nickname or status reaches the server record, the local preferences and each
 * chat contact as an UPDATE_PROFILE message. Each test signs users up and logs the first into
 * chat. Where peers take part, the contacts helper waits until the chats table holds their two
 * rows before the screen starts. The tests then poll with Screens.until for the message that
 * confirms the save, and tearDown ends the chat session after every test.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.Database.DbProvider;
import com.lorroro.app.Peer;
import com.lorroro.app.Pictures;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * Editing my profile (the drawer's and my profile's edit): a new picture, nickname and status,
 * saved on the server and on this device and sent to my chat contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileActivityTest {
    /**
     * Application context, used both for the content resolver query on the chats table and,
     * through its shadow, for granting permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Users.logOutOfChat();
    }

    /** Bob's chat and Cat's chat request make them my chat contacts. */
    private void contacts(JsonObject me, Peer bobsApp, Peer catsApp) throws Exception {
        // A plain CHAT from one peer and a CHAT_REQUEST from the other each add a chat row, which
        // gives the count of two awaited below.
        bobsApp.send(Users.get(me, "jid"), "CHAT", "Hi Ann");
        catsApp.send(Users.get(me, "jid"), "CHAT_REQUEST", "request");
        Screens.until("the two contacts", () -> {
            // The cursor is reopened and closed on every poll, so each check sees the current
            // table; any count other than two keeps the wait going.
            try (Cursor rows = app.getContentResolver().query(DbProvider.CONTENT_URI_WTCHATS, null, null, null, null)) {
                return rows.getCount() == 2;
            }
        });
    }

    /**
     * True once a view under the coordinator layout shows exactly the text of the given string
     * resource, which is how the save confirmations are detected.
     */
    private static boolean says(EditProfileActivity screen, int message) {
        return Screens.withText(screen.findViewById(R.id.coordinatorlayout), screen.getString(message)) != null;
    }

    @Test
    public void aNewPictureIsCroppedUploadedStoredAndSentToEveryChatContact() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        JsonObject cat = Users.signUp("Cat", "F");
        Users.logInToChat(me);
        // Storage and camera permissions are granted before the screen starts, as the picture flow
        // uses both.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Try-with-resources closes both peers when the test ends, also when an assertion fails.
        try (Peer bobsApp = new Peer(bob); Peer catsApp = new Peer(cat)) {
            contacts(me, bobsApp, catsApp);
            EditProfileActivity screen = Screens.start(EditProfileActivity.class, null);
            // The picked image is 300 by 400, deliberately not square, so the size check after the
            // upload shows whether it was cropped.
            Pictures.fromGallery(screen, R.id.select_pic, 300, 400);

            Screens.until("the upload", () -> says(screen, R.string.profile_picture_updated));
            String url = SharePref.getprofilepicture("profile_pic");
            // The URL kept in local preferences must equal the profile_pic of this user on the
            // server, looked up by auth key.
            assertEquals(url, Users.get(BackendServer.user(Users.get(me, "auth_key")), "profile_pic"));
            BufferedImage uploaded = ImageIO.read(new URL(url));
            // Equal width and height from a 300 by 400 source shows the image was cropped to a
            // square before upload.
            assertEquals(uploaded.getWidth(), uploaded.getHeight());
            assertEquals(url, Peer.userinfoOf(bobsApp.next("UPDATE_PROFILE")).getString("profile_picture"));
            assertEquals(url, Peer.userinfoOf(catsApp.next("UPDATE_PROFILE")).getString("profile_picture"));
        }
    }

    @Test
    public void aCameraPhotoAndItsCropOutliveTheScreensRecreationAndAreUploaded() throws Exception {
        Screens.freshFileProvider();
        JsonObject me = Users.signUp("Ann", "F");
        Users.logInToChat(me);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Built with a controller rather than Screens.start so Pictures can recreate the activity;
        // the instance it returns is the one alive after the recreations and the one polled for
        // the confirmation.
        ActivityController<EditProfileActivity> screen = Robolectric.buildActivity(EditProfileActivity.class).setup();
        EditProfileActivity again = Pictures.fromCameraThroughRecreations(screen, R.id.select_pic);

        Screens.until("the upload", () -> says(again, R.string.profile_picture_updated));
        assertEquals(SharePref.getprofilepicture("profile_pic"), Users.get(BackendServer.user(Users.get(me, "auth_key")), "profile_pic"));
    }

    @Test
    public void aNewNicknameAndStatusAreSavedAndSentToEveryChatContactButAnEmptyNicknameIsRefused() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        JsonObject bob = Users.signUp("Bob", "M");
        JsonObject cat = Users.signUp("Cat", "F");
        Users.logInToChat(me);
        try (Peer bobsApp = new Peer(bob); Peer catsApp = new Peer(cat)) {
            contacts(me, bobsApp, catsApp);
            EditProfileActivity screen = Screens.start(EditProfileActivity.class, null);
            EditText nickname = screen.findViewById(R.id.username);
            // The fields start filled from the sign-up: the name given there and the default
            // status.
            assertEquals("Ann", nickname.getText().toString());
            assertEquals("Hello there", ((TextView) screen.findViewById(R.id.status)).getText().toString());

            // The edit icon is clicked first to make the nickname editable before its text is
            // replaced.
            Screens.click(screen.findViewById(R.id.editusername));
            nickname.setText("");
            Screens.click(screen.findViewById(R.id.savebtn));
            // An empty nickname is refused at once with the enter_nick_name message; nothing is
            // sent to a peer within 500 ms and the server keeps the old name.
            assertNotNull(Screens.withText(screen.findViewById(R.id.coordinatorlayout), screen.getString(R.string.enter_nick_name)));
            bobsApp.none("UPDATE_PROFILE", 500);
            assertEquals("Ann", Users.get(BackendServer.user(Users.get(me, "auth_key")), "user_name"));

            nickname.setText("Ann Lee");
            Screens.click(screen.findViewById(R.id.editstatus));
            ((EditText) screen.findViewById(R.id.status)).setText("Out walking");
            Screens.click(screen.findViewById(R.id.savebtn));
            Screens.until("the save", () -> says(screen, R.string.profile_update));
            // After a successful save the save button is no longer shown.
            assertFalse(screen.findViewById(R.id.savebtn).isShown());
            JsonObject stored = BackendServer.user(Users.get(me, "auth_key"));
            assertEquals("Ann Lee", Users.get(stored, "user_name"));
            // The status is stored and sent form-encoded, a space becoming '+', so "Out walking"
            // arrives as "Out+walking".
            assertEquals("Out+walking", Users.get(stored, "current_status"));
            JSONObject update = Peer.userinfoOf(bobsApp.next("UPDATE_PROFILE"));
            assertEquals("Out+walking", update.getString("user_status"));
            // The text update also carries the current picture URL from preferences, so a
            // contact's copy of the picture is kept.
            assertEquals(SharePref.getprofilepicture("profile_pic"), update.getString("profile_picture"));
            assertEquals("Out+walking", Peer.userinfoOf(catsApp.next("UPDATE_PROFILE")).getString("user_status"));
        }
        // My profile shows the decoded status with its space, so the encoding is undone for
        // display.
        MyProfileActivity mine = Screens.start(MyProfileActivity.class, null);
        assertEquals("Ann Lee", ((TextView) mine.findViewById(R.id.username)).getText().toString());
        assertEquals("Out walking", ((TextView) mine.findViewById(R.id.status)).getText().toString());
    }
}
