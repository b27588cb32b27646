// Stand-in for the Audience Network SDK, whose ad service cannot be reached here (see AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends LoadableAd {

    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports displayed then dismissed at once; the SDK shows an ad between.
     */
    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                InterstitialAdListener shown = (InterstitialAdListener) listener;
                loaded = false;
                shown.onInterstitialDisplayed(InterstitialAd.this);
                shown.onInterstitialDismissed(InterstitialAd.this);
            }
        });
    }
}
