/*
 * Defines what every network adapter provides. configure stores the shared activity and callbacks
 * and reads the format weights, the tag getters name the config objects an adapter can serve, and
 * each format's load, ready and show methods report back through the three callback interfaces.
 * The banner methods do nothing by default and isBannerReady answers false, so a subclass without
 * banners needs only the NGS and AV methods.
 */
package com.vector.ads.adapter;

import android.content.Context;
import android.widget.PopupWindow;

import org.json.JSONObject;

/**
 * Base of the ad network adapters. One instance serves one config tag; VectorAds asks it to load
 * and show the formats it supports and picks among adapters by each format's weight.
 */
public abstract class AdAdapter {

    public interface BannerCallback {
        void onBannerLoaded(AdAdapter adapter);

        void onBannerFailed(AdAdapter adapter);

        void onBannerClicked(AdAdapter adapter);
    }

    public interface NgsCallback {
        void onNgsLoaded(AdAdapter adapter);

        void onNgsFailed(AdAdapter adapter);

        void onNgsClicked(AdAdapter adapter);

        void onNgsClosed(AdAdapter adapter);
    }

    public interface AvCallback {
        void onAvLoaded(AdAdapter adapter);

        void onAvFailed(AdAdapter adapter);

        void onAvClicked(AdAdapter adapter);

        void onAvClosed(AdAdapter adapter, boolean rewarded);
    }

    protected Context context;

    /**
     * configure leaves these flags false, so VectorAds loads or shows a format only if a subclass
     * sets its flag.
     */
    public boolean bannerSupported, ngsSupported, avSupported;
    public int bannerWeight, ngsWeight, avWeight;

    protected BannerCallback bannerCallback;
    protected NgsCallback ngsCallback;
    protected AvCallback avCallback;

    /**
     * @param args the adapter's object in the config: "kp" 1 keeps it, "bawt", "ngswt" and
     *             "avwt" are the weights of its formats
     */
    public boolean configure(AdConfig config, JSONObject args) {
        context = config.activity;
        bannerCallback = config.bannerCallback;
        ngsCallback = config.ngsCallback;
        avCallback = config.avCallback;
        // A missing weight reads as 0, and the adapter can still be chosen when it is the only one
        // ready.
        bannerWeight = args.optInt("bawt");
        ngsWeight = args.optInt("ngswt");
        avWeight = args.optInt("avwt");
        // A missing kp, or any value other than 1, makes VectorAds drop the adapter; the fields
        // above are set either way.
        return args.optInt("kp") == 1;
    }

    public abstract String getTagName();

    /**
     * null means there is no second tag, and VectorAds skips that slot.
     */
    public String getTag1Name() {
        return null;
    }

    public String getTag2Name() {
        return null;
    }

    public boolean isBannerReady() {
        return false;
    }

    public void loadBanner() {
    }

    // height 0 is the top
    public void setBannerVisible(boolean hide, float height) {
    }

    public void destroyBanner() {
    }

    public abstract boolean isNgsReady();

    public abstract void loadNgs();

    public abstract void showNgs();

    public abstract boolean isAvReady();

    public abstract void loadAv();

    public abstract void showAv();

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroyAll() {
    }

    /**
     * Sets the window layout type on the given popup, for subclasses that show their banner in a
     * PopupWindow.
     */
    protected void setPopupWindowType(PopupWindow popupWindow, int layoutType) {
        popupWindow.setWindowLayoutType(layoutType);
    }
}
