/*
 * Static Android helpers for the signing screens. They check name and ID-number input locally, set
 * up a WebView, pin certificates on TLS errors, and push user, device and PIN data into page
 * JavaScript. Pinning reads two certificates from assets through getTrustCert and lets a TLS error
 * proceed only when the server certificate's encoded text equals one of them; initSSL and the
 * client installed by initWebView repeat that same logic. Data reaches the page through loadUrl
 * with javascript: callbacks, posted to the WebView, while the nested Runnable and listener
 * classes carry the dialog exit and the PIN callback onto the UI thread.
 */
package cn.org.bjca.signet.helper.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.SignetConfig;
import cn.org.bjca.signet.core.Signet;
import cn.org.bjca.signet.helper.bean.ParamBeanPinVerify;
import cn.org.bjca.signet.helper.bean.ParamUserBaseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * android工具类
 */
@SuppressLint("JavascriptInterface")
public class AndroidUtils {

	/**
	 * 数据本地校验
	 * 
	 * @param userNameText
	 * @param txIDCardType
	 * @param txIDNumber
	 * @return
	 */
	public static boolean checkUserInfo(String userNameText, String txIDCardType, String txIDNumber) {
		// Stays false unless the test in the chosen case passes, so any type code without a case
		// is rejected.
		boolean param = false;
		// A switch on a String throws NullPointerException when txIDCardType is null, and the
		// length checks below likewise need a non-null name and number.
		switch (txIDCardType) {
		// An empty type code falls through to the SF test, so a caller that sends no type is
		// checked as SF.
		case "":
		case "SF": // 身份证判断身份证长度和姓名长度
			// Needs a name of 2 to 16 characters that passes StringUtils.isChinese, and an ID
			// number of 15 or 18 characters that passes StringUtils.isCardID. For example, a
			// 3-character name with a 17-character number fails at the number length check, before
			// isChinese or isCardID is called.
			if (userNameText.length() <= 16 && userNameText.length() >= 2 && (txIDNumber.length() == 18 || txIDNumber.length() == 15) && StringUtils.isChinese(userNameText) && StringUtils.isCardID(txIDNumber))
				param = true;
			break;
		// This case and the others that have a test check only the name rule (2 to 16 characters,
		// isChinese) and ignore txIDNumber entirely.
		case "SB":
			if (userNameText.length() <= 16 && userNameText.length() >= 2 && StringUtils.isChinese(userNameText))
				param = true;
			break;
		case "JG":
			if (userNameText.length() <= 16 && userNameText.length() >= 2 && StringUtils.isChinese(userNameText))
				param = true;
			break;
		case "HK":
			if (userNameText.length() <= 16 && userNameText.length() >= 2 && StringUtils.isChinese(userNameText))
				param = true;
			break;
		case "JI":
			if (userNameText.length() <= 16 && userNameText.length() >= 2 && StringUtils.isChinese(userNameText))
				param = true;
			break;
		case "SG":
			if (userNameText.length() <= 16 && userNameText.length() >= 2 && StringUtils.isChinese(userNameText))
				param = true;
			break;
		case "JL":
			break;
		case "WZ":
			if (userNameText.length() <= 16 && userNameText.length() >= 2 && StringUtils.isChinese(userNameText))
				param = true;
			break;
		case "HZ":
			if (userNameText.length() <= 16 && userNameText.length() >= 2 && StringUtils.isChinese(userNameText))
				param = true;
			break;
		// Any other code leaves param false.
		default:
			break;
		}
		return param;
	}

