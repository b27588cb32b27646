// Stand-in for the AppLovin SDK, whose ad service cannot be reached here. Initialisation answers
// ready; a zone id that is empty gets no fill (204), any other gets an ad. Every answer comes later
// on the main looper, as the SDK's do.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    static AppLovinSdk instance;
    final AppLovinAdService adService = new AppLovinAdService();

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The configuration here is empty, unlike the SDK's, which carries the server's
                // settings.
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null)
            instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
