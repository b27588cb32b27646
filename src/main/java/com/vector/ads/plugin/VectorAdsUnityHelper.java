/*
 * Holds the static callback that VectorAds reads for each event; while it is null, events are
 * dropped.
 */
package com.vector.ads.plugin;

/**
 * Where VectorAds sends its events to the game.
 */
public class VectorAdsUnityHelper {
    public static VectorAdsUnityCallBack callBack;
}
