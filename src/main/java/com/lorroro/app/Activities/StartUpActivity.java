package com.lorroro.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorroro.app.Services.XMPPService;
import com.lorroro.app.SharePreference.SharePref;

/**
 * A routing-only entry screen. It picks the next screen from saved preferences and finishes on
 * every path, so Back never returns here.
 */
public class StartUpActivity extends AppCompatActivity {

    // getstartbtn and onViewClicked() are the members StartUpActivity_ViewBinding sets and calls (a
    // version that showed a "get started" button here). This version sets no content view and
    // never binds, so the field stays null and the method is never called.
    TextView getstartbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login flag is stored as a string. A missing value defaults to "false" and counts as
        // logged out.
        if (SharePref.getSharePrefStringValue("is_login","false").equalsIgnoreCase("true")){
            // lastaction resumes an unfinished sign-up at profile setup or at the picture upload.
            // Any other value opens the main screen.
            if (SharePref.getSharePrefStringValue("lastaction").equalsIgnoreCase("action_setup_profile")){
                Intent i = new Intent(this,SetupProfileActivity.class);
                startActivity(i);
                finish();
            }else if (SharePref.getSharePrefStringValue("lastaction").equalsIgnoreCase("action_upload_profile")){
                Intent i = new Intent(this,UploadProfilePicActivity.class);
                startActivity(i);
                finish();
            }
            else {
                // The chat service is started before MainActivity, and only on this logged-in
                // path.
                Intent serviceIntent = new Intent(this, XMPPService.class);
                startService(serviceIntent);

                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
                finish();
            }
        }else {
            // An unset or zero "introduction" value shows the introduction. Any other value goes
            // straight to LaunchActivity.
            if (SharePref.getSharePrefIntValue("introduction",0)==0) {
                Intent i = new Intent(this, IntroductionActivity.class);
                startActivity(i);
                finish();
            }else{
                Intent i = new Intent(this, LaunchActivity.class);
                startActivity(i);
                finish();
            }
        }
    }

    void onViewClicked() {
    }
}
