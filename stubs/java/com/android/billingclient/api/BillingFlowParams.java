// Stand-in for the store's billing service (Google Play Billing Library,
// com.android.billingclient.api), which is not rebuilt here: it answers unpaid, no purchase is ever
// made. Only the members this app calls.
package com.android.billingclient.api;

/**
 * What a purchase asks for. Not kept: the store that would sell it is not here.
 */
public class BillingFlowParams {

    private BillingFlowParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private Builder() {
        }

        public Builder setSku(String sku) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
