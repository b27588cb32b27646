/*
 * Adapts AppLovin banner, interstitial ("NGS") and rewarded ("AV") ads to the AdAdapter callbacks.
 * configure reads three zone ids and starts the SDK once per process through static flags. Every
 * load is a no-op until the init callback sets sdkReady. Each format follows the same cycle: a
 * load stores the received AppLovinAd and reports it, readiness means that ad is held, and
 * clicking, hiding or closing clears it so the next load can fetch again. Banners sit in a
 * PopupWindow over the activity and, once shown, are destroyed and reloaded on a Handler timer.
 */
package com.vector.ads.adapter;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkUtils;
import com.vector.ads.ADlogout;
import com.vector.plugin.Utility;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppLovinAdapter extends AdAdapter {
    String tag;

    AppLovinSdk sdk;
    /**
     * Static, so one init result is shared by every adapter instance; it is set only from the init
     * callback, which may arrive after configure has already returned true.
     */
    static boolean sdkReady;
    /**
     * Static guard so initializeSdk runs at most once, however many adapters are configured.
     */
    static boolean sdkInitStarted;

    String bannerZoneId, ngsZoneId, avZoneId;
    /**
     * Banner refresh delay in seconds, overwritten from "baRe"; setBannerVisible multiplies it by
     * 1000, so 30 becomes a 30000 ms delay.
     */
    int refreshSeconds = 30;

    boolean bannerLoading = false;
    AppLovinAd bannerAd = null;
    PopupWindow bannerPopup;
    AppLovinAdView bannerView;
    Handler handler;

    boolean ngsLoading = false;
    AppLovinAd ngsAd = null;
    AppLovinInterstitialAdDialog ngsDialog;

    boolean avLoading = false;
    AppLovinAd avRewardAd = null;
    AppLovinIncentivizedInterstitial avAd;
    /**
     * Cleared at each showAv, set from the video listener and then reported through onAvClosed.
     */
    boolean avRewarded = false;

    //a failed ad with <204> error can't retry ever
    boolean bannerCanRetry = true;
    boolean ngsCanRetry = true;
    boolean avCanRetry = true;

    @Override
    public String getTagName() {
        // The getters also store the name in tag, so log lines carry whichever of the three names
        // was asked for last.
        tag = "alZone";
        return tag;
    }

    public String getTag1Name() {
        tag = "alZone1";
        return tag;
    }

    public String getTag2Name() {
        tag = "alZone2";
        return tag;
    }

    /**
     * @param config ad configuration
     * @param args   "ids": ["BannerAd UnitId", "NgsAd UnitId", "RewardedAd UnitId"],
     *               "baRe": banner refresh seconds
     */
    @Override
    public boolean configure(AdConfig config, JSONObject args) {
        if (super.configure(config, args)) {
            bannerSupported = true;    //config success, banner support
            ngsSupported = true;       //config success, ngs support
            avSupported = true;        //config success, av support

            JSONArray array = args.optJSONArray("ids");
            refreshSeconds = args.optInt("baRe", 30);

            // Exactly three ids are needed, in the order banner, NGS, AV; a missing array or one
            // of another length fails configuration.
            if (array == null || array.length() != 3)
                return false;

            // optString with a "" fallback gives an empty zone id for a missing entry instead of
            // throwing.
            bannerZoneId = array.optString(0, "");
            ngsZoneId = array.optString(1, "");
            avZoneId = array.optString(2, "");

            if (!sdkInitStarted) {
                sdkInitStarted = true;
                try {
                    AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                        @Override
                        public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                            sdkReady = true;
                        }
                    });
                } catch (Exception e) {
                    return false;
                }
            }

            // The instance is kept so the load methods can reach its ad service.
            if (sdk == null) {
                sdk = AppLovinSdk.getInstance(context);
            }
            return true;
        }
        return false;
    }

    /**
     * --------Banner Ad--------
     */

    @Override
    public void loadBanner() {
        // Requiring bannerAd == null means a received ad that has not been shown yet blocks new
        // requests; once a 204 failure turns bannerCanRetry off, no further banner is requested.
        if (sdkReady && bannerCanRetry && !bannerLoading && bannerAd == null) {
            // Tears down the previous view and popup first, because each load builds a fresh
            // AppLovinAdView and popup.
            destroyBanner();

            bannerLoading = true;
            bannerAd = null;
            bannerView = new AppLovinAdView(AppLovinAdSize.BANNER, context);

            bannerView.setAdClickListener(bannerClickListener);
            createBannerPopup();
            // The ad is only fetched here; it reaches the view later, when setBannerVisible calls
            // renderAd with the stored bannerAd.
            sdk.getAdService().loadNextAdForZoneId(bannerZoneId, bannerLoadListener);
            bannerView.setFocusable(true);
            bannerView.setBackgroundColor(Color.TRANSPARENT);

            // Cancels a refresh pending on the old handler before replacing it, so that timer
            // cannot destroy the banner being loaded now.
            if (handler != null)
                handler.removeCallbacks(refreshRunnable);
            handler = new Handler();

            ADlogout.info(tag + " - AppLovin Banner request");
        }
    }

    private void createBannerPopup() {
        int popupWidth;

        // Portrait banners span the width; landscape ones take a third of the screen, e.g. a 1920
        // px wide display gives a 640 px popup.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            popupWidth = WindowManager.LayoutParams.MATCH_PARENT;
        else
            popupWidth = (int) (context.getResources().getDisplayMetrics().widthPixels / 3.0f);

        // Create the popup window which will contain the banner ad.
        bannerPopup = new PopupWindow(bannerView, popupWidth, AppLovinSdkUtils.dpToPx(context, bannerView.getSize().getHeight()));

        // The banner popup takes the activity's system UI visibility, so it keeps immersive mode.
        int uiOptions = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
        bannerPopup.getContentView().setSystemUiVisibility(uiOptions);
        setPopupWindowType(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    private void showBannerPopup(float height) {
        if (bannerPopup == null) return;

        Utility.IsPhoneX((Activity) context);

        // A height of exactly 0 pins the banner to the top; any other value pins it to the bottom
        // and is otherwise unused.
        if (height == 0) {
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);
        } else {
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public boolean isBannerReady() {
        if (bannerAd != null)
            return true;
        return false;
    }

    @Override
    public void setBannerVisible(final boolean hide, final float height) {

        // There is nothing to show until an ad has been received. A clicked banner has dropped
        // its ad but can still be hidden.
        if (bannerAd == null && !hide) return;

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Hiding does not keep the banner: it is destroyed and a new one is requested at
                // once, so the next show uses a fresh ad.
                if (hide && bannerPopup != null && bannerPopup.isShowing()) {
                    bannerView.setVisibility(View.GONE);
                    bannerPopup.dismiss();
                    ADlogout.info(tag + " - AppLovin Banner HIDE");

                    destroyBanner();
                    loadBanner();

                } else if (!hide && bannerPopup != null && !bannerPopup.isShowing() && bannerAd != null) {
                    // Showing needs an existing popup that is not already showing and a held ad;
                    // the ad is rendered only after the popup has been placed.
                    showBannerPopup(height);

                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.renderAd(bannerAd);
                    bannerView.requestLayout();
                    bannerView.requestFocus();

                    ADlogout.info(tag + " - AppLovin Banner SHOW");

                    // Starts the refresh cycle: after refreshSeconds the runnable destroys this
                    // banner and requests another.
                    handler.postDelayed(refreshRunnable, refreshSeconds * 1000);
                }
            }
        });
    }

    @Override
    public void destroyBanner() {
        // The popup is dismissed before the view it hosts is destroyed.
        if (bannerPopup != null)
            bannerPopup.dismiss();

        if (bannerView != null) {
            bannerView.destroy();
            ViewParent parent = bannerView.getParent();
            if (parent != null && parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(bannerView);
        }

        // Resetting the loading flag and the ad lets loadBanner pass its guard again.
        bannerLoading = false;
        bannerAd = null;
        bannerView = null;
        bannerPopup = null;
    }

    AppLovinAdLoadListener bannerLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            ADlogout.info(tag + " - AppLovin Banner Received");
            bannerLoading = false;
            // Holding the ad is what makes isBannerReady true and lets setBannerVisible show it.
            bannerAd = ad;
            bannerCallback.onBannerLoaded(AppLovinAdapter.this);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ADlogout.info(tag + " - AppLovin Banner Received Failed" + errorCode);
            // 204 NO_FILL ( can't retry ever )
            if (errorCode == 204) {
                bannerCanRetry = false;
            }
            bannerLoading = false;
            bannerAd = null;

            bannerCallback.onBannerFailed(AppLovinAdapter.this);
        }
    };

    AppLovinAdClickListener bannerClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            ADlogout.info(tag + " - AppLovin Banner Click");
            // Dropping the ad marks the banner not ready after a click; the popup stays until it
            // is hidden or refreshed.
            bannerAd = null;
            bannerCallback.onBannerClicked(AppLovinAdapter.this);
        }
    };

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            //recycle first
            destroyBanner();
            // Same teardown and reload as hiding, but it runs from the handler after the refresh
            // delay.
            loadBanner();
        }
    };

    /**
     * ------AppLovin NGS Ad-----
     */

    @Override
    public boolean isNgsReady() {
        if (ngsAd != null)
            return true;
        return false;
    }


    @Override
    public void loadNgs() {
        if (!sdkReady) return;

        // The dialog is created once and reused for every interstitial; its listeners are attached
        // only at creation.
        if (ngsDialog == null) {
            ngsDialog = AppLovinInterstitialAd.create(sdk, context);
            ngsDialog.setAdDisplayListener(ngsDisplayListener);
            ngsDialog.setAdClickListener(ngsClickListener);
        }

        // Same guard as the banner: no request while one is in flight, while an ad is held, or
        // after a 204 failure.
        if (ngsCanRetry && !ngsLoading && ngsAd == null) {
            ngsLoading = true;
            ngsAd = null;
            ADlogout.info(tag + " - AppLovin NGS Request");
            sdk.getAdService().loadNextAdForZoneId(ngsZoneId, ngsLoadListener);
        }
    }

    @Override
    public void showNgs() {
        if (isNgsReady()) {
            // The ad stays stored while it is displayed and is released only in adHidden.
            ngsDialog.showAndRender(ngsAd);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void destroyAll() {

    }

    AppLovinAdLoadListener ngsLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            ADlogout.info(tag + " - AppLovin NGS Received");
            ngsLoading = false;
            ngsAd = ad;
            ngsCallback.onNgsLoaded(AppLovinAdapter.this);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ADlogout.info(tag + " - AppLovin NGS Received Failed " + errorCode);
            // 204 NO_FILL
            if (errorCode == 204) {
                ngsCanRetry = false;
            }
            ngsLoading = false;
            ngsAd = null;
            ngsCallback.onNgsFailed(AppLovinAdapter.this);
        }
    };

    AppLovinAdClickListener ngsClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            ADlogout.info(tag + " - AppLovin NGS Click");
            ngsCallback.onNgsClicked(AppLovinAdapter.this);
        }
    };

    AppLovinAdDisplayListener ngsDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            ADlogout.info(tag + " - AppLovin NGS Dismiss");
            // Clearing the ad here lets the next loadNgs request a replacement.
            ngsAd = null;
            ngsCallback.onNgsClosed(AppLovinAdapter.this);
        }
    };

    /**
     * ----------AppLovin AV Ad ----------
     */

    @Override
    public boolean isAvReady() {
        if (avRewardAd != null)
            return true;
        return false;
    }

    @Override
    public void loadAv() {
        if (!sdkReady) return;

        // The incentivized interstitial object is created once and reused; the ad to play is
        // passed in on each show.
        if (avAd == null)
            avAd = AppLovinIncentivizedInterstitial.create(sdk);

        if (avCanRetry && !avLoading && avRewardAd == null) {
            avLoading = true;
            avRewardAd = null;

            sdk.getAdService().loadNextAdForZoneId(avZoneId, avLoadListener);
            ADlogout.info(tag + " - Applovin AV Requested");
        }
    }

    @Override
    public void showAv() {
        if (isAvReady()) {
            // Reset before each show so the outcome of an earlier view cannot carry over.
            avRewarded = false;
            avAd.show(avRewardAd, context, avRewardListener, avVideoListener, avDisplayListener, avClickListener);
        }
    }

    AppLovinAdLoadListener avLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            ADlogout.info(tag + " - AppLovin AV Received");
            avLoading = false;
            avRewardAd = ad;
            avCallback.onAvLoaded(AppLovinAdapter.this);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            ADlogout.info(tag + " - AppLovin AV Received Failed" + errorCode);
            if (errorCode == 204) {
                avCanRetry = false;
            }
            avLoading = false;
            avRewardAd = null;
            avCallback.onAvFailed(AppLovinAdapter.this);
        }
    };

    AppLovinAdClickListener avClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            ADlogout.info(tag + " - AppLovin AV Click");
            avCallback.onAvClicked(AppLovinAdapter.this);
        }
    };

    AppLovinAdDisplayListener avDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            ADlogout.info(tag + " - AppLovin AV Dismiss");
            // Clearing the ad lets the next loadAv fetch a new one; the reward flag is read after
            // this.
            avRewardAd = null;
            avCallback.onAvClosed(AppLovinAdapter.this, avRewarded);
        }
    };

    AppLovinAdVideoPlaybackListener avVideoListener = new AppLovinAdVideoPlaybackListener() {

        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed,
                                       boolean fullyWatched) {
            // A reward is reported only when playback ran to the end; a partial view gives false.
            avRewarded = fullyWatched;
        }
    };

    /**
     * Every reward callback is empty, so the reward result depends only on the playback outcome.
     */
    AppLovinAdRewardListener avRewardListener = new AppLovinAdRewardListener() {
        @Override
        public void userDeclinedToViewAd(AppLovinAd ad) {
        }

        @Override
        public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
        }

        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int errorCode) {
        }
    };
}
