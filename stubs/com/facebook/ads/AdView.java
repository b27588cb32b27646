// Stand-in for the Audience Network SDK, whose ad service cannot be reached here (see AudienceNetworkAds).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    final String placementId;
    AdListener listener;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        // A click on the view is a click on its ad.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onAdClicked(AdView.this);
            }
        });
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With no listener the load result is dropped; the view never draws an ad, unlike
                // the SDK's AdView.
                if (listener == null)
                    return;
                if (placementId == null || placementId.isEmpty())
                    listener.onError(AdView.this, new AdError());
                else
                    listener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
