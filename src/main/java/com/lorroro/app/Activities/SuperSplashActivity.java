package com.lorroro.app.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.MobileAds;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;

import d.d.a.e.c_2;
import d.d.a.e.d_2;
import d.d.a.e.e_2;
import d.d.a.e.f_2;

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
    private c_2 consentInformation;

    /**
     * The success callback continues to loadForm; update errors are dropped. The b() check below
     * runs without waiting for either callback.
     */
    private final void requestConsent() {
        d_2 params = new d_2.a()
            .a();

        consentInformation = f_2.a(this);

        consentInformation.a(this, params,
            () -> {
                SuperSplashActivity.onConsentInfoUpdated(SuperSplashActivity.this);
            },
            (formError) -> {
                SuperSplashActivity.ignoreConsentError(formError);
            }
        );

        // If b() is already true, ad setup and the next screen start before the update callbacks
        // arrive.
        if (consentInformation.b()) {
            initAdsAndStart();
        }
    }

    private static final void onConsentInfoUpdated(SuperSplashActivity activity) {
        activity.loadForm();
    }

    // Errors while updating the consent information are ignored.
    private static final void ignoreConsentError(e_2 formError) {

    }

    private final void initAdsAndStart() {
        // A second call returns here. It therefore never initialises ads twice or launches
        // StartUpActivity twice.
        if (splashStarted.get()) return;
        splashStarted.set(true);

        MobileAds.a(this);
        MyApplication.getInstance().setAppOpenManager();

        startSplashActivity();
    }

    /**
     * The app moves on if b() is true or no error was passed. Otherwise it stays on this screen.
     */
    private static final void onFormDismissed(SuperSplashActivity activity,
                                              e_2 formError) {
        if (activity.consentInformation.b()) activity.initAdsAndStart();
        else if (formError == null) activity.initAdsAndStart();
    }

    public final void loadForm() {
        f_2.b(this,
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
