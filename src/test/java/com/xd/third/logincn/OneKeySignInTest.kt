/*
 * Tests one-key phone sign-in through AliPhoneAuthApiHelper and AliOneKeySignInImpl under
 * Robolectric. Each test sets the carrier's answer through PhoneNumberAuthHelper.setCarrierAnswer
 * and reads the page and registered views back from it. login() rebuilds the helper singleton,
 * initialises it against the answer and starts a sign-in whose reports land in RecordingCallback
 * in order. Token results are asserted after idle() has run the main looper, except when the
 * environment is unavailable and the report comes at once.
 */
package com.xd.third.logincn

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.xd.intl.account.callback.IGetOneKeySignInTokenCallback
import com.xd.intl.account.callback.SwitchType
import com.xd.intl.common.utils.XDConfigManager
import com.xd.intl.common.widget.TDSWebView
import com.xd.third.logincn.impl.AliOneKeySignInImpl
import com.xd.third.logincn.ui.CustomProtocolWebActivity
import com.xd.third.logincn.util.AliPhoneAuthApiHelper
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class OneKeySignInTest {

    /**
     * Code 600000 with a token counts as a usable carrier: init reports the environment available
     * with a prefetched number, and sign-in yields tok-1.
     */
    private val carrierToken = """{"code":"600000","msg":"ok","vendorName":"CMCC","token":"tok-1"}"""

    private lateinit var activity: Activity
    private val callback = RecordingCallback()

    /**
     * events keeps the order of reports: token:<token> (token:null when none), cancel, or the
     * SwitchType's simple class name; errorMsg and permissions hold only the latest token result.
     */
    class RecordingCallback : IGetOneKeySignInTokenCallback {
        val events = mutableListOf<String>()
        var errorMsg: String? = null
        var permissions: List<String>? = null

        override fun onTokenResult(token: String?, errorMsg: String?, selectedPermissions: Array<String>?) {
            events += "token:$token"
            this.errorMsg = errorMsg
            permissions = selectedPermissions?.toList()
        }

        override fun onLoginCancel() {
            events += "cancel"
        }

        override fun onLoginSwitch(switchType: SwitchType) {
            events += switchType.javaClass.simpleName
        }
    }

    @Before
    fun setUp() {
        // Clearing the cached config keeps the empty key set in initChecksTheAuthKeyAndTheCarrier
        // out of later tests; that test relies on the next xdConfig read giving a config again.
        XDConfigManager::class.java.getDeclaredField("xdConfig").apply { isAccessible = true }
            .set(XDConfigManager.getInstance(), null)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** A new helper, as at the app's start, initialised against the carrier's answer. */
    private fun initHelper(carrierAnswer: String?): AliPhoneAuthApiHelper {
        // sInstance is static, hence the null receiver; clearing it makes getInstance build a new
        // helper, and the answer is set before init reads it.
        AliPhoneAuthApiHelper::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        PhoneNumberAuthHelper.setCarrierAnswer(carrierAnswer)
        return AliPhoneAuthApiHelper.getInstance().apply { init(activity) }
    }

    private fun login(carrierAnswer: String?) {
        initHelper(carrierAnswer)
        // Two scopes are asked for, which gives two permission rows.
        AliOneKeySignInImpl(activity, arrayOf("user_info", "friends"), callback).login()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun initChecksTheAuthKeyAndTheCarrier() {
        val available = initHelper(carrierToken)
        assertTrue(available.isEnvAvailable)
        assertTrue(available.isHasPrefetchNumber)

        val noSim = initHelper(null)
        assertFalse(noSim.isEnvAvailable)
        // No carrier answer makes the environment unavailable, with resultCode 600007 in JSON
        // extras.
        assertEquals("600007", JSONObject(noSim.envDisableExtras).getString("resultCode"))

        // An empty auth key wins over a good carrier answer, and its reason is plain text rather
        // than JSON.
        XDConfigManager.getInstance().xdConfig.aliyunConfig.phoneAuthTokenAndroid = ""
        val noKey = initHelper(carrierToken)
        assertFalse(noKey.isEnvAvailable)
        assertEquals("aliyunConfig in XDConfig.json file is empty", noKey.envDisableExtras)
    }

    @Test
    fun tokenComesWithThePermissionsLeftSelected() {
        login(carrierToken)
        val scopeList = PhoneNumberAuthHelper.getRegisteredView("custom_v_scope_list")
        assertEquals("Test Game 将获得以下权限：", scopeList.findViewById<TextView>(R.id.tv_permission_title).text.toString())
        val items = scopeList.findViewById<LinearLayout>(R.id.ll_permission_container)
        assertEquals(2, items.childCount)

        // Clicking the second row unselects it, so the token carries only user_info, and the page
        // is closed afterwards.
        items.getChildAt(1).performClick()
        assertFalse(items.getChildAt(1).findViewById<View>(R.id.iv_item_permission_checkbox).isSelected)
        idle()

        assertEquals(listOf("token:tok-1"), callback.events)
        assertEquals(listOf("user_info"), callback.permissions)
        assertNull(PhoneNumberAuthHelper.getPageView())
    }

    @Test
    fun failedTokenReportsCancelOrTheError() {
        // Code 700000 reports a cancel and leaves the page open; 600011 reports no token, with
        // JSON extras that rename code to resultCode, and closes the page.
        login("""{"code":"700000","msg":"user cancel","vendorName":"CMCC"}""")
        idle()
        assertEquals(listOf("cancel"), callback.events)
        assertNotNull(PhoneNumberAuthHelper.getPageView())

        login("""{"code":"600011","msg":"token failed","vendorName":"CMCC"}""")
        idle()
        assertEquals("token:null", callback.events.last())
        val extras = JSONObject(callback.errorMsg!!)
        assertEquals("600011", extras.getString("resultCode"))
        assertEquals("token failed", extras.getString("msg"))
        assertEquals("CMCC", extras.getString("vendorName"))
        assertNull(PhoneNumberAuthHelper.getPageView())
    }

    @Test
    fun pageControlsCancelOrSwitchBeforeTheToken() {
        // Each login is ended by one control: close gives cancel, the number switch gives
        // Switch2Phone, and the email switch gives Switch2Email.
        login(carrierToken)
        PhoneNumberAuthHelper.getPageView().findViewById<View>(R.id.iv_close).performClick()
        login(carrierToken)
        PhoneNumberAuthHelper.getRegisteredView("custom_iv_number_switch").performClick()
        login(carrierToken)
        PhoneNumberAuthHelper.getRegisteredView("custom_tv_email_switch").performClick()
        idle()

        assertEquals(listOf("cancel", "Switch2Phone", "Switch2Email"), callback.events)
        assertNull(PhoneNumberAuthHelper.getPageView())
    }

    @Test
    fun unavailableEnvironmentReportsWhy() {
        // These reports arrive without idle(); the null-context call overwrites errorMsg with a
        // plain message.
        login(null)
        assertEquals(listOf("token:null"), callback.events)
        assertEquals("600007", JSONObject(callback.errorMsg!!).getString("resultCode"))

        AliOneKeySignInImpl(null, null, callback).login()
        assertEquals("context is null.", callback.errorMsg)
    }

    @Test
    fun protocolLinkOpensTheProtocolPage() {
        login(carrierToken)
        PhoneNumberAuthHelper.pressAppPrivacy(0)
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(CustomProtocolWebActivity::class.java.name,
            activity.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)

        val controller = Robolectric.buildActivity(CustomProtocolWebActivity::class.java, intent).setup()
        val page = controller.get()
        val title = page.findViewById<TextView>(R.id.tv_title)
        val webView = page.findViewById<TDSWebView>(R.id.containerWebView)
        val web = shadowOf(webView)
        // The title starts as the link's name and is replaced by the loaded page's own title.
        assertEquals("《服务协议》", title.text.toString())
        assertEquals("https://www.taptap.cn/doc/terms/", web.lastLoadedUrl)
        web.webChromeClient.onReceivedTitle(webView, "Terms of Service")
        assertEquals("Terms of Service", title.text.toString())

        val errorView = page.findViewById<View>(R.id.ll_error_view)
        web.webViewClient.onReceivedError(webView, -2, "net error", web.lastLoadedUrl)
        assertEquals(View.VISIBLE, errorView.visibility)
        assertEquals("网络异常，点击重试", page.findViewById<TextView>(R.id.tv_error_tips).text.toString())
        // With about:blank loaded first, lastLoadedUrl can only be the terms URL again if the
        // retry click reloaded it.
        webView.loadUrl("about:blank")
        errorView.performClick()
        assertEquals(View.GONE, errorView.visibility)
        assertEquals("https://www.taptap.cn/doc/terms/", web.lastLoadedUrl)
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        web.webViewClient.onPageFinished(webView, web.lastLoadedUrl)
        assertFalse(loading.isShowing)

        // With history, back goes back in the web view and leaves the page open; close finishes
        // it.
        web.setCanGoBack(true)
        page.findViewById<View>(R.id.iv_back).performClick()
        assertEquals(1, web.goBackInvocations)
        assertFalse(page.isFinishing)
        page.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(page.isFinishing)
    }

    @Test
    fun tokenRetExtrasAreParsedOrTheErrorIsGiven() {
        // A non-JSON input yields the Gson exception's text, starting with its class name.
        val extras = JSONObject(AliPhoneAuthApiHelper.parseErrorTokenRetExtras(
            """{"code":"600008","msg":"no data","vendorName":"CUCC"}"""))
        assertEquals("600008", extras.getString("resultCode"))
        assertEquals("no data", extras.getString("msg"))
        assertEquals("CUCC", extras.getString("vendorName"))

        assertTrue(AliPhoneAuthApiHelper.parseErrorTokenRetExtras("phoneNumberAuthHelper is null.")
            .startsWith("com.google.gson.JsonSyntaxException"))
    }
}
