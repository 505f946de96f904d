/*
 * Retrofit endpoints for creating QR-code orders, polling their status and listing refunds,
 * obtained through Api.getXDBizService.
 */
package com.xd.intl.payment.service

import com.xd.intl.payment.entities.CheckPayResult
import com.xd.intl.payment.entities.OrderStatusData
import com.xd.intl.payment.entities.RefundDetailsWrapper
import com.xd.intl.payment.entities.ScanQRCodeCheckPayParams
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface PaymentApi {

    /**
     * Wrapped in Response to expose headers and a possibly null body; error statuses still surface
     * as XDGError from Api's interceptor.
     */
    @POST("payment/scan-qrcode/orders")
    fun createScanQRCodeOrder(@Body params: ScanQRCodeCheckPayParams): Observable<Response<CheckPayResult>>

    @GET("payment/scan-qrcode/order-status")
    fun queryScanQRCodeOrderStatus(@Query("appId") appId: String, @Query("tradeNo") tradeNo: String): Observable<OrderStatusData>

    @GET("payment/refunds")
    fun fetchRefundList(@Query("userId") userId: String): Observable<RefundDetailsWrapper>
}
