/*
 * Forwards messages to Android's log under one fixed tag, with one method per level from debug to
 * error.
 */
package com.xd.intl.common.utils;

import android.util.Log;

public class TDSLogger {

    private static final String TAG = "TDSLogger";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
