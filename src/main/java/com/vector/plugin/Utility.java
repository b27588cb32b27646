/*
 * Two static Android helpers: one tells whether the window reports a display cutout, the other
 * reads a string from the app's manifest meta-data.
 */
package com.vector.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.WindowInsets;

public class Utility {

    /**
     * Whether the screen has a display cutout, as far as the window knows yet.
     */
    public static boolean IsPhoneX(Activity activity) {
        // getRootWindowInsets is null until the decor view is attached, which reads as no cutout.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /**
     * The string under name in the application's manifest meta-data, or null.
     */
    public static String readAppMetaValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // An app with no meta-data, or a key that holds no string, gives null.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