	/**
	 * webview内初始化SSL证书
	 * 
	 * @param context
	 * @param contentWebView
	 * @param handler
	 * @param error
	 */
	public static void initSSL(Context context, WebView contentWebView, final SslErrorHandler handler, final SslError error) {
		String[] preServCertStr = null;

		// A failure while reading the pinned certificates is swallowed and leaves the list null.
		// That ends in handler.cancel() below rather than an exception.
		try {
			preServCertStr = getTrustCert(context);
		} catch (Exception e) {
			e.printStackTrace();
			preServCertStr = null;
		}

		SslCertificate remoteSSLCert = error.getCertificate();
		X509Certificate remoteX509Cert = null;

		// Searches the SslCertificate's declared fields by reflection for one named
		// mX509Certificate; if no such field exists or reading it fails, remoteX509Cert stays
		// null.
		Field[] fields = remoteSSLCert.getClass().getDeclaredFields();
		for (int i = 0; i < fields.length; i++) {
			fields[i].setAccessible(true);
			if (fields[i].getName().equals("mX509Certificate")) {
				try {
					remoteX509Cert = (X509Certificate) fields[i].get(remoteSSLCert);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					remoteX509Cert = null;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					remoteX509Cert = null;
				}
			}
		}

		// Without the underlying X509 certificate there is nothing to compare, so the connection
		// is refused.
		if (remoteX509Cert == null) {
			handler.cancel();
			return;
		}

		String remoteX509CertStr = "";
		try {
			// Encodes the certificate's DER bytes with StringUtils.base64Encode so they can be
			// compared as text with the asset contents.
			remoteX509CertStr = StringUtils.base64Encode(remoteX509Cert.getEncoded());
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
			remoteX509CertStr = "";
		}

		// An encoding failure leaves the string empty, and that also cancels.
		if (StringUtils.isEmpty(remoteX509CertStr)) {
			handler.cancel();
			return;
		}

		// Proceeds on the first exact string match against any pinned entry. For example, if
		// servercert.cer (index 0) does not match, signet2048.cer (index 1) is tried. No match, or
		// no list at all, cancels.
		if (preServCertStr != null && preServCertStr.length != 0) {
			for (int i = 0; i < preServCertStr.length; i++) {
				if (preServCertStr[i].equals(remoteX509CertStr)) {
					handler.proceed();
					return;
				}
			}
			handler.cancel();
		} else {
			handler.cancel();
			return;
		}
	}

	/**
	 * webview内初始化webview容器
	 * 
	 * @param contentWebView
	 * @param mContext
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public static void initWebView(WebView contentWebView, Context mContext) {
		// Turns on JavaScript, DOM storage, file and content access, and universal access from
		// file URLs, while keeping file-URL access from file URLs off. JavaScript must stay on for
		// the javascript: URLs that autoLogin and FingerSetPinCallBack load.
		contentWebView.setWebChromeClient(new WebChromeClient());
		contentWebView.getSettings().setAllowFileAccess(true);
		contentWebView.getSettings().setAllowFileAccessFromFileURLs(false);
		contentWebView.getSettings().setAllowContentAccess(true);
		contentWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		contentWebView.getSettings().setCacheMode(WebSettings.LOAD_NORMAL);
		contentWebView.getSettings().setJavaScriptEnabled(true);
		contentWebView.getSettings().setDomStorageEnabled(true);
		contentWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		contentWebView.getSettings().setLoadsImagesAutomatically(true);
		contentWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// The page-start, page-finish and error overrides only call the superclass; TLS error
		// handling is the only place where this client differs from the default.
		contentWebView.setWebViewClient(new WebViewClient() {

			// 页面开始
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 页面结束
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// 页面错误
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			// 错误证书处理
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Runs the same pinning steps as initSSL, but reads the assets through the
				// mContext captured from initWebView; a change to one copy of this logic needs the
				// same change in the other.
				String[] preServCertStr = null;

				try {
					preServCertStr = getTrustCert(mContext);
				} catch (Exception e) {
					e.printStackTrace();
					preServCertStr = null;
				}

				SslCertificate remoteSSLCert = error.getCertificate();
				X509Certificate remoteX509Cert = null;

				Field[] fields = remoteSSLCert.getClass().getDeclaredFields();
				for (int i = 0; i < fields.length; i++) {
					fields[i].setAccessible(true);
					if (fields[i].getName().equals("mX509Certificate")) {
						try {
							remoteX509Cert = (X509Certificate) fields[i].get(remoteSSLCert);
						} catch (IllegalAccessException e) {
							e.printStackTrace();
							remoteX509Cert = null;
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							remoteX509Cert = null;
						}
					}
				}

				if (remoteX509Cert == null) {
					handler.cancel();
					return;
				}

				String remoteX509CertStr = "";
				try {
					remoteX509CertStr = StringUtils.base64Encode(remoteX509Cert.getEncoded());
				} catch (CertificateEncodingException e) {
					e.printStackTrace();
					remoteX509CertStr = "";
				}

				if (StringUtils.isEmpty(remoteX509CertStr)) {
					handler.cancel();
					return;
				}

				if (preServCertStr != null && preServCertStr.length != 0) {
					for (int i = 0; i < preServCertStr.length; i++) {
						if (preServCertStr[i].equals(remoteX509CertStr)) {
							handler.proceed();
							return;
						}
					}
					handler.cancel();
				} else {
					handler.cancel();
					return;
				}
			}
		});
	}

	/**
	 * webview内自动登录
	 * 
	 * @param isignet
	 * @param contentWebView
	 * @param msspID
	 * @param appID
	 */
	public static void autoLogin(final Signet isignet, final WebView contentWebView, final String msspID, final String appID) {
		// Read on the calling thread and captured into the posted Runnable.
		String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
		final ParamUserBaseInfo paramBean = new ParamUserBaseInfo();

		// Profile values are stored per account under keys made by appending msspID, for example
		// "KEY_USER_MOBILE" followed by the msspID. KEY_APP_ID has no suffix, so one value serves
		// every account.
		paramBean.setUserMobile(isignet.getProperty("KEY_USER_MOBILE" + msspID));
		paramBean.setUserName(isignet.getProperty("KEY_USER_NAME" + msspID));
		paramBean.setUserSignImage("");
		paramBean.setMsspID(msspID);
		paramBean.setAppId(isignet.getProperty("KEY_APP_ID"));

		// Posting to the WebView runs the loadUrl calls on the WebView's thread, whatever thread
		// calls autoLogin, and sends the profile before the device info.
		contentWebView.post(new Runnable() {
			@Override
			public void run() {
				contentWebView.loadUrl("javascript:getUserBaseInfoCallBack('" + JSONUtils.Object2JSON2(paramBean) + "')");
				// An msspID starting with "AU" gets getUserDevInfoCallBack2 and any other gets
				// getUserDevInfoCallBack. Both receive the device JSON, the literal SIGNET_SDK2.0,
				// appID and the service URL. A null msspID throws here, inside the posted task.
				if(msspID.startsWith("AU")){
					contentWebView.loadUrl("javascript:getUserDevInfoCallBack2('" + JSONUtils.Object2JSON2(isignet.getDeviceInfo()) + "','" + "SIGNET_SDK2.0" + "','" + appID + "','" + servURL + "')");
				}else{
					contentWebView.loadUrl("javascript:getUserDevInfoCallBack('" + JSONUtils.Object2JSON2(isignet.getDeviceInfo()) + "','" + "SIGNET_SDK2.0" + "','" + appID + "','" + servURL + "')");
				}
			}
		});
	}

