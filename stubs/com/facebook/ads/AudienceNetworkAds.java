// Stand-in for the Audience Network SDK, whose ad service cannot be reached here. Initialisation
// answers success; an empty placement id fails to load, any other loads; a shown ad is displayed
// and dismissed, a rewarded one completes first. Every answer comes later on the main looper, as
// the SDK's do.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        final boolean success;

        InitResult(boolean success) {
            this.success = success;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static class InitSettingsBuilder {
        InitListener listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initialized = true;
                    // Always reports success; the SDK can report a failure with a message.
                    if (listener != null)
                        listener.onInitialized(new InitResult(true));
                }
            });
        }
    }

    static boolean initialized;

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }
}
