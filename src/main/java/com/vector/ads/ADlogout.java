/*
 * Writes info lines to the Android log under a static tag, and only while the static debug flag is
 * set.
 */
package com.vector.ads;

import android.util.Log;

/**
 * The ads' log: lines go out under the tag given to VectorAds.initAds, and only when it was given
 * debug = true.
 */
public class ADlogout {
    static String tag;
    static boolean debug = false;

    public static void info(String msg) {
        if (debug)
            Log.i(tag, msg);
    }
}