	/**
	 * 获取预置的证书
	 * 
	 * @param context
	 * @return
	 */
	public static String[] getTrustCert(Context context) throws Exception {
		// The asset names are fixed and read in this order, so result[0] comes from servercert.cer
		// and result[1] from signet2048.cer.
		String fileName[] = { "servercert.cer", "signet2048.cer" };

		AssetManager assetManager = null;
		InputStream in = null;
		int length = 0;
		String[] result = new String[fileName.length];
		byte[] buff = null;

		Resources r = context.getResources();
		assetManager = r.getAssets();

		for (int i = 0; i < fileName.length; i++) {
			try {
				in = assetManager.open(fileName[i]);
				length = in.available();
				buff = new byte[length];
				in.read(buff);
				// Each file is decoded as UTF-8 text. Its contents must equal, character for
				// character, the StringUtils.base64Encode output for the server certificate, or
				// the comparison in the SSL handlers never matches.
				result[i] = new String(buff, "UTF-8");
			} catch (IOException e) {
				// Any failure aborts the whole read, and no partial array is returned. An
				// IOException is rethrown without its message; anything else is rethrown as a
				// plain Exception carrying only the message.
				throw new IOException();
			}

			catch (Exception e) {
				throw new Exception(e.getMessage());
			}

			in.close();
		}

		return result;
	}

