/*
 * Serializes any object to JSON with one shared default Gson.
 */
package com.xd.intl.common.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson GSON = new Gson();

    public static String obj2Json(Object obj) {
        return GSON.toJson(obj);
    }
}
