// Stand-in for the Google User Messaging Platform consent service (com.google.android.ump), which
// is not rebuilt here: consent is not required. Only the members this app calls.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {
        /**
         * @param error null when the form closed normally or was not needed
         */
        void onConsentFormDismissed(FormError error);
    }
}
