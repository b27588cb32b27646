/*
 * Tests VectorAds across adapters: destroy tearing down banners and stopping the load rounds, the
 * weight-based choice between ready adapters, which config entries are kept, and the code for an
 * AV closed without reward.
 */
package com.vector.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import com.vector.ads.adapter.UnityAdsNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VectorAdsTest extends AdsTest {

    @Test
    public void destroyReachesEveryAdapterAndEndsTheLoadRounds() {
        installFacebook();
        init("'alZone':{'kp':1,'ids':['b','n','a'],'bawt':2},'fa':{'kp':1,'ids':['b','n','a'],'bawt':1}");
        VectorAds.invokeAds(102, "");
        PopupWindow shown = latestPopup();
        assertTrue(shown.isShowing());
        // (AppLovin's banner refresh has a timer of its own)
        int requests = logLines("NGS Request") + logLines("AV Request");

        VectorAds.onDestroy();
        assertFalse(shown.isShowing());
        // Two reload periods pass; with the rounds stopped, no new NGS or AV request is logged.
        idleFor(80);
        assertEquals(requests, logLines("NGS Request") + logLines("AV Request"));
        assertEquals("0", VectorAds.invokeAds(201, ""));
    }

    @Test
    public void theReadyAdapterWithTheHighestWeightIsShown() {
        init("'alZone':{'kp':1,'ids':['b','n','a'],'ngswt':1},'alZone1':{'kp':1,'ids':['b','n','a'],'ngswt':9},"
                + "'alZone2':{'kp':1,'ids':['b','','a'],'ngswt':20}");
        VectorAds.invokeAds(202, "");
        idle();
        assertEquals(1, logLines("alZone1 - AppLovin NGS Dismiss"));
        assertEquals(1, logLines("NGS Dismiss"));
    }

    @Test
    public void aNetworkWithTheWrongIdsOrKpIsNotKept() {
        installFacebook();
        init("'alZone':{'kp':0,'ids':['b','n','a']},'alZone1':{'kp':1,'ids':['b','n']},"
                + "'fa':{'kp':1,'ids':['b','n','a','x']},'fa1':{'ids':['b','n','a']},'ua':{'kp':1,'ids':[]},"
                + "'alZone2':{'kp':1,'ids':['b','n','a']}");
        // alZone2 alone
        assertEquals(1, VectorAds.adapters.size());
    }

    @Test
    public void anAvClosedWithoutRewardReachesTheGameAs0() {
        // kp 0 keeps no adapter; init is called here only to register the game callback.
        init("'ua':{'kp':0}");
        // The callback is called directly, so no ad has to load.
        VectorAds.avCallback.onAvClosed(new UnityAdsNetwork(), false);
        assertEquals(Collections.singletonList("302,0"), events);
    }
}
