// Stand-in for the Audience Network SDK, whose ad service cannot be reached here (see AudienceNetworkAds).
// What the interstitial and the rewarded video share: a load for one placement.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

abstract class LoadableAd implements Ad {
    final String placementId;
    AdListener listener;
    boolean loaded;

    LoadableAd(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Succeeds for any non-empty placement id with no request; the SDK fetches an ad.
     */
    public void loadAd() {
        post(new Runnable() {
            @Override
            public void run() {
                if (placementId == null || placementId.isEmpty()) {
                    listener.onError(LoadableAd.this, new AdError());
                } else {
                    loaded = true;
                    listener.onAdLoaded(LoadableAd.this);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Always false; the SDK reports expired ads.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }

    /**
     * Runs the answer on the main looper, unless the ad was destroyed or its listener removed.
     */
    void post(final Runnable answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    answer.run();
            }
        });
    }
}
