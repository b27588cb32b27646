/*
 * Posts each result for the game to the main looper and hands it to the registered callback there,
 * so the game is always called on the main thread.
 */
package com.vector;

import android.os.Handler;
import android.os.Looper;

import com.vector.ads.plugin.VectorAdsUnityCallBack;

/**
 * Hands results to the game on the main looper, through the callback that the game registers.
 */
public class VectorNative {
    public static VectorAdsUnityCallBack callBack;

    public static void invokeGameInMainLooper(final int type, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // callBack is read when the post runs, not when it was queued; if none is set by
                // then, the result is dropped.
                if (callBack != null)
                    callBack.invokeGame(type, msg);
            }
        });
    }
}
