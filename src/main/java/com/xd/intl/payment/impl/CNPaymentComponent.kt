/*
 * Runs the QR-code payment flow for CNY orders and reshapes refund records for display.
 * startScanQRCodePaymentProcess builds request parameters with generateCheckPayParam and creates
 * the order through PaymentApiManager. On a usable response it records the trade number and chosen
 * pay type, then gives a ScanQRCodePayInfo and the callback to DialogCNScanQRCodePay. Failures
 * report code -1 to the callback, except two server error codes, which first go through
 * showAntiAddictionPayLimitDialog. queryRefundList fills each refund item's price string and
 * returns a new wrapper with an empty map.
 */
package com.xd.intl.payment.impl

import android.app.Activity

import com.xd.intl.common.base.XDGError
import com.xd.intl.common.callback.OnNetReqResultListener
import com.xd.intl.common.global.GlobalUserStore
import com.xd.intl.common.tracker.aliyun.PaymentLogger
import com.xd.intl.common.utils.LocalCacheManager
import com.xd.intl.common.utils.runWithActivity
import com.xd.intl.common.utils.TDSLogger
import com.xd.intl.common.widget.XDCommonDialog
import com.xd.intl.payment.api.PayDetailsParams
import com.xd.intl.payment.callback.XDGPaymentCallback
import com.xd.intl.payment.entities.CheckPayResult
import com.xd.intl.payment.entities.PayChannelTypeBean
import com.xd.intl.payment.entities.ProductSkuInfo
import com.xd.intl.payment.entities.RefundDetailsWrapper
import com.xd.intl.payment.entities.ScanQRCodeCheckPayParams
import com.xd.intl.payment.entities.ScanQRCodePayInfo
import com.xd.intl.payment.entities.XDGPurchaseEventParametersBean
import com.xd.intl.payment.ui.DialogCNScanQRCodePay
import com.xd.intl.payment.utils.AlipayApiHelper
import com.xd.intl.payment.utils.PaymentApiManager
import com.xd.intl.payment.wallet.XDGPaymentResult

import io.reactivex.Observable

import java.math.BigDecimal

import retrofit2.Response

object CNPaymentComponent {

    /**
     * Currency code placed in every order request built by generateCheckPayParam.
     */
    private const val CN_CURRENCY = "CNY"

    @JvmStatic
    fun startScanQRCodePaymentProcess(
        activity: Activity,
        payDetailsParams: PayDetailsParams?,
        productSkuInfo: ProductSkuInfo?,
        payChannelTypeBean: PayChannelTypeBean,
        purchaseEventParametersBean: XDGPurchaseEventParametersBean,
        callback: XDGPaymentCallback<Any>?
    ) {
        // Built before the request, so a non-numeric salePrice throws from toBigDecimal here,
        // before any network call.
        val checkPayParam = generateCheckPayParam(payDetailsParams, productSkuInfo, payChannelTypeBean)
        PaymentApiManager.createOrder(checkPayParam)
            .runWithActivity(activity, object: OnNetReqResultListener<Response<CheckPayResult>> {

                override fun onSuccess(result: Response<CheckPayResult>) {
                    // A response counts as usable only when HTTP succeeded, a body exists and its
                    // payUrl is non-empty; every other case goes to the else branch below.
                    val payResult = if (result.isSuccessful) {
                        result.body()?.takeIf { !it.payUrl.isNullOrEmpty() }
                    } else {
                        null
                    }
                    if (payResult != null) {
                        // Stores the server trade number on the callback's order info before the
                        // dialog is created.
                        callback?.originOrderInfo?.orderId = payResult.tradeNo
                        // Only channel type 4 sets the Alipay helper environment, passing true
                        // when paymentEnvCode is 1.
                        if (payChannelTypeBean.channelType == 4) {
                            AlipayApiHelper.setEnv(payResult.paymentEnvCode == 1)
                        }
                        // The channel name is saved as the user's pay type only after an order was
                        // created.
                        LocalCacheManager.saveUserSelectedPayType(payChannelTypeBean.channelName)
                        // 生成二维码支付界面
                        val responseHeaderDateTimeMillis = result.headers().getDate("date")?.time ?: 0L
                        TDSLogger.d("responseHeaderDateTimeMillis: $responseHeaderDateTimeMillis")
                        // nowTime comes from the response's HTTP Date header, so it is server
                        // time, or 0 when the header is absent; amount falls back to 0.0 for a
                        // null salePrice, and "6.00" becomes 6.0.
                        val payInfo = ScanQRCodePayInfo(
                            payChannelTypeBean.channelName,
                            payResult.payUrl,
                            payResult.tradeNo,
                            payResult.pollingTime,
                            responseHeaderDateTimeMillis,
                            payResult.timeExpire,
                            (productSkuInfo?.salePrice ?: "0").toBigDecimal().toDouble()
                        )
                        // The dialog receives the callback, so this path makes no callback itself.
                        val tipDialog = DialogCNScanQRCodePay.newInstance(payInfo, purchaseEventParametersBean, callback)
                        tipDialog.show(activity.fragmentManager, DialogCNScanQRCodePay.TAG)
                    } else {
                        val errMsg = "error create internal order, payUrl is null or empty"
                        // The failure is logged with code "-1" and then reported to the callback
                        // with -1 and the same message.
                        PaymentLogger.getInstance().orderCreateFailed("-1", errMsg)
                        TDSLogger.e("startScanQRCodePaymentProcess error: $errMsg")
                        callback?.onPaymentCallbackReal(XDGPaymentResult(-1, errMsg), null)
                    }
                }

                override fun onFailure(httpErrCode: Int, xdgError: XDGError) {
                    // These two server codes open a dialog instead of reporting to the callback
                    // straight away.
                    if (xdgError.code == 42902
                        || xdgError.code == 40023) {
                        // Title falls back to an empty string; content falls back to the error
                        // message, then to an empty string.
                        val title = xdgError.errorDataMap?.get("title") as? String ?: ""
                        val content = xdgError.errorDataMap?.get("content") as? String ?: xdgError.message ?: ""
                        showAntiAddictionPayLimitDialog(activity, title, content, xdgError.message ?: "", callback)
                    } else {
                        // The detailed debug message is preferred over the plain message when it
                        // is non-null.
                        val errorMsg = xdgError.detailDebugMsg ?: xdgError.message
                        callback?.onPaymentCallbackReal(XDGPaymentResult(-1, errorMsg), null)
                        TDSLogger.e("startScanQRCodePaymentProcess error: $httpErrCode, $errorMsg")
                    }
                }
            }, true)
    }

