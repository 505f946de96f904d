package com.xd.intl.payment.callback

import com.xd.intl.payment.wallet.XDGPaymentResult

/**
 * The caller's payment callback; the trade number of a created order lands in originOrderInfo.
 */
interface XDGPaymentCallback<T> {

    val originOrderInfo: OriginOrderInfo?

    fun onPaymentCallback(result: XDGPaymentResult, data: T?)

    fun onPaymentCallbackReal(result: XDGPaymentResult, data: T?)
}

class OriginOrderInfo(var orderId: String? = null)
