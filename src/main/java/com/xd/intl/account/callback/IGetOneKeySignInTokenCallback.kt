package com.xd.intl.account.callback

/**
 * The caller's side of one-key sign-in: a token, or null with the reason in errorMsg.
 */
interface IGetOneKeySignInTokenCallback {

    fun onTokenResult(token: String?, errorMsg: String? = null, selectedPermissions: Array<String>? = null)

    fun onLoginCancel()

    fun onLoginSwitch(switchType: SwitchType)
}
