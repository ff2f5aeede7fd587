// Stand-in for the Firebase Cloud Messaging push service (com.google.firebase), which is not
// rebuilt here: there is no push server, so a run or test hands a RemoteMessage or a token to the
// app's services itself. Only the members this app calls.
//
// The token is the push service's side, set by the run: the Java system property
//   firebase.iid.token   this app instance's push token (unset: no token yet)
// A run that gives the app a new token sets the property and calls onTokenRefresh on the app's
// FirebaseInstanceIdService.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * @return the current push token, or null when there is none yet
     */
    public String getToken() {
        return System.getProperty("firebase.iid.token");
    }
}
