/*
 * Drives phone login under Robolectric against the local BackendServer, reading the code the
 * backend texts straight from its state. tenDigits, continueWith, textedCode and countdownShows
 * are shared steps: type a number and press continue, read the stored code for a phone, and
 * advance the main looper until the resend button shows a given text. The full path starts
 * MobileLoginActivity, hands its started intent to VerifyPhoneActivity, and finally feeds the
 * verify result back into the login screen. Tests that need the server call BackendServer.start
 * first.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.R;
import com.lorroro.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Random;

/**
 * Phone login: the number, then the code the backend texts for it, then the number back to the
 * caller.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginActivityTest {

    /**
     * Always ten characters starting with 7, with the nine random digits zero-padded; for example,
     * nextInt returning 42 gives "7000000042".
     */
    private static String tenDigits() {
        return "7" + String.format("%09d", new Random().nextInt(1_000_000_000));
    }

    /** The code the backend made for phone (the text message), or null. */
    private static String textedCode(String phone) {
        // IOException from reading the server state is rethrown unchecked so the helper can be
        // used inside lambdas and plain expressions.
        try {
            JsonObject otps = backend.BackendServer.state().getAsJsonObject("otps");
            return otps.has(phone) ? otps.get(phone).getAsString() : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Returns null when the screen started nothing, which is how a refused number shows up in the
     * tests.
     */
    private static ShadowActivity.IntentForResult continueWith(MobileLoginActivity login, String number) {
        ((EditText) login.findViewById(R.id.editTextPhone)).setText(number);
        Screens.click(login.findViewById(R.id.buttonContinue));
        return shadowOf(login).getNextStartedActivityForResult();
    }

    /** Runs the screen's clock a second at a time until the resend button shows text. */
    private static void countdownShows(TextView resend, String text) {
        // Each pass idles the main looper by one second before comparing, so the clock moves only
        // as far as the wait needs.
        Screens.until("\"" + text + "\"", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return resend.getText().toString().equals(text);
        });
    }

    @Test
    public void theTextedCodeVerifiesTheNumberWhichGoesBackToTheCaller() throws Exception {
        backend.BackendServer.start();
        String digits = tenDigits();
        // The number sent on carries a 91 prefix on the typed digits, and that full form is what
        // the backend keys its codes by.
        String phone = "91" + digits;
        MobileLoginActivity login = Screens.start(MobileLoginActivity.class, new Intent());
        ShadowActivity.IntentForResult verifying = continueWith(login, digits);
        assertEquals(VerifyPhoneActivity.class.getName(), verifying.intent.getComponent().getClassName());
        assertEquals(phone, verifying.intent.getStringExtra("phoneNumber"));

        VerifyPhoneActivity verify = Screens.start(VerifyPhoneActivity.class, verifying.intent);
        TextView resend = verify.findViewById(R.id.resendsmsbtn);
        // Waiting for the first countdown tick gives the send time to reach the backend before the
        // code is read.
        countdownShows(resend, "Resend SMS 00:59");
        assertFalse(resend.isEnabled());
        String code = textedCode(phone);
        assertEquals(4, code.length());

        EditText otpView = verify.findViewById(R.id.otp_view);
        // Adding one modulo 10000 always gives a different four-digit code; for example, "0412"
        // becomes "0413" and "9999" becomes "0000".
        otpView.setText(String.format("%04d", (Integer.parseInt(code) + 1) % 10000));
        Screens.until("the wrong code refused", () -> Screens.withText(verify.getWindow().getDecorView(),
                verify.getString(R.string.incorrect_code)) != null);
        assertFalse(verify.isFinishing());

        // The button turns enabled only when the countdown drops its time and reads plain "Resend
        // SMS".
        countdownShows(resend, "Resend SMS");
        assertTrue(resend.isEnabled());
        Screens.click(resend);
        // A resend restarts the countdown, so the code read after this is the newly texted one,
        // not the refused one.
        countdownShows(resend, "Resend SMS 00:59");
        String resent = textedCode(phone);

        // Entering the right code finishes the screen with no button press.
        otpView.setText(resent);
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // This hands VerifyPhoneActivity's OK result back to the login screen, which then returns
        // the full number under "mobilenumber".
        shadowOf(login).receiveResult(verifying.intent, Activity.RESULT_OK, null);
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(phone, shadowOf(login).getResultIntent().getStringExtra("mobilenumber"));
    }

    @Test
    public void onlyTenDigitsWithoutPlusGoOn() {
        MobileLoginActivity login = Screens.start(MobileLoginActivity.class, new Intent());
        EditText number = login.findViewById(R.id.editTextPhone);
        for (String wrong : new String[]{"987654321", "+987654321"}) {
            // Clearing the error first makes each pass assert an error set by its own attempt.
            number.setError(null);
            assertNull(continueWith(login, wrong));
            assertEquals("Valid number is required", number.getError().toString());
        }
    }

    @Test
    public void aRequestSignedWithAnotherKeyIsRefusedAndTheScreenCloses() throws Exception {
        backend.BackendServer.start();
        Path otherSettings = Files.createTempFile("settings", ".xml");
        Files.writeString(otherSettings, "<resources><string name=\"hmac_key\">another-key</string></resources>");
        // The earlier value is kept so the finally block can restore or clear it and remove the
        // temp file, leaving other tests unaffected.
        String before = System.getProperty("app.settings");
        System.setProperty("app.settings", otherSettings.toString());
        try {
            Intent intent = new Intent().putExtra("phoneNumber", "91" + tenDigits());
            VerifyPhoneActivity verify = Screens.start(VerifyPhoneActivity.class, intent);
            Screens.until("the screen closed", verify::isFinishing);
            assertEquals(Activity.RESULT_CANCELED, shadowOf(verify).getResultCode());
            // No code is stored for the number, so the refused request never produced a text.
            assertNull(textedCode(intent.getStringExtra("phoneNumber")));
        } finally {
            if (before == null) {
                System.clearProperty("app.settings");
            } else {
                System.setProperty("app.settings", before);
            }
            Files.delete(otherSettings);
        }
    }
}
