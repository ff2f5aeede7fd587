// Stand-in for the store's billing service (Google Play Billing Library,
// com.android.billingclient.api), which is not rebuilt here: it answers unpaid, no purchase is ever
// made. Only the members this app calls.
package com.android.billingclient.api;

/**
 * A response code of the store, one of BillingClient.BillingResponseCode.
 */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
