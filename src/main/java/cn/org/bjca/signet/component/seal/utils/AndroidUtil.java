/*
 * Sets up a WebView for script-driven pages. JavaScript, DOM storage and script-opened windows are
 * turned on, file and content access are off, and caching is bypassed. A WebViewClient cancels any
 * load that reports an SSL error, and the other page events go to the default handling.
 */
package cn.org.bjca.signet.component.seal.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Has only a static method and keeps no state.
 */
public final class AndroidUtil {

    /**
     * Call this once per WebView before loading a URL, because the settings and clients apply to
     * later loads.
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public static void initWebView(WebView webView) {
        // A default WebChromeClient replaces any chrome client set on this view earlier.
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        // Every load goes to the network; cached copies are not used.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Stops the WebView from offering to store passwords typed into forms.
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Page start, finish and error callbacks only forward to the base class.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error) {
                // 证书校验失败时拒绝加载
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

            }
        });
    }
}
