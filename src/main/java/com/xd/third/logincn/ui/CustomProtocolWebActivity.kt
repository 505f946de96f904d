/*
 * Shows a web page whose address and title come from the intent extras "url" and "name" inside a
 * rounded, padded container under a title bar. initView binds the views, wires the back and close
 * buttons and a client delegate, then starts loading. The delegate dismisses the loading toast
 * when the page finishes or fails, shows the retry view on failure, and takes over the title text.
 * Padding around the root is recomputed after the first layout and on each configuration change
 * from the display rotation and a notch height measured once. onDestroy destroys the web view
 * before the base class runs.
 */
package com.xd.third.logincn.ui

import android.content.res.Configuration
import android.graphics.Outline
import android.graphics.Rect
import android.text.TextUtils
import android.view.Surface
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xd.intl.common.base.BaseActivity
import com.xd.intl.common.utils.EnvHelper
import com.xd.intl.common.utils.NotchUtils
import com.xd.intl.common.utils.Res
import com.xd.intl.common.utils.UIUtils
import com.xd.intl.common.widget.TDSToastManager
import com.xd.intl.common.widget.TDSWebView
import com.xd.third.logincn.R

class CustomProtocolWebActivity : BaseActivity() {

    private var titleBar: LinearLayout? = null
    private var llRootContainer: LinearLayout? = null
    private var flContentContainer: FrameLayout? = null
    private var containerWebView: TDSWebView? = null
    private var webTitleTextView: TextView? = null
    private var webBackImageView: ImageView? = null
    private var webCloseImageView: ImageView? = null
    private var netErrorView: LinearLayout? = null
    private var netErrorTextView: TextView? = null


    /**
     * -1 means not yet measured. getNotchBarHeight asks NotchUtils on its first call and returns
     * the cached value afterwards.
     */
    private var notchBarHeight = -1
    /**
     * Lazy, so dp2px runs only when padding is first computed. Landscape uses 35 dp per side, and
     * portrait uses 5 dp above and below.
     */
    private val landscapePaddingSize by lazy { UIUtils.dp2px(35f) }
    private val portraitPaddingSize by lazy { UIUtils.dp2px(5f) }

    private fun getNotchBarHeight(): Int {
        if (notchBarHeight == -1) notchBarHeight = NotchUtils.getNotchHeight(this)
        return notchBarHeight
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_custom_protocol_web
    }

    override fun initView() {
        llRootContainer = findViewById(R.id.ll_root_container)
        titleBar = findViewById(R.id.title_bar)
        flContentContainer = findViewById(R.id.fl_content_container)
        webBackImageView = titleBar?.findViewById(R.id.iv_back)
        webCloseImageView = titleBar?.findViewById(R.id.iv_close)
        webTitleTextView = titleBar?.findViewById(R.id.tv_title)
        netErrorView = findViewById(R.id.ll_error_view)
        netErrorTextView = findViewById(R.id.tv_error_tips)
        containerWebView = findViewById(R.id.containerWebView)

        // Back walks the page history first and closes the activity only when there is no earlier
        // page.
        webBackImageView?.setOnClickListener {
            if (containerWebView?.canGoBack() == true) {
                containerWebView?.goBack()
            } else finish()
        }

        webCloseImageView?.setOnClickListener {
            finish()
        }

        // Remote debugging of web contents is turned on only when logging is debuggable.
        if (EnvHelper.isLogDebuggable()) {
            TDSWebView.setWebContentsDebuggingEnabled(true)
        }
        containerWebView?.setWebViewClientDelegate(object : TDSWebView.TDSWebViewClientDelegate {
            // Returning false lets the web view load every URL itself, including links followed
            // inside the page.
            override fun shouldOverrideUrlLoading(url: String): Boolean = false

            override fun doUpdateVisitedHistory(url: String, isReload: Boolean) {}

            override fun onPageLoadingCompleted() {
                TDSToastManager.instance().dismiss()
            }

            // The toast is dismissed here so it does not wait for the timeout, and the tappable
            // retry view covers the failure.
            override fun showErrorView() {
                TDSToastManager.instance().dismiss()
                netErrorView?.visibility = View.VISIBLE
            }

            override fun onReceivedTitle(title: String) {
                // Empty titles are ignored, so the "name" extra stays visible until the page
                // reports a non-empty title.
                if (!TextUtils.isEmpty(title)) webTitleTextView?.text = title
            }
        })

        containerWebView?.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The radius is 8 dp and the size is read from the view at outline time. The clip
                // on the next line makes the rounding actually cut the page content.
                outline.setRoundRect(0, 0, view.width, view.height, UIUtils.dp2px(this@CustomProtocolWebActivity, 8f).toFloat())
            }
        }
        containerWebView?.clipToOutline = true

        containerWebView?.settings?.useWideViewPort = true

        loadWebView()

        netErrorTextView?.text = Res.getStringValue(this, "tds_network_error_retry")
        netErrorView?.visibility = View.GONE
        // A retry reads the extras again, so the title also resets to the "name" extra before the
        // page loads.
        netErrorView?.setOnClickListener {
            loadWebView()
            netErrorView?.visibility = View.GONE
        }

        //更新安全区域的padding值
        llRootContainer?.post {
            // Posting waits until the root is attached. Before that, view.display can be null,
            // which would always choose the top-notch padding.
            updateViewPadding(llRootContainer)
        }
    }

    private fun loadWebView() {
        val url = intent.getStringExtra("url")
        val webTitle = intent.getStringExtra("name")
        webTitleTextView?.text = webTitle ?: ""
        // Without a "url" extra nothing loads and no loading toast appears, though the title is
        // still set.
        url?.let {
            containerWebView?.loadUrl(it)
            // The toast is given TIME_OUT, which is 30 * 1000 = 30000, as its limit in case no
            // completion or error callback arrives.
            TDSToastManager.instance().showLoading(this, TIME_OUT)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Padding depends on the current rotation, so it is recomputed whenever the configuration
        // changes.
        updateViewPadding(llRootContainer)
    }

    private fun updateViewPadding(view: View?) {
        if (view == null) return
        val prevPadding =
            Rect(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)

        // Padding follows the notch. At 90 degrees it goes on the left, at 270 on the right, at
        // 180 on the bottom, and otherwise (including a null display) on the top. For example, with
        // an 80 px notch and 35 dp at density 2, the landscape notch side padding is 70 + 80 = 150 px.
        val newPadding = when (view.display?.rotation) {
            Surface.ROTATION_90 -> Rect(
                landscapePaddingSize + getNotchBarHeight(), 0, landscapePaddingSize, 0
            )
            Surface.ROTATION_270 -> Rect(
                landscapePaddingSize, 0, landscapePaddingSize + getNotchBarHeight(), 0
            )
            Surface.ROTATION_180 -> Rect(
                0, portraitPaddingSize, 0, portraitPaddingSize + getNotchBarHeight()
            )
            else -> Rect(
                0, portraitPaddingSize + getNotchBarHeight(), 0, portraitPaddingSize
            )
        }

        // setPadding requests a new layout, so it is skipped when the padding is unchanged.
        if (prevPadding != newPadding) {
            view.setPadding(newPadding.left, newPadding.top, newPadding.right, newPadding.bottom)
        }
    }

    companion object {
        private const val TIME_OUT = 30 * 1000
    }

    override fun onDestroy() {
        containerWebView?.destroy()
        // The field is cleared after destroy so later safe calls on it do nothing.
        containerWebView = null
        super.onDestroy()
    }
}
