/*
 * Shows a QR code for a scan-to-pay order, polls the order status until the order succeeds, fails
 * or expires, and reports the result through a callback. newInstance puts the order info and
 * report parameters into the fragment arguments and keeps the callback on the instance. initView
 * reads them, draws the logo, title and QR bitmap, and starts two Rx jobs, a status poll and an
 * expiry timer, both held in one CompositeDisposable. When either job ends the order, orderInvalid
 * shows the expired tip and clears that container, which stops the other job as well. Dialog size
 * and close-button placement are set on creation and again on each orientation change.
 */
package com.xd.intl.payment.ui

import android.content.res.Configuration
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.xd.intl.common.base.BaseDialogFragment
import com.xd.intl.common.tracker.aliyun.PaymentLogger
import com.xd.intl.common.utils.Res
import com.xd.intl.common.utils.UIUtils
import com.xd.intl.payment.R
import com.xd.intl.payment.callback.XDGPaymentCallback
import com.xd.intl.payment.entities.ScanQRCodePayInfo
import com.xd.intl.payment.entities.XDGPurchaseEventParametersBean
import com.xd.intl.payment.utils.PaymentApiManager
import com.xd.intl.payment.utils.QRCodeUtils
import com.xd.intl.payment.wallet.XDGPaymentResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import java.util.concurrent.TimeUnit

class DialogCNScanQRCodePay : BaseDialogFragment() {

    private var ivClose: ImageView? = null
    private var llContentContainer: LinearLayout? = null
    private var llTitleContainer: LinearLayout? = null
    private var ivPayQrCode: ImageView? = null
    private var llOrderExpiredTips: LinearLayout? = null

    /**
     * Set only by newInstance and never stored in the arguments, so an instance created any other
     * way has a null callback, and every ?. report call does nothing.
     */
    private var callback: XDGPaymentCallback<Any>? = null

    /**
     * Pixel sizes are converted from dp on first access and then cached for the life of the
     * fragment.
     */
    private val qrCodeBitmapSize: Int by lazy { UIUtils.dp2px(180f) }
    private val landscapeWid: Int by lazy { UIUtils.dp2px(530f) }
    private val landscapeHei: Int by lazy { UIUtils.dp2px(343f) }
    private val portraitWid: Int by lazy { UIUtils.dp2px(343f) }
    private val portraitHei: Int by lazy { UIUtils.dp2px(448f) }
    private val spaceSize4Screen: Int by lazy { UIUtils.dp2px(16f) }
    private val portraitTitlePaddingTop: Int by lazy { UIUtils.dp2px(24f) }

    //上报
    private var purchaseEventParametersBean: XDGPurchaseEventParametersBean? = null


