/*
 * Wraps the Alipay SDK and app checks: it switches the SDK between sandbox and online
 * environments, tests whether the SDK's PayTask class can be loaded, and checks whether any of
 * three Alipay app packages is installed. The methods keep no state, and the first two catch any
 * Throwable and log a warning instead of throwing.
 */
package com.xd.intl.payment.utils

import android.content.Context

import com.alipay.sdk.app.EnvUtils
import com.xd.intl.common.utils.AppUtils
import com.xd.intl.common.utils.TDSLogger

/**
 * a util to call Alipay api
 */
object AlipayApiHelper {

    private const val ALIPAY_SANDBOX_PACKAGE_NAME = "com.eg.android.AlipayGphoneRC" // 支付宝沙盒
    private const val ALIPAY_ONLINE_PACKAGE_NAME = "com.eg.android.AlipayGphone"     // 支付宝生产

    private const val ALIPAY_HK_PACKAGE_NAME = "hk.alipay.wallet" // 支付宝香港钱包


    /**
     * 设置环境
     */
    @JvmStatic
    fun setEnv(isSandbox: Boolean) {
        try {
            EnvUtils.setEnv(if (isSandbox) {
                EnvUtils.EnvEnum.SANDBOX
            } else {
                EnvUtils.EnvEnum.ONLINE
            })
        } catch (t: Throwable) {
            TDSLogger.w("setEnv error: ${t.message}")
        }
    }

    /**
     * 检测支付宝 SDK 支付功能是否可用
     */
    @JvmStatic
    fun isAlipayEnable(): Boolean {
        return try {
            // Class.forName throws rather than returning null when the class is absent, so the
            // result depends on whether loading succeeds, and a missing SDK gives false through
            // the catch.
            Class.forName("com.alipay.sdk.app.PayTask") != null
        } catch (t: Throwable) {
            TDSLogger.w("check alipay env error: $t")
            false
        }
    }

    /**
     * 是否安装了支付宝
     */
    @JvmStatic
    fun isAlipayInstalledNative(context: Context): Boolean {
        // Checks run in order (production, sandbox, Hong Kong wallet) and stop at the first
        // package found; any one present gives true.
        return AppUtils.checkApkExist(context, ALIPAY_ONLINE_PACKAGE_NAME)
                || AppUtils.checkApkExist(context, ALIPAY_SANDBOX_PACKAGE_NAME)
                || AppUtils.checkApkExist(context, ALIPAY_HK_PACKAGE_NAME)
    }

}
