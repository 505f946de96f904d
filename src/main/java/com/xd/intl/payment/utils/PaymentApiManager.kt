/*
 * Sends payment requests to the XD business service as RxJava observables: it creates a
 * scan-QR-code order, queries an order's status by trade number, and fetches the logged-in user's
 * refund list. Order creation also reports each stage to PaymentLogger. It records the start, then
 * either a failure with a code and message or a success, and on success it stores the returned
 * trade number for later payment log entries.
 */
package com.xd.intl.payment.utils

import com.xd.intl.common.base.XDGError
import com.xd.intl.common.global.GlobalUserStore
import com.xd.intl.common.net.Api
import com.xd.intl.common.tracker.aliyun.PaymentLogger
import com.xd.intl.common.utils.TDSLogger
import com.xd.intl.common.utils.XDConfigManager
import com.xd.intl.payment.entities.CheckPayResult
import com.xd.intl.payment.entities.OrderStatusData
import com.xd.intl.payment.entities.RefundDetailsWrapper
import com.xd.intl.payment.entities.ScanQRCodeCheckPayParams
import com.xd.intl.payment.service.PaymentApi

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function

import retrofit2.Response

object PaymentApiManager {

    /**
     * 向海外内部订单服务请求创建订单
     */
    @JvmStatic
    fun createOrder(params: ScanQRCodeCheckPayParams): Observable<Response<CheckPayResult>> {
        // This is logged when createOrder is called, before anything subscribes to the returned
        // observable.
        PaymentLogger.getInstance().createOrder()
        return Api.getInstance().getXDBizService(PaymentApi::class.java)
            .createScanQRCodeOrder(params)
            .onErrorResumeNext(Function<Throwable, ObservableSource<out Response<CheckPayResult>>> { throwable ->
                TDSLogger.e("createInternalOrder error: $throwable")
                // An XDGError is logged with its own code and debug message; any other error is
                // logged with "-1" and its message.
                throwable.also { t ->
                    if (t is XDGError) {
                        PaymentLogger.getInstance().orderCreateFailed(t.code.toString(), t.detailDebugMsg)
                    } else {
                        PaymentLogger.getInstance().orderCreateFailed("-1", t.message)
                    }
                }
                // The original error is re-emitted unchanged, so subscribers still receive it
                // after the failure has been logged.
                Observable.error(throwable)
            })
            .flatMap { response: Response<CheckPayResult>? ->
                if (response != null && response.isSuccessful && response.body() != null) {
                    // A missing trade number is stored as an empty string.
                    PaymentLogger.getInstance().setPaymentProcessTradeNo(response.body()?.tradeNo ?: "")
                    PaymentLogger.getInstance().orderCreateSuccess()
                } else {
                    PaymentLogger.getInstance().orderCreateFailed("-1", "error create internal order, checkPayResult is null")
                }
                Observable.just(response)
            }
    }

    /**
     * 手工查询外部订单支付状态
     */
    @JvmStatic
    fun queryOrderStatus(tradeNo: String): Observable<OrderStatusData> {
        return Api.getInstance().getXDBizService(PaymentApi::class.java)
            .queryScanQRCodeOrderStatus(XDConfigManager.getInstance().xdConfig?.appId ?: "", tradeNo)
    }

    /**
     * 获取退款列表
     */
    @JvmStatic
    fun queryRepayOrders(): Observable<RefundDetailsWrapper> {
        val userId = GlobalUserStore.currentXDUser?.id
        // A null or empty user id fails at once with XDGError code -1, without making a network
        // call.
        if (userId.isNullOrEmpty()) {
            return Observable.error(XDGError(-1, "please login first"))
        }
        return Api.getInstance().getXDBizService(PaymentApi::class.java)
            .fetchRefundList(userId)
    }

}
