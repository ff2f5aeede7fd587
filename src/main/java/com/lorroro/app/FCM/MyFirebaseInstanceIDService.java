/*
 * When Firebase issues a new instance-ID token, the service logs it in debug builds and stores a
 * non-empty token under "devicetoken" in shared preferences. It also resets the
 * "tokenupdatestatus" flag to "false".
 */
package com.lorroro.app.FCM;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.SharePreference.SharePref;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        if (MyApplication.Isdebug)
            Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);

        // A null or empty token leaves both stored values as they were.
        if (refreshedToken != null && !refreshedToken.equalsIgnoreCase("")) {
            SharePref.savesharePrefStringValue("tokenupdatestatus", "false");
            SharePref.savesharePrefStringValue("devicetoken", refreshedToken);
        }
    }
}
