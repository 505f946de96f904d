/*
 * Receives one request outcome: the typed result, or an HTTP code with an XDGError.
 */
package com.xd.intl.common.callback

import com.xd.intl.common.base.XDGError

interface OnNetReqResultListener<T> {

    fun onSuccess(result: T)

    fun onFailure(httpErrCode: Int, xdgError: XDGError)
}
