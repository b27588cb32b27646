// Stand-in for Google Play Billing (the 3.x API that CustomIapHelper uses), whose store cannot be
// reached here. It connects OK. The store starts with no products and no purchases, so it answers
// unpaid: a billing flow ends USER_CANCELED. Only a test's own call fills the store fields below.
// Answers come later on the main looper, as the library's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    /**
     * The store, shared by every client: the products it lists, the purchases the user owns, and
     * the purchase that the next billing flow ends in (none: the user cancels).
     */
    public static final List<SkuDetails> storeProducts = new ArrayList<SkuDetails>();
    public static final List<Purchase> storePurchases = new ArrayList<Purchase>();
    public static Purchase nextFlowPurchase;

    final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no checks; the library's build throws when no context or listener is given
         * or enablePendingPurchases was not called.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                // Always answers OK and never calls onBillingServiceDisconnected, unlike a real
                // connection, which can fail or drop.
                stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> found = new ArrayList<SkuDetails>();
                for (SkuDetails details : storeProducts) {
                    if (details.getType().equals(params.type) && params.skus.contains(details.getSku()))
                        found.add(details);
                }
                detailsListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = nextFlowPurchase;
        // The params are ignored here, and a cancel comes back at once with no listener call; the
        // library opens the purchase screen for the chosen product and reports a cancel to the
        // PurchasesUpdatedListener as USER_CANCELED.
        if (purchase == null)
            return new BillingResult(BillingResponseCode.USER_CANCELED);
        nextFlowPurchase = null;
        storePurchases.add(purchase);
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<Purchase>();
        for (Purchase purchase : storePurchases) {
            for (SkuDetails details : storeProducts) {
                if (details.getSku().equals(purchase.getSku()) && details.getType().equals(skuType))
                    owned.add(purchase);
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), owned);
    }

    static Purchase owned(String purchaseToken) {
        for (Purchase purchase : storePurchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken))
                return purchase;
        }
        return null;
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = owned(params.purchaseToken);
                storePurchases.remove(purchase);
                consumeListener.onConsumeResponse(new BillingResult(purchase != null
                        ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED), params.purchaseToken);
            }
        });
    }

    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
                                    final AcknowledgePurchaseResponseListener acknowledgeListener) {
        post(new Runnable() {
            @Override
            public void run() {
                Purchase purchase = owned(params.purchaseToken);
                if (purchase != null)
                    purchase.acknowledged = true;
                acknowledgeListener.onAcknowledgePurchaseResponse(new BillingResult(purchase != null
                        ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED));
            }
        });
    }
}
