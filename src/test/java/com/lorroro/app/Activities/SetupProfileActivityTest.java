/*
 * Drives the profile setup screen after a first login. pickBirthDate works the date picker dialog,
 * and next presses the next button and waits for a message in the screen's coordinator layout. A
 * full entry is checked in the backend user record, in SharePref and by the start of
 * UploadProfilePicActivity. Missing fields are checked one at a time in order, each with its own
 * message, and leave the server record unchanged.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;
import com.lorroro.app.Users;

import backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Profile setup after a first login: nickname, birth date and gender are checked, sent with
 * updateProfile and stored, and the picture step follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupProfileActivityTest {

    private static void pickBirthDate(SetupProfileActivity setup, int year, int month, int day) {
        Screens.click(setup.findViewById(R.id.ageedttxt));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePickerDialog) picker).updateDate(year, month - 1, day);
        Screens.click(((DatePickerDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE));
        // Waiting for the dialog to close lets its date reach the field before the test reads or
        // continues.
        Screens.until("the picker to close", () -> !picker.isShowing());
    }

    private static void next(SetupProfileActivity setup, String message) {
        Screens.click(setup.findViewById(R.id.nextbtn));
        Screens.until("\"" + message + "\"", () -> Screens.withText(setup.findViewById(R.id.coordinatorlayout), message) != null);
    }

    @Test
    public void theProfileIsSentStoredAndThePictureStepFollows() throws Exception {
        JsonObject user = Users.signUp("Sam", "M");
        Users.logIn(user);
        SetupProfileActivity setup = Screens.start(SetupProfileActivity.class, null);

        ((EditText) setup.findViewById(R.id.nicknameedttxt)).setText("Robin");
        pickBirthDate(setup, 1991, 3, 9);
        // The field shows the date as day, short month and year, while the server and SharePref
        // get 1991-03-09.
        assertEquals("09 Mar 1991", ((TextView) setup.findViewById(R.id.ageedttxt)).getText().toString());
        Screens.click(setup.findViewById(R.id.femalelayout));
        Screens.click(setup.findViewById(R.id.nextbtn));
        Screens.until("the picture step", () -> Screens.started(UploadProfilePicActivity.class));

        JsonObject stored = BackendServer.user(Users.get(user, "auth_key"));
        assertEquals("Robin", Users.get(stored, "user_name"));
        assertEquals("1991-03-09", Users.get(stored, "date_of_birth"));
        assertEquals("F", Users.get(stored, "gender"));
        assertEquals("Robin", SharePref.getSharePrefStringValue("user_name"));
        assertEquals("1991-03-09", SharePref.getSharePrefStringValue("date_of_birth"));
        assertEquals("F", SharePref.getSharePrefStringValue("gender"));
    }

    @Test
    public void aMissingNicknameBirthDateOrGenderIsRefusedWithItsMessage() throws Exception {
        JsonObject user = Users.signUp("Sam", "M");
        Users.logIn(user);
        SetupProfileActivity setup = Screens.start(SetupProfileActivity.class, null);

        // Each press with one field still missing shows that field's message, in the order
        // nickname, birth date, gender.
        next(setup, setup.getString(R.string.enter_nick_name));
        ((EditText) setup.findViewById(R.id.nicknameedttxt)).setText("Robin");
        next(setup, setup.getString(R.string.please_select_birthdate));
        pickBirthDate(setup, 1991, 3, 9);
        next(setup, setup.getString(R.string.please_select_gender));

        // Nothing was started and the server name is still the sign-up "Sam", so no refused
        // attempt sent updateProfile.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("Sam", Users.get(BackendServer.user(Users.get(user, "auth_key")), "user_name"));
    }
}
