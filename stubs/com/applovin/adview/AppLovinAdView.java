// Stand-in for the AppLovin SDK, whose ad service cannot be reached here (see AppLovinSdk).
package com.applovin.adview;

import android.content.Context;
import android.view.View;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends View {
    final AppLovinAdSize size;
    AppLovinAdClickListener clickListener;
    AppLovinAd ad;

    public AppLovinAdView(AppLovinAdSize size, Context context) {
        super(context);
        this.size = size;
        // A click on the view is a click on the ad it shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null && ad != null)
                    clickListener.adClicked(ad);
            }
        });
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        clickListener = listener;
    }

    public AppLovinAdSize getSize() {
        return size;
    }

    /**
     * Only keeps the ad for clicks; nothing is drawn, unlike the SDK, which renders the ad.
     */
    public void renderAd(AppLovinAd ad) {
        this.ad = ad;
        invalidate();
    }

    public void destroy() {
        ad = null;
        clickListener = null;
    }
}
