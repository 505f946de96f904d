package com.xd.intl.common;

import com.xd.intl.common.entities.AliyunConfig;

/**
 * The app's XDConfig.json, read by XDConfigManager.
 */
public class XDConfig {
    public String appId;
    public String gameName;
    public AliyunConfig aliyunConfig;
}
