// Stand-in for the Google User Messaging Platform consent service (com.google.android.ump), which
// is not rebuilt here: consent is not required. Only the members this app calls.
package com.google.android.ump;

/**
 * What a consent update asks about. The app sets nothing on it.
 */
public class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    public static class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
