package com.xd.intl.common.utils;

import android.content.pm.ApplicationInfo;

public class EnvHelper {

    /**
     * Debug logs are written for debuggable builds only.
     */
    public static boolean isLogDebuggable() {
        return (LifeUtil.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
