// Stand-in for the Firebase Cloud Messaging push service (com.google.firebase), which is not
// rebuilt here: there is no push server, so a run or test hands a RemoteMessage or a token to the
// app's services itself. Only the members this app calls.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Receives push messages. A run or test delivers one by calling onMessageReceived on the service
 * (for example one built with Robolectric.buildService(...).create().get()).
 */
public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
