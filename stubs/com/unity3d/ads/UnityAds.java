// Stand-in for the Unity Ads SDK, whose service cannot be reached here. Initialising with a game id
// makes the game's placements ready, and a show plays the placement to its end. Every answer comes
// later on the main looper, as the SDK's do.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.ArrayList;
import java.util.List;

public class UnityAds {

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    public enum UnityAdsError { INITIALIZE_FAILED, VIDEO_PLAYER_ERROR }

    public enum PlacementState { READY, NOT_AVAILABLE }

    /**
     * The placements that a new game has.
     */
    static final String[] PLACEMENTS = {"video", "rewardedVideo"};

    static final List<IUnityAdsExtendedListener> listeners = new ArrayList<IUnityAdsExtendedListener>();
    static boolean initialized;

    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Readies the fixed placements without contacting a server; the SDK fetches the game's
     * configuration first.
     */
    public static void initialize(Activity activity, final String gameId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = gameId != null && !gameId.isEmpty();
                for (IUnityAdsExtendedListener listener : listeners) {
                    if (!initialized) {
                        listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no game id");
                        continue;
                    }
                    for (String placement : PLACEMENTS) {
                        listener.onUnityAdsPlacementStateChanged(placement, PlacementState.NOT_AVAILABLE, PlacementState.READY);
                        listener.onUnityAdsReady(placement);
                    }
                }
            }
        });
    }

    public static void addListener(IUnityAdsExtendedListener listener) {
        listeners.add(listener);
    }

    public static boolean isReady(String placementId) {
        if (!initialized)
            return false;
        for (String placement : PLACEMENTS) {
            if (placement.equals(placementId))
                return true;
        }
        return false;
    }

    /**
     * Reports every placement, ready or not, as started and completed with nothing played; the SDK
     * plays an ad and may report skipped or an error.
     */
    public static void show(Activity activity, final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (IUnityAdsExtendedListener listener : listeners) {
                    listener.onUnityAdsStart(placementId);
                    listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
                }
            }
        });
    }
}
