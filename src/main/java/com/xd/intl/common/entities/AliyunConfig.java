/*
 * Nested in XDConfig, so Gson fills phoneAuthTokenAndroid from the config file.
 */
package com.xd.intl.common.entities;

public class AliyunConfig {
    public String phoneAuthTokenAndroid;
}
