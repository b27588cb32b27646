/*
 * Wraps the Play Billing client so the game can buy and restore products and receive per-SKU
 * results through VectorNative.invokeGameInMainLooper. SetProductList must run before InitIap,
 * which builds the client and connects. A successful connection queries in-app details, then
 * subscription details, merges them into allSkuDetails, sets alreadyConnect and resumes whichever
 * of buy or restore was last requested, as recorded in isGoBuy and cacheBuySku. Every purchase,
 * whether it comes from the update listener or from restore, goes through handlePurchase, which
 * checks its RSA signature and then consumes, acknowledges or reports it according to which list
 * holds its SKU.
 */
package com.vector.iap;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.vector.VectorNative;
import com.vector.plugin.Utility;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

public class CustomIapHelper {

    private static final String TAG = "CustomIapHelper";


    private BillingClient billingClient = null;
    /**
     * Holds in-app details first, then subscription details appended; stays null until the first
     * successful query.
     */
    List<SkuDetails> allSkuDetails;
    /**
     * Set only after both detail queries finish; until then buy and restore reconnect instead of
     * acting.
     */
    private boolean alreadyConnect = false;
    private String publicKey = null;

    String[] consumeList = null;
    String[] unconsumeList = null;
    String[] subscriptionList = null;

    String cacheBuySku;

    /**
     * Records whether the last request was buy (true) or restore (false), so the post-connect step
     * and a disconnect know which one to resume or fail.
     */
    boolean isGoBuy = false;

    Activity mActivity;

    public void SetProductList(String[] consumables, String[] unconsumables, String[] subscriptions) {
        // Empty arrays are stored as null, so later code only has to check for null.
        consumeList = (consumables == null || consumables.length < 1) ? null : consumables;
        unconsumeList = (unconsumables ==null || unconsumables.length < 1) ? null : unconsumables;
        subscriptionList = (subscriptions == null || subscriptions.length < 1) ? null : subscriptions;
    }

    public boolean InitIap(Activity activity) {
        mActivity = activity;
        try
        {
            // Reads the base64 public key used by verifyPurchase; without it no client is built
            // and every later buy reports code 1 at once.
            String goog_public_key = Utility.readAppMetaValue(activity,"com.google.app.base64EncodedPublicKey");
            if (TextUtils.isEmpty(goog_public_key))
            {
                return false;
            }
            publicKey = goog_public_key;
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(purchaseUpdateListener)
                    .enablePendingPurchases()
                    .build();
            Connect();
            return true;
        }
        catch (Exception e)
        {
            billingClient = null;
            Log.d(TAG,"miss goog_public_key");
            return false;
        }
    }

