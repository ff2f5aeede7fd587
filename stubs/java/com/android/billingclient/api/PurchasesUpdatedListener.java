// Stand-in for the store's billing service (Google Play Billing Library,
// com.android.billingclient.api), which is not rebuilt here: it answers unpaid, no purchase is ever
// made. Only the members this app calls.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
