/*
 * Tests CustomIapHelper against the BillingClient's static store state: storeProducts is what the
 * store sells, storePurchases is what the user owns, and nextFlowPurchase is what the next
 * purchase flow returns (null meaning the flow ends without a purchase). Each test stores a fresh
 * RSA public key in the app's meta-data and signs purchase JSON with the matching private key, or
 * with another key to make the check fail. Results arrive through VectorNative as "code,sku": 0
 * delivered, 1 refused or failed, 2 pending.
 */
package com.vector.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.vector.VectorNative;
import com.vector.ads.AdsTest;
import com.vector.ads.plugin.VectorAdsUnityCallBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomIapHelperTest {
    /**
     * The meta-data name under which the helper looks for its Base64 public key.
     */
    static final String KEY = "com.google.app.base64EncodedPublicKey";

    Activity activity;
    KeyPair keys;
    final CustomIapHelper helper = new CustomIapHelper();
    final List<String> results = new ArrayList<String>();

    static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 2048-bit RSA pair is generated for each test, so no key is shared between tests.
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        keys = newKeys();
        // getEncoded gives the public key's X.509 form, and NO_WRAP keeps the Base64 on one line.
        metaData().putString(KEY, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP));
        // The static store state outlives a test, so each test starts from empty lists and no flow
        // purchase.
        BillingClient.storeProducts.clear();
        BillingClient.storePurchases.clear();
        BillingClient.nextFlowPurchase = null;
        // VectorNative posts to the main looper, so a test must idle before it reads results.
        VectorNative.callBack = new VectorAdsUnityCallBack() {
            @Override
            public void invokeGame(int type, String msg) {
                results.add(type + "," + msg);
            }
        };
    }

    Bundle metaData() {
        // This is the live record that the package manager reads, so a key put or removed here
        // takes effect at once.
        return shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
    }

    static void product(String sku, String type) throws Exception {
        // type makes the product in-app or a subscription; price is what getPrice returns.
        BillingClient.storeProducts.add(new SkuDetails(
                "{'productId':'" + sku + "','type':'" + type + "','price':'0.99 EUR'}"));
    }

    static Purchase purchase(String sku, int state, PrivateKey signer) throws Exception {
        // The state is a Purchase.PurchaseState value such as PURCHASED or PENDING, and the token
        // comes from the sku, for example "token-gem".
        String json = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                + "\",\"purchaseState\":" + state + "}";
        // SHA1withRSA over the exact UTF-8 bytes of this JSON; the purchase carries both the JSON
        // and the Base64 signature, so changing either breaks the check.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer);
        signature.update(json.getBytes(StandardCharsets.UTF_8));
        return new Purchase(json, Base64.encodeToString(signature.sign(), Base64.NO_WRAP));
    }

    void start(String[] consumables, String[] unconsumables, String[] subscriptions) {
        helper.SetProductList(consumables, unconsumables, subscriptions);
        assertTrue(helper.InitIap(activity));
        AdsTest.idle();
    }

    @Test
    public void initNeedsTheKey() {
        helper.SetProductList(new String[]{"gem"}, null, null);
        assertTrue(helper.InitIap(activity));
        // With the key gone, a new helper refuses to start; the first helper's success shows that
        // the key is the only difference.
        metaData().remove(KEY);
        assertFalse(new CustomIapHelper().InitIap(activity));
    }

    @Test
    public void priceOfAListedProduct() throws Exception {
        product("gem", BillingClient.SkuType.INAPP);
        start(new String[]{"gem", "coin"}, null, null);
        assertEquals("0.99 EUR", helper.getPrice("gem"));
        // coin is listed but the store has no product for it, so its price is the empty string.
        assertEquals("", helper.getPrice("coin"));
    }

    @Test
    public void buyConsumesASignedConsumable() throws Exception {
        product("gem", BillingClient.SkuType.INAPP);
        start(new String[]{"gem"}, null, null);
        BillingClient.nextFlowPurchase = purchase("gem", Purchase.PurchaseState.PURCHASED, keys.getPrivate());
        helper.buy("gem");
        AdsTest.idle();
        assertEquals(Collections.singletonList("0,gem"), results);
        // A consumed purchase leaves storePurchases empty.
        assertTrue(BillingClient.storePurchases.isEmpty());
    }

    @Test
    public void restoreHandlesEachOwnedPurchase() throws Exception {
        product("gem", BillingClient.SkuType.INAPP);
        product("noads", BillingClient.SkuType.INAPP);
        start(new String[]{"gem"}, new String[]{"noads"}, null);
        Purchase noAds = purchase("noads", Purchase.PurchaseState.PURCHASED, keys.getPrivate());
        BillingClient.storePurchases.add(purchase("gem", Purchase.PurchaseState.PURCHASED, keys.getPrivate()));
        BillingClient.storePurchases.add(noAds);
        helper.restore();
        AdsTest.idle();
        // Compared as a set, so the order of the two results is not checked.
        assertEquals(new HashSet<String>(Arrays.asList("0,gem", "0,noads")), new HashSet<String>(results));
        // The consumable gem is removed from the store, while the unconsumable noads stays, only
        // acknowledged.
        assertEquals(Collections.singletonList(noAds), BillingClient.storePurchases);
        assertTrue(noAds.isAcknowledged());
    }

    @Test
    public void aPurchaseSignedByAnotherKeyIsRefusedAndLeftAlone() throws Exception {
        product("gem", BillingClient.SkuType.INAPP);
        product("noads", BillingClient.SkuType.INAPP);
        start(new String[]{"gem"}, new String[]{"noads"}, null);
        PrivateKey other = newKeys().getPrivate();
        Purchase noAds = purchase("noads", Purchase.PurchaseState.PURCHASED, other);
        BillingClient.storePurchases.add(purchase("gem", Purchase.PurchaseState.PURCHASED, other));
        BillingClient.storePurchases.add(noAds);
        helper.restore();
        AdsTest.idle();
        // Both purchases are refused with 1, in store order, and nothing is consumed or
        // acknowledged.
        assertEquals(Arrays.asList("1,gem", "1,noads"), results);
        assertEquals(2, BillingClient.storePurchases.size());
        assertFalse(noAds.isAcknowledged());
    }

    @Test
    public void aPendingPurchaseGives2() throws Exception {
        product("noads", BillingClient.SkuType.INAPP);
        start(null, new String[]{"noads"}, null);
        Purchase pending = purchase("noads", Purchase.PurchaseState.PENDING, keys.getPrivate());
        BillingClient.nextFlowPurchase = pending;
        helper.buy("noads");
        AdsTest.idle();
        assertEquals(Collections.singletonList("2,noads"), results);
        // A pending purchase is reported as 2 and is not acknowledged.
        assertFalse(pending.isAcknowledged());
    }

    @Test
    public void aCancelledFlowAndAnUnlistedSkuGive1() throws Exception {
        product("gem", BillingClient.SkuType.INAPP);
        start(new String[]{"gem"}, null, null);
        // nextFlowPurchase is null, so the flow for gem returns no purchase, and coin is in no
        // product list.
        helper.buy("gem");
        helper.buy("coin");
        AdsTest.idle();
        assertEquals(Arrays.asList("1,gem", "1,coin"), results);
    }

    @Test
    public void aSubscriptionsOnlyListConnectsAndItsBuyIsReported() throws Exception {
        product("vip", BillingClient.SkuType.SUBS);
        // Only a subscriptions list is given; start's assertTrue and the reported buy show that
        // this is enough to connect.
        start(null, null, new String[]{"vip"});
        Purchase vip = purchase("vip", Purchase.PurchaseState.PURCHASED, keys.getPrivate());
        BillingClient.nextFlowPurchase = vip;
        helper.buy("vip");
        AdsTest.idle();
        assertEquals(Collections.singletonList("0,vip"), results);
        // A subscription is acknowledged, not consumed.
        assertTrue(vip.isAcknowledged());
    }
}
