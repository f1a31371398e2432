/*
 * Sets up a WebView to host the signing web page and pushes signing results into it. initWebView
 * first starts APPUtils.installAPK if the signing app package is missing. It then configures the
 * view with JavaScript on and no cache, binds a SignetSDKInstance as the "Android" script object,
 * and loads the default page. A WebViewClient keeps same-origin navigation inside the view and
 * sends other links to the system, while a WebChromeClient turns page alerts into native dialogs.
 * Callers share one lazily created instance.
 */
package cn.org.bjca.signet.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

public class MSSPUtil {

	/**
	 * Set by setWebViewParam from the app id. Because the singleton holds it, each later setup
	 * replaces it.
	 */
	private SignetSDKInstance webappManager;

	/**
	 * Optional code-to-message table for getSignetErrorInfo; while it stays null, every code comes
	 * back unchanged.
	 */
	public static Map<String, String> errorMap = null;

	private static MSSPUtil instance = null;

	/**
	 * Synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized MSSPUtil getInstance() {

		if (instance == null) {
			instance = new MSSPUtil();
		}
		return instance;

	}

	public void showSignResult(final WebView wv, final String signId, final String signdata, final String cert) {

		if (wv != null) {
			// Posting runs loadUrl on the view's thread, so a background thread can deliver
			// results.
			wv.post(new Runnable() {
				@Override
				public void run() {
					wv.loadUrl("javascript:showSignResult('" + signId + "','" + signdata + "','" + cert + "')");
				}
			});
		}
	}

	public void verifyWebView(final WebView wv, final String signId, final String signdata, final String cert) {
		if (wv != null) {
			wv.post(new Runnable() {
				@Override
				public void run() {
					wv.loadUrl("javascript:verify('" + signId + "','" + signdata + "','" + cert + "')");
				}
			});
		}
	}

	public void verifySign(String signId, String signdata, String cert) {

	}

	public void initWebView(Activity context, String appid, WebView wv, String defaultPage) {
		// Setup goes on after installAPK returns, whether or not the app is present by then.
		boolean haspackage = APPUtils.isPkgInstalled(context, MSSPConst.SIGNET_PACKAGENAME);
		if (!haspackage) {
			APPUtils.installAPK(context);
		}
		if (wv != null) {
			setWebViewParam(context, appid, wv, defaultPage);
		}
	}

	public void initNative(Context context) {
		boolean haspackage = APPUtils.isPkgInstalled(context, MSSPConst.SIGNET_PACKAGENAME);
		if (!haspackage) {
			APPUtils.installAPK(context);
		}
	}
	
	

	public void setWebViewParam(final Activity context, String appid, WebView wv, String defaultPage) {
		if (wv == null || context == null) {
			Log.e(MSSPConst.TAG, "传入参数:WebView或Context为空");
			return;
		}
		WebSettings Websettings = wv.getSettings();
		Websettings.setJavaScriptEnabled(true);
		Websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		Websettings.setDefaultTextEncodingName("UTF-8");
		Websettings.setUseWideViewPort(true);
		// 缩放至屏幕的大小
		Websettings.setLoadWithOverviewMode(true);
		Websettings.setSupportZoom(true);

		// The bridge is added before the first loadUrl so the default page can already reach
		// window.Android.
		webappManager = SignetSDKInstance.getInstance(appid);
		wv.addJavascriptInterface(webappManager, "Android");
		wv.loadUrl(defaultPage);
		// Parsed once, so every later navigation is compared against the default page's scheme,
		// host and port.
		final Uri homeUri = Uri.parse(defaultPage);

		wv.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 仅在本WebView中加载与默认页面同源的地址，其他地址交给系统浏览器打开
				if (url != null && isSameOrigin(Uri.parse(url), homeUri)) {
					view.loadUrl(url);
				} else if (url != null) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						Log.e(MSSPConst.TAG, "无法打开链接:" + url, e);
					}
				}
				// Returning true in both branches tells the WebView the URL was handled here; a
				// null URL is simply dropped.
				return true;
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 证书校验失败时拒绝加载
				handler.cancel();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On a load error the view shows the bundled 404.html asset instead.
				view.loadUrl("file:///android_asset/404.html");
			}

		});
		wv.setWebChromeClient(new WebChromeClient() {
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

				android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(view.getContext());
				builder.setTitle("警告提示").setMessage(message).setPositiveButton("确定", null);

				// Consuming every key event keeps the dialog from reacting to any key, the back
				// key included.
				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
						return true;
					}
				});
				// 禁止响应按back键的事件
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
				// Confirming immediately lets the page's alert() return without waiting for the
				// user to tap the button.
				result.confirm();

				return true;
			};
		});
	}

	private static boolean isSameOrigin(Uri a, Uri b) {
		String ha = a.getHost();
		String hb = b.getHost();
		return a.getScheme() != null && a.getScheme().equalsIgnoreCase(b.getScheme())
				&& (ha == null ? hb == null : ha.equalsIgnoreCase(hb)) && a.getPort() == b.getPort();
	}

	/**
	 * When errorMap is unset or has no entry, the code itself is returned; with no map, "3001"
	 * returns "3001".
	 */
	public static String getSignetErrorInfo(String errorCode) {
		if (errorMap == null) {
			return errorCode;
		}

		String errorRet = errorMap.get(errorCode);
		if (errorRet == null) {
			return errorCode;
		}

		return errorRet;
	}
}
