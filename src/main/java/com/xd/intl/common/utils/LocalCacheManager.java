/*
 * Stores the chosen pay type in private preferences, replacing any earlier value; apply updates
 * memory at once and writes to disk in the background.
 */
package com.xd.intl.common.utils;

import android.content.Context;

public class LocalCacheManager {

    private static final String SP_NAME = "xdg_local_cache";
    private static final String KEY_USER_SELECTED_PAY_TYPE = "user_selected_pay_type";

    public static void saveUserSelectedPayType(String payType) {
        LifeUtil.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_USER_SELECTED_PAY_TYPE, payType).apply();
    }
}
