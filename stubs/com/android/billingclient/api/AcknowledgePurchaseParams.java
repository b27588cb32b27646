// Stand-in for Google Play Billing, whose store cannot be reached here (see BillingClient).
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        /**
         * No token check here; the library's build throws IllegalArgumentException when none is
         * set.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
