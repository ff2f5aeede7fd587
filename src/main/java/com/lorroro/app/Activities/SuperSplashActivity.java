package com.lorroro.app.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SuperSplashActivity extends AppCompatActivity {

    /**
     * initAdsAndStart is reachable both from requestConsent and from the form callback. This flag
     * makes its work run only once.
     */
    @NotNull
    private AtomicBoolean splashStarted = new AtomicBoolean(false);
    private ConsentInformation consentInformation;

    /**
     * The success callback continues to loadForm; on an update error the app moves on without a form. The
     * canRequestAds() check below runs without waiting for either callback.
     */
    private final void requestConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
            .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        consentInformation.requestConsentInfoUpdate(this, params,
            () -> {
                SuperSplashActivity.onConsentInfoUpdated(SuperSplashActivity.this);
            },
            (formError) -> {
                SuperSplashActivity.ignoreConsentError(SuperSplashActivity.this, formError);
            }
        );

        // If canRequestAds() is already true, ad setup and the next screen start before the update callbacks
        // arrive.
        if (consentInformation.canRequestAds()) {
            initAdsAndStart();
        }
    }

    private static final void onConsentInfoUpdated(SuperSplashActivity activity) {
        activity.loadForm();
    }

    // Errors while updating the consent information or loading its form are ignored: the app moves on as
    // without a form.
    private static final void ignoreConsentError(SuperSplashActivity activity, FormError formError) {
        activity.initAdsAndStart();
    }

    private final void initAdsAndStart() {
        // A second call returns here. It therefore never initialises ads twice or launches
        // StartUpActivity twice.
        if (splashStarted.get()) return;
        splashStarted.set(true);

        MobileAds.initialize(this);
        MyApplication.getInstance().setAppOpenManager();

        startSplashActivity();
    }

    /**
     * The app moves on if canRequestAds() is true or no error was passed; a form error is ignored as an update
     * error is.
     */
    private static final void onFormDismissed(SuperSplashActivity activity,
                                              FormError formError) {
        if (activity.consentInformation.canRequestAds()) activity.initAdsAndStart();
        else if (formError == null) activity.initAdsAndStart();
        else ignoreConsentError(activity, formError);
    }

    public final void loadForm() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(this,
            (formError) -> {
                SuperSplashActivity.onFormDismissed(SuperSplashActivity.this, formError);
            }
        );
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shows the same layout as StartUpActivity while consent is handled.
        setContentView(R.layout.activity_startup);

        requestConsent();
    }

    public final void startSplashActivity() {
        startActivity(new Intent(SuperSplashActivity.this, StartUpActivity.class));
        finish();
    }

}
