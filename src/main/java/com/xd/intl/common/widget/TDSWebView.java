/*
 * A WebView that funnels its view-client and chrome-client callbacks into one delegate, so a host
 * screen handles navigation, history, load completion, errors and titles in one place.
 */
package com.xd.intl.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TDSWebView extends WebView {

    public interface TDSWebViewClientDelegate {
        boolean shouldOverrideUrlLoading(String url);

        void doUpdateVisitedHistory(String url, boolean isReload);

        void onPageLoadingCompleted();

        void showErrorView();

        void onReceivedTitle(String title);
    }

    public TDSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hands the page's events to the delegate; errors count only for the main frame.
     */
    public void setWebViewClientDelegate(TDSWebViewClientDelegate delegate) {
        // Replaces any earlier clients; the delegate must be set before loading, or early events
        // are not forwarded to it.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the url itself.
                return delegate.shouldOverrideUrlLoading(url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                delegate.doUpdateVisitedHistory(url, isReload);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This also fires after a failed load, so showErrorView can be followed by
                // onPageLoadingCompleted.
                delegate.onPageLoadingCompleted();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                delegate.showErrorView();
            }
        });
        // Titles come through the chrome client, not the view client.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                delegate.onReceivedTitle(title);
            }
        });
    }
}
