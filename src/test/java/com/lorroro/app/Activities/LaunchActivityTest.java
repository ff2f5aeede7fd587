/*
 * Drives LaunchActivity's logins against BackendServer, with the social account and phone number
 * supplied through system properties that are cleared after each test. A successful login stores
 * is_login, auth_key, jid, password and name in preferences, starts XMPPService and opens
 * MainActivity; a new phone user goes to SetupProfileActivity instead with no service started. A
 * deactivated account gets a SweetAlertDialog, and missing properties act as cancelled logins that
 * leave the server's user count unchanged. The last test follows each clickable span of the terms
 * text to a WebViewActivity and fetches the page it loads.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The login screen: a Facebook or phone-number login against the backend stand-in, the
 * deactivated-account dialog, and the terms and privacy pages.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    /**
     * Every property a test may set; system properties are JVM-wide, so tearDown clears all of
     * them to keep one test's account from reaching the next.
     */
    private static final String[] SETTINGS = {"facebook.account.id", "facebook.account.name",
            "facebook.account.gender", "facebook.account.birthday", "accountkit.phone_number"};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() throws Exception {
        // The backend is started before each test so every login has a server to answer.
        BackendServer.start();
    }

    @After
    public void clearAccounts() {
        for (String setting : SETTINGS) {
            System.clearProperty(setting);
        }
    }

    /** A click on "login/sign up" (the permissions granted) and the Account Kit screen. */
    private void logInWithPhone(LaunchActivity launch) throws Exception {
        // Phone-state and SMS permissions are granted first so the click goes on to the phone
        // login screen.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        Screens.click(launch.findViewById(R.id.loginsignbtn));
        // The lambda does nothing on the started screen; the outcome depends only on the
        // accountkit.phone_number property.
        Screens.runForResult(launch, accountKit -> {
        });
    }

    @Test
    public void facebookLoginStoresTheUserStartsTheChatAndOpensTheMainScreen() throws Exception {
        // A random id makes each run a new social account rather than one an earlier run created.
        String id = UUID.randomUUID().toString();
        System.setProperty("facebook.account.id", id);
        System.setProperty("facebook.account.name", "Fay Lane");
        System.setProperty("facebook.account.gender", "female");
        System.setProperty("facebook.account.birthday", "05/17/1990");
        LaunchActivity launch = Screens.start(LaunchActivity.class, null);

        Screens.click(launch.findViewById(R.id.facebookbtn));
        Screens.until("the main screen", () -> Screens.started(MainActivity.class));

        assertEquals("true", SharePref.getSharePrefStringValue("is_login"));
        JsonObject user = BackendServer.user(SharePref.getSharePrefStringValue("auth_key"));
        assertEquals(id, Users.get(user, "social_id"));
        assertEquals("Fay Lane", Users.get(user, "user_name"));
        // The gender "female" is stored as "F", and the month/day/year birthday 05/17/1990 is
        // stored as 1990-05-17.
        assertEquals("F", Users.get(user, "gender"));
        assertEquals("1990-05-17", Users.get(user, "date_of_birth"));
        assertEquals(Users.get(user, "jid"), SharePref.getSharePrefStringValue("jid"));
        assertEquals(Users.get(user, "password"), SharePref.getSharePrefStringValue("password"));
        assertEquals("Fay Lane", SharePref.getSharePrefStringValue("user_name"));
        // A completed login starts the chat service and finishes the login screen.
        assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void aDeactivatedUserGetsTheDialogWhoseContactWritesToTheActivationAddress() throws Exception {
        JsonObject user = Users.signUp("Dee", "F");
        BackendServer.deactivate(Users.get(user, "auth_key"));
        // The social id of the deactivated user is supplied, so the Facebook login finds that very
        // account.
        System.setProperty("facebook.account.id", Users.get(BackendServer.user(Users.get(user, "auth_key")), "social_id"));
        LaunchActivity launch = Screens.start(LaunchActivity.class, null);

        Screens.click(launch.findViewById(R.id.facebookbtn));
        Screens.until("the deactivated dialog", () -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(Screens.withText(dialog.getWindow().getDecorView(), launch.getString(R.string.account_deactive_msg)));
        // Nothing is stored as logged in and no screen is started while the dialog shows.
        assertNotEquals("true", SharePref.getSharePrefStringValue("is_login"));
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Contact opens a chooser wrapping an ACTION_SEND email to the activation address and
        // closes the dialog.
        Screens.click(Screens.withText(dialog.getWindow().getDecorView(), launch.getString(R.string.contact)));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"activation@mail.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void phoneLoginOfANewNumberGoesToProfileSetupAndAKnownOneToTheMainScreen() throws Exception {
        // A random number up to seven digits is zero-padded after +1555, e.g. 42 gives
        // "+15550000042", so each run logs in a new number.
        String phone = String.format("+1555%07d", (int) (Math.random() * 10_000_000));
        System.setProperty("accountkit.phone_number", phone);

        LaunchActivity launch = Screens.start(LaunchActivity.class, null);
        logInWithPhone(launch);
        Screens.until("profile setup", () -> Screens.started(SetupProfileActivity.class));
        String authKey = SharePref.getSharePrefStringValue("auth_key");
        JsonObject user = BackendServer.user(authKey);
        // The server keeps the number without its leading '+'.
        assertEquals(phone.substring(1), Users.get(user, "phone_number"));
        assertEquals("YES", Users.get(user, "is_new_user"));
        assertEquals("true", SharePref.getSharePrefStringValue("is_login"));
        assertEquals(Users.get(user, "jid"), SharePref.getSharePrefStringValue("jid"));
        // A new phone user has no chat service started yet; that waits for profile setup.
        assertNull(shadowOf(app).getNextStartedService());

        JsonObject profile = new JsonObject();
        profile.addProperty("auth_key", authKey);
        profile.addProperty("user_name", "Pat");
        // Once a name is set through updateProfile, the same number logs in as a known user.
        Users.api().updateProfile(profile).execute();
        // Earlier started activities are dropped so only the second login's starts remain to be
        // checked.
        shadowOf(app).clearNextStartedActivities();
        launch = Screens.start(LaunchActivity.class, null);
        logInWithPhone(launch);
        Screens.until("the main screen", () -> Screens.started(MainActivity.class));
        assertEquals(authKey, SharePref.getSharePrefStringValue("auth_key"));
        assertEquals("NO", Users.get(BackendServer.user(authKey), "is_new_user"));
        assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void cancelledLoginsKeepTheUserOnTheLoginScreen() throws Exception {
        LaunchActivity launch = Screens.start(LaunchActivity.class, null);
        // The user count before the attempts, compared at the end to show the cancelled logins
        // created no account.
        int users = BackendServer.state().getAsJsonObject("users").size();

        // no Facebook account in the settings: the login is cancelled
        Screens.click(launch.findViewById(R.id.facebookbtn));
        // no phone number: Account Kit answers cancelled
        logInWithPhone(launch);
        // One wait for the cancel toast covers both cancelled logins.
        Screens.until("the cancel message", () -> "Login Cancelled".equals(ShadowToast.getTextOfLatestToast()));

        assertNull(shadowOf(app).peekNextStartedActivity());
        assertNotEquals("true", SharePref.getSharePrefStringValue("is_login"));
        assertFalse(launch.isFinishing());
        assertEquals(users, BackendServer.state().getAsJsonObject("users").size());
    }

    @Test
    public void theTermsAndPrivacyLinksOpenTheirPages() throws Exception {
        LaunchActivity launch = Screens.start(LaunchActivity.class, null);
        TextView links = launch.findViewById(R.id.termconditiontxt);
        Spanned text = (Spanned) links.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links, one for the terms and one for privacy.
        assertEquals(2, spans.length);
        for (ClickableSpan link : spans) {
            String shown = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
            link.onClick(links);
            WebViewActivity page = (WebViewActivity) Screens.follow(launch, 300);
            // Each link's own text must become the page title and appear as an h1 in the content
            // fetched from the loaded URL.
            assertEquals(shown, page.title.getText().toString());
            String url = shadowOf(page.webview).getLastLoadedUrl();
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(url, new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>" + shown + "</h1>"));
            }
        }
    }
}
