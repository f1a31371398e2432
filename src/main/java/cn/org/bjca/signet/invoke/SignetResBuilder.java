/*
 * Turns a successful SignetResult into a JavaScript call on the WebView page, with one public
 * method per operation name used by the reflective dispatcher. Most handlers read a callback
 * function name and a service path from SignetConfig, append the path to SERVICE_URL, convert the
 * result's return value to text, and post a Runnable that loads a javascript: URL passing these as
 * quoted arguments. Every argument taken from data goes through jsString first. The posted
 * Runnable runs later on the WebView's thread, so the values it uses are captured in final locals
 * beforehand.
 */
package cn.org.bjca.signet.invoke;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.SignetConfig;
import cn.org.bjca.signet.helper.utils.DialogUtils;

public class SignetResBuilder {

	/**
	 * These constants are keys looked up in SignetConfig, not the service paths or JavaScript
	 * function names themselves.
	 */
	private static final String USERREG = "USERREG";
	private static final String USERACTIVE = "USERACTIVE";
	private static final String USERREQCERT = "USERREQCERT";
	private static final String USERREACTIVE = "USERREACTIVE";
	private static final String GETDEVICELIST = "GETDEVICELIST";
	
	//regist input userAccount callBack
	private static final String REGIESTCALLBACK = "REGIESTCALLBACK";
	private static final String ACTIVECALLBACK = "ACTIVECALLBACK";
	private static final String REQCERTCALLBACK = "REQCERTCALLBACK";
	private static final String REACTIVECALLBACK = "REACTIVECALLBACK";
	private static final String INITMETHOD = "INITMETHOD";
	private static final String GETDEVICELISTCALLBACK = "GETDEVICELISTCALLBACK";
	private static final String GETUSERBASEINFOCALLBACK = "GETUSERBASEINFOCALLBACK";
	private static final String GETUSERDEVINFOCALLBACK = "GETUSERDEVINFOCALLBACK";	
	private static final String USERENCPINCALLBACK = "USERENCPINCALLBACK";

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string literal. Null becomes the
	 * bare word null, which ends up wrapped in quotes by the callers and so reaches the page as
	 * the text null. For example, it'x becomes it\'x and a line break becomes \n.
	 */
	private static String jsString(String value) {
		if (value == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(value.length() + 16);
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\'"); break;
			case '"': sb.append("\\\""); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			default:
				if (c < 0x20 || c == '<' || c == '>' || c == '%' || c == (char) 0x2028 || c == (char) 0x2029) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}

	public void sign(Context context, final WebView webView,
			Object analyzeCertResult) {
		// Only the configured init function name is used; the result is just logged, and the page
		// is always called with the argument 1.
		final String jsInitFunc = SignetConfig.getSignetConfigInfo(INITMETHOD);
		Log.d("sign", analyzeCertResult.toString());

		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + jsInitFunc + "(1)");
			}

		});
	}
	
	public void setregWithUserAccountResponse(Context context, final WebView webView,
												   Object analyzeCertResult) {
		// The return value must contain at least one plus sign: "5+1" gives maxDevCount 5 and
		// needPinFlag 1, while a value with no plus leaves megs with one element and indexing it
		// fails, which the dispatcher reports as error 2001.
		String pair = ((SignetResult)analyzeCertResult).getProcessRetVal().toString();
		String[] megs = pair.split("\\+");
		final String maxDevCount = megs[0];
		final String needPinFlag = megs[1]; 
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:analyzePolicyCallBack('" + jsString(maxDevCount) + "','" + jsString(needPinFlag) + "')");
			}
		});
	}
	
	public void userActive2(Context context, final WebView webView, Object userLogin) {
        String serviceURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
        // Unlike userActive, the path and callback name here are fixed in code rather than read
        // from SignetConfig.
        final String serviceUrl = serviceURL + "m2/useractive";
        final String callBackJSFunc = "userActive2CallBack";
		final String activeReqData = ((SignetResult)userLogin).getProcessRetVal().toString();

		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + callBackJSFunc + "('" + jsString(activeReqData) + "','" + jsString(serviceUrl) + "')");
			}
		});
	}
	
	public void userRegiest(Context context, final WebView webView, Object userRegist) {
        final SignetResult signResult = ((SignetResult)userRegist);
        final String regReqData = signResult.getProcessRetVal().toString();
        String serviceURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
        String regSvc = SignetConfig.getSignetConfigInfo(USERREG);
        // The service path is joined to the base URL by plain concatenation, so the configured
        // values must supply any needed slash themselves.
        final String serviceUrl = serviceURL + regSvc;
        final String callBackJSFunc = SignetConfig.getSignetConfigInfo(REGIESTCALLBACK);

		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + callBackJSFunc + "('" + jsString(regReqData) + "','" + jsString(serviceUrl) + "')");
			}
		});
	}

	public void userActive(Context context, final WebView webView, Object retDiction) {
        String serviceURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
        String activeSVC = SignetConfig.getSignetConfigInfo(USERACTIVE);
        final String serviceUrl = serviceURL + activeSVC;
        final String callBackJSFunc = SignetConfig.getSignetConfigInfo(ACTIVECALLBACK);
		final String activeReqData = ((SignetResult)retDiction).getProcessRetVal().toString();

		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + callBackJSFunc + "('" + jsString(activeReqData) + "','" + jsString(serviceUrl) + "')");
			}
		});
	}
	
	public void userReActive(Context context, final WebView webView, Object retDiction) {
        String serviceURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
        String reactiveSVC = SignetConfig.getSignetConfigInfo(USERREACTIVE);
        final String serviceUrl = serviceURL + reactiveSVC;
        final String callBackJSFunc = SignetConfig.getSignetConfigInfo(REACTIVECALLBACK);
		final String reActiveReqData = ((SignetResult)retDiction).getProcessRetVal().toString();

		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + callBackJSFunc + "('" + jsString(reActiveReqData) + "','" + jsString(serviceUrl) + "')");
			}
		});
	}
	
	/**
	 * Same pattern as userActive2, with its own fixed path and callback name for a certificate
	 * request.
	 */
	public void userRequestCert2(Context context, final WebView webView, Object retDiction) {
        String serviceURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
        final String serviceUrl = serviceURL + "m2/reqcert";
        final String callBackJSFunc = "userRequestCert2CallBack";
		final String reqCertReqData = ((SignetResult)retDiction).getProcessRetVal().toString();
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + callBackJSFunc + "('" + jsString(reqCertReqData) + "','" + jsString(serviceUrl) + "')");
			}
		});
	}
	
	public void userRequestCert(Context context, final WebView webView, Object retDiction) {
        String serviceURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
        String reqCertSVC = SignetConfig.getSignetConfigInfo(USERREQCERT);
        final String serviceUrl = serviceURL + reqCertSVC;
        final String callBackJSFunc = SignetConfig.getSignetConfigInfo(REQCERTCALLBACK);
		final String reqCertReqData = ((SignetResult)retDiction).getProcessRetVal().toString();
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + callBackJSFunc + "('" + jsString(reqCertReqData) + "','" + jsString(serviceUrl) + "')");
			}
		});
	}
	
	

	public void loadDeviceList(Context context, final WebView webView, Object retDictionary) {
		String serviceURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
        String getDevServ = SignetConfig.getSignetConfigInfo(GETDEVICELIST);
        final String serviceUrl = serviceURL + getDevServ;
        final String callBackJSFunc = SignetConfig.getSignetConfigInfo(GETDEVICELISTCALLBACK);
		final String getDocuListReqData = ((SignetResult)retDictionary).getProcessRetVal().toString();
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + callBackJSFunc + "('" + jsString(getDocuListReqData) + "','" + jsString(serviceUrl) + "')");
			}
		});
	}

	/**
	 * No service URL is sent here; the page receives only the user information text.
	 */
	public void getUserBaseInfo(Context context, final WebView webView, Object retDictionary) {
		final String callBackJSFunc = SignetConfig.getSignetConfigInfo(GETUSERBASEINFOCALLBACK);
		final String userBaseInfo = ((SignetResult)retDictionary).getProcessRetVal().toString();
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + callBackJSFunc + "('" + jsString(userBaseInfo) + "')");
			}
		});
	}
	
	public void getUserDeviceInfo(Context context, final WebView webView, Object retDictionary) {
		final String callBackJSFunc = SignetConfig.getSignetConfigInfo(GETUSERDEVINFOCALLBACK);
		final String userDevInfo = ((SignetResult)retDictionary).getProcessRetVal().toString();
		// The callback receives four arguments in this order: device information, this fixed SDK
		// label, the app ID from DeviceStore, and the base service URL.
		final String appVersion = "SIGNET_SDK2.0";
		// The app ID is read from the stored device data for this context rather than from the
		// result.
		final String appId = DeviceStore.getCipherInfo(context, "KEY_APP_ID");
        final String servURL = SignetConfig.getSignetConfigInfo("SERVICE_URL");
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + callBackJSFunc + "('" + jsString(userDevInfo) + "','" + jsString(appVersion) + "','" + jsString(appId) + "','" + jsString(servURL) + "')");
			}
		});
	}
	
	/**
	 * Takes an Activity rather than a Context and ignores its result argument; it shows a message
	 * dialog and notifies the page only after the close button is pressed.
	 */
	public void removeInfo(Activity context, final WebView webView,
			Object userLogin) {
		String title = "提示";
		String msg = "此设备未注册,请重新登陆系统";
		String posBtnMsg = "关闭";

		View.OnClickListener posBtnListener = new View.OnClickListener() {
			public void onClick(View v) {

				// The dialog is hidden by hiding the button's parent, which must be a LinearLayout
				// or the cast throws.
				LinearLayout rlroot = (LinearLayout) v.getParent();
				rlroot.setVisibility(View.GONE);

				final String url = "javascript:findBackPwdCallBack()";
				Log.d("ResBuilder", "Load url:" + url);
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.loadUrl("javascript:findBackPwdCallBack()");
						// History is cleared after the callback is loaded, inside the same
						// Runnable, so both steps run in order on the WebView's thread.
						webView.clearHistory();
					}
				});

			}
		};

		DialogUtils.showMsg(context, title, msg, posBtnMsg, posBtnListener);
	}
	
	/**
	 * Passes the result text as the single argument to the callback named under
	 * USERENCPINCALLBACK.
	 */
	public void userEncPin(Context context, final WebView webView, Object retDictionary) {
		final String callBackJSFunc = SignetConfig.getSignetConfigInfo(USERENCPINCALLBACK);
		final String encPinBack = ((SignetResult)retDictionary).getProcessRetVal().toString();
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl("javascript:" + callBackJSFunc + "('" + jsString(encPinBack) + "')");
			}
		});
	}

}
