package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen ads between screens, counted from the app's first screen (which only loads them):
 * with the defaults an interstitial on the fifth screen, a rewarded ad on the ninth; none for VIP
 * users. The ads service loads nothing here, so the test puts an interstitial in the slot as the
 * service would have loaded it.
 */
@RunWith(RobolectricTestRunner.class)
public class GenricActivityTest {

    /** An interstitial that the ads service loaded; notes the screen it is shown on. */
    private static final class LoadedInterstitial extends InterstitialAd {
        final List<Activity> shownOn = new ArrayList<>();

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        }

        @Override
        public void show(Activity activity) {
            shownOn.add(activity);
        }
    }

    @Before
    public void theAppStartsAfresh() {
        // the counters and ad slots are process-wide, so they outlive a test here
        GenricActivity.Companion.setAdscount(0);
        GenricActivity.Companion.setVideocount(-1);
        GenricActivity.Companion.setIsResumecalled(false);
        GenricActivity.Companion.setInterstitialAd(null);
    }

    private static InterestedInActivity screen() {
        return Screens.start(InterestedInActivity.class, new Intent());
    }

    @Test
    public void withoutVipTheFifthScreenShowsAnInterstitialAndTheNinthAsksForARewardedAd() {
        InterestedInActivity first = screen();
        assertNotNull(first.getRequest());
        assertNotNull(first.getRequestvideo());
        ShadowLooper.idleMainLooper();
        assertNull(GenricActivity.Companion.getInterstitialAd());

        LoadedInterstitial ad = new LoadedInterstitial();
        GenricActivity.Companion.setInterstitialAd(ad);
        List<Activity> screens = new ArrayList<>();
        for (int i = 2; i <= 9; i++) {
            screens.add(screen());
            if (i < 9) {
                assertEquals(i - 1, GenricActivity.Companion.getVideocount());
            }
        }
        assertEquals(List.of(screens.get(3)), ad.shownOn);
        // no rewarded ad has loaded: the next screen asks again
        assertEquals(-1, GenricActivity.Companion.getVideocount());
    }

    @Test
    public void aVipUserGetsNoAds() {
        // the one setting only a test makes: the store never sells here
        SharePref.savesharePrefStringValue("purchase_all", "true");
        InterestedInActivity first = screen();
        assertNull(first.getRequest());
        assertNull(first.getRequestvideo());

        LoadedInterstitial ad = new LoadedInterstitial();
        GenricActivity.Companion.setInterstitialAd(ad);
        for (int i = 2; i <= 9; i++) {
            screen();
        }
        assertEquals(List.of(), ad.shownOn);
        assertEquals(8, GenricActivity.Companion.getVideocount());
    }

    @Test
    public void theOpenScreensHearTheAppGoToTheBackgroundAndAClosedOneNoLonger() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        int before = process.getObserverCount();
        ActivityController<InterestedInActivity> first = Robolectric.buildActivity(InterestedInActivity.class).setup();
        screen();
        assertEquals(before + 2, process.getObserverCount());

        first.pause().stop().destroy();
        assertEquals(before + 1, process.getObserverCount());
    }
}
