/*
 * Drives the scan-to-pay flow of CNPaymentComponent under Robolectric against a local
 * PaymentServer, whose URL reaches the code through a system property. Each flow test calls pay()
 * and lets waitFor run the main looper until the QR dialog fragment appears. It then changes the
 * order on the server or acts on the dialog, and checks what RecordingCallback recorded. The last
 * two tests cover refund queries, pay-type parsing, QR size and the Alipay checks on their own.
 */
package com.xd.intl.payment

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xd.intl.common.base.XDGError
import com.xd.intl.common.entities.XDUser
import com.xd.intl.common.global.GlobalUserStore
import com.xd.intl.common.net.Api
import com.xd.intl.common.utils.UIUtils
import com.xd.intl.payment.api.PayDetailsParams
import com.xd.intl.payment.callback.OriginOrderInfo
import com.xd.intl.payment.callback.XDGPaymentCallback
import com.xd.intl.payment.entities.PayChannelTypeBean
import com.xd.intl.payment.entities.ProductSkuInfo
import com.xd.intl.payment.entities.XDGPurchaseEventParametersBean
import com.xd.intl.payment.impl.CNPaymentComponent
import com.xd.intl.payment.ui.DialogCNScanQRCodePay
import com.xd.intl.payment.utils.AlipayApiHelper
import com.xd.intl.payment.utils.QRCodeUtils
import com.xd.intl.payment.wallet.XDGPaymentResult
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import paymentserver.PaymentServer
import testsupport.waitFor

