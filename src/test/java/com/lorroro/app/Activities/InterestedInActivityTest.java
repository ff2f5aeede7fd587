/*
 * Drives InterestedInActivity and checks which gender filter a tap stores under "gender_filter"
 * and which checkbox shows ticked. Without purchase_all, a single-gender tap opens a dialog
 * offering VIP whose proceed button starts SubscriptionActivity, and the store's purchase never
 * completes, so purchase_all stays empty; "both" is stored directly. With purchase_all set to
 * "true" the banner container is gone, a single gender is stored without a dialog, and a new
 * screen ticks it again.
 */
package com.lorroro.app.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;
import com.lorroro.app.R;
import com.lorroro.app.Screens;
import com.lorroro.app.SharePreference.SharePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Whom the nearby list shows: one gender only for VIP users, else the VIP offer; "both" for
 * everyone. The banner shows for users without VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class InterestedInActivityTest {

    /**
     * Finds the ticked box by the resource its drawable was created from; checks male, female,
     * then both, returns the first showing the check mipmap, or 0 when none does.
     */
    private static int ticked(InterestedInActivity screen) {
        for (int id : new int[]{R.id.malecheckbox, R.id.femalecheckbox, R.id.bothcheckbox}) {
            ImageView box = screen.findViewById(id);
            if (shadowOf(box.getDrawable()).getCreatedFromResId() == R.mipmap.check) {
                return id;
            }
        }
        return 0;
    }

    @Test
    public void withoutVipOneGenderOffersTheSubscriptionWhichStaysUnpaid() {
        InterestedInActivity screen = Screens.start(InterestedInActivity.class, new Intent());
        FrameLayout banner = screen.findViewById(R.id.ad_view_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // Without a stored filter the "both" box starts ticked.
        assertEquals(R.id.bothcheckbox, ticked(screen));

        Screens.click(screen.findViewById(R.id.malelayout));
        Dialog offer = ShadowDialog.getLatestDialog();
        View offerView = offer.getWindow().getDecorView();
        assertNotNull(Screens.withText(offerView, "To get only male nearby users, you must purchase a VIP Service."));
        assertEquals(R.id.bothcheckbox, ticked(screen));
        // The tap stored nothing and the tick did not move: an empty string means no filter saved.
        assertEquals("", SharePref.getSharePrefStringValue("gender_filter"));

        Screens.click(Screens.withText(offerView, screen.getString(R.string.proceed)));
        assertFalse(offer.isShowing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        // Position 2 preselects the three-month plan, which the subscription screen shows as
        // selected instead of the one-week plan.
        assertEquals(2, next.getIntExtra("position", -1));

        SubscriptionActivity subscription = Screens.start(SubscriptionActivity.class, next);
        assertTrue(subscription.findViewById(R.id.threemonthsbtn).isSelected());
        assertFalse(subscription.findViewById(R.id.oneweeksbtn).isSelected());
        Screens.click(subscription.findViewById(R.id.subscriptionbtn));
        Screens.until("the store's answer", () -> Screens.withText(subscription.getWindow().getDecorView(),
                subscription.getString(R.string.purchase_not_completed)) != null);
        // purchase_all is still empty after the store answers, so no VIP was granted.
        assertEquals("", SharePref.getSharePrefStringValue("purchase_all"));

        Screens.click(screen.findViewById(R.id.bothlayout));
        assertEquals("both", SharePref.getSharePrefStringValue("gender_filter"));
        assertEquals(R.id.bothcheckbox, ticked(screen));
    }

    @Test
    public void aVipUserSeesOneGenderAndNoBanner() {
        // the one setting only a test makes: the store never sells here
        SharePref.savesharePrefStringValue("purchase_all", "true");
        InterestedInActivity screen = Screens.start(InterestedInActivity.class, new Intent());
        assertEquals(View.GONE, screen.findViewById(R.id.ad_view_container).getVisibility());

        Screens.click(screen.findViewById(R.id.femalelayout));
        // A VIP tap opens no dialog at all and stores the gender straight away.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("female", SharePref.getSharePrefStringValue("gender_filter"));
        assertEquals(R.id.femalecheckbox, ticked(screen));

        // A freshly started screen reads the saved filter back and ticks the female box.
        assertEquals(R.id.femalecheckbox, ticked(Screens.start(InterestedInActivity.class, new Intent())));
    }
}
