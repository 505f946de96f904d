/*
 * Bridges Retrofit observables to OnNetReqResultListener, optionally framing the call with the
 * shared loading indicator.
 */
package com.xd.intl.common.utils

import android.app.Activity
import com.xd.intl.common.base.XDGError
import com.xd.intl.common.callback.OnNetReqResultListener
import com.xd.intl.common.widget.TDSToastManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Runs the request off the main thread and answers the listener on it; any error reaches the
 * listener as XDGError.
 */
fun <T : Any> Observable<T>.runWithActivity(
    activity: Activity,
    listener: OnNetReqResultListener<T>,
    showLoading: Boolean
): Disposable {
    // The loading indicator is shown on the calling thread, so that thread must be the main thread
    // when showLoading is true.
    if (showLoading) TDSToastManager.instance().showLoading(activity)
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
            if (showLoading) TDSToastManager.instance().dismiss()
            listener.onSuccess(it)
        }, {
            if (showLoading) TDSToastManager.instance().dismiss()
            // httpErrCode is Retrofit's HTTP status or -1. An XDGError from Api's interceptor
            // passes through as is, so it reports -1 with the server code inside.
            listener.onFailure((it as? HttpException)?.code() ?: -1, it as? XDGError ?: XDGError(-1, it.message))
        })
}
