package com.xd.intl.common.utils;

import android.app.Application;

public class LifeUtil {

    /**
     * The running application, as the framework's ActivityThread holds it.
     */
    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
