/*
 * Lazily parses the XDConfig.json asset into XDConfig and caches it on a process-wide instance
 * behind a synchronized getter.
 */
package com.xd.intl.common.utils;

import com.google.gson.Gson;
import com.xd.intl.common.XDConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class XDConfigManager {

    private static final String CONFIG_FILE_NAME = "XDConfig.json";
    private static final XDConfigManager INSTANCE = new XDConfigManager();

    private XDConfig xdConfig;

    public static XDConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Read once from the app's assets; null when the app ships no XDConfig.json.
     */
    public synchronized XDConfig getXdConfig() {
        // A failed read leaves the field null, so every later call retries the asset.
        if (xdConfig == null) {
            try (Reader reader = new InputStreamReader(LifeUtil.getApp().getAssets().open(CONFIG_FILE_NAME), StandardCharsets.UTF_8)) {
                // Malformed JSON throws a Gson syntax exception, which the IOException catch does
                // not cover.
                xdConfig = new Gson().fromJson(reader, XDConfig.class);
            } catch (IOException e) {
                TDSLogger.e("read " + CONFIG_FILE_NAME + " error: " + e.getMessage());
            }
        }
        return xdConfig;
    }
}