    companion object {
        const val TAG = "DialogCNScanQRCodePay"
        private const val DEFAULT_POLLING_TIME_SECONDS = 5

        /**
         * Used when the server times give no positive remaining time.
         */
        private const val DEFAULT_ORDER_EXPIRED_TIME_MILLISECONDS = 180000L//默认3分钟

        @JvmStatic
        fun newInstance(
            info: ScanQRCodePayInfo,
            purchaseEventParametersBean: XDGPurchaseEventParametersBean,
            callback: XDGPaymentCallback<Any>?
        ): DialogCNScanQRCodePay {
                val pay = DialogCNScanQRCodePay()
                val bundle = Bundle()
                bundle.putSerializable("info", info)
                bundle.putParcelable("purchaseEventParametersBean", purchaseEventParametersBean)
                pay.arguments=bundle
                pay.callback=callback
                return pay
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_cn_scan_qr_code_pay
    }

    /**
     * Back reports code 1 with null event parameters before the base class handles the press, the
     * same result the close button sends.
     */
    override fun onDialogBackPressed() {
        callback?.onPaymentCallback(XDGPaymentResult(1, "user cancel"), null)
        super.onDialogBackPressed()
    }

    override fun initView(view: View) {
        ivClose = view.findViewById(R.id.iv_close)
        llContentContainer = view.findViewById(R.id.ll_content_container)
        llTitleContainer = view.findViewById(R.id.ll_title_container)
        ivPayQrCode = view.findViewById(R.id.iv_pay_qr_code)
        llOrderExpiredTips = view.findViewById(R.id.ll_order_expired_tips)
        val ivPayChannelLogo: ImageView = view.findViewById(R.id.iv_pay_channel_logo)
        val tvTitle: TextView = view.findViewById(R.id.tv_open_scan_pay_title)
        ivClose?.setOnClickListener {
            callback?.onPaymentCallback(XDGPaymentResult(1, "user cancel"), null)
            dismissAllowingStateLoss()
        }

        // If the argument is missing or has another type, none of this runs, so no poll or timer
        // starts and the dialog keeps its layout defaults.
        val info = arguments?.getSerializable("info")
        if (info is ScanQRCodePayInfo) {
            if ("Alipay" == info.payType)
                ivPayChannelLogo.setImageResource(R.drawable.icon_alipay)
            else
                ivPayChannelLogo.setImageResource(R.drawable.icon_wxpay)

            tvTitle.text = getOpenScanPayTitleText(info)

            // If no bitmap is returned, the image view keeps whatever the layout set.
            QRCodeUtils.generateQRCode4CNPay(info.payUrl, qrCodeBitmapSize, qrCodeBitmapSize)?.let {
                ivPayQrCode?.setImageBitmap(it)
            }

            // A non-positive interval falls back to 5 s. The first query runs one full interval
            // after start, not at once, because the initial delay equals the period.
            val pollingTime = info.pollingTime.let {
                if (it <= 0) DEFAULT_POLLING_TIME_SECONDS else it
            }
            //开启轮询
            startQueryScanQRCodePayOrderStatusPolling(pollingTime, info.tradeNo)

            // Negative times are clamped to 0 before the subtraction.
            var timeExpire = info.timeExpire.let {
                if (it <= 0) 0L else it
            }
            val nowTime = info.nowTime.let {
                if (it <= 0) 0L else it
            }
            // The difference is passed to a millisecond timer. For example, 1,000,060,000 minus
            // 1,000,000,000 gives 60,000 ms. If timeExpire is 0 and nowTime is positive, the
            // result is negative and is replaced by 180,000 ms.
            var orderExpiredTime = timeExpire - nowTime
            orderExpiredTime = if (orderExpiredTime <= 0) DEFAULT_ORDER_EXPIRED_TIME_MILLISECONDS else orderExpiredTime
            //开启超时count down
            startOrderExpiredCountDown(orderExpiredTime)
        }
        // This is set in the same pass that starts polling, and the first poll emission comes only
        // after the interval, so the success handler sees it already filled.
        purchaseEventParametersBean = arguments?.getParcelable("purchaseEventParametersBean")
        // The first sizing follows the current resource orientation. Later changes arrive through
        // onConfigurationChanged.
        updateDialogSizeByOrientation(Configuration.ORIENTATION_LANDSCAPE == resources.configuration.orientation)
        PaymentLogger.getInstance().callPaymentPage()
    }

    /**
     * With a positive amount, the amount text is put into the %s slot of the format and styled.
     * Otherwise a fixed text is chosen by payType. Double.toString is used, so 6.0 appears as
     * "6.0", not "6".
     */
    private fun getOpenScanPayTitleText(scanQRCodePayInfo: ScanQRCodePayInfo): CharSequence {
        if (scanQRCodePayInfo.amount > 0.0) {
            val amountStr = scanQRCodePayInfo.amount.toString()
            val payStrRes = if ("Alipay" == scanQRCodePayInfo.payType) "\u652f\u4ed8\u5b9d" else "\u5fae\u4fe1"
            val title = String.format(Locale.CHINA, "\u652f\u4ed8\u91d1\u989d%s\u5143\uff0c\u6253\u5f00%s\u626b\u4e00\u626b\u5b8c\u6210\u652f\u4ed8", amountStr,payStrRes)
            val spannableTitle =
                SpannableString(title)
            // indexOf finds the first occurrence of the amount text in the formatted title.
            val index = title.indexOf(amountStr)
            val end = index + amountStr.length
            // This rejects index -1 (not found). The range 0..end-1 also needs a non-empty amount
            // string, so the spans get only valid bounds.
            if (index in 0..(end - 1)) {
                spannableTitle.setSpan(
                    ForegroundColorSpan(resources.getColor(R.color.color_222222)),
                    index,
                    end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // This second span sets the amount's size to 16 dp in pixels, next to the color
                // span above.
                spannableTitle.setSpan(
                    AbsoluteSizeSpan(
                        UIUtils.dp2px(
                            16f
                        )
                    ), index, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            return spannableTitle
        } else {
            return if ("Alipay" == scanQRCodePayInfo.payType) {
                "\u6253\u5f00\u652f\u4ed8\u5b9d\u626b\u4e00\u626b\u5b8c\u6210\u652f\u4ed8"
            } else {
                "\u6253\u5f00\u5fae\u4fe1\u626b\u4e00\u626b\u5b8c\u6210\u652f\u4ed8"
            }
        }
    }


    /**
     * start query orderStatus polling
     *
     * @param pollingTime polling interval in seconds
     * @param tradeNo     trade id
     */
    private fun startQueryScanQRCodePayOrderStatusPolling(pollingTime: Int, tradeNo: String) {
        //轮询
        compositeDisposable.add(
            Observable.interval(
                pollingTime.toLong(),
                pollingTime.toLong(),
                TimeUnit.SECONDS
            ).flatMap {
                // flatMap does not wait for an earlier query, so a query slower than the interval
                // can overlap the next one. A failed query is skipped, so polling goes on.
                PaymentApiManager.queryOrderStatus(tradeNo).onErrorResumeNext(Observable.empty())
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // A status that is neither success, failure nor cancel matches no branch,
                        // so polling goes on.
                        when {
                            it.isSuccess -> {
                                // Success reports through onPaymentCallbackReal with the event
                                // parameters, while the cancel paths use onPaymentCallback with
                                // null.
                                callback?.onPaymentCallbackReal(
                                    XDGPaymentResult(
                                        0,
                                        "pay success"
                                    ), purchaseEventParametersBean
                                )
                                dismissAllowingStateLoss()
                            }


                            // Failure or cancel stops both jobs but leaves the dialog open. The
                            // user then leaves by close or back, and both of those report a
                            // cancel.
                            it.isFailure||it.isCancel -> {
                                //订单失效，停止轮询
                                orderInvalid()
                            }
                        }
                    },
                    {
                        //查询出错时忽略
                    }
                )
        )
    }

    /**
     * This is a one-shot timer. When it fires, orderInvalid clears the container, which also
     * disposes the status poll.
     */
    private fun startOrderExpiredCountDown(orderExpiredTime: Long) {
        compositeDisposable.add(
            Observable.timer(orderExpiredTime, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    //订单超时失效
                    orderInvalid()
                }
        )
    }

    /**
     * clear disposes every job it holds, but the container can still take new jobs afterwards,
     * unlike dispose.
     */
    private fun stopPolling() {
        compositeDisposable.clear()
    }

    /**
     * No callback is sent here. Only the expired tip is shown, and both Rx jobs are disposed.
     */
    private fun orderInvalid() {
        llOrderExpiredTips?.visibility = View.VISIBLE
        stopPolling()
    }

    /**
     * The fragment receives this only when the configuration changes without the activity being
     * recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateDialogSizeByOrientation(Configuration.ORIENTATION_LANDSCAPE == newConfig.orientation)
    }

    /**
     * Clearing here keeps pending Rx emissions from touching views or the callback after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //停止轮询
        stopPolling()
    }

    /**
     * Landscape uses a width of 530 dp and a height of min(screen height - 16 dp, 343 dp).
     * Portrait uses a width of min(screen width - 16 dp, 343 dp) and a height of 448 dp. For
     * example, at density 2 a 600 px wide portrait screen gives min(568, 686) = 568 px.
     */
    private fun updateDialogSizeByOrientation(isLandscape: Boolean) {
        llContentContainer?.let {
            if (isLandscape) {//横屏
                // The params are assigned back so the view lays itself out again with the new
                // size.
                it.layoutParams = it.layoutParams?.apply {
                    width = landscapeWid
                    height = (Res.getScreenHeight(activity) - spaceSize4Screen).coerceAtMost(landscapeHei)
                }
            } else {//竖屏
                it.layoutParams = it.layoutParams?.apply {
                    width = (Res.getScreenWidth(activity) - spaceSize4Screen).coerceAtMost(portraitWid)
                    height = portraitHei
                }
            }
        }
        //更改关闭按钮，显示位置
        var layoutParams = ivClose?.layoutParams
        // The other orientation's rules are removed first so the button is never anchored by both
        // sets. Landscape puts it after the content, aligned to its top. Portrait puts it above
        // the content, aligned to its end.
        if (layoutParams is RelativeLayout.LayoutParams) {
            if (isLandscape) {
                layoutParams.removeRule(RelativeLayout.ALIGN_END)
                layoutParams.removeRule(RelativeLayout.ABOVE)
                if (llContentContainer != null) {
                    val contentId = llContentContainer!!.id
                    layoutParams.addRule(RelativeLayout.ALIGN_TOP, contentId)
                    layoutParams.addRule(RelativeLayout.END_OF, contentId)
                }
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_TOP)
                layoutParams.removeRule(RelativeLayout.END_OF)
                if (llContentContainer != null) {
                    val contentId = llContentContainer!!.id
                    layoutParams.addRule(RelativeLayout.ALIGN_END, contentId)
                    layoutParams.addRule(RelativeLayout.ABOVE, contentId)
                }
            }
        }

        //横屏下没有padding top，竖屏下有24dp
        llTitleContainer?.setPadding(0, if (isLandscape) 0 else portraitTitlePaddingTop, 0, 0)

    }

    /**
     * Lazy creation lets initView add jobs before this declaration runs, because the delegate
     * builds the container on first access.
     */
    private val compositeDisposable: CompositeDisposable by lazy {
        CompositeDisposable()
    }
}
