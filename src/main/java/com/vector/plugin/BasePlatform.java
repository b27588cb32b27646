/*
 * Checks through the package manager whether a package is installed, and treats a not-found lookup
 * as absent.
 */
package com.vector.plugin;

import android.content.Context;
import android.content.pm.PackageManager;

public class BasePlatform {

    /**
     * Whether the Facebook app is installed.
     */
    public static boolean isFacebookEnable(Context context) {
        try {
            // Flag 0 asks for no extra details, because only presence matters.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
