/*
 * Adapts Facebook Audience Network banner, interstitial ("NGS") and rewarded ("AV") ads to the
 * AdAdapter callbacks. configure also requires BasePlatform.isFacebookEnable, reads three
 * placement ids and starts the SDK once through static flags. Loads do nothing until sdkReady is
 * set, and a format stops loading once its failure counter passes maxRetries. Interstitial and
 * rewarded readiness is read from the SDK ad objects, while the banner keeps its own loaded flag.
 * The banner sits in a PopupWindow and has no refresh timer.
 */
package com.vector.ads.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.vector.ads.ADlogout;
import com.vector.plugin.BasePlatform;
import com.vector.plugin.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

public class FacebookAdapter extends AdAdapter {
    String tag;

    /**
     * Loads stop once a fail count exceeds this, so each format gets 11 failed loads: counts 0
     * through 10 pass the check, 11 does not.
     */
    final int maxRetries = 10;

    /**
     * Static and set from the init result, or at once when the SDK was initialized before, so a
     * failed init leaves every format disabled for all instances.
     */
    static boolean sdkReady;
    /**
     * Static, so only the first configured adapter starts init.
     */
    static boolean initStarted;

    String bannerPlacementId, interstitialPlacementId, rewardedPlacementId;

    /**
     * The fail counters only grow in this class; each onError adds one.
     */
    int bannerFailCount = 0;
    boolean bannerLoading = false;
    /**
     * Set only by onAdLoaded and cleared on error, click, destroy or a new load; isBannerReady
     * returns it directly.
     */
    boolean bannerLoaded = false;
    AdView bannerView;

    int interstitialFailCount = 0;
    boolean interstitialLoading = false;
    InterstitialAd interstitialAd;

    int rewardedFailCount = 0;
    boolean rewardedLoading = false;
    boolean rewardEarned;
    RewardedVideoAd rewardedAd;

    PopupWindow bannerPopup;


    @Override
    public String getTagName() {
        // The getters also store the name in tag, so log lines carry whichever of the three names
        // was asked for last.
        tag = "fa";
        return tag;
    }

    public String getTag1Name() {
        tag = "fa1";
        return tag;
    }

    public String getTag2Name() {
        tag = "fa2";
        return tag;
    }

