// Stand-in for the Unity engine's player view: the engine is the host and is not here. A message
// to the game becomes one log line under the tag "Unity", as the engine would receive it.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class UnityPlayer extends View {

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Logs only; the engine invokes the named object's method.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
