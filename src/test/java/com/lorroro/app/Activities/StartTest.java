/*
 * Follows the launcher's redirects with Screens.follow: a new install goes to the introduction,
 * skip goes to the launch screen, and a second launch skips the introduction.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lorroro.app.R;
import com.lorroro.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher leads a new user to the introduction once; after it, to the login
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void theIntroductionShowsOnceAndSkipLeadsToTheLoginScreen() throws Exception {
        Activity screen = Screens.follow(Screens.start(SuperSplashActivity.class, null), 1000);
        assertEquals(IntroductionActivity.class, screen.getClass());

        screen.findViewById(R.id.skipbtn).performClick();
        screen = Screens.follow(screen, 1000);
        assertEquals(LaunchActivity.class, screen.getClass());

        // The second start lands directly on LaunchActivity because the introduction was already
        // seen in this test.
        screen = Screens.follow(Screens.start(SuperSplashActivity.class, null), 1000);
        assertEquals(LaunchActivity.class, screen.getClass());
    }
}
