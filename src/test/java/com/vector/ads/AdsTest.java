/*
 * Gives each ads test a fresh Robolectric activity and calls VectorAds.onDestroy after it, because
 * VectorAds keeps its adapters in static state. init wraps the network members in a config with a
 * 40-second reload, records each game event as "type,msg", and idles the main looper so the first
 * load round runs. The static helpers move the main looper's clock, register the Facebook app, and
 * read back popups, gravities and log lines, so a test can observe banners and requests.
 */
package com.vector.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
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

    /**
     * Facebook adapters configure only once this package is installed, as
     * notConfiguredWithoutTheFacebookApp checks.
     */
    public static void installFacebook() {
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(facebook);
    }

    public static void idleFor(int seconds) {
        // Moves the main looper's clock forward and runs every delayed task due in that span; 80
        // seconds covers two 40-second load rounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void idle() {
        // Runs only what is already due, without moving the clock.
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
        // org.json accepts the single-quoted JSON; the tag "ads" matches what logLines reads, and
        // debug true makes the lines appear.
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

    protected static int verticalGravity(PopupWindow popup) {
        // Takes the gravity from the popup window's layout params and keeps only the vertical
        // bits, so it compares directly with TOP or BOTTOM.
        return ((WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams()).gravity
                & Gravity.VERTICAL_GRAVITY_MASK;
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
     * A shown banner that the user clicks still hides on 101.
     */
    protected static void assertClickedBannerHides() {
        VectorAds.invokeAds(102, "");
        PopupWindow shown = latestPopup();
        shown.getContentView().performClick();
        VectorAds.invokeAds(101, "");
        assertFalse(shown.isShowing());
    }

    /**
     * The NGS (201, 202) or AV (301, 302) job: ready after a load round, shown, its close reaches
     * the game as the event given, and the next one comes in at once.
     */
    protected void assertShowJob(int readyType, int showType, String event) {
        assertEquals("1", VectorAds.invokeAds(readyType, ""));
        assertEquals("1", VectorAds.invokeAds(showType, ""));
        // Idling lets the close callback run, which sends the event and starts the reload that the
        // last assertion needs.
        idle();
        assertEquals(Collections.singletonList(event), events);
        assertEquals("1", VectorAds.invokeAds(readyType, ""));
    }
}
