// Stand-in for the Google User Messaging Platform consent service (com.google.android.ump), which
// is not rebuilt here: consent is not required. Only the members this app calls.
package com.google.android.ump;

/**
 * An error of the consent flow. Consent is not required here, so none is ever made.
 */
public class FormError {

    private FormError() {
    }
}
