/*
 * Runs the ad activity and the in-app purchase helper end to end as a script, and prints every
 * answer so a person can follow the run. The stub SDKs post their answers to the main looper. Each
 * step therefore first advances that looper by LOAD_ROUND, so that pending initialisations, loads
 * and purchase answers run in order. Messages the activity passes to the game come back through
 * VectorNative.callBack. They are printed among the step lines, which show each step's return
 * value.
 */
package com.vector.unity.games.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vector.VectorNative;
import com.vector.ads.AdsTest;
import com.vector.ads.plugin.VectorAdsUnityCallBack;
import com.vector.iap.CustomIapHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The program's start, with Robolectric as the Android host: it installs the Facebook app, starts
 * UnityPlayerAdsActivity, makes a CustomIapHelper with the product lists given as -Dconsumables,
 * -Dnonconsumables and -Dsubscriptions (comma-separated), then takes the steps given as -Dsteps:
 * a number, or number:arg, goes to _invokeAds; buy:SKU, restore and price:SKU go to the helper.
 * Not run by the plain test command; the README tells how to run it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /**
     * "swt"."re" of the activity's config: the seconds of one load round.
     */
    static final Duration LOAD_ROUND = Duration.ofSeconds(40);

    /**
     * Reads a comma-separated system property; unset or empty gives null rather than an empty
     * array, so the helper gets null for that product kind. "a,b" gives {"a","b"}, and
     * String.split drops trailing empty parts, so "a," gives {"a"}.
     */
    static String[] list(String property) {
        String value = System.getProperty(property, "");
        return value.isEmpty() ? null : value.split(",");
    }

    @Test
    public void start() {
        // Sends android.util.Log output to the console so it mixes with the step lines printed
        // below.
        ShadowLog.stream = System.out;
        AdsTest.installFacebook();

        UnityPlayerAdsActivity activity = Robolectric.buildActivity(UnityPlayerAdsActivity.class)
                .create().start().resume().get();

        // Every message for the game is printed as "VectorNative: type,msg".
        VectorNative.callBack = new VectorAdsUnityCallBack() {
            @Override
            public void invokeGame(int type, String msg) {
                System.out.println("VectorNative: " + type + "," + msg);
            }
        };
        CustomIapHelper iap = new CustomIapHelper();
        iap.SetProductList(list("consumables"), list("nonconsumables"), list("subscriptions"));
        System.out.println("InitIap: " + iap.InitIap(activity));

        // Steps are split on runs of whitespace, e.g. "202 buy:gold price:gold"; an unset property
        // gives one empty step, which is skipped.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty())
                continue;
            // Before each step, lets what the previous step and the SDKs posted run.
            shadowOf(Looper.getMainLooper()).idleFor(LOAD_ROUND);
            String result = "";
            if (step.startsWith("buy:"))
                iap.buy(step.substring(4));
            else if (step.equals("restore"))
                iap.restore();
            else if (step.startsWith("price:"))
                result = iap.getPrice(step.substring(6));
            else {
                // The limit of 2 keeps later colons in the argument: "7:a:b" calls _invokeAds(7,
                // "a:b") and "7" passes "". A step that is not a number makes parseInt throw and
                // ends the run.
                String[] parts = step.split(":", 2);
                result = activity._invokeAds(Integer.parseInt(parts[0]), parts.length > 1 ? parts[1] : "");
            }
            System.out.println(step + " -> \"" + result + "\"");
        }
        // One more round so answers to the last step print before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(LOAD_ROUND);
    }
}
