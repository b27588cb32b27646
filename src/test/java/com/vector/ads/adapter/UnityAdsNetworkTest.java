/*
 * Checks the Unity Ads adapter through VectorAds for both show jobs, and checks directly through
 * its listener that only a completed finish closes the AV as rewarded.
 */
package com.vector.ads.adapter;

import static org.junit.Assert.assertEquals;

import com.unity3d.ads.UnityAds;
import com.vector.ads.AdsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsNetworkTest extends AdsTest {

    // Unity Ads starts once per process, so both formats go in one test.
    @Test
    public void ngsAndAv() {
        init("'ua':{'kp':1,'ids':['game']}");
        assertShowJob(201, 202, "202,");
        // Cleared so that the AV job sees only its own close event.
        events.clear();
        assertShowJob(301, 302, "302,1");
    }

    @Test
    public void onlyACompletedFinishIsRewarded() {
        final List<Boolean> rewards = new ArrayList<Boolean>();
        UnityAdsNetwork adapter = new UnityAdsNetwork();
        // Set directly, without configure, to capture each reward flag.
        adapter.avCallback = new AdAdapter.AvCallback() {
            @Override
            public void onAvLoaded(AdAdapter adapter) {
            }

            @Override
            public void onAvFailed(AdAdapter adapter) {
            }

            @Override
            public void onAvClicked(AdAdapter adapter) {
            }

            @Override
            public void onAvClosed(AdAdapter adapter, boolean rewarded) {
                rewards.add(rewarded);
            }
        };
        // Each finish reports one close: COMPLETED gives true, while SKIPPED and ERROR give false.
        adapter.unityListener.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.COMPLETED);
        adapter.unityListener.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
        adapter.unityListener.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.ERROR);
        assertEquals(Arrays.asList(true, false, false), rewards);
    }
}
