/*
 * Reads the screen size in pixels and app strings by resource name.
 */
package com.xd.intl.common.utils;

import android.content.Context;

public class Res {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A string resource of the app, looked up by its name.
     */
    public static String getStringValue(Context context, String name) {
        // An unknown name gives identifier 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
