/*
 * Checks, against the stub ad SDKs, that showing ad type 202 after one load round returns "1" and
 * that the game is told of it through a "Unity" log line.
 */
package com.vector.unity.games.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vector.ads.AdsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerAdsActivityTest {

    @Test
    public void aClosedNgsReachesTheGame() {
        AdsTest.installFacebook();
        UnityPlayerAdsActivity activity = Robolectric.buildActivity(UnityPlayerAdsActivity.class)
                .create().start().resume().get();
        // Lets the posted SDK answers run for 40 seconds so the ads are loaded before the show.
        AdsTest.idleFor(40);
        assertEquals("1", activity._invokeAds(202, ""));
        // Runs the answers the show posted, which lead to the log line checked below.
        AdsTest.idle();

        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity"))
            messages.add(item.msg);
        assertTrue(messages.toString(), messages.contains("VectorAds.invokeAdsCallback(202,)"));
    }
}