	/**
	 * 信息未填写完整时的退出确认框
	 * 
	 * @param context
	 * @param webView
	 */
	public static void showConfirmIDBackDlg(final Context context, final WebView webView) {
		final Context mContext = context;
		final String toastStr = "信息未填写完整,退出后需重新上传";
		// The "确认退出" button hides the dialog and then finishes the activity through
		// ConfirmExitListener; "继续填写" only hides the dialog. context must be an Activity because
		// it is cast for DialogUtils.
		DialogUtils.showMsg((Activity) mContext, "提示", toastStr, "确认退出", new ConfirmExitListener(webView, mContext), "继续填写", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((LinearLayout) ((LinearLayout) v.getParent()).getParent()).setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 相机不可用
	 */
	public static void showCameraErr(final Context context) {
		final Context mContext = context;
		String title = "提示";
		String msg = "摄像头不可用,请在设置中开启摄像头权限\n";
		String posBtnMsg = "关闭";

		// Hides the dialog, sets result code 303 and finishes the activity, so the calling
		// activity receives that code; context must be an Activity for these casts.
		View.OnClickListener posListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((LinearLayout) ((LinearLayout) v.getParent()).getParent()).setVisibility(View.INVISIBLE);
				((Activity) mContext).setResult(303);
				((Activity) mContext).finish();
			}
		};

		DialogUtils.showMsg((Activity) mContext, title, msg, posBtnMsg, posListener);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param flag
	 */
	public static void initToast(Context context, String flag) {
		Toast tipToast = null;
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int winWidth = wm.getDefaultDisplay().getWidth();
		int winHeight = wm.getDefaultDisplay().getHeight();
		LinearLayout ll = new LinearLayout(context);
		// The layout and the text are sized from the display width only. On a 1080-pixel-wide
		// screen both are 486 by 324 pixels (0.45 and 0.3 of 1080, cast to int).
		ll.setLayoutParams(new LinearLayout.LayoutParams((int) (winWidth * 0.45), (int) (winWidth * 0.3)));
		TextView message = new TextView(context);
		message.setLayoutParams(new LinearLayout.LayoutParams((int) (winWidth * 0.45), (int) (winWidth * 0.3)));
		message.setText(flag);
		ll.addView(message);
		tipToast = new Toast(context);
		tipToast.setGravity(Gravity.CENTER, 10, 10);
		tipToast.setDuration(Toast.LENGTH_LONG);
		tipToast.setView(ll);
		tipToast.show();
	}

	/**
	 * 将口令校验参数回传至页面
	 * @param context
	 * @param contentWebView
	 * @param pin
	 * @param msspID
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	public static void verifyPin(final Context context, final WebView contentWebView, String pin, String msspID) {
		final ParamBeanPinVerify paramBean = new ParamBeanPinVerify();

		paramBean.setVersion("1.0");
		// Reads the access token per account from DeviceStore under "KEY_ACCESS_TOKEN" followed by
		// msspID. context must be an Activity for this cast and for runOnUiThread below.
		paramBean.setAccessToken(DeviceStore.getCipherInfo((Activity) context, "KEY_ACCESS_TOKEN" + msspID));
		paramBean.setPin(pin);
		Log.d("FingerFunc", "get encPin success,call verify service");

		((Activity) context).runOnUiThread(new PostFingerSetPinCallBack(contentWebView, paramBean));
	}

	/**
	 * Handles the confirm button: it hides the dialog's outer layout at once, then posts a
	 * FinishActivity to the WebView's queue, so the activity finishes in a later message rather
	 * than inside the click.
	 */
	static class ConfirmExitListener implements View.OnClickListener {
		private final WebView webView;
		private final Context context;

		ConfirmExitListener(WebView webView, Context context) {
			this.webView = webView;
			this.context = context;
		}

		public void onClick(View v) {
			((LinearLayout) ((LinearLayout) v.getParent()).getParent()).setVisibility(View.INVISIBLE);
			webView.post(new FinishActivity(this, context));
		}
	}

	/**
	 * 确认退出：结束当前页面
	 */
	static class FinishActivity implements Runnable {
		final ConfirmExitListener owner;
		private final Context context;

		FinishActivity(ConfirmExitListener owner, Context context) {
			this.owner = owner;
			this.context = context;
		}

		@Override
		public void run() {
			((Activity) this.context).finish();
		}
	}

	/**
	 * First hop of the PIN callback: it runs on the UI thread through runOnUiThread, then posts
	 * FingerSetPinCallBack to the WebView, so the script runs in a later message rather than
	 * inside verifyPin.
	 */
	static class PostFingerSetPinCallBack implements Runnable {
		private final WebView contentWebView;
		private final ParamBeanPinVerify paramBean;

		PostFingerSetPinCallBack(WebView contentWebView, ParamBeanPinVerify paramBean) {
			this.contentWebView = contentWebView;
			this.paramBean = paramBean;
		}

		@Override
		public void run() {
			this.contentWebView.post(new FingerSetPinCallBack(this, contentWebView, paramBean));
		}
	}

	static class FingerSetPinCallBack implements Runnable {
		final PostFingerSetPinCallBack owner;
		private final WebView contentWebView;
		private final ParamBeanPinVerify paramBean;

		FingerSetPinCallBack(PostFingerSetPinCallBack owner, WebView contentWebView, ParamBeanPinVerify paramBean) {
			this.owner = owner;
			this.contentWebView = contentWebView;
			this.paramBean = paramBean;
		}

		@Override
		public void run() {
			// Calls the page's FingerSetPinCallBack function with the paramBean built in
			// verifyPin, serialized by JSONUtils.Object2JSON2 and wrapped in single quotes.
			this.contentWebView.loadUrl("javascript:FingerSetPinCallBack('" + JSONUtils.Object2JSON2(this.paramBean) + "')");
		}
	}
}