/**
 * Portrait by default; the landscape test overrides this, which changes where shownCloseButton
 * expects the close icon.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class CNPaymentComponentTest {

    private lateinit var server: PaymentServer
    private lateinit var controller: ActivityController<Activity>
    private lateinit var activity: Activity
    /**
     * JUnit builds a new instance per test, so results start empty each time but build up across
     * several pay() calls within one test.
     */
    private val callback = RecordingCallback()
    private val purchaseBean = XDGPurchaseEventParametersBean()

    /**
     * Both callback methods append to one list, so a test sees one entry per report but cannot
     * tell which method gave it.
     */
    class RecordingCallback : XDGPaymentCallback<Any> {
        // Tests read orderId from here after the dialog opens; they expect the payment code to
        // have filled it in by then.
        override val originOrderInfo = OriginOrderInfo()
        val results = mutableListOf<Pair<XDGPaymentResult, Any?>>()

        override fun onPaymentCallback(result: XDGPaymentResult, data: Any?) {
            results += result to data
        }

        override fun onPaymentCallbackReal(result: XDGPaymentResult, data: Any?) {
            results += result to data
        }
    }

    @Before
    fun setUp() {
        server = PaymentServer()
        // Set before any pay() call so requests go to the local server, which must exist first
        // because the URL comes from it.
        System.setProperty(Api.BASE_URL_PROPERTY, server.baseUrl())
        GlobalUserStore.currentXDUser = XDUser("user-1")
        controller = Robolectric.buildActivity(Activity::class.java).setup()
        activity = controller.get()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        server.stop()
    }

    /**
     * Every order uses the same role, server, game order and SKU; only the channel and the sale
     * price vary, and the price defaults to 6.00.
     */
    private fun pay(payType: PayChannelTypeBean, salePrice: String? = "6.00") =
        CNPaymentComponent.startScanQRCodePaymentProcess(
            activity,
            PayDetailsParams("role-1", "server-1", "game-order-1", "sku.gems", "ext"),
            ProductSkuInfo(salePrice),
            payType,
            purchaseBean,
            callback
        )

    private fun openedQrDialog(): DialogCNScanQRCodePay {
        // The lookup is repeated after waiting; the cast fails if a fragment of another type holds
        // the tag.
        waitFor { activity.fragmentManager.findFragmentByTag(DialogCNScanQRCodePay.TAG) != null }
        return activity.fragmentManager.findFragmentByTag(DialogCNScanQRCodePay.TAG) as DialogCNScanQRCodePay
    }

    /** iv_close is shown at its full 32dp inside the dialog's window, at the content's corner; returns where. */
    private fun shownCloseButton(view: View, landscape: Boolean): Rect {
        val close = view.findViewById<View>(R.id.iv_close)
        val content = view.findViewById<View>(R.id.ll_content_container)
        val shown = Rect()
        // getGlobalVisibleRect is false when nothing of the view is on screen, and the exact 32dp
        // size shows nothing was clipped; the rect is in window coordinates, which the landscape
        // test uses to aim its taps.
        assertTrue(close.getGlobalVisibleRect(shown))
        assertEquals(UIUtils.dp2px(32f), shown.width())
        assertEquals(UIUtils.dp2px(32f), shown.height())
        // Landscape puts the icon's top-left at the content's top-right, beside it; portrait puts
        // the icon's bottom-right there, so it sits above the content.
        if (landscape) assertEquals(listOf(content.right, content.top), listOf(close.left, close.top))
        else assertEquals(listOf(content.right, content.top), listOf(close.right, close.bottom))
        return shown
    }

    @Test
    fun alipayOrderShowsQrCodeUntilPaidThenReportsThePurchase() {
        pay(PayChannelTypeBean.generateByPayType("Alipay"))
        val dialog = openedQrDialog()

        val tradeNo = callback.originOrderInfo.orderId!!
        val order = server.order(tradeNo)
        assertEquals("alipay_qr", order["subChannelCode"].asString)
        assertEquals("6.00", order["price"].asString)
        // priceMicros is the price times 1,000,000: 6.00 gives 6000000.00.
        assertEquals("6000000.00", order["priceMicros"].asString)
        assertEquals("user-1", order["userId"].asString)
        val view = dialog.view!!
        shownCloseButton(view, landscape = false)
        assertTrue(view.findViewById<TextView>(R.id.tv_open_scan_pay_title).text.contains("6.0"))
        val qrCode = view.findViewById<ImageView>(R.id.iv_pay_qr_code).drawable as BitmapDrawable
        assertEquals(UIUtils.dp2px(180f), qrCode.bitmap.width)
        // A failed status query must not end the flow: once the server has used up the failure,
        // nothing has been reported yet.
        server.failNextStatusQuery()
        waitFor { !server.statusQueryFailurePending() }
        assertTrue(callback.results.isEmpty())

        // Only the paid status reports: code 0 with the very same purchaseBean, after which the
        // dialog fragment goes away.
        server.setOrderStatus(tradeNo, "paid")
        waitFor { callback.results.isNotEmpty() }
        assertEquals(0, callback.results.single().first.code)
        assertSame(purchaseBean, callback.results.single().second)
        waitFor { activity.fragmentManager.findFragmentByTag(DialogCNScanQRCodePay.TAG) == null }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    fun failedWeChatOrderShowsExpiryTipsAndCloseReportsCancel() {
        pay(PayChannelTypeBean.generateByPayType("WeChatPay"))
        val dialog = openedQrDialog()
        val view = dialog.view!!
        val tips = view.findViewById<View>(R.id.ll_order_expired_tips)
        // The expiry tips stay hidden until the order fails, and a failed order shows them without
        // reporting to the callback.
        assertEquals(View.GONE, tips.visibility)

        server.setOrderStatus(callback.originOrderInfo.orderId!!, "failed")
        waitFor { tips.visibility == View.VISIBLE }
        assertTrue(callback.results.isEmpty())

        val close = shownCloseButton(view, landscape = true)
        val decor = dialog.dialog.window!!.decorView
        // Down and up go through the decor view at the icon's centre, so the tap must pass real
        // hit-testing; idle() then runs the click that the up event posts.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            decor.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                close.exactCenterX(), close.exactCenterY(), 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        // single() also proves the failed status gave no earlier report; cancel is code 1 with the
        // message user cancel.
        assertEquals(XDGPaymentResult(1, "user cancel"), callback.results.single().first)
        waitFor { activity.fragmentManager.findFragmentByTag(DialogCNScanQRCodePay.TAG) == null }
    }

    @Test
    fun backKeyOnQrDialogReportsCancel() {
        pay(PayChannelTypeBean.generateByPayType("Alipay"))
        val dialog = openedQrDialog()

        // The cancel is asserted without waiting, so it must be reported inside onBackPressed
        // itself.
        dialog.dialog.onBackPressed()

        assertEquals(XDGPaymentResult(1, "user cancel"), callback.results.single().first)
        waitFor { activity.fragmentManager.findFragmentByTag(DialogCNScanQRCodePay.TAG) == null }
    }

    @Test
    fun refusedOrMalformedOrdersReportFailure() {
        // A refusal with a title and message first shows XDCommonDialog and reports only after its
        // positive button, with the server's message alone as the result text.
        server.refuseNextOrder(42902, "pay limit", "Payment limit", "No payments for minors now")
        pay(PayChannelTypeBean.generateByPayType("Alipay"))
        waitFor { activity.fragmentManager.findFragmentByTag("XDCommonDialog") != null }
        val limitDialog = (activity.fragmentManager.findFragmentByTag("XDCommonDialog") as android.app.DialogFragment).dialog as AlertDialog
        assertEquals("Payment limit", shadowOf(limitDialog).title)
        assertEquals("No payments for minors now", shadowOf(limitDialog).message)
        assertTrue(callback.results.isEmpty())
        limitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { callback.results.isNotEmpty() }
        assertEquals(XDGPaymentResult(-1, "pay limit"), callback.results.removeAt(0).first)

        // With an empty title and message no dialog is awaited, and the result text carries the
        // code in brackets.
        server.refuseNextOrder(50000, "server busy", "", "")
        pay(PayChannelTypeBean.generateByPayType("Alipay"))
        waitFor { callback.results.isNotEmpty() }
        assertEquals(XDGPaymentResult(-1, "[50000] server busy"), callback.results.removeAt(0).first)

        // A channel built directly is reported as failure (-1) without a QR dialog ever opening.
        pay(PayChannelTypeBean(13, "UnionPay", "union_qr"))
        waitFor { callback.results.isNotEmpty() }
        assertEquals(-1, callback.results.single().first.code)
        assertNull(activity.fragmentManager.findFragmentByTag(DialogCNScanQRCodePay.TAG))
    }

    @Test
    fun refundsArePricedForTheSignedInUserOnly() {
        // Refunds for two users are stored, but only user-1's comes back, priced as currency code,
        // then ¥, then amount: CNY¥6.00.
        server.addRefund("user-1", "CNY", "6.00")
        server.addRefund("user-2", "CNY", "30.00")

        val refunds = CNPaymentComponent.queryRefundList().blockingFirst()
        assertEquals(listOf("CNY¥6.00"), refunds.refundDetailsList.map { it.price })
        assertTrue(refunds.skuPriceMap.isEmpty())

        // With no signed-in user the query fails with XDGError -1, which blockingFirst rethrows.
        GlobalUserStore.currentXDUser = null
        val error = assertThrows(XDGError::class.java) { CNPaymentComponent.queryRefundList().blockingFirst() }
        assertEquals(-1, error.code)
        assertEquals("please login first", error.message)
    }

    @Test
    fun payTypesQrCodesAndAlipayChecks() {
        assertThrows(IllegalArgumentException::class.java) { PayChannelTypeBean.generateByPayType("alipay") }

        val qrCode = QRCodeUtils.generateQRCode4CNPay("https://pay.example/qr/1", 300, 300)!!
        assertEquals(300, qrCode.width)
        assertEquals(300, qrCode.height)

        // Both checks start false; the installed check turns true once a package named
        // hk.alipay.wallet is registered with the shadow PackageManager.
        assertFalse(AlipayApiHelper.isAlipayEnable())
        assertFalse(AlipayApiHelper.isAlipayInstalledNative(activity))
        shadowOf(activity.packageManager).installPackage(
            android.content.pm.PackageInfo().apply { packageName = "hk.alipay.wallet" })
        assertTrue(AlipayApiHelper.isAlipayInstalledNative(activity))
    }
}