    @JvmStatic
    fun queryRefundList(): Observable<RefundDetailsWrapper> {
        // apply changes each server item in place, so the mapped list holds the same objects with
        // price overwritten.
        return PaymentApiManager.queryRepayOrders().flatMap { refundDetailsWrapper ->
            // 拼装 RefundDetailsWrapper 的 skuPriceMap 数据
            val detailsList = refundDetailsWrapper.refundDetailsList.map { item ->
                item.apply {
                    // For example, currency "CNY" and refundAmount 6 give "CNY¥6".
                    price = "${item.currency}¥${item.refundAmount}"
                }
            }
            // The second argument is always an empty map, whatever the server sent, so only the
            // item price strings carry display values.
            Observable.just(RefundDetailsWrapper(detailsList, emptyMap()))
        }
    }

    /**
     * Maps pay details, SKU price and channel onto the order request; a null payDetailsParams or
     * productSkuInfo gives null fields. The second price field is the sale price times 1000000 as
     * a BigDecimal string: "6.00" gives "6000000.00", and a missing price gives "0".
     */
    private fun generateCheckPayParam(
        payDetailsParams: PayDetailsParams?,
        productSkuInfo: ProductSkuInfo?,
        payChannelTypeBean: PayChannelTypeBean
    )=
        ScanQRCodeCheckPayParams(
            payDetailsParams?.roleId,
            payDetailsParams?.serverId,
            payChannelTypeBean.channelType,
            CN_CURRENCY,
            0,
            payDetailsParams?.gameOrderId,
            1,
            payDetailsParams?.productId,
            payDetailsParams?.ext,
            GlobalUserStore.getCurrentXDUser().id,
            "",
            PaymentLogger.getInstance().event_session_id,
            productSkuInfo?.salePrice,
            (productSkuInfo?.salePrice?:"0").toBigDecimal().multiply(BigDecimal.valueOf(1000000)).toString(),
            payChannelTypeBean.subChannelCode
        )

    private fun showAntiAddictionPayLimitDialog(
        activity: Activity,
        dialogTitle: String,
        dialogMessage: String,
        errorMessage: String,
        paymentCallback: XDGPaymentCallback<Any>?
    ) {
        // Any exception while building or showing the dialog is logged as a warning and reported
        // to the callback at once, so the caller still gets a result.
        try {
            val dialog = XDCommonDialog.newInstance(
                dialogTitle,
                dialogMessage,
                true,
                "",
                "确定",
                null,
                null
            ) {
                // Reports the server error message, not the dialog text, with code -1.
                paymentCallback?.onPaymentCallbackReal(XDGPaymentResult(-1, errorMessage), null)
            }
            dialog.show(activity.fragmentManager, "XDCommonDialog")
        } catch (e: Exception) {
            val errMsg = "showAntiAddictionPayLimitDialog error: ${e.message}"
            TDSLogger.w(errMsg)
            paymentCallback?.onPaymentCallbackReal(XDGPaymentResult(-1, errMsg), null)
        }
    }
}
