/*
 * Process-wide singleton that writes each one-key login page state as an info log line with a
 * fixed prefix.
 */
package com.xd.intl.common.tracker.aliyun;

import com.xd.intl.common.utils.TDSLogger;

public class LoginLogger {

    private static final LoginLogger INSTANCE = new LoginLogger();

    public static LoginLogger getInstance() {
        return INSTANCE;
    }

    public void oneKeyLoginPage(String state) {
        TDSLogger.i("[LoginLogger] oneKeyLoginPage " + state);
    }
}
