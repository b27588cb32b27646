package com.vector.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.PopupWindow;

import com.vector.ads.plugin.VectorAdsUnityCallBack;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the ads tests share: an activity, VectorAds started on a config, the events that reach the
 * game, and the main looper's clock.
 */
public abstract class AdsTest {
    protected Activity activity;
    protected final List<String> events = new ArrayList<String>();

    public static void installFacebook() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void startActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void destroyAds() {
        VectorAds.onDestroy();
    }

    /**
     * Starts VectorAds with the networks given (JSON members) and lets its first load round run.
     */
    protected void init(String networks) {
        VectorAds.initAds(activity, "{'swt':{'re':40}," + networks + "}", "ads", true,
                new VectorAdsUnityCallBack() {
                    @Override
                    public void invokeGame(int type, String msg) {
                        events.add(type + "," + msg);
                    }
                });
        idle();
    }

    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * How many of the ads' log lines contain the text.
     */
    protected static int logLines(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ads")) {
            if (item.msg.contains(text))
                count++;
        }
        return count;
    }

    /**
     * The NGS job: ready after a load round, shown, its close reaches the game, the next one
     * comes in at once.
     */
    protected void assertNgsJob() {
        assertEquals("1", VectorAds.invokeAds(201, ""));
        assertEquals("1", VectorAds.invokeAds(202, ""));
        idle();
        assertEquals(Collections.singletonList("202,"), events);
        assertEquals("1", VectorAds.invokeAds(201, ""));
    }

    /**
     * The AV job, likewise; a video played to its end is rewarded.
     */
    protected void assertAvJob() {
        assertEquals("1", VectorAds.invokeAds(301, ""));
        assertEquals("1", VectorAds.invokeAds(302, ""));
        idle();
        assertEquals(Collections.singletonList("302,1"), events);
        assertEquals("1", VectorAds.invokeAds(301, ""));
    }
}
