/*
 * Drives the Facebook adapter through VectorAds, installing the Facebook app first because
 * configure refuses without it. It covers banner gravity, hiding after a click, the show jobs, the
 * cap on retries, and loading when the SDK was started outside the adapter.
 */
package com.vector.ads.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.widget.PopupWindow;

import com.facebook.ads.AudienceNetworkAds;
import com.vector.ads.AdsTest;
import com.vector.ads.VectorAds;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdapterTest extends AdsTest {
    static final String PLACEMENTS = "'fa':{'kp':1,'ids':['banner','ngs','av']}";

    @Test
    public void bannerShowsAtBottomAndHides() {
        installFacebook();
        init(PLACEMENTS);
        VectorAds.invokeAds(103, "50");
        // "top" does not parse, so the height stays 50 and the banner goes to the bottom.
        VectorAds.invokeAds(103, "top");
        VectorAds.invokeAds(102, "");
        PopupWindow shown = latestPopup();
        assertTrue(shown.isShowing());
        assertEquals(Gravity.BOTTOM, verticalGravity(shown));

        VectorAds.invokeAds(101, "");
        assertFalse(shown.isShowing());
    }

    @Test
    public void aClickedBannerStillHides() {
        installFacebook();
        init(PLACEMENTS);
        assertClickedBannerHides();
    }

    @Test
    public void adsLoadWhenTheSdkWasInitializedElsewhere() {
        installFacebook();
        AudienceNetworkAds.buildInitSettings(activity).initialize();
        idle();
        // as if no adapter had been configured in this process yet
        FacebookAdapter.initStarted = false;
        FacebookAdapter.sdkReady = false;
        init(PLACEMENTS);
        assertEquals("1", VectorAds.invokeAds(201, ""));
    }

    @Test
    public void ngs() {
        installFacebook();
        init(PLACEMENTS);
        assertShowJob(201, 202, "202,");
    }

    @Test
    public void av() {
        installFacebook();
        init(PLACEMENTS);
        assertShowJob(301, 302, "302,1");
    }

    @Test
    public void aFormatStopsAfterItsEleventhFailure() {
        installFacebook();
        // empty placement ids fail to load
        init("'fa':{'kp':1,'ids':['','','']}");
        // Twelve 40-second rounds give twelve chances, but only eleven requests are logged.
        idleFor(40 * 12);
        assertEquals(11, logLines("FB NGS Requested"));
    }

    @Test
    public void notConfiguredWithoutTheFacebookApp() throws Exception {
        // substring(5) drops the leading 'fa': so that only the object remains.
        JSONObject args = new JSONObject(PLACEMENTS.substring(5));
        // No callbacks are needed, because only configure's answer is checked.
        AdConfig config = new AdConfig(activity, null, null, null);
        assertFalse(new FacebookAdapter().configure(config, args));
        // The same args configure once the app is present.
        installFacebook();
        assertTrue(new FacebookAdapter().configure(config, args));
    }
}
