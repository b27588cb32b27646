// Stand-in for the AppLovin SDK, whose ad service cannot be reached here (see AppLovinSdk).
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (zoneId == null || zoneId.isEmpty())
                    listener.failedToReceiveAd(204);
                else
                    listener.adReceived(new AppLovinAd() {
                    });
            }
        });
    }
}
