// Stand-in for the Firebase Cloud Messaging push service (com.google.firebase), which is not
// rebuilt here: there is no push server, so a run or test hands a RemoteMessage or a token to the
// app's services itself. Only the members this app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hears that the push token changed. A run or test calls onTokenRefresh on the service (for example
 * one built with Robolectric) after setting the new token (see FirebaseInstanceId).
 */
public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
