/*
 * Lets the user choose which gender of nearby users to see, kept in the "gender_filter" preference
 * as "male", "female" or "both", with "both" as the default. onCreate reads that preference to
 * tick one of three image checkboxes, then shows a banner ad or hides its container depending on
 * "purchase_all". A click on an option updates both the ticks and the stored value together, so
 * the screen matches what onCreate shows next time. The male and female options need
 * "purchase_all" set to "true"; otherwise a VIP dialog offers the subscription screen instead.
 */
package com.lorroro.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.gms.ads.AdView;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.SharePreference.SharePref;

public class InterestedInActivity extends GenricActivity {

    @BindView(R.id.femalecheckbox)
    ImageView femalecheckbox;
    @BindView(R.id.malecheckbox)
    ImageView malecheckbox;
    @BindView(R.id.bothcheckbox)
    ImageView bothcheckbox;
    @BindView(R.id.ad_view_container)
    FrameLayout adViewContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_interestin);
        // Binding has to follow setContentView, because it looks up views in the inflated layout;
        // until it runs, the checkbox fields are null.
        ButterKnife.bind(this);

        // Any stored value other than "male" or "female", including an unexpected one, ends in the
        // last branch and ticks "both".
        if (SharePref.getSharePrefStringValue("gender_filter", "both").equalsIgnoreCase("male")) {
            malecheckbox.setImageResource(R.mipmap.check);
            femalecheckbox.setImageResource(R.mipmap.uncheck);
            bothcheckbox.setImageResource(R.mipmap.uncheck);
        } else if (SharePref.getSharePrefStringValue("gender_filter", "both").equalsIgnoreCase("female")) {
            malecheckbox.setImageResource(R.mipmap.uncheck);
            femalecheckbox.setImageResource(R.mipmap.check);
            bothcheckbox.setImageResource(R.mipmap.uncheck);
        } else {
            malecheckbox.setImageResource(R.mipmap.uncheck);
            femalecheckbox.setImageResource(R.mipmap.uncheck);
            bothcheckbox.setImageResource(R.mipmap.check);
        }


        // The ad shows only when the stored value is "false", which is also the default when
        // nothing is stored. Any other value, "true" or otherwise, hides the container. adView and
        // loadBanner are not declared here, so they come from GenricActivity.
        if (SharePref.getSharePrefStringValue("purchase_all", "false").equalsIgnoreCase("false")) {
            adView = new AdView(this);
            adView.setAdUnitId(getString(R.string.adaptive_banner_ads_unit_id));
            adViewContainer.addView(adView);
            loadBanner();
        } else {
            adViewContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void SetCurrentActivityInstant() {
        // Registers this screen as MyApplication's current context.
        MyApplication.getInstance().setContext(this);
    }

    @OnClick({R.id.backbtn, R.id.malelayout, R.id.femalelayout, R.id.bothlayout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backbtn:
                finish();
                break;
            case R.id.malelayout:

                if (SharePref.getSharePrefStringValue("purchase_all", "false").equalsIgnoreCase("true")) {
                    malecheckbox.setImageResource(R.mipmap.check);
                    femalecheckbox.setImageResource(R.mipmap.uncheck);
                    bothcheckbox.setImageResource(R.mipmap.uncheck);
                    // The preference is written only after a purchase check passes, so a user
                    // without the purchase keeps the previous filter.
                    SharePref.savesharePrefStringValue("gender_filter", "male");
                } else {
                    showVipDialog("To get only male nearby users, you must purchase a VIP Service.");
                }

                break;
            case R.id.femalelayout:

                if (SharePref.getSharePrefStringValue("purchase_all", "false").equalsIgnoreCase("true")) {
                    malecheckbox.setImageResource(R.mipmap.uncheck);
                    femalecheckbox.setImageResource(R.mipmap.check);
                    bothcheckbox.setImageResource(R.mipmap.uncheck);
                    SharePref.savesharePrefStringValue("gender_filter", "female");
                } else {
                    showVipDialog("To get only female nearby users, you must purchase a VIP Service.");
                }


                break;
            // "both" is never gated, so a user without the purchase can always switch back to it.
            case R.id.bothlayout:
                malecheckbox.setImageResource(R.mipmap.uncheck);
                femalecheckbox.setImageResource(R.mipmap.uncheck);
                bothcheckbox.setImageResource(R.mipmap.check);
                SharePref.savesharePrefStringValue("gender_filter", "both");
                break;
        }
    }

    /**
     * Shows the VIP offer with the given message. Proceed opens SubscriptionActivity with "position" 2,
     * and Later only closes the dialog.
     */
    private void showVipDialog(String message) {
        new SweetAlertDialog(this)
                .setTitleText(getResources().getString(R.string.vip_services))
                .setContentText(message)
                .showCancelButton(true)
                .setConfirmText(getString(R.string.proceed))
                .setCancelText(getString(R.string.later))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        // The dialog is dismissed before the subscription screen opens, so it is
                        // not still showing when the user comes back.
                        sDialog.dismissWithAnimation();
                        startActivity(new Intent(InterestedInActivity.this, SubscriptionActivity.class)
                                .putExtra("position", 2));

                    }
                })
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {

                        sDialog.dismissWithAnimation();
                    }
                })
                .show();
    }
}
