/*
 * Adapts the Unity Ads SDK to the AdAdapter interface, mapping its "video" placement to the NGS ad
 * slot and its "rewardedVideo" placement to the AV (rewarded) slot. configure starts the SDK once
 * and registers one shared listener. The load methods only log, and readiness is reported back
 * through onUnityAdsReady into ngsCallback and avCallback. The show methods act only when the SDK
 * reports their placement ready, and the listener turns finish and click events into the matching
 * callbacks, passing whether the rewarded video was completed.
 */
package com.vector.ads.adapter;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.vector.ads.ADlogout;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityAdsNetwork extends AdAdapter {

    /**
     * Static, so it is shared by every instance; it is set before initialization is attempted, so
     * any later configure call returns false, even after a failed init.
     */
    static boolean sdkStarted = false;
    String gameId;

    /**
     * Reset to false on each showAv and set from the finish state, so a stale reward from an
     * earlier view is never passed to onAvClosed.
     */
    boolean rewarded;

    @Override
    public boolean configure(AdConfig config,JSONObject args) {

        if (!super.configure(config,args))
        {
            return false;
        }
        // Unity serves interstitial and rewarded video placements only, no banners
        bannerSupported = false;
        // Support flags are set before the checks below, so they hold even when configure returns
        // false.
        ngsSupported = true;
        avSupported = true;
        JSONArray ids = args.optJSONArray("ids");
        // Exactly one game id is accepted; an empty array or an array of two ids fails, as does a
        // device the SDK reports unsupported.
        if(ids == null || ids.length() != 1 || !UnityAds.isSupported() || sdkStarted)
            return false;
        sdkStarted = true;

        // optString with a default gives "" rather than throwing when the single entry is missing.
        gameId = ids.optString(0,"");
        try
        {
            // The listener is added only on first initialization, so events are never delivered
            // twice to this adapter.
            if (!UnityAds.isInitialized())
            {
                // context comes from the base adapter and must be an Activity; any other type
                // throws here and configure returns false.
                UnityAds.initialize((Activity) context,gameId);
                UnityAds.addListener(unityListener);
            }
        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }

    @Override
    public boolean isNgsReady() {
        return UnityAds.isReady("video");
    }

    @Override
    public void loadNgs() {
        // Nothing is requested here; readiness arrives through onUnityAdsReady instead.
        ADlogout.info("UnityAds NGS request do nothing");
    }

    @Override
    public void showNgs() {
        if (isNgsReady())
            UnityAds.show((Activity) context,"video");
    }

    @Override
    public boolean isAvReady() {
        return UnityAds.isReady("rewardedVideo");
    }

    @Override
    public void loadAv() {
        ADlogout.info("UnityAds AV request do nothing");
    }

    @Override
    public void showAv() {
        if (isAvReady())
        {
            rewarded = false;
            UnityAds.show((Activity) context,"rewardedVideo");
        }
    }

    /**
     * Dispatches by placement id; ids other than "video" and "rewardedVideo" are ignored in every
     * handler.
     */
    IUnityAdsExtendedListener unityListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            if (placementId.equals("video"))
            {
                ADlogout.info("UnityAds NGS Received");
                ngsCallback.onNgsLoaded(UnityAdsNetwork.this);
            }
            else if (placementId.equals("rewardedVideo"))
            {
                ADlogout.info("UnityAds AV Received");
                avCallback.onAvLoaded(UnityAdsNetwork.this);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            if (placementId.equals("video"))
            {
                ADlogout.info("UnityAds NGS Dismissed");
                ngsCallback.onNgsClosed(UnityAdsNetwork.this);
            }
            else if (placementId.equals("rewardedVideo"))
            {

                // Only COMPLETED grants the reward; a skipped or errored view closes with rewarded
                // false.
                if (finishState == UnityAds.FinishState.COMPLETED)
                {
                    rewarded = true;
                    ADlogout.info("UnityAds AV Reward");
                }
                else
                {
                    rewarded = false;
                }
                ADlogout.info("UnityAds AV Dismissed");
                avCallback.onAvClosed(UnityAdsNetwork.this,rewarded);
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Errors are only logged; no load-failure callback reaches ngsCallback or avCallback.
            if (error == UnityAds.UnityAdsError.VIDEO_PLAYER_ERROR)
            {
                ADlogout.info("UnityAds Video Received Failed");
            }
            else
            {
                ADlogout.info("UnityAds Error");
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        }

        @Override
        public void onUnityAdsClick(String placementId) {
            if (placementId.equals("video"))
            {
                ADlogout.info("UnityAds NGS Clicked");
                ngsCallback.onNgsClicked(UnityAdsNetwork.this);
            }
            else if (placementId.equals("rewardedVideo"))
            {
                ADlogout.info("UnityAds AV Clicked");
                avCallback.onAvClicked(UnityAdsNetwork.this);
            }
        }
    };

    @Override
    public String getTagName() {
        return "ua";
    }
}