    @Override
    public boolean configure(AdConfig config, JSONObject args) {
        if (super.configure(config, args) && BasePlatform.isFacebookEnable(context)) {
            bannerSupported = true;    //config success, banner support
            ngsSupported = true;       //config success, interstitial support
            avSupported = true;        //config success, rewarded support

            JSONArray array = args.optJSONArray("ids");
            // Exactly three ids are needed, in the order banner, interstitial, rewarded; a missing
            // array or one of another length fails configuration.
            if (array == null || array.length() != 3)
                return false;

            bannerPlacementId = array.optString(0, "");
            interstitialPlacementId = array.optString(1, "");
            rewardedPlacementId = array.optString(2, "");

            if (!initStarted) {
                initStarted = true;
                // When the SDK is already initialized, no init runs and readiness is set at once.
                if (!AudienceNetworkAds.isInitialized(context)) {
                    AudienceNetworkAds
                            .buildInitSettings(context)
                            .withInitListener(new AudienceNetworkAds.InitListener() {
                                @Override
                                public void onInitialized(AudienceNetworkAds.InitResult result) {
                                    // This callback may arrive after configure has returned true,
                                    // so loads called before it are skipped.
                                    sdkReady = result.isSuccess();
                                    ADlogout.info(tag + " - FB Init " + sdkReady);
                                }
                            })
                            .initialize();
                } else {
                    sdkReady = true;
                }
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

        // Having bannerLoaded in the guard keeps a loaded banner until it is clicked, destroyed or
        // fails.
        if (!sdkReady || bannerFailCount > maxRetries
                || bannerLoading || bannerLoaded) return;

        try {
            destroyBanner();
            bannerLoading = true;
            bannerLoaded = false;
            bannerView = new AdView(context, bannerPlacementId, AdSize.BANNER_HEIGHT_50);
            bannerView.setAdListener(bannerListener);
            // The load starts before the popup exists; the popup wraps this same view, so the ad
            // appears in it once loaded.
            bannerView.loadAd();

            createBannerPopup();

            bannerView.setFocusable(true);
            bannerView.setBackgroundColor(Color.TRANSPARENT);
            ADlogout.info(tag + " - FB Banner request");
        } catch (Exception e) {
            // Any exception during setup leaves no view and clears both flags so a later call may
            // try again; the fail counter is not raised.
            bannerView = null;
            bannerLoaded = false;
            bannerLoading = false;
            ADlogout.info(tag + " - FB Banner request Error");
        }
    }

    private void createBannerPopup() {
        int popupWidth = WindowManager.LayoutParams.MATCH_PARENT;
        // The popup height is the Google Mobile Ads standard banner height in pixels, not a size
        // taken from the Facebook view.
        int popupHeight = com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(context);

        // Create the popup window which will contain the banner ad.
        bannerPopup = new PopupWindow(bannerView, popupWidth, popupHeight);

        // The banner popup takes the activity's system UI visibility, so it keeps immersive mode.
        int uiOptions = ((Activity) context).getWindow().getDecorView().getSystemUiVisibility();
        bannerPopup.getContentView().setSystemUiVisibility(uiOptions);

        setPopupWindowType(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
    }

    private void showBannerPopup(float height) {
        Utility.IsPhoneX((Activity) context);

        // A height of exactly 0 means top and any other value bottom; the value is otherwise
        // unused.
        if (height == 0) {
            //top
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.TOP, 0, 0);
        } else {
            //bottom
            bannerPopup.showAtLocation(((Activity) context).getWindow().getDecorView().getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public boolean isBannerReady() {
        return bannerLoaded;
    }

    @Override
    public void setBannerVisible(final boolean hide, final float height) {
        // A clicked banner is no longer loaded but can still be hidden.
        if (!bannerLoaded && !hide) return;

        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                // Hiding only dismisses the popup; the view and its ad are kept, so a later show
                // displays the same banner.
                if (hide && bannerPopup != null && bannerPopup.isShowing()) {
                    bannerView.setVisibility(View.GONE);
                    bannerPopup.dismiss();
                    ADlogout.info(tag + " - FB Banner HIDE");

                } else if (!hide && bannerPopup != null && !bannerPopup.isShowing()) {
                    // The ad was already loaded into the view by loadBanner, so showing only
                    // places the popup and makes the view visible.
                    showBannerPopup(height);

                    bannerView.setVisibility(View.VISIBLE);
                    bannerView.requestLayout();
                    bannerView.requestFocus();

                    ADlogout.info(tag + " - FB Banner SHOW");
                }
            }
        });
    }

    @Override
    public void destroyBanner() {
        if (bannerPopup != null)
            bannerPopup.dismiss();

        if (bannerView != null) {
            try {
                // The listener is removed before destroy so the old view sends no further
                // callbacks into this adapter; destroy errors are ignored so the rest of the
                // cleanup still runs.
                bannerView.setAdListener(null);
                bannerView.destroy();
            } catch (Exception e) {
            }
            ViewParent parent = bannerView.getParent();
            if (parent != null && parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(bannerView);
        }

        bannerLoading = false;
        bannerLoaded = false;
        bannerView = null;
        bannerPopup = null;
    }

    AdListener bannerListener = new AdListener() {
        @Override
        public void onError(Ad ad, AdError error) {
            ADlogout.info(tag + " - FB Banner Received Failed");
            bannerLoaded = false;
            bannerLoading = false;
            // Each failure counts toward maxRetries.
            bannerFailCount++;
            bannerCallback.onBannerFailed(FacebookAdapter.this);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            ADlogout.info(tag + " - FB Banner Received");
            bannerLoaded = true;
            bannerLoading = false;
            bannerCallback.onBannerLoaded(FacebookAdapter.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            ADlogout.info(tag + " - FB Banner Click");
            // After a click the banner counts as not loaded, so the next loadBanner replaces it,
            // while a hide request still passes.
            bannerLoaded = false;
            bannerCallback.onBannerClicked(FacebookAdapter.this);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            ADlogout.info(tag + " - FB Banner onLoggingImpression");
        }
    };

    /**
     * ------Facebook NGS Ad-----
     */

    static boolean interstitialShowing;

    /**
     * Reports true while any instance's interstitial is on screen, because interstitialShowing is
     * static; otherwise the ad must be loaded and not invalidated, and an SDK exception counts as
     * not ready.
     */
    @Override
    public boolean isNgsReady() {
        try {
            if (interstitialShowing) return true;
            if (interstitialAd == null) return false;
            else return interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void loadNgs() {
        // There is no loaded check here, so calling this while an ad is loaded destroys that ad
        // and requests a new one.
        if (!sdkReady || interstitialFailCount > maxRetries
                || interstitialLoading) return;

        interstitialLoading = true;

        try {
            if (interstitialAd != null) {
                // Detaching the listener before destroy keeps callbacks from the old ad away from
                // the loading flag and fail counter.
                interstitialAd.setAdListener(null);
                interstitialAd.destroy();
            }
            interstitialAd = new InterstitialAd(context, interstitialPlacementId);
            interstitialAd.setAdListener(interstitialListener);
            interstitialAd.loadAd();
            ADlogout.info(tag + " - FB NGS Requested");

        } catch (Exception e) {
            interstitialAd = null;
            ADlogout.info(tag + " - FB NGS Requested error");
        }
    }

    @Override
    public void showNgs() {

        try {
            if (isNgsReady()) {
                // Set before show so isNgsReady stays true during display; onInterstitialDismissed
                // clears it.
                interstitialShowing = true;
                interstitialAd.show();
            }
        } catch (Exception e) {
            ADlogout.info(tag + " - FB Show NGS error");
        }
    }

    InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            ADlogout.info(tag + " - FB NGS Dismiss");
            // onNgsClosed runs while interstitialShowing is still true, so a readiness check made
            // inside that callback still reports ready.
            ngsCallback.onNgsClosed(FacebookAdapter.this);
            interstitialShowing = false;
        }

        @Override
        public void onError(Ad ad, AdError error) {
            ADlogout.info(tag + " - FB NGS Received Failed");
            interstitialLoading = false;
            interstitialFailCount++;
            ngsCallback.onNgsFailed(FacebookAdapter.this);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            ADlogout.info(tag + " - FB NGS Received");
            interstitialLoading = false;
            // Loaded state is not stored here; isNgsReady asks the ad object itself.
            ngsCallback.onNgsLoaded(FacebookAdapter.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            ADlogout.info(tag + " - FB NGS Click");
            ngsCallback.onNgsClicked(FacebookAdapter.this);
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            ADlogout.info(tag + " - FB NGS onLoggingImpression");
        }
    };

    /**
     * ----------Facebook AV Ad ----------
     */

    static boolean rewardedShowing;

    @Override
    public boolean isAvReady() {
        try {
            // Same rule as isNgsReady: the static rewardedShowing makes every instance report
            // ready while any rewarded video is on screen.
            if (rewardedShowing) return true;
            if (rewardedAd == null)
                return false;
            else return rewardedAd.isAdLoaded() && !rewardedAd.isAdInvalidated();

        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void loadAv() {
        // There is no loaded check here, so calling this while an ad is loaded destroys that ad
        // and requests a new one.
        if (!sdkReady || rewardedFailCount > maxRetries
                || rewardedLoading) return;

        rewardedLoading = true;

        try {
            if (rewardedAd != null) {
                rewardedAd.setAdListener(null);
                rewardedAd.destroy();
            }

            rewardedAd = new RewardedVideoAd(context, rewardedPlacementId);
            rewardedAd.setAdListener(rewardedListener);
            rewardedAd.loadAd();
            ADlogout.info(tag + " - FB AV Requested");

        } catch (Exception e) {
            rewardedAd = null;
            ADlogout.info(tag + " - FB AV Requested error");
        }
    }

    @Override
    public void showAv() {
        try {
            if (isAvReady()) {
                rewardedShowing = true;
                // Reset for each show; only onRewardedVideoCompleted sets it back to true.
                rewardEarned = false;
                rewardedAd.show();
            }
        } catch (Exception e) {
            ADlogout.info(tag + " - FB Show AV error");
        }
    }

    RewardedVideoAdListener rewardedListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError error) {
            ADlogout.info(tag + " - FB AV Received Failed");
            rewardedLoading = false;
            rewardedFailCount++;
            avCallback.onAvFailed(FacebookAdapter.this);
        }

        @Override
        public void onAdLoaded(Ad ad) {
            ADlogout.info(tag + " - FB AV Received");
            rewardedLoading = false;
            avCallback.onAvLoaded(FacebookAdapter.this);
        }

        @Override
        public void onAdClicked(Ad ad) {
            ADlogout.info(tag + " - FB AV Click");
            avCallback.onAvClicked(FacebookAdapter.this);

        }

        @Override
        public void onLoggingImpression(Ad ad) {
            ADlogout.info(tag + " - FB AV onLoggingImpression");
        }

        @Override
        public void onRewardedVideoCompleted() {
            rewardEarned = true;
        }

        @Override
        public void onRewardedVideoClosed() {
            ADlogout.info(tag + " - FB AV DISMISS");
            // Reports whether the video completed, then clears the shared showing flag.
            avCallback.onAvClosed(FacebookAdapter.this, rewardEarned);
            rewardedShowing = false;
        }
    };

    @Override
    public void destroyAll() {
        try {
            if (bannerPopup != null)
                bannerPopup.dismiss();
            bannerPopup = null;

            if (bannerView != null)
                bannerView.destroy();
            bannerView = null;

            if (interstitialAd != null)
                interstitialAd.destroy();
            interstitialAd = null;

            if (rewardedAd != null)
                rewardedAd.destroy();
            rewardedAd = null;
        } catch (Exception e) {
            // If any destroy throws, the references not yet handled are dropped without being
            // destroyed.
            bannerPopup = null;
            interstitialAd = null;
            bannerView = null;
            rewardedAd = null;
        }
    }
}
