/*
 * The single entry through which an event code and its message reach the game.
 */
package com.vector.ads.plugin;

public interface VectorAdsUnityCallBack {
    void invokeGame(int type, String msg);
}
