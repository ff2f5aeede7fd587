package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lorroro.app.Screens;
import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.Users;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of a logged-in user's app: back to the sign-up step that was left, else the chat
 * service and the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app's routing screen and answers the screen it opens. */
    private String restart() {
        shadowOf(app).clearNextStartedActivities();
        shadowOf(app).clearStartedServices();
        Screens.start(StartUpActivity.class, null);
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void aRestartReturnsToTheSignUpStepLeftOrOpensTheMainScreen() throws Exception {
        Users.logIn(Users.signUp("Lee", "M"));

        assertEquals(MainActivity.class.getName(), restart());
        assertEquals(XMPPService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Screens.start(SetupProfileActivity.class, null);
        assertEquals(SetupProfileActivity.class.getName(), restart());
        assertNull(shadowOf(app).getNextStartedService());

        Screens.start(UploadProfilePicActivity.class, null);
        assertEquals(UploadProfilePicActivity.class.getName(), restart());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
