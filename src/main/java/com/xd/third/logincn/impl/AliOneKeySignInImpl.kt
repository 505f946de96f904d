/*
 * Drives a one-key phone sign-in through AliPhoneAuthApiHelper and reports the outcome to an
 * IGetOneKeySignInTokenCallback. login checks the context and the environment, shows a loading
 * indicator, configures the login page with a click handler, and then requests the token. Token
 * results come back through a TokenResultListener. A success code either logs that the auth page
 * opened or passes the token and the selected permissions to the callback, while a failure maps to
 * a cancel or an error message. Custom page controls are routed to switch-to-phone,
 * switch-to-email or cancel callbacks.
 */
package com.xd.third.logincn.impl

import android.app.Activity
import android.content.Context

import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet
import com.xd.intl.account.callback.IGetOneKeySignInTokenCallback
import com.xd.intl.account.callback.SwitchType
import com.xd.intl.common.tracker.aliyun.LoginLogger
import com.xd.intl.common.utils.EnvHelper
import com.xd.intl.common.utils.TDSLogger
import com.xd.intl.common.widget.TDSToastManager
import com.xd.third.logincn.util.AliPhoneAuthApiHelper

import org.json.JSONException
import org.json.JSONObject

class AliOneKeySignInImpl(
    private val context: Context?,
    private val permissions: Array<String>?,
    private val callback: IGetOneKeySignInTokenCallback,
) {

    fun login() {
        TDSLogger.i("[AuthorizationLogger] One Key Sign In")
        if (context == null) {
            TDSLogger.e("context is null.")
            callback.onTokenResult(null, "context is null.")
            return
        }
        if (AliPhoneAuthApiHelper.getInstance()
                .isEnvAvailable()
        ) { // true 代表当前环境可以进行一键登录， false 代表当前环境不支持一键登录，建议开启传统登录方式
            // A context that is not an Activity is passed here as null.
            TDSToastManager.instance().showLoading(context as? Activity)
            openOneKeySignInPage(context)
        } else {
            TDSLogger.e("One Key Sign In is unavailable.")
            callback.onTokenResult(null,
                AliPhoneAuthApiHelper.getInstance().envDisableExtras)
        }
    }

    private fun openOneKeySignInPage(context: Context) {
        val helper = AliPhoneAuthApiHelper.getInstance()
        helper.configLoginPageUI(context, permissions) { code, context, jsonStr ->
            handleAliPhoneAuthUIControlClickEvent(code,
                context,
                jsonStr)
        }
        helper.getLoginToken(context, object : TokenResultListener {
            override fun onTokenSuccess(jsonStr: String?) {
                handleTokenSuccessResult(jsonStr)
            }

            override fun onTokenFailed(jsonStr: String?) {
                handleTokenFailedResult(jsonStr)
            }
        })
    }

    // region 三方事件监听的相关实现
    private fun handleAliPhoneAuthUIControlClickEvent(
        code: String?,
        context: Context?,
        jsonStr: String?,
    ) {
        var jObj: JSONObject?
        try {
            // Empty or unparsable JSON falls back to an empty JSONObject below, so jObj is
            // non-null after this block.
            jObj = if (jsonStr?.isNotEmpty() == true) JSONObject(jsonStr) else null
        } catch (e: JSONException) {
            jObj = null
            e.printStackTrace()

            TDSLogger.w("authUIControlClick jsonStr : $jsonStr")
        }
        if (jObj == null) {
            jObj = JSONObject()
        }

        if (EnvHelper.isLogDebuggable()) {
            TDSLogger.d("handleAliPhoneAuthUIControlClickEvent --- $code")
        }
        // Only the three helper-defined codes reach the callback; 700001 is only logged, and
        // 700002, 700003 and any unknown code are ignored.
        when (code) {
            "700001" -> {
                TDSLogger.i("code user switch")
            }
            "700002" -> {
                // no handling
            }
            "700003" -> {
                // no handling
            }
            AliPhoneAuthApiHelper.CODE_CUSTOM_IV_PHONE_SWITCH -> {
                callback.onLoginSwitch(SwitchType.Switch2Phone())
            }
            AliPhoneAuthApiHelper.CODE_CUSTOM_TV_EMAIL_SWITCH -> {
                callback.onLoginSwitch(SwitchType.Switch2Email())
            }
            AliPhoneAuthApiHelper.CODE_CUSTOM_IV_CLOSE -> {
                callback.onLoginCancel()
            }
        }
    }

    private fun handleTokenSuccessResult(jsonStr: String?) {
        // The loading indicator is dismissed on every success result, including the page-opened
        // code 600001.
        TDSToastManager.instance().dismiss()
        // the result carries the login token, so it is not logged
        TDSLogger.i("getLoginToken success")
        try {
            val ret = TokenRet.fromJson(jsonStr)
            val code = ret.code
            // 600001 means the page opened, not that a token exists, so the callback is not
            // invoked; any code other than 600001 and 600000 is dropped without a callback.
            if ("600001" == code) {
                TDSLogger.i("open login auth page success")
                LoginLogger.getInstance()
                    .oneKeyLoginPage("start")
            } else if ("600000" == code) {
                //获取 token 成功
                TDSLogger.i("get token success")
                // The auth page is quit only after the callback has received the token.
                callback.onTokenResult(token = ret.token,
                    selectedPermissions = AliPhoneAuthApiHelper.getInstance()
                        .selectedPermissionsArray)
                // 关闭授权页面
                AliPhoneAuthApiHelper.getInstance()
                    .quitOneKeyLoginPage()
            }
        } catch (e: Exception) {
            //解析异常 返回失败
            TDSLogger.e("getLoginToken parse TokenRet error: ${e.message}")
            // When TokenRet parsing fails, the error extras are built from the raw JSON string
            // instead.
            callback.onTokenResult(token = null,
                errorMsg = AliPhoneAuthApiHelper.parseErrorTokenRetExtras(jsonStr))
        }
    }

    private fun handleTokenFailedResult(jsonStr: String?) {
        TDSToastManager.instance().dismiss()
        TDSLogger.i("getLoginToken failed: $jsonStr")
        // Both the toast loading and the page's own loading state are cleared before the code is
        // examined.
        AliPhoneAuthApiHelper.getInstance()
            .hideLoginLoading()
        try {
            val ret = TokenRet.fromJson(jsonStr)
            val code = ret.code
            // 700000 is treated as a user cancel and does not call quitOneKeyLoginPage; every
            // other failure code reports an error and then quits the page.
            if ("700000" == code) {
                callback.onLoginCancel()
            } else {
                callback.onTokenResult(token = null,
                    errorMsg = AliPhoneAuthApiHelper.parseErrorTokenRetExtras(jsonStr))
                AliPhoneAuthApiHelper.getInstance()
                    .quitOneKeyLoginPage()
            }
        } catch (e: Exception) {
            TDSLogger.e("getLoginToken onTokenFailed parse TokenRet error: ${e.message}")
            callback.onTokenResult(null,
                AliPhoneAuthApiHelper.parseErrorTokenRetExtras(jsonStr))
        }
    }
    //endregion

}
