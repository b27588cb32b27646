/*
 * Reads the JSON config once in initAds, builds one adapter for each network tag whose object is
 * kept, and then repeats a load round on the main looper that asks every adapter to load each
 * supported format that is not ready. The game drives it with invokeAds codes, and every choice
 * goes through best, which compares the ready adapters by that format's weight. invokeAds and the
 * banner callback share the banner state, and the close callbacks report to the game and reload.
 * onDestroy stops the rounds and empties the adapter list.
 */
package com.vector.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vector.ads.adapter.AdAdapter;
import com.vector.ads.adapter.AdConfig;
import com.vector.ads.adapter.AppLovinAdapter;
import com.vector.ads.adapter.FacebookAdapter;
import com.vector.ads.adapter.UnityAdsNetwork;
import com.vector.ads.plugin.VectorAdsUnityCallBack;
import com.vector.ads.plugin.VectorAdsUnityHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The front that the activity calls. It makes an adapter for each network tag in the config,
 * keeps them loading, and shows the ready ad whose adapter has the highest weight for its format.
 */
public class VectorAds {
    /**
     * Format indices for ready, weight and best; any value other than BANNER or NGS is treated as
     * AV.
     */
    static final int BANNER = 0, NGS = 1, AV = 2;

    /**
     * The list is static and initAds only appends to it, so a second initAds without onDestroy in
     * between adds a second set of adapters.
     */
    static final List<AdAdapter> adapters = new ArrayList<AdAdapter>();
    static Handler handler;
    /**
     * "swt"."re" in the config: the seconds between two load rounds.
     */
    static int reloadSeconds = 40;

    /**
     * Set by 102 and cleared by 101: while it stands, each banner that loads is shown.
     */
    static boolean bannerWanted = false;
    static float bannerHeight = 0;
    /**
     * The adapter whose banner is up, so it can be hidden when a different adapter becomes the
     * best or when 101 arrives.
     */
    static AdAdapter bannerAdapter;

    public static void initAds(Activity activity, String config, String tag, boolean debug,
                               VectorAdsUnityCallBack callBack) {
        ADlogout.tag = tag;
        ADlogout.debug = debug;
        // A null callback keeps whatever callback was registered before.
        if (callBack != null)
            VectorAdsUnityHelper.callBack = callBack;

        JSONObject json;
        try {
            json = new JSONObject(config);
        } catch (JSONException e) {
            ADlogout.info("VectorAds config error " + e.getMessage());
            // An unparseable config adds no adapters and starts no load round, so the ready codes
            // answer "0".
            return;
        }
        JSONObject swt = json.optJSONObject("swt");
        // A missing swt or re falls back to 40; for example {'swt':{'re':30}} gives a round every
        // 30 seconds.
        reloadSeconds = swt == null ? 40 : swt.optInt("re", 40);

        AdConfig adConfig = new AdConfig(activity, bannerCallback, ngsCallback, avCallback);
        // Nine candidates: each of the three networks is tried under its first, second and third
        // tag, with a fresh adapter each time, because one instance serves one tag.
        for (int network = 0; network < 3; network++) {
            for (int tagIndex = 0; tagIndex < 3; tagIndex++) {
                AdAdapter adapter = network == 0 ? new AppLovinAdapter()
                        : network == 1 ? new FacebookAdapter() : new UnityAdsNetwork();
                // The getter also tells the adapter which of its tags it serves.
                String name = tagIndex == 0 ? adapter.getTagName()
                        : tagIndex == 1 ? adapter.getTag1Name() : adapter.getTag2Name();
                // A slot is skipped when its getter returns null (the base default) or when the
                // config has no object under that name.
                JSONObject args = name == null ? null : json.optJSONObject(name);
                // configure runs after the tag getter, and a false from it (kp not 1, or a
                // subclass refusing) discards the adapter.
                if (args != null && adapter.configure(adConfig, args)) {
                    adapters.add(adapter);
                    ADlogout.info("VectorAds " + name + " configured");
                }
            }
        }

        // The first round is posted rather than run, so loading starts only once the main looper
        // next processes messages.
        handler = new Handler(Looper.getMainLooper());
        handler.post(loadRound);
    }

    static final Runnable loadRound = new Runnable() {
        @Override
        public void run() {
            // The adapters' own flags stop a second request while one is out.
            for (AdAdapter adapter : adapters) {
                if (adapter.bannerSupported && !adapter.isBannerReady())
                    adapter.loadBanner();
                if (adapter.ngsSupported && !adapter.isNgsReady())
                    adapter.loadNgs();
                if (adapter.avSupported && !adapter.isAvReady())
                    adapter.loadAv();
            }
            // The round reschedules itself and reads reloadSeconds each time (40 gives 40000 ms);
            // only onDestroy's removeCallbacks ends the chain.
            handler.postDelayed(this, reloadSeconds * 1000L);
        }
    };

    static boolean ready(AdAdapter adapter, int format) {
        if (format == BANNER)
            return adapter.bannerSupported && adapter.isBannerReady();
        if (format == NGS)
            return adapter.ngsSupported && adapter.isNgsReady();
        return adapter.avSupported && adapter.isAvReady();
    }