    void Connect() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A non-OK setup result does nothing further, so alreadyConnect stays false and
                // the next buy or restore calls Connect again.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG,"Connect Finished");
                    OnQueryInApp();
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // A pending buy is failed with code 1 for the cached SKU; a pending restore gets
                // no callback.
                if (isGoBuy)
                {
                    VectorNative.invokeGameInMainLooper(1,cacheBuySku);
                }
            }
        });
    }

    void OnQueryInApp() {
        // Consumable and non-consumable SKUs share one INAPP query; for example lists {"coins"}
        // and {"noads"} query ["coins","noads"].
        List<String> allInapp = new ArrayList<String>();
        if (consumeList != null)
        {
            for(int i = 0;i < consumeList.length;i++)
            {
                allInapp.add(consumeList[i]);
            }
        }
        if (unconsumeList != null)
        {
            for(int i = 0;i < unconsumeList.length;i++)
            {
                allInapp.add(unconsumeList[i]);
            }
        }
        if (allInapp.size() > 0)
        {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(allInapp).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,List<SkuDetails> skuDetailsList) {
                            Log.d(TAG,"querySkuDetailsAsync Inapp Finished "+billingResult.getResponseCode());
                            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                // Replaces any earlier details rather than merging; the
                                // subscription step then appends to this list.
                                allSkuDetails = skuDetailsList;
                                OnQuerySubs();
                            }
                        }
                    });
        }
        else
        {
            // With no in-app SKUs, the subscription step runs directly, so a subscriptions-only
            // setup still connects.
            OnQuerySubs();
        }
    }

    void OnQuerySubs() {
        List<String> allSubs = new ArrayList<String>();
        if (subscriptionList != null) {
            for(int i = 0;i < subscriptionList.length;i++)
            {
                allSubs.add(subscriptionList[i]);
            }
        }
        // With no subscriptions configured, connection is marked done at once and the pending
        // action resumes on the UI thread.
        if (allSubs.size() > 0)
        {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(allSubs).setType(BillingClient.SkuType.SUBS);
            billingClient.querySkuDetailsAsync(params.build(),
                    new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult,List<SkuDetails> skuDetailsList) {
                            Log.d(TAG,"querySkuDetailsAsync Subs Finished "+billingResult.getResponseCode());
                            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                if (skuDetailsList != null)
                                {
                                    // Needed when no in-app SKUs were queried, since allSkuDetails
                                    // would otherwise still be null here.
                                    if (allSkuDetails == null) {
                                        allSkuDetails = new ArrayList<SkuDetails>();
                                    }
                                    allSkuDetails.addAll(skuDetailsList);
                                }
                                alreadyConnect = true;
                                // The pending action is replayed here, so a buy made before
                                // connecting completes without a second call from the game.
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isGoBuy)
                                            buy(cacheBuySku);
                                        else
                                            restore();
                                    }
                                });

                            }
                        }
                    });
        }
        else
        {
            alreadyConnect = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isGoBuy)
                        buy(cacheBuySku);
                    else
                        restore();
                }
            });
        }
    }

    public String getPrice(String skuName) {
        if (allSkuDetails != null) {
            for (int i = 0; i < allSkuDetails.size(); i++) {
                // Linear match on SKU id; returns "" when details are not loaded or the SKU was
                // not in any configured list.
                if (allSkuDetails.get(i).getSku().equals(skuName)) {
                    return allSkuDetails.get(i).getPrice();
                }
            }
        }
        return "";
    }

    public void buy(final String skuName) {
        // Stored before any checks, so a reconnect or a disconnect can resume or fail this exact
        // SKU.
        isGoBuy = true;
        cacheBuySku = skuName;
        if (billingClient == null) {
            VectorNative.invokeGameInMainLooper(1,skuName);
            return;
        }
        if (!alreadyConnect)
        {
            // Returns without a result; OnQuerySubs calls buy again with cacheBuySku once both
            // queries finish.
            Connect();
            return;
        }
        if (allSkuDetails == null || allSkuDetails.size() < 0)
        {
            VectorNative.invokeGameInMainLooper(1, skuName);
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    SkuDetails skuDetails = null;
                    for(int i = 0;i < allSkuDetails.size();i++)
                    {
                        // A SKU absent from the queried details, such as one left out of
                        // SetProductList, falls through to code 1 below.
                        if (allSkuDetails.get(i).getSku().equals(skuName))
                        {
                            skuDetails = allSkuDetails.get(i);
                            break;
                        }
                    }
                    if (skuDetails != null)
                    {
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails).build();

                        BillingResult billingResult = billingClient.launchBillingFlow(mActivity,
                                billingFlowParams);

                        // Only a failed launch is reported here; the outcome of a launched flow
                        // arrives through purchaseUpdateListener.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            VectorNative.invokeGameInMainLooper(1,skuName);
                        }
                    }
                    else
                    {
                        VectorNative.invokeGameInMainLooper(1,skuName);
                    }

                } catch (Exception e) {
                    VectorNative.invokeGameInMainLooper(1,skuName);
                    Log.d(TAG, e.getMessage());
                }
            }
        });

    }

    public void restore() {
        isGoBuy = false;
        // With no client, restore returns silently, unlike buy, which reports code 1.
        if (billingClient == null) return;
        if (!alreadyConnect)
        {
            Connect();
            return;
        }
        Log.d(TAG,"restore begin");
        // Queries the client's purchase cache; in-app purchases are handled before subscriptions,
        // each through handlePurchase.
        Purchase.PurchasesResult resultInapp = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (resultInapp.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
            List<Purchase> allInapp = resultInapp.getPurchasesList();
            for(int i = 0;i < allInapp.size();i++) {
                Log.d(TAG,"inapp restore "+allInapp.get(i).getSku());
                handlePurchase(allInapp.get(i));
            }
        }
        Purchase.PurchasesResult resultSubs = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (resultSubs.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
            List<Purchase> allSubs = resultSubs.getPurchasesList();
            for(int i = 0;i < allSubs.size();i++) {
                Log.d(TAG, "subs restore " + allSubs.get(i).getSku());
                handlePurchase(allSubs.get(i));
            }
        }
    }

    private boolean verifyPurchase(Purchase purchase) {
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(purchase.getSignature()))
            return false;
        try {
            // Decodes the stored key as an X.509 RSA public key and checks the base64 signature
            // with SHA1withRSA over the UTF-8 bytes of the purchase JSON; any decode or crypto
            // exception counts as invalid.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(purchase.getOriginalJson().getBytes("UTF-8"));
            return verifier.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    void handlePurchase(final Purchase purchase) {

        // Checked before any consume or acknowledge, so a purchase that fails verification is
        // never consumed or acknowledged.
        if (!verifyPurchase(purchase))
        {
            Log.d(TAG, "handlePurchase signature invalid "+purchase.getSku());
            VectorNative.invokeGameInMainLooper(1,purchase.getSku());
            return;
        }

        // The consumable list is checked first, so a SKU listed as both consumable and
        // non-consumable is consumed.
        if (CommonSearch(consumeList,purchase.getSku()))
        {
            Log.d(TAG, "handlePurchase consume "+purchase.toString());
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // Consumption sends code 0 on success and code 1 on any other response, so the game is
            // told once per consume attempt.
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        VectorNative.invokeGameInMainLooper(0,purchase.getSku());
                    }
                    else
                    {
                        VectorNative.invokeGameInMainLooper(1,purchase.getSku());
                    }
                    Log.d(TAG, "handlePurchase consume "+billingResult.getResponseCode());
                }
            };
            billingClient.consumeAsync(consumeParams, listener);
        }
        else if (CommonSearch(unconsumeList,purchase.getSku()))
        {
            Log.d(TAG, "handlePurchase unconsume "+purchase.toString());
            // Any state other than PURCHASED, such as a pending purchase, is reported with code 2.
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {

                    Log.d(TAG, "handlePurchase unconsume acknowledgePurchase");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            // A failed acknowledgement sends no code to the game.
                            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                VectorNative.invokeGameInMainLooper(0,purchase.getSku());
                            }
                            Log.d(TAG, "handlePurchase unconsume acknowledgePurchase "+billingResult.getResponseCode());
                        }
                    });

                }
                else
                {
                    Log.d(TAG, "handlePurchase unconsume restore "+purchase.getSku());
                    // An already acknowledged purchase, as seen during restore, is reported with
                    // code 0 without calling the client again.
                    VectorNative.invokeGameInMainLooper(0,purchase.getSku());
                }

            }
            else
            {
                Log.d(TAG, "handlePurchase unconsume canceled "+purchase.getSku());
                VectorNative.invokeGameInMainLooper(2,purchase.getSku());
            }

        }
        else
        {
            // Any SKU in neither product list takes this branch and is treated like a
            // subscription, even one never passed to SetProductList.
            Log.d(TAG, "handlePurchase subs "+purchase.toString());
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!purchase.isAcknowledged()) {

                    Log.d(TAG, "handlePurchase subs acknowledgePurchase");
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                            if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                                VectorNative.invokeGameInMainLooper(0,purchase.getSku());
                            }
                            Log.d(TAG, "handlePurchase subs acknowledgePurchase "+billingResult.getResponseCode());
                        }
                    });
                }
                else
                {
                    Log.d(TAG, "handlePurchase subs restore "+purchase.getSku());
                    VectorNative.invokeGameInMainLooper(0,purchase.getSku());
                }

            }
            else
            {
                Log.d(TAG, "handlePurchase subs canceled "+purchase.getSku());
                VectorNative.invokeGameInMainLooper(2,purchase.getSku());
            }
        }
    }

    boolean CommonSearch(String[] allList,String sku) {
        // Null or empty lists match nothing; for example {"coins","gems"} with "gems" returns
        // true, and with "gold" returns false.
        if (allList == null || allList.length <= 0)
            return false;
        for(int i = 0;i < allList.length;i++)
        {
            if (allList[i].equals(sku))
            {
                return true;
            }
        }
        return false;
    }


    void CorrectList() {

    }

    public void onDestroy() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            Log.d(TAG,"onPurchasesUpdated "+billingResult.getResponseCode()+" "+purchases);
            // Successful updates with a non-null list go through handlePurchase one by one; an OK
            // result with a null list does nothing.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handlePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {

                // Cancellation and all other errors both send code 1, but only for purchases in
                // the list; when the list is null, no code reaches the game.
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        VectorNative.invokeGameInMainLooper(1, purchase.getSku());
                    }
                }

            } else {

                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        VectorNative.invokeGameInMainLooper(1, purchase.getSku());
                    }
                }
            }
        }
    };

}
