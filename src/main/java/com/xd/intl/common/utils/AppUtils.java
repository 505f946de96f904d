/*
 * Queries the package manager for whether a package is installed and for this app's display label.
 */
package com.xd.intl.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static boolean checkApkExist(Context context, String packageName) {
        try {
            // Flags 0 only test presence; an unknown name throws, which means not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
