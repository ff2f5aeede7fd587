// Stand-in for the store's billing service (Google Play Billing Library,
// com.android.billingclient.api), which is not rebuilt here: it answers unpaid, no purchase is ever
// made. Only the members this app calls.
package com.android.billingclient.api;

/**
 * A purchase the store made. None is ever made here.
 */
public class Purchase {

    private Purchase() {
    }
}
