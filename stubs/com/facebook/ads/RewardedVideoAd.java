// Stand-in for the Audience Network SDK, whose ad service cannot be reached here (see AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends LoadableAd {

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports completed then closed at once; the SDK plays a video between.
     */
    public void show() {
        post(new Runnable() {
            @Override
            public void run() {
                RewardedVideoAdListener shown = (RewardedVideoAdListener) listener;
                loaded = false;
                shown.onRewardedVideoCompleted();
                shown.onRewardedVideoClosed();
            }
        });
    }
}
