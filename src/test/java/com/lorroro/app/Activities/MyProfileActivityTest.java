/*
 * Checks the logged-in user's profile screen: the fields shown from the stored profile, the
 * picture dialog, and the buttons that start the edit and timeline screens. Each step works on the
 * same started screen, and the started-activity queue is read once per button.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.Dialog.ImageDialog;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * My profile (the drawer's and the comment and likes screens' "my profile"): what the stored
 * profile says, the picture full screen, and the ways on to editing and my timeline.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    private static String text(MyProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void myStoredProfileShowsAndLeadsToThePictureEditingAndMyTimeline() throws Exception {
        JsonObject me = Users.signUp("Ann", "F");
        Users.logIn(me);
        MyProfileActivity screen = Screens.start(MyProfileActivity.class, null);
        assertEquals("Ann", text(screen, R.id.username));
        assertEquals("Female", text(screen, R.id.gender));
        // The expected age is built with the app's own getAge for 1990, 5, 17, so the check does
        // not drift with today's date.
        assertEquals(MyApplication.getAge(1990, 5, 17) + " years", text(screen, R.id.age));
        assertEquals("Hello there", text(screen, R.id.status));

        Screens.click(screen.findViewById(R.id.imageview));
        Dialog picture = ShadowDialog.getLatestDialog();
        assertTrue(picture instanceof ImageDialog && picture.isShowing());
        // Back first closes the picture dialog and leaves the profile screen open.
        screen.onBackPressed();
        assertFalse(picture.isShowing());
        assertFalse(screen.isFinishing());

        Screens.click(screen.findViewById(R.id.editbtn));
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // timeline intent.
        assertEquals(EditProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Screens.click(screen.findViewById(R.id.usertimelinebtn));
        assertEquals(MyTimelineActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
