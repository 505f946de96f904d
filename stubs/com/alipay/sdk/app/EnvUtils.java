// Stand-in for the Alipay SDK's EnvUtils (the Alipay SDK is not served): there is no SDK
// environment to switch, so setEnv changes nothing. The SDK's PayTask is left out, so
// AlipayApiHelper.isAlipayEnable answers false.
package com.alipay.sdk.app;

public class EnvUtils {

    public enum EnvEnum {
        SANDBOX,
        ONLINE
    }

    public static void setEnv(EnvEnum env) {
    }
}
