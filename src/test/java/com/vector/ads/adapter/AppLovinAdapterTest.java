/*
 * Drives the AppLovin adapter through VectorAds with one zone object: banner placement, refresh
 * and hiding, the NGS and AV show jobs, and the stop after a no-fill.
 */
package com.vector.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.PopupWindow;

import com.vector.ads.AdsTest;
import com.vector.ads.VectorAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppLovinAdapterTest extends AdsTest {
    static final String ZONES = "'alZone':{'kp':1,'ids':['banner','ngs','av'],'baRe':30}";

    @Test
    public void bannerShowsAtTopIsRefreshedAndHides() {
        init(ZONES);
        VectorAds.invokeAds(103, "0.0");
        VectorAds.invokeAds(102, "");
        PopupWindow shown = latestPopup();
        assertTrue(shown.isShowing());
        // A height of 0.0 from code 103 has to give top gravity.
        assertEquals(Gravity.TOP, verticalGravity(shown));

        // baRe 30 makes the banner refresh after 30 seconds; the refresh shows a new popup and
        // hides the old one.
        idleFor(30);
        PopupWindow refreshed = latestPopup();
        assertNotSame(shown, refreshed);
        assertFalse(shown.isShowing());
        assertTrue(refreshed.isShowing());

        VectorAds.invokeAds(101, "");
        assertFalse(refreshed.isShowing());
    }

    @Test
    public void aClickedBannerStillHides() {
        init(ZONES);
        assertClickedBannerHides();
    }

    @Test
    public void ngs() {
        init(ZONES);
        assertShowJob(201, 202, "202,");
    }

    @Test
    public void av() {
        init(ZONES);
        // An AV played to its end closes rewarded, hence "302,1".
        assertShowJob(301, 302, "302,1");
    }

    @Test
    public void noMoreRequestsAfterA204() {
        // empty zone ids get no fill (204)
        init("'alZone':{'kp':1,'ids':['','','']}");
        // 80 seconds covers two more load rounds, yet each format logs one request, so a no-fill
        // stops further requests.
        idleFor(80);
        assertEquals(1, logLines("AppLovin Banner request"));
        assertEquals(1, logLines("AppLovin NGS Request"));
        assertEquals(1, logLines("Applovin AV Requested"));
    }
}