    static int weight(AdAdapter adapter, int format) {
        return format == BANNER ? adapter.bannerWeight
                : format == NGS ? adapter.ngsWeight : adapter.avWeight;
    }

    /**
     * The ready adapter with the highest weight for the format, or null.
     */
    static AdAdapter best(int format) {
        AdAdapter best = null;
        for (AdAdapter adapter : adapters) {
            // The comparison is strictly greater, so on equal weights the adapter earlier in the
            // list wins: AppLovin's tags, then Facebook's, then Unity Ads'. For example, ready NGS
            // weights 1 and 9 pick the 9, and a weight-20 adapter that is not ready is never
            // considered.
            if (ready(adapter, format) && (best == null || weight(adapter, format) > weight(best, format)))
                best = adapter;
        }
        return best;
    }

    static void showBanner() {
        AdAdapter best = best(BANNER);
        if (best == null)
            return;
        // The previous adapter's banner is hidden (hide = true) before switching, so only one
        // adapter's banner stays up.
        if (bannerAdapter != null && bannerAdapter != best)
            bannerAdapter.setBannerVisible(true, bannerHeight);
        bannerAdapter = best;
        // This also runs when best is already the shown adapter, so its new banner is shown with
        // the current height.
        best.setBannerVisible(false, bannerHeight);
    }

    /**
     * Unlike VectorNative, this calls the game at once on the caller's thread, and it drops the
     * event when no callback is registered.
     */
    static void invokeGame(int type, String msg) {
        if (VectorAdsUnityHelper.callBack != null)
            VectorAdsUnityHelper.callBack.invokeGame(type, msg);
    }

    static final AdAdapter.BannerCallback bannerCallback = new AdAdapter.BannerCallback() {
        @Override
        public void onBannerLoaded(AdAdapter adapter) {
            // A load from any adapter makes best run again while 102 stands, so the banner can
            // switch to a higher-weight adapter.
            if (bannerWanted)
                showBanner();
        }

        @Override
        public void onBannerFailed(AdAdapter adapter) {
        }

        @Override
        public void onBannerClicked(AdAdapter adapter) {
        }
    };

    static final AdAdapter.NgsCallback ngsCallback = new AdAdapter.NgsCallback() {
        @Override
        public void onNgsLoaded(AdAdapter adapter) {
        }

        @Override
        public void onNgsFailed(AdAdapter adapter) {
        }

        @Override
        public void onNgsClicked(AdAdapter adapter) {
        }

        @Override
        public void onNgsClosed(AdAdapter adapter) {
            // The game gets 202 with an empty message, then the same adapter reloads at once
            // rather than waiting for the next round.
            invokeGame(202, "");
            adapter.loadNgs();
        }
    };

    static final AdAdapter.AvCallback avCallback = new AdAdapter.AvCallback() {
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
            invokeGame(302, rewarded ? "1" : "0");
            adapter.loadAv();
        }
    };

    /**
     * 101 hides the banner, 102 shows one (now or once one loads), 103 places it (0 at the top,
     * other numbers at the bottom), 201/301 ask whether an NGS/AV is ready and 202/302 show the
     * best one; the asking and showing codes answer "1" or "0", the others "".
     */
    public static String invokeAds(int type, String arg) {
        AdAdapter adapter;
        switch (type) {
            case 101:
                bannerWanted = false;
                if (bannerAdapter != null)
                    bannerAdapter.setBannerVisible(true, bannerHeight);
                bannerAdapter = null;
                return "";
            case 102:
                bannerWanted = true;
                showBanner();
                return "";
            case 103:
                try {
                    // A string that isn't a number keeps the previous height; "0.0" gives 0, the
                    // top, and "50" gives 50, the bottom.
                    bannerHeight = Float.parseFloat(arg);
                } catch (Exception e) {
                    ADlogout.info("VectorAds banner height not a number: " + arg);
                }
                return "";
            case 201:
                return best(NGS) != null ? "1" : "0";
            case 202:
                adapter = best(NGS);
                if (adapter == null)
                    return "0";
                // "1" only means a show was asked for; the game learns of the close later through
                // onNgsClosed.
                adapter.showNgs();
                return "1";
            case 301:
                return best(AV) != null ? "1" : "0";
            case 302:
                adapter = best(AV);
                if (adapter == null)
                    return "0";
                adapter.showAv();
                return "1";
            default:
                return "";
        }
    }

    public static void onPause() {
        for (AdAdapter adapter : adapters)
            adapter.onPause();
    }

    public static void onResume() {
        for (AdAdapter adapter : adapters)
            adapter.onResume();
    }

    public static void onDestroy() {
        if (handler != null)
            handler.removeCallbacks(loadRound);
        for (AdAdapter adapter : adapters) {
            // Each adapter's banner is torn down before its other ads; once the list is cleared,
            // best returns null until initAds runs again.
            adapter.destroyBanner();
            adapter.destroyAll();
        }
        adapters.clear();
        bannerAdapter = null;
    }

    // No adapter has a hook for these; the activity calls them all the same.
    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
