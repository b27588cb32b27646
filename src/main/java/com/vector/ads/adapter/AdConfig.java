/*
 * Bundles the activity and the three callbacks that VectorAds builds once, so every adapter's
 * configure reads the same ones; the fields are package-private and read by AdAdapter.
 */
package com.vector.ads.adapter;

import android.app.Activity;

/**
 * What VectorAds hands every adapter in configure: the activity and the three callbacks.
 */
public class AdConfig {
    Activity activity;
    AdAdapter.BannerCallback bannerCallback;
    AdAdapter.NgsCallback ngsCallback;
    AdAdapter.AvCallback avCallback;

    public AdConfig(Activity activity, AdAdapter.BannerCallback bannerCallback,
                    AdAdapter.NgsCallback ngsCallback, AdAdapter.AvCallback avCallback) {
        this.activity = activity;
        this.bannerCallback = bannerCallback;
        this.ngsCallback = ngsCallback;
        this.avCallback = avCallback;
    }
}
