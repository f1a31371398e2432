/*
 * Runs one SDK request per launch, chosen by the request code in the launching Intent's extras.
 * Once the two permissions stored under keys 16777474 and 16777475 of SdkConfig.permissionNames
 * are granted, it initialises SdkManager and SdkConfig. It then either starts InitTask or, for
 * local codes, goes straight to a camera, QR, storage or live-check flow. Each background task
 * runs as a Runnable on a new Thread kept in the static workThread, and reports back by sending
 * message codes to the shared handler, whose switch moves the flow on: privacy prompt, main
 * action, certificate check, confirmation, then secondary action. Flows share state through the
 * static maps in SessionStore, PrefsStore keys and CertStore values keyed by msspId. Results go
 * into ERR_CODE and ERR_MSG in SessionStore.paramMap, and message 2110 then calls the static
 * callBack and finishes the activity.
 */
package cn.org.bjca.signet.component.core.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.org.bjca.signet.component.core.adapter.SignetWebReqAdapter;
import cn.org.bjca.signet.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.ConfirmIdPageInfoBean;
import cn.org.bjca.signet.component.core.bean.params.IdCardTypeInfo;
import cn.org.bjca.signet.component.core.bean.params.OcrConfig;
import cn.org.bjca.signet.component.core.bean.params.PageIdCardType;
import cn.org.bjca.signet.component.core.bean.params.ScanSignCodeBean;
import cn.org.bjca.signet.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignInitResponse;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.common.SdkManager;
import cn.org.bjca.signet.component.core.common.SignetException;
import cn.org.bjca.signet.component.core.config.SdkConfig;
import cn.org.bjca.signet.component.core.contract.SdkActivity;
import cn.org.bjca.signet.component.core.contract.page.ActiveUserView;
import cn.org.bjca.signet.component.core.contract.page.CertUpdateView;
import cn.org.bjca.signet.component.core.contract.page.FindBackView;
import cn.org.bjca.signet.component.core.contract.page.FingerprintView;
import cn.org.bjca.signet.component.core.contract.page.LiveCheckView;
import cn.org.bjca.signet.component.core.contract.page.OcrView;
import cn.org.bjca.signet.component.core.contract.page.OfflineSignView;
import cn.org.bjca.signet.component.core.contract.page.PrivacyView;
import cn.org.bjca.signet.component.core.contract.page.QrScanView;
import cn.org.bjca.signet.component.core.contract.page.SealView;
import cn.org.bjca.signet.component.core.contract.page.SignView;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.session.QrSessionStore;
import cn.org.bjca.signet.component.core.session.SessionStore;
import cn.org.bjca.signet.component.core.store.CertStore;
import cn.org.bjca.signet.component.core.task.ActiveUserTask;
import cn.org.bjca.signet.component.core.task.AddSignDataTask;
import cn.org.bjca.signet.component.core.task.BestFaceTask;
import cn.org.bjca.signet.component.core.task.CertCheckTask;
import cn.org.bjca.signet.component.core.task.CertDeleteTask;
import cn.org.bjca.signet.component.core.task.CertGenTask;
import cn.org.bjca.signet.component.core.task.CertInfoTask;
import cn.org.bjca.signet.component.core.task.CertQueryTask;
import cn.org.bjca.signet.component.core.task.CertSyncTask;
import cn.org.bjca.signet.component.core.task.CertUploadTask;
import cn.org.bjca.signet.component.core.task.FileTask;
import cn.org.bjca.signet.component.core.task.GenCertTask;
import cn.org.bjca.signet.component.core.task.HandwriteTask;
import cn.org.bjca.signet.component.core.task.InitTask;
import cn.org.bjca.signet.component.core.task.PinCheckTask;
import cn.org.bjca.signet.component.core.task.PinSubmitTask;
import cn.org.bjca.signet.component.core.task.PrivacyTask;
import cn.org.bjca.signet.component.core.task.QrScanTask;
import cn.org.bjca.signet.component.core.task.ResultTask;
import cn.org.bjca.signet.component.core.task.SignDocuInitTask;
import cn.org.bjca.signet.component.core.task.SignInitTask;
import cn.org.bjca.signet.component.core.task.SignPinTask;
import cn.org.bjca.signet.component.core.task.SignTask;
import cn.org.bjca.signet.component.core.task.SyncTask;
import cn.org.bjca.signet.component.core.task.UserPinTask;
import cn.org.bjca.signet.component.core.util.CertUtils;
import cn.org.bjca.signet.component.core.util.DialogUtils;
import cn.org.bjca.signet.component.core.util.FileUtils;
import cn.org.bjca.signet.component.core.util.JsonParser;
import cn.org.bjca.signet.component.core.util.PrefsStore;
import cn.org.bjca.signet.component.core.util.StringUtils;
import cn.org.bjca.signet.component.core.widget.ApiPageView;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Implements every page contract interface so that this one instance can act as the view for
 * whichever flow the request code selects. The API 23 calls below (fingerprint service, runtime
 * permissions) sit behind SDK_INT checks, which is what the TargetApi annotation covers.
 */
@TargetApi(Build.VERSION_CODES.M)
@SuppressLint("JavascriptInterface")
public final class SignetCoreApiActivity extends Activity implements
	ActiveUserView, FindBackView, SignView, QrScanView,
	OcrView, SealView, FingerprintView, LiveCheckView,
	OfflineSignView, CertUpdateView, PrivacyView, SdkActivity
{	
	/**
	 * Stays -1 until onCreate reads BUNDLE_KEY_REQ_CODE. Every dispatch switch and every result
	 * handler in this class branches on this field. The one exception is checkCameraPermission,
	 * whose parameter of the same name shadows it.
	 */
	int reqCode = -1;
	/**
	 * The launching Intent's extras. They are read throughout and also written to: startQrScan
	 * puts the scanned BUNDLE_KEY_SIGN_ID here, so the later SignTask in dispatchSecondaryAction
	 * picks it up.
	 */
	Bundle extras;
	/**
	 * Built together with the page WebView, and the target that transmit forwards JavaScript
	 * requests to. It stays null for request codes that never build a page.
	 */
	private SignetWebReqAdapter webReqAdapter;
	@SuppressLint("StaticFieldLeak")
	public static SignetBaseCallBack callBack;
	WebView webView;
	/**
	 * Static and overwritten by every task start, so it only ever refers to the most recently
	 * started worker thread.
	 */
	public static Thread workThread;
	/**
	 * Taken from the extras in onCreate and used as the key for every CertStore lookup. When
	 * non-empty it is also saved as CURRENT_MSSP_ID.
	 */
	String msspId;
	/**
	 * Name under which this activity is exposed to page JavaScript, so pages call transmit on the
	 * object with this name.
	 */
	private String jsInterfaceName = "signet";
	/**
	 * Number of actions passed to the live-check plugin. It is read from extras for request 1064,
	 * or derived from the app policy in checkLiveAction.
	 */
	private int liveActionNumber = 0;	
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any setContentView call. The content view is only
		// set later, in setupWebView or dispatchMainAction.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// 配置文件版本为空时写入默认版本
		if (StringUtils.isEmpty(
				PrefsStore.getString(this, "CONFIG_FILE_VERSION"))) {
			PrefsStore.putString(this,"CONFIG_FILE_VERSION", "2.2.0");
		}
		// 存在旧版账号列表时清除并重置
		if (!StringUtils.isEmpty(PrefsStore.getUserString(this,
				"KEY_USER_LIST"))) {
			PrefsStore.clearUserData(this);
			// Resets the list to empty after clearing, so the non-empty check above fails on later
			// launches and the clearing runs only once.
			PrefsStore.putUserString(this, "KEY_USER_LIST", "");
		}
		Intent intent = this.getIntent();
		extras = intent.getExtras();
		// getExtras returns null when the Intent carries no extras, so callers must always supply
		// the bundle. getInt yields 0 if the request code key is absent.
		reqCode = extras.getInt("BUNDLE_KEY_REQ_CODE");
		// Also stored as a string in the shared session map, so background tasks can read the
		// request code without holding this activity.
		SessionStore.paramMap.put("REQ_CODE", String.valueOf(reqCode));
		msspId = extras.getString("BUNDLE_KEY_MSSP_ID");
		if (!StringUtils.isEmpty(msspId))
		{
			// Only overwrites the stored id when one is supplied, so a launch without an id keeps
			// the previously saved CURRENT_MSSP_ID.
			PrefsStore.putString(this,"CURRENT_MSSP_ID",
					msspId);
		}
		ArrayList<String> permissionList = new ArrayList<>();
		// From API 23 on, both permissions must be granted at runtime before dispatchRequest may
		// run. Below that, install-time grants apply and dispatch starts at once.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this,
					SdkConfig.permissionNames.get(16777474)) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(this,
							SdkConfig.permissionNames.get(16777475)) == PackageManager.PERMISSION_GRANTED) {
				dispatchRequest();
			} else {
				if (ContextCompat.checkSelfPermission(this,
						SdkConfig.permissionNames.get(16777474)) != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(SdkConfig.permissionNames.get(16777474));
				}
				if (ContextCompat.checkSelfPermission(this,
						SdkConfig.permissionNames.get(16777475)) != PackageManager.PERMISSION_GRANTED) {
					permissionList.add(SdkConfig.permissionNames.get(16777475));
				}
				// Only the missing permissions are requested. For example, if just the second one
				// is missing, the list has one entry, and the result comes back with a single
				// grant value, which handlePermissionResult handles in its length-1 branch.
				ActivityCompat.requestPermissions(SignetCoreApiActivity.this,
						permissionList.toArray(new String[permissionList.size()]),
						16777474);
			}
		}else {
			dispatchRequest();
		}
	}
	
	/**
	 * Initialises the SDK singletons, checks fingerprint prerequisites for requests 1031 and 1032,
	 * then branches. Codes listed in SdkConfig.localReqCodes skip InitTask and go straight to
	 * dispatchByReqCode; all others start InitTask, whose outcome arrives later as a handler
	 * message.
	 */
	private void dispatchRequest()
	{
		try {
			SdkManager.getInstance().init(this);
			SdkConfig.init(this);
		} catch (SignetException ex)
		{
			// An init failure is handed to handleException, but execution still falls through to
			// the dispatch below.
			CertUtils.handleException(ex, handler);
		}
		if (reqCode == 1031 ||
			reqCode == 1032)
		{
			// FingerprintManager exists only from API 23, so older devices get error 0x14200004
			// through message 2110 before the service is touched.
			if (Build.VERSION.SDK_INT < 23)
			{
				SessionStore.paramMap.put("ERR_CODE",
						"0x14200004");
				SessionStore.paramMap.put("ERR_MSG",
						"设备不支持指纹");
				CertUtils.sendMessage(2110, null, handler);
				return;
			}
			FingerprintManager fm = (FingerprintManager)getSystemService(Context.FINGERPRINT_SERVICE);
			// A device with the hardware but no enrolled fingerprint ends the request with error
			// 0x14200007.
			if (!fm.hasEnrolledFingerprints())
			{
				SessionStore.paramMap.put("ERR_CODE",
						"0x14200007");
				SessionStore.paramMap.put("ERR_MSG",
						"设备内无指纹");
				CertUtils.sendMessage(2110, null, handler);
				return;
			}
		}
		
		// Codes outside the local list need the server-side initialisation done by InitTask before
		// any page or task runs.
		if (!SdkConfig.localReqCodes.contains(reqCode))
		{
			workThread = new Thread(new InitTask(this, handler));
			workThread.start();	
		}else
		{
			dispatchByReqCode();
		}		
	}
	
	/**
	 * Looks only at the direct children of the given view, not deeper levels. If several children
	 * are WebViews the last one wins, and if none is found, webView keeps its previous value.
	 */
	private void findWebView(ViewGroup parent)
	{
		if (parent != null)
		{
			for (int i = 0; i < parent.getChildCount(); i++)
			{
				View child = parent.getChildAt(i);				
				if (child instanceof WebView)
					webView = (WebView) child;				
			}
		}
	}
	
	/**
	 * Builds the request's page and JavaScript bridge on demand, for flows that reach a page
	 * without going through dispatchMainAction.
	 */
	private void setupWebView()
	{
		Window window = getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// Assigning the flag replaces all other window flags rather than adding KEEP_SCREEN_ON to
		// them.
		layoutParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		layoutParams.alpha = 1f;
		window.setAttributes(layoutParams);
		
		ApiPageView view = new ApiPageView(this, reqCode);
		this.setContentView(view);
		findWebView(view);
		CertUtils.initWebView(webView, this);
		webReqAdapter = new SignetWebReqAdapter(
				this, webView, callBack, handler);
		// Registers this activity as the JavaScript object, which makes the annotated transmit
		// method callable from page scripts.
		webView.addJavascriptInterface(this, jsInterfaceName);
	}
	
	/**
	 * Handles only the local request codes. 1015 is OCR behind a camera check, 1016 is a plain QR
	 * scan, 1051 is offline signing behind the storage permission, and 1064 is live check. Any
	 * other code does nothing here.
	 */
	private void dispatchByReqCode()
	{
		switch (reqCode)
		{
		case 1015:
			checkCameraPermission(reqCode);
			break;
		case 1016:
			startQrScan();
			break;
		case 1051:
			requestStoragePermission();
			break;
		case 1064:
			// Set before the camera check because startLiveCheckPlugin reads this field, possibly
			// only after the permission dialog returns.
			liveActionNumber = extras.getInt("BUNDLE_KEY_LIVEACTION_NUMBER");
			checkCameraPermission(reqCode);
			break;
		}
	}
	
	/**
	 * Shows the account find-back page. It reads OCR_CONFIG from prefs, copies its ID card types
	 * into a PageIdCardType, and serialises that to JSON for the page. An explicit find-back type
	 * from the extras decides between the personal and enterprise page; otherwise an msspId
	 * starting with ENA_ selects the enterprise page. With neither value present, urlLoad stays
	 * empty.
	 */
	final void loadFindBackPage()
	{
		String betype = extras.getString(
				"BUNDLE_KEY_FINDBACK_BY_SIGNET");
		String dataStr = PrefsStore.getString(
				this, "OCR_CONFIG"
				);
		OcrConfig config = 
				(OcrConfig) JsonParser.fromJson(dataStr,
						OcrConfig.class);
		// Copies the list into an array because PageIdCardType takes an array of IdCardTypeInfo.
		IdCardTypeInfo[] cardTypes = new IdCardTypeInfo[config
				.getIdcardType().size()];
		for (int i = 0; i < config.getIdcardType().size(); i++) 
		{
			IdCardTypeInfo typeInfo = (IdCardTypeInfo) config.getIdcardType().get(
					i);
			cardTypes[i] = typeInfo;
		}
        final PageIdCardType pageIdCardType = new PageIdCardType();
        pageIdCardType.setIdcardType(cardTypes);        
		final String idTypeJson = JsonParser.toJson(pageIdCardType);		
		String urlLoad = "";
		if (!StringUtils.isEmpty(betype))
		{
			// The comparison ignores case against the enum names. A type matching neither enum
			// value leaves urlLoad empty.
			if (betype.equalsIgnoreCase(FindBackType.FINDBACK_USER.toString()))
				urlLoad = "file:///android_asset/MsspClient/olduser.html";
			else if (betype.equalsIgnoreCase(FindBackType.FINDBACK_ENTERPRISE.toString()))
				urlLoad = "file:///android_asset/MsspClient/olduseren.html";
		}else {			
			if (!StringUtils.isEmpty(msspId))
			{
				if (msspId.startsWith("ENA_"))
					urlLoad = "file:///android_asset/MsspClient/olduseren.html";
				else
					urlLoad = "file:///android_asset/MsspClient/olduser.html";
			}
		}
		
		// Creates the page lazily, so a WebView already built by dispatchMainAction is reused.
		if (webView == null) setupWebView();
		// Replaces any previous client, so only the callback set by the most recent page load is
		// active.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(
					WebView view, String url)
			{
				// Only the personal find-back page receives the ID types; the enterprise page gets
				// no injection. The JSON is escaped so its quotes cannot close the single-quoted
				// JavaScript argument.
				if (url.equalsIgnoreCase("file:///android_asset/MsspClient/olduser.html"))
				{
					webView.loadUrl("javascript:"
					+"getIDType('"+escapeJsString(idTypeJson)+"')");
				}
			}
        });
		webView.loadUrl(urlLoad);
	}	
	
	/**
	 * Runs certificate generation off the UI thread. Request 1011 and handler code 2021 both lead
	 * here.
	 */
	final void startCertTask()
	{
		workThread = new Thread(new CertGenTask(this, handler));
		workThread.start();	
	}
	
	/**
	 * Chooses the activation page from the app policy and, once that page has loaded, injects the
	 * current user's phone number into it.
	 */
	final void loadActivePage()
	{
		String appPolicySJson = PrefsStore.getString(
				this, "APP_POLICY"
				);
		final AppPolicy appPolicy = 
				(AppPolicy) JsonParser.fromJson(appPolicySJson,
						AppPolicy.class);
		if (webView == null) setupWebView();
		webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(
            		WebView view, String url)
            {
            	if (url.equalsIgnoreCase("file:///android_asset/MsspClient/active_pin.html")
						|| url.equalsIgnoreCase(
								"file:///android_asset/MsspClient/active_nopin.html"))
				{
            		String userPhone = "";
					// If the lookup fails, the error goes to handleException, but setUserMobile is
					// still called with the empty default.
					try {
						// Uses the id saved as CURRENT_MSSP_ID rather than the msspId field, so it
						// also covers launches that supplied no id.
						userPhone = CertStore.getInstance(SignetCoreApiActivity.this)
								.getValue(PrefsStore.getString(
										SignetCoreApiActivity.this, "CURRENT_MSSP_ID"),
										"_USER_PHONE");
					} catch (Exception e) {
						CertUtils.handleException(
								new SignetException(e.getMessage()), handler);
					}
            		webView.loadUrl("javascript:"
            				+ "setUserMobile('"
    						+ escapeJsString(userPhone) + "')");
				}
            }
        });
		// Posting queues the page choice on the WebView's message queue, after the client set
		// above is in place.
		webView.post(new Runnable() {
			@Override
			public void run() {
				// Requests 2201 and 2202 supply the PIN in their extras. It is saved as
				// PIN_GEN_CERT and the no-PIN page is always shown.
				if ((reqCode == 2201 
						|| reqCode == 2202))
				{
					PrefsStore.putString(SignetCoreApiActivity.this,
							"PIN_GEN_CERT", 
							extras.getString(
									"BUNDLE_KEY_GEN_CERT_PIN"));
					webView.loadUrl("file:///android_asset/MsspClient/active_nopin.html");
					return;
				}
				boolean isUsePin = false;
				// A single cert policy whose usePINPolicy equals USE_PIN, ignoring case, is enough
				// to select the PIN page. For example, policies NO_PIN and USE_PIN together give
				// the PIN page.
				for (CertPolicy certPolicy : 
					appPolicy.getCertPolicys())
				{
					if (certPolicy.getUsePINPolicy().
							equalsIgnoreCase("USE_PIN"))
					{
						isUsePin = true;
						break;
					}
				}					
				if (isUsePin)
					webView.loadUrl("file:///android_asset/MsspClient/active_pin.html");
				else
					webView.loadUrl("file:///android_asset/MsspClient/active_nopin.html");
			}
		});
	}
	
	/**
	 * Main stage of a request, reached from handler codes 2028 and 2112 or by accepting the
	 * privacy dialog. Unless the code is in SdkConfig.noPageReqCodes, it first builds the page and
	 * JavaScript bridge the same way setupWebView does, minus the window settings. The switch then
	 * either starts the first task or checks local state and reports an error.
	 */
	final void dispatchMainAction()
	{
		if (!SdkConfig.noPageReqCodes.contains(
				reqCode))
		{
			ApiPageView view = new ApiPageView(
					this, reqCode);
			this.setContentView(view);
			findWebView(view);
			CertUtils.initWebView(webView, this);
			webReqAdapter = new SignetWebReqAdapter(
					this, webView, callBack, handler);
			webView.addJavascriptInterface(this, jsInterfaceName);
		}
		switch (reqCode)
		{
		// These three codes are refused for enterprise ids. For other users they fall through on
		// purpose into the local certificate check shared by the cases below.
		case 1010:
		case 1013:
		case 1063:
			if (StringUtils.isEnterprise(msspId))
			{
				reportResult("0x12100000",
						"参数异常 : 该功能不允许企业用户调用");
				return;
			}
			// 非企业用户继续进行本地证书检查
		case 1001:
		case 1002:
		case 1031:
		case 1032:
		case 1036:
		case 1042:
		case 1050:
		case 1060:
		case 1061:
		case 1062:
		case 1065:
		case 1066:
		case 1078:
		case 1079:
			// A certificate for the id must already be stored locally before CertCheckTask runs;
			// without one, the request ends with 0x14300001.
			if (CertStore.getInstance(this)
					.hasCert(extras.
					 getString("BUNDLE_KEY_MSSP_ID")))
			{
				workThread = new Thread(new CertCheckTask(this, handler));
				workThread.start();		
			}else
			{
				DialogUtils.dismissLoading();
				reportResult("0x14300001",
						"本地无证书");
			}				
			break;
		// 1081 passes 1003 so checkCameraPermission takes its QR branch. startQrScan's result
		// handler still reads the field, so a 1081 scan still goes to QrScanTask.
		case 1003:
		case 1081:
			DialogUtils.dismissLoading();
			checkCameraPermission(
					1003);
			break;
		case 1005:
			workThread = new Thread(new ActiveUserTask(this, handler, extras));
			workThread.start();
			break;
		case 1007:
			workThread = new Thread(new GenCertTask(this, handler, extras));
			workThread.start();
			break;
		case 1008:
		case 1009:
			DialogUtils.dismissLoading();
			// 1008 and 1009 both pass 1008, which selects the QR scan. The scanned result is later
			// routed by the field value, which may be either code.
			if (CertStore.getInstance(this).hasCert(msspId))
			{
				checkCameraPermission(
					1008);
			}else
			{
				reportResult("0x14300001",	"本地无证书");
			}
			break;
		case 1011:
			startCertTask();
			break;
		// Same task as 1011, started inline instead of through startCertTask.
		case 1012:
			workThread = new Thread(new CertGenTask(this, handler));
			workThread.start();
			break;
		case 1020:
			workThread = new Thread(new ResultTask(
					this, handler, extras));
			workThread.start();
			break;
		case 1080:
			workThread = new Thread(new CertCheckTask(this, handler));
			workThread.start();
			break;
		// The PIN is validated before activation. An empty PIN gives 0x12200001, and one failing
		// isValidPin gives 0x12100000; neither starts a task.
		case 2201:
		{
			String pin = extras.getString(
					"BUNDLE_KEY_GEN_CERT_PIN");
			if (StringUtils.isEmpty(pin))
			{
				reportResult("0x12200001",
						"参数不能为空");
				return;
			}
			if (!StringUtils.isValidPin(pin))
			{
				reportResult("0x12100000",
		        		"参数异常 : 传入的pin码长度不能小于6或大于12，且不能包含特殊字符");
				return;
			}
			workThread = new Thread(new ActiveUserTask(this, handler, extras));
			workThread.start();
			break;
		}
		// Same PIN checks as 2201, but followed by certificate generation instead of user
		// activation.
		case 2202:
		{
			String pin1 = extras.getString(
					"BUNDLE_KEY_GEN_CERT_PIN");
			if (StringUtils.isEmpty(pin1))
			{
				reportResult("0x12200001",
						"参数不能为空");
				return;
			}
			if (!StringUtils.isValidPin(pin1))
			{
				reportResult("0x12100000",
		        		"参数异常 : 传入的pin码长度不能小于6或大于12，且不能包含特殊字符");
				return;
			}
			workThread = new Thread(new GenCertTask(this, handler, extras));
			workThread.start();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Decides how the user confirms a signature once the certificate check has passed (handler
	 * 2118). Request 1079 takes its PIN from the extras, and a PIN already cached as USER_PIN in
	 * the session is reused; both skip straight to submitPin. Otherwise the algorithm and sign
	 * type come from the server response cached by an earlier task. The method checks that a
	 * matching certificate exists, then picks a fingerprint, PIN or confirm dialog from the first
	 * COORDINATION cert policy that matches.
	 */
	final void checkCertAndConfirm()
	{
		DialogUtils.dismissLoading();
		String algoPolicy = "";
		String signType = "";
		String memo = "";

		if (reqCode == 1079)
		{
			submitPin(extras.getString(
					"BUNDLE_KEY_PIN"));
			return;
		}
		// A missing session value becomes an empty string, so only a real cached PIN skips the
		// dialog.
		String userPin = SessionStore.paramMap.get("USER_PIN") == null ? "" : String.valueOf(
				SessionStore.paramMap.get("USER_PIN"));	
		if (!StringUtils.isEmpty(userPin))
		{
			submitPin(userPin);
			return;
		}
		
		if (reqCode == 1036 ||
				reqCode == 1050)
		{
			// Each request code reads its own cached response. 1036 and 1050 use the add-sign job,
			// and 1042 uses the document init, which has no memo and always means SIGN. All others
			// use the sign init response.
			String jsonStr = SessionStore.tempMap.get(
					"TEMP_ADD_SIGN_RESULT");
			AddSignDataJobResponse temp = 
					(AddSignDataJobResponse) JsonParser.fromJson(jsonStr,
							AddSignDataJobResponse.class);
			algoPolicy = temp.getAlgoPolicy();
			signType = temp.getSignType();
			memo = temp.getMemo();
		}else if (reqCode == 1042)
		{
			String jsonStr = SessionStore.tempMap.get(
					"TEMP_SIGNDOC_INIT_RESULT");
			UserSignDocuInitResponse temp = 
					(UserSignDocuInitResponse) JsonParser.fromJson(jsonStr,
							UserSignDocuInitResponse.class);
			algoPolicy = temp.getSignAlgo();
			signType = "SIGN";
		}else {
			String jsonStr = SessionStore.tempMap.get(
					"TEMP_SIGNINIT_RESULT");
			UserSignInitResponse temp = 
					(UserSignInitResponse) JsonParser.fromJson(jsonStr,
							UserSignInitResponse.class);
			algoPolicy = temp.getAlgoPolicy();
			signType = temp.getSignType();
			memo = temp.getMemo();
		}		
		
		try {
			String algo = "";
			// RSA is tested first, so a policy string containing both names picks RSA. For
			// example, SM2 with sign type AUTH gives the key _SM2_AUTH_CERT, and any sign type
			// other than SIGN counts as AUTH.
			if (algoPolicy.contains("RSA"))
				algo = signType.equalsIgnoreCase("SIGN") ? "_RSA_SIGN_CERT" : "_RSA_AUTH_CERT";
			else if (algoPolicy.contains("SM2"))
				algo = signType.equalsIgnoreCase("SIGN") ? "_SM2_SIGN_CERT" : "_SM2_AUTH_CERT";
			String certString = CertStore.getInstance(this)
					.getValue(
							msspId, algo);
			if (StringUtils.isEmpty(certString))
			{
				throw new SignetException("0x12100000",
						"参数异常 :  :无匹配算法的证书");	
			}
		} catch (SignetException e) {
			CertUtils.handleException(e, handler);
		}
		
		String appPolicySJson = PrefsStore.getString(
				this, "APP_POLICY"
				);
		final AppPolicy appPolicy = 
				(AppPolicy) JsonParser.fromJson(appPolicySJson,
						AppPolicy.class);
		// The cert policy's algorithm only has to appear inside algoPolicy, while the sign type
		// must match ignoring case. The break means the first match wins, and if no policy
		// matches, no dialog is shown.
		for (final CertPolicy certPolicy : 
			appPolicy.getCertPolicys())
		{
			if (certPolicy.getCertGenType().equalsIgnoreCase(
					"COORDINATION")
					&& algoPolicy.contains(certPolicy.getAlgoPolicy())
					&& signType.equalsIgnoreCase(certPolicy.getSignType()))
			{
				if (certPolicy.getUsePINPolicy().
						equalsIgnoreCase("USE_PIN"))
				{
					String fp = "";
					try {
						fp = CertStore.getInstance(this)
								.getValue(msspId, "_FINGER_IV");
					} catch (SignetException e) {
						CertUtils.handleException(e, handler);
					}
					// A stored fingerprint IV means fingerprint confirmation is set up for this
					// id, so the fingerprint dialog replaces the PIN dialog.
					if (!StringUtils.isEmpty(fp))
						DialogUtils.showFingerprintDialog(this,
								handler, msspId);
					else
						DialogUtils.showPinDialog(this, handler);
				}else
				{
					DialogUtils.showConfirmDialog(this, memo,
							handler, DialogUtils.DialogType.TYPE_CONFIRM);
				}
				break;
			}
		}
	}
	
	/**
	 * Second stage, run on handler code 2117 after the certificate check. It starts the request's
	 * real work task, or reports success when the first stage has already done everything.
	 */
	final void dispatchSecondaryAction()
	{
		switch (reqCode)
		{
		case 1001:
		case 1002:
		case 1008:
		case 1009:
		case 1078:
		case 1079:			
		{
			// For 1008 and 1009 this id was written into extras from the scanned QR data in
			// startQrScan.
			String transId = extras.getString(
					"BUNDLE_KEY_SIGN_ID");
			workThread = new Thread(new SignTask(this,
					handler, transId));
			workThread.start();
			break;
		}
		case 1003:
		case 1005:
		case 1007:
		case 1011:
		case 1012:
		case 1020:
		case 2201:
		case 2202:
			// These codes finished their work in the first stage, so only the success result
			// remains.
			DialogUtils.dismissLoading();
			reportResult("0x00000000",
					"成功");
			break;
		case 1010:
			invokeSealPlugin("useSealFuncInvoke");
			break;
		case 1013:
			invokeSealPlugin("useSealPictureFuncInvoke");
			break;
		case 1031:
		{
			DialogUtils.dismissLoading();
			// A PIN cached in the session is checked at once. Otherwise the PIN dialog is shown,
			// and the handler's 2119 case passes the entered PIN from msg.obj to submitPin, which
			// runs PinCheckTask for this code.
			String userPin = SessionStore.paramMap.get("USER_PIN") == null ? "" : String.valueOf(
					SessionStore.paramMap.get("USER_PIN"));	
			if (!StringUtils.isEmpty(userPin))
			{
				submitPin(userPin);
				return;
			}
			DialogUtils.showPinDialog(this, handler);
			break;
		}
		case 1032:
			DialogUtils.dismissLoading();
			try {
				// Clearing both fingerprint values turns fingerprint confirmation off, because
				// checkCertAndConfirm and checkOfflineCertThenConfirm only offer it when
				// _FINGER_IV is non-empty.
				CertStore.getInstance(this)
				.setValue(
						msspId, "_FINGER_IV", "");
				CertStore.getInstance(this)
				.setValue(
						msspId, "_FINGER_ENC_RESULT", "");
				reportResult("0x00000000",
						"成功");
			} catch (SignetException e) {
				CertUtils.handleException(e, handler);
			}
			break;
		case 1036:
			workThread = new Thread(new AddSignDataTask(
					this, handler, extras));
			workThread.start();
			break;
		case 1042:
			workThread = new Thread(new SignDocuInitTask(this,
					handler, extras));
			workThread.start();
			break;
		case 1050:
			DialogUtils.dismissLoading();
			// The file task for 1050 needs storage access, so it starts only after
			// requestStoragePermission confirms or obtains the grant.
			requestStoragePermission();
			break;
		case 1060:
			workThread = new Thread(new CertQueryTask(this,
					handler, extras));
			workThread.start();
			break;
		case 1061:
			workThread = new Thread(new CertUploadTask(this,
					handler));
			workThread.start();
			break;
		case 1062:
			workThread = new Thread(new CertDeleteTask(this,
					handler, extras));
			workThread.start();
			break;
		case 1063:
			workThread = new Thread(new SignInitTask(this,
					handler, extras));
			workThread.start();
			break;
		case 1065:
			workThread = new Thread(new CertSyncTask(this,
					handler));
			workThread.start();
			break;
		case 1066:
			workThread = new Thread(new CertInfoTask(this,
					handler, extras));
			workThread.start();
			break;
		case 1080:
			reportResult("0x00000000",
					"成功");
			break;
		case 1081:
		{
			// Tried in order: an explicit transaction id is signed first, then a sign code from
			// the QR session if no register code is cached, and otherwise success is reported.
			// String.valueOf turns a missing sign code into the text null.
			String userPin81 = SessionStore.paramMap.get("QR_GENERAL_REGISTERCODE") == null ? "" : String.valueOf(
					SessionStore.paramMap.get("QR_GENERAL_REGISTERCODE"));
			String tranId = extras.getString(
					"BUNDLE_KEY_SIGN_ID");
			if (!"".equals(tranId)  && tranId != null) {
				workThread = new Thread(new SignTask(this,
						handler, tranId));
				workThread.start();
			} else {
				if(StringUtils.isEmpty(userPin81)){
					String signCode = String.valueOf(
							SessionStore.paramMap.get("QR_GENERAL_SIGNCODE"));
					workThread = new Thread(new SignTask(this,
							handler, signCode));
					workThread.start();
				}else {
					DialogUtils.dismissLoading();
					reportResult("0x00000000",
							"成功");
				}
			}
			break;
		}		
		default:
			break;
		}
	}
	
	/**
	 * Offline signing check for request 1051, reached once storage access is granted. The
	 * certificate key comes from the algorithm and type in the extras. Unlike the online path, any
	 * type other than AUTH counts as SIGN; for example, RSA with SIGN gives
	 * _RSA_OFFLINE_SIGN_CERT.
	 */
	private void checkOfflineCertThenConfirm()
	{
		String algoPolicy = extras.getString(
				"BUNDLE_KEY_ADD_SIGN_ALGO");
		String signType = extras.getString(
				"BUNDLE_KEY_ADD_SIGN_TYPE");
		String algo = "";
		if (algoPolicy.contains("RSA"))
			algo = signType.equalsIgnoreCase("AUTH") ? "_RSA_OFFLINE_AUTH_CERT" : "_RSA_OFFLINE_SIGN_CERT";
		else if (algoPolicy.contains("SM2"))
			algo = signType.equalsIgnoreCase("AUTH") ? "_SM2_OFFLINE_AUTH_CERT" : "_SM2_OFFLINE_SIGN_CERT";
		try {		
			String certString = CertStore.getInstance(this)
					.getValue(
							msspId, algo);
			// A missing certificate goes to handleException with 0x14300001, but the confirmation
			// dialog below is still scheduled.
			if (StringUtils.isEmpty(certString))
			{
				throw new SignetException("0x14300001",
						"本地无证书");	
			}
		} catch (SignetException e) {
			CertUtils.handleException(e, handler);
		}
		// Created on the calling thread's looper and run once, 500 ms later, to show the
		// fingerprint dialog when a fingerprint IV is stored, or the PIN dialog otherwise.
		Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 0)
				{
					String fp = "";
					try {
						fp = CertStore.getInstance(
								SignetCoreApiActivity.this)
								.getValue(
										msspId, "_FINGER_IV");
					} catch (SignetException e) {
						CertUtils.handleException(e, handler);
					}
					if (!StringUtils.isEmpty(fp))
						DialogUtils.showFingerprintDialog(SignetCoreApiActivity.this,
								handler, msspId);
					else
					{
						DialogUtils.showPinDialog(SignetCoreApiActivity.this,
								handler);
					}
				}
			};
		};
		mHandler.sendEmptyMessageDelayed(0, 500);
	}

	private void startFileTask()
	{
		workThread = new Thread(new FileTask(this,
				handler));
		workThread.start();	
	}
	
	/**
	 * Runs on handler code 2114. It sets the live-check action count from the app policy, then
	 * shows the activation page directly when mobile live check is off, or starts the live-check
	 * plugin once the permission under key 16777475 is granted.
	 */
	final void checkLiveAction()
	{
		String appPolicySJson = PrefsStore.getString(
				this, "APP_POLICY"
				);
		final AppPolicy appPolicy = 
				(AppPolicy) JsonParser.fromJson(appPolicySJson,
						AppPolicy.class);
		// The count is the number of semicolon-separated entries: A;B;C;D gives 4 and A;B gives 2.
		// A policy with no semicolon, including a single action, falls back to 3.
		if (!StringUtils.isEmpty(appPolicy.getLiveCheckAction()) &&
				appPolicy.getLiveCheckAction().contains(";"))
			liveActionNumber = appPolicy.getLiveCheckAction().split(";").length;
		else
			liveActionNumber = 3;
		if (!appPolicy.isMobileLiveCheck())
		{
			loadActivePage();
		}else {
			if (Build.VERSION.SDK_INT >= 23) {
				if (ContextCompat.checkSelfPermission(
							this, 
							SdkConfig.permissionNames.get(16777475)) != PackageManager.PERMISSION_GRANTED) {
					// Returns here; the grant comes back under request code 16777475, whose
					// handler branch starts the plugin for every request code except 1050 and
					// 1051.
					ActivityCompat.requestPermissions(
							this, 
							new String[] {SdkConfig.permissionNames.get(16777475)}, 
							16777475);
					return;
				}
			}
			startLiveCheckPlugin();
		}
	}
	
	/**
	 * Runs SyncTask off the UI thread; handler code 2030 leads here.
	 */
	final void startSyncTask()
	{
		workThread = new Thread(new SyncTask(this, handler));
		workThread.start();	
	}
	
	/**
	 * Entry point for page JavaScript. WebView calls such methods on a background thread rather
	 * than the UI thread, and the action and parameter are handed to CertUtils.dispatchWebRequest
	 * together with the adapter.
	 */
	@Override
	@JavascriptInterface
	public void transmit(final String module,
			String action, String param)
	{
		CertUtils.dispatchWebRequest(webReqAdapter, action,
				param);
	}
	
	/**
	 * Continues request 1050 with the file task, or 1051 with the offline certificate check, once
	 * write access to external storage is available. It asks for that access under request code
	 * 16777475, the same code live check uses, so handlePermissionResult tells the two apart by
	 * the reqCode field.
	 */
	public void requestStoragePermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(
						this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(
						this, 
						new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
						16777475);
			} else {
				if (reqCode == 1050)
				{
					startFileTask();
				}				
				else if (reqCode == 1051)
					checkOfflineCertThenConfirm();
			}
		}else {
			if (reqCode == 1050)
			{
				startFileTask();
			}
			else if (reqCode == 1051)
					checkOfflineCertThenConfirm();
		}
	}

	/**
	 * The parameter shadows the field and chooses between OCR, QR and live check here. After a
	 * runtime request, handlePermissionResult routes by the field instead, which is why 1009
	 * appears in that list but not in this one.
	 */
	private void checkCameraPermission(final int reqCode) {
		if (Build.VERSION.SDK_INT >= 23) {
			if (ContextCompat.checkSelfPermission(this,
					Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat
						.requestPermissions(
								this,
								new String[] { Manifest.permission.CAMERA },
								256);
			} else {
				if (reqCode == 1012
						|| reqCode == 1015) {
					startOcrScan();
				} else if (reqCode == 1016
						|| reqCode == 1008
						|| reqCode == 1003
						|| reqCode == 1081) {
					startQrScan();
				} else if (reqCode == 1064) {
					startLiveCheckPlugin();
				}
			}
		} else {
			// Below API 23 there is no runtime grant to check, so the camera is probed by opening
			// it; failure reports the message stored for key 256.
			if (isCameraAvailable()) {
				if (reqCode == 1012
						|| reqCode == 1015) {
					startOcrScan();
				} else if (reqCode == 1016
						|| reqCode == 1008
						|| reqCode == 1003
						|| reqCode == 1081) {
					startQrScan();
				} else if (reqCode == 1064) {
					startLiveCheckPlugin();
				}
			} else
				reportResult("0x14100001",
						SdkConfig.permissionMessages.get(256));
		}
	}
	
	/**
	 * Opens the default camera and writes its parameters back; any exception along the way means
	 * unavailable. The camera is released whenever it was opened, and a failure to release is only
	 * printed.
	 */
	public boolean isCameraAvailable() {
		boolean result = true;
		Camera camera = null;

		try {
			camera = Camera.open();
			Camera.Parameters camParams = camera.getParameters();
			camera.setParameters(camParams);
		} catch (Exception e) {
			result = false;
		}

		if (camera != null) {
			try {
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Resumes the flow that asked for permission, based on the request code. 256 is the camera,
	 * 16777474 is the pair requested in onCreate, and 16777475 covers both storage access and live
	 * check. A denial reports 0x14100001 with the message stored for the matching key.
	 */
	private void handlePermissionResult(final int requestCode,
			String[] permissions, int[] grantResults) {
		if (requestCode == 256) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (reqCode == 1012
						|| reqCode == 1015) {
					startOcrScan();
				} else if (reqCode == 1016
						|| reqCode == 1008
						|| reqCode == 1003
						|| reqCode == 1009
						|| reqCode == 1081) {
					startQrScan();
				} else if (reqCode == 1064) {
					startLiveCheckPlugin();
				}
			} else {
				reportResult("0x14100001",
						SdkConfig.permissionMessages.get(requestCode));
			}
			return;
		}

		if (requestCode == 16777474) {
			if (grantResults.length == 2) {
				// With two results, both must be granted to continue. Otherwise the first denied
				// one is reported, so a denial of both reports the message for key 16777474.
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					dispatchRequest();
				} else {
					if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
						reportResult("0x14100001",
								SdkConfig.permissionMessages.get(16777474));
					else
						reportResult("0x14100001",
								SdkConfig.permissionMessages.get(16777475));
				}
			} else if (grantResults.length == 1) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					dispatchRequest();
				} else {
					// With one result, the permission name decides which message to report, since
					// only the missing permission was requested.
					if (permissions[0].equalsIgnoreCase(SdkConfig.permissionNames.get(16777474)))
						reportResult("0x14100001",
								SdkConfig.permissionMessages.get(16777474));
					else
						reportResult("0x14100001",
								SdkConfig.permissionMessages.get(16777475));
				}
			}
			
			return;
		}

		if (requestCode == 16777475) {
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// 1050 and 1051 come from requestStoragePermission; every other code that reaches
				// here came from checkLiveAction.
				if (reqCode == 1050)
				{
					startFileTask();
				}else if (reqCode == 1051)
					checkOfflineCertThenConfirm();
				else
					startLiveCheckPlugin();
			} else {
				reportResult("0x14100001",
						SdkConfig.permissionMessages.get(requestCode));
			}
			return;
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		handlePermissionResult(requestCode, permissions, grantResults);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Loads the live-check plugin by reflection and passes it a handler for its result. Any
	 * reflection failure, such as the class or method being absent, ends the request with a
	 * not-supported error. On success, request 1064 stores the face image in the session and
	 * reports success; other codes write the image to a timestamped folder on external storage and
	 * start BestFaceTask. The negative result codes -1 to -4 map to errors 0x11000001, 0x12200000,
	 * 0x14100001 and 0x15100001.
	 */
	private void startLiveCheckPlugin()
	{
		Handler resultHandler = new Handler(){
			@SuppressLint("SimpleDateFormat")
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1)
				{
					String base64 = String.valueOf(msg.obj);
					if (reqCode == 1064)
					{
						SessionStore.paramMap.put("LIVECHECK_BEST_FACE_IMAGE",
								base64);
						reportResult("0x00000000",
								"成功");
						return;
					}
					// The folder name has minute precision, so captures within the same minute
					// write to the same bestface.jpg.
					SimpleDateFormat sdf = new SimpleDateFormat(
				            "yyMMddHHmm");
				    StringBuilder sb = new StringBuilder(
				    		Environment
							.getExternalStorageDirectory()
							.getAbsolutePath());
					sb.append(File.separator);
					sb.append("cloudwalk");
					sb.append(File.separator);
					sb.append(sdf.format(new Date()));
					String path = sb.toString();
					FileUtils.createDir(path);
					path += "/bestface.jpg";
					try {
						// If the write fails the error is reported, but the path is still stored
						// and BestFaceTask still starts.
						FileUtils.writeFile(StringUtils.decodeBase64(base64), path);
					} catch (Exception e) {
						CertUtils.handleException(
								new SignetException(e.getMessage()), handler);
					}							

					SessionStore.tempMap.put("TEMP_BESTFACE_PATH", path);
					
					workThread = new Thread(new BestFaceTask(SignetCoreApiActivity.this,
							handler));
					workThread.start();
				} else if(msg.what == -1) {
                    SessionStore.paramMap.put("ERR_CODE",
                            "0x11000001");
                    SessionStore.paramMap.put("ERR_MSG",
							String.valueOf(msg.obj));
					CertUtils.sendMessage(2110, null, handler);
				}else if(msg.what == -2) {
                    SessionStore.paramMap.put("ERR_CODE",
                            "0x12200000");
                    SessionStore.paramMap.put("ERR_MSG",
							String.valueOf(msg.obj));
					CertUtils.sendMessage(2110, null, handler);
				}else if(msg.what == -3) {
                    SessionStore.paramMap.put("ERR_CODE",
                            "0x14100001");
                    SessionStore.paramMap.put("ERR_MSG",
							String.valueOf(msg.obj));
					CertUtils.sendMessage(2110, null, handler);
				}else if(msg.what == -4) {
                    SessionStore.paramMap.put("ERR_CODE",
                            "0x15100001");
                    SessionStore.paramMap.put("ERR_MSG",
							String.valueOf(msg.obj));
					CertUtils.sendMessage(2110, null, handler);
				}
			}
		};
		
		try{
            Class<?> cls1 = Class.forName("cn.org.bjca.livecheckplugin.LiveCheckApi");
            Object instance1 = cls1.newInstance();

            // getDeclaredMethod together with setAccessible allows the plugin method to be
            // non-public.
            Method md = cls1.getDeclaredMethod("startLiveCheckInvoke", Context.class, int.class, Handler.class);
                     	md.setAccessible(true);
                   	    md.invoke(instance1, this, liveActionNumber, resultHandler);
        } catch (Exception e) {
            CertUtils.handleException(
                    new SignetException("暂不支持此功能"), handler);
        }
	}

	/**
	 * Starts the seal plugin by reflection. useSealFuncInvoke also receives the stored handwriting
	 * image, while useSealPictureFuncInvoke takes only the context and handler; any other name
	 * invokes nothing and sends no result. A seal image (result 1) starts HandwriteTask. Result -2
	 * reports 0x11000001, and every other result reports 0x12200000.
	 */
	private void invokeSealPlugin(String methodName) {
		try {
			DialogUtils.dismissLoading();
			// The image is read before the plugin is loaded, so a CertStore failure also ends in
			// the not-supported error from the catch below.
			String b64HandwriteImg = CertStore.getInstance(this)
					.getValue(msspId,"_HANDWRITE_IMG");
			Handler resultHandler = new Handler(){
				@Override
				public void handleMessage(Message msg)
				{
					if (msg.what == 1)
					{
						String sealImgBase64 = String.valueOf(msg.obj);
						workThread = new Thread(new HandwriteTask(SignetCoreApiActivity.this,
								handler, sealImgBase64));
						workThread.start();
					}else if (msg.what == -2){
						SessionStore.paramMap.put("ERR_CODE",
								"0x11000001");
						SessionStore.paramMap.put("ERR_MSG",
								String.valueOf(msg.obj));
						CertUtils.sendMessage(2110,
								null, handler);
					}
					else {
						SessionStore.paramMap.put("ERR_CODE",
								"0x12200000");
						SessionStore.paramMap.put("ERR_MSG",
								String.valueOf(msg.obj));
						CertUtils.sendMessage(2110,
								null, handler);
					}
				} 
        };
            Class<?> cls1 = Class.forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");
            Object instance1 = cls1.newInstance();
			Method md = null;
            Object ac = null;
			if (methodName.equalsIgnoreCase("useSealFuncInvoke")){
				md = cls1.getDeclaredMethod(methodName, Context.class, String.class, Handler.class);
				md.setAccessible(true);
				md.invoke(instance1, this, b64HandwriteImg, resultHandler);
			} else if (methodName.equalsIgnoreCase("useSealPictureFuncInvoke")){
				md = cls1.getDeclaredMethod(methodName, Context.class,  Handler.class);
				md.setAccessible(true);
				md.invoke(instance1, this, resultHandler);
			}
		}catch (Exception e){
			CertUtils.handleException(
					new SignetException("暂不支持此功能"), handler);
		}
	}

	/**
	 * Starts the QR plugin by reflection and routes the scanned text by request code. 1003
	 * activates the user with the code, and 1008 or 1009 parse JSON whose data field becomes the
	 * transaction id for CertCheckTask. 1016 stores the raw text for the caller and reports
	 * success, while 1081 hands it to QrScanTask.
	 */
	private void startQrScan()
    {
        try{
            Handler resultHandler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        final String codeString = String.valueOf(msg.obj);
                        if (reqCode == 1003)
                        {
                            Bundle bd = new Bundle();
                            bd.putString(
                                    "BUNDLE_KEY_ACTIVE_CODE",
                                    codeString);
                            workThread = new Thread(new ActiveUserTask(SignetCoreApiActivity.this,
                                    handler, bd));
                            workThread.start();
                        } else if (reqCode == 1009
                                || reqCode == 1008) {

                            try {
                                ScanSignCodeBean scanSignCodeBean =
                                        (ScanSignCodeBean) JsonParser.fromJson(codeString,
                                                ScanSignCodeBean.class);
                                String enString = scanSignCodeBean.getData();
                                // Writing the id into extras is what lets dispatchSecondaryAction
                                // find it once the certificate check passes.
                                extras.putString(
                                        "BUNDLE_KEY_SIGN_ID",
                                        enString);

                                workThread = new Thread(new CertCheckTask(SignetCoreApiActivity.this, handler));
                                workThread.start();
                            } catch (Exception ex) {
                                reportResult("0x12100000",
                                        "参数异常 : 二维码格式错误");
                            }
                        } else if (reqCode == 1016) {
                            QrSessionStore.sessionMap.put(
                                    "QR_SCAN_CODE",
                                    codeString);
                            reportResult("0x00000000", "成功");
                        }else if (reqCode == 1081) {
                            workThread = new Thread(new QrScanTask(SignetCoreApiActivity.this, codeString, handler, extras));
                            workThread.start();
                        }
                    } else if (msg.what == -1) {
                        // The raw plugin code becomes ERR_CODE. The message says the user
                        // cancelled only when that code equals 0x11000001; otherwise it is a
                        // generic error.
                        SessionStore.paramMap.put("ERR_CODE", msg.obj);
                        String result = String
                                .valueOf(msg.obj);
                        SessionStore.paramMap.put(
                                "ERR_MSG",
                                result.equalsIgnoreCase("0x11000001") ? "用户取消操作"
                                        : "异常:");
                        CertUtils.sendMessage(2110,
                                null, handler);
                    }
                }
            };
            Class<?> cls1 = Class.forName("cn.org.bjca.signet.component.qr.activity.SignetQrApi");
            Object instance1 = cls1.newInstance();
            Method md = null;
            md = cls1.getDeclaredMethod("useQrFuncInvoke", Context.class, Handler.class);
            md.setAccessible(true);
            md.invoke(instance1, this, resultHandler);

        } catch (Exception e) {
            CertUtils.handleException(
                    new SignetException("暂不支持此功能"), handler);
        }

	}
	
	/**
	 * Starts the OCR plugin by reflection. Its result is always a map of strings, saved as
	 * SessionStore.ocrMap before anything else. Request 1015 passes the plugin's own codes
	 * straight back to the caller. Other codes show the ID confirmation page on success, or report
	 * the plugin's error.
	 */
	private void startOcrScan()
	{
        try{
            Handler resultHandler = new Handler(){
                @Override
                public void handleMessage(Message msg)
                {
                    @SuppressWarnings("unchecked")
                    Map<String, String> retMap = (Map<String, String>) msg.obj;
                    SessionStore.ocrMap = retMap;
                    if (reqCode == 1015)
                    {
                        SessionStore.paramMap.put("ERR_CODE",
                                retMap.get("ERR_CODE"));
                        SessionStore.paramMap.put("ERR_MSG",
                                retMap.get("ERR_MSG"));
                        CertUtils.sendMessage(2110, null, handler);
                        return;
                    }
                    if (msg.what == 1)
                    {
                        // The retry limit and current attempt count come from values that earlier
                        // tasks left in the session temp map.
                        String configJson = SessionStore.tempMap.get("TEMP_OCR_CONFIG");
                        OcrConfig ocrConfig = (OcrConfig) JsonParser.fromJson(configJson, OcrConfig.class);
                        final int ocrRetryTime = ocrConfig.getOcrRetryTime();
                        String currTimeStr = SessionStore.tempMap.get("TEMP_OCR_CURRENT_TIME");
                        final int currentTime = Integer.parseInt(currTimeStr);

                        webView.setWebViewClient(new WebViewClient(){
                            @Override
                            public void onPageFinished(
                                    WebView view, String url)
                            {
                                if (url.equalsIgnoreCase("file:///android_asset/MsspClient/confirmID.html"))
                                {
                                    webView.clearCache(true);
                                    // A limit of -1 never counts as reached. Otherwise the limit
                                    // is reached when the attempt count equals it, or when the
                                    // limit is 0. For example, limit 3 gives true at attempt 3 and
                                    // false at 2 or 4, and limit 0 gives true for any count.
                                    boolean isReachLimitTime = (ocrRetryTime != -1 && currentTime >= ocrRetryTime) ?
                                            (ocrRetryTime == 0 || currentTime == ocrRetryTime) : false;
                                    ConfirmIdPageInfoBean bean = new ConfirmIdPageInfoBean();
                                    bean.setName(SessionStore.ocrMap
                                            .get("USER_NAME"));
                                    bean.setCardNum(SessionStore.ocrMap
                                            .get("USER_ID_CARD_NUMBER"));
                                    bean.setPeriod(SessionStore.ocrMap
                                            .get("USER_ID_CARD_PERIOD"));
                                    final String idcardOCRInfo = JsonParser.toJson(bean);
                                    // The OCR JSON is escaped, while the boolean is inserted as
                                    // the text true or false.
                                    webView.loadUrl("javascript:"
                                            + "captureIdCardCallBack('"
                                            + escapeJsString(idcardOCRInfo) + "','"
                                            + isReachLimitTime + "')");
                                }
                            }
                        });
                        // Posted so the load runs through the WebView's queue after the new client
                        // is set.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("file:///android_asset/MsspClient/confirmID.html");
                            }
                        });
                    } else{
                        SessionStore.paramMap.put("ERR_CODE",
                                retMap.get("ERR_CODE"));
                        SessionStore.paramMap.put("ERR_MSG",
                                retMap.get("ERR_MSG"));
                        CertUtils.sendMessage(2110, null, handler);
                    }
                }
            };
            Class<?> cls1 = Class.forName("cn.org.bjca.signet.component.ocr.activity.SignetOcrApi");
            Object instance1 = cls1.newInstance();
            Method md = null;
            md = cls1.getDeclaredMethod("useOcrFuncInvoke", Context.class, Handler.class);
            md.setAccessible(true);
            md.invoke(instance1, this, resultHandler);
        } catch (Exception e) {
            CertUtils.handleException(
                    new SignetException("暂不支持此功能"), handler);
        }
	}
	
	/**
	 * Common exit used throughout. It records the code and message for the caller, then message
	 * 2110 calls the callback and finishes the activity; 0x00000000 is paired with success.
	 */
	final void reportResult(String errCode, String errMsg)
	{
		SessionStore.paramMap.put("ERR_CODE", errCode);
		SessionStore.paramMap.put("ERR_MSG", errMsg);
		CertUtils.sendMessage(2110, null, handler);
	}
	
	/**
	 * Created during field initialisation on the thread that constructs the activity, so its
	 * messages run there. Background tasks post their outcomes here, and each code moves the
	 * request to its next stage.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 2020:
				case 2022:
					reportResult("0x00000000", "成功");
					break;
				case 2021:
					DialogUtils.dismissLoading();
					startCertTask();
					break;
				case 2023:
					DialogUtils.dismissLoading();
					loadActivePage();
					break;
				case 2024:
					DialogUtils.dismissLoading();
					// For 1012 this signal leads to ID capture through the camera; every other
					// code goes to the find-back page.
					if (reqCode == 1012)
					{
						checkCameraPermission(1012);
					}else
						loadFindBackPage();
					break;
				case 2025:
					DialogUtils.dismissLoading();
					webView.post(new Runnable() {
		                @Override
		                public void run() {
		                   webView.loadUrl("file:///android_asset/MsspClient/inputPhoneNum.html");
		                }
					});
					break;
				// Asks for privacy consent. For codes in privacyStatusReqCodes, the answer is
				// saved in CertStore for this id as true or false; a failed save ends with
				// 0x12200000 before any further step. Accepting continues with dispatchMainAction,
				// and declining ends with 0x14100002.
				case 2026:
				case 2027:
					DialogUtils.dismissLoading();
					DialogUtils.showChoiceDialog(SignetCoreApiActivity.this, "政策与协议",
							"感谢您使用云签名服务。以下政策将帮助您了解云签名收集、使用、保存、共享您的个人信息的情况，以及您所享有的相关权利。\n",
							"", "允许", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtils.dismissDialog();
									if (SdkConfig.privacyStatusReqCodes.contains(reqCode)) {
										try {
											CertStore.getInstance(SignetCoreApiActivity.this)
													.setValue(msspId, "_PRIVACY_READ_STATUS", "true");
										} catch (Exception e) {
											reportResult("0x12200000", "异常:" + e.getMessage());
											return;
										}
									}
									dispatchMainAction();
								}
							}, "不允许", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									DialogUtils.dismissDialog();
									if (SdkConfig.privacyStatusReqCodes.contains(reqCode)) {
										try {
											CertStore.getInstance(SignetCoreApiActivity.this)
													.setValue(msspId, "_PRIVACY_READ_STATUS", "false");
										} catch (Exception e) {
											reportResult("0x12200000", "异常:" + e.getMessage());
											return;
										}
									}
									reportResult("0x14100002", "用户不接受隐私协议，功能无法正常执行");
								}
							});
					break;
				case 2028:
					dispatchMainAction();
					break;
				// When SHOW_PRIVACY_MODE is 0, codes in either privacy set run PrivacyTask first
				// and the others go straight to the main action. Any other mode skips the privacy
				// step completely.
				case 2112:
	                if (PrefsStore
	                        .getString(SignetCoreApiActivity.this,
	                                "SHOW_PRIVACY_MODE")
	                        .equalsIgnoreCase("0")) {
	                    if (!SdkConfig.privacyReqCodes.contains(reqCode) &&
	                            !SdkConfig.privacyStatusReqCodes.contains(reqCode)) {
	                        dispatchMainAction();
	                    } else {
		                    workThread = new Thread(
		                            new PrivacyTask(SignetCoreApiActivity.this,
		                                    handler, reqCode, msspId));
		                    workThread.start();
	                    }
	                } else
	                    dispatchMainAction();
					break;
				// Ends the request with a QR format error, calling the callback only when one is
				// set.
				case 2029:
					DialogUtils.dismissLoading();
	                SessionStore.paramMap
	                        .put("ERR_CODE", "0x14200008");
	                SessionStore.paramMap
	                        .put("ERR_MSG", "二维码格式不正确");
					if(callBack!=null){
	                    callBack.onSignetResult();
					}
					SignetCoreApiActivity.this.finish();
					break;
				case 2030:
					DialogUtils.dismissLoading();
					startSyncTask();
					break;
				case 2031:
					DialogUtils.dismissLoading();
					// Same certificate gate as the shared cases in dispatchMainAction:
					// CertCheckTask runs only when a local certificate exists.
					if (CertStore.getInstance(
							SignetCoreApiActivity.this)
							.hasCert(extras.getString(
									"BUNDLE_KEY_MSSP_ID")))
					{
						workThread = new Thread(new CertCheckTask(
								SignetCoreApiActivity.this, handler));
						workThread.start();		
					}else
					{
						reportResult("0x14300001",
								"本地无证书");
					}
					break;
				case 2032:
				{
					DialogUtils.dismissLoading();
					String registerCode = String.valueOf(
							SessionStore.paramMap.get("QR_GENERAL_REGISTERCODE"));
					Bundle bd = new Bundle();
					// The register code is wrapped in a JSON text with version, operType
					// ActiveUser and data fields before being given to ActiveUserTask as the
					// activation code.
					bd.putString("BUNDLE_KEY_ACTIVE_CODE",
							"{\"version\":\"2.0\",\"operType\":\"ActiveUser\",\"data\":\"" + registerCode + "\"}");
					workThread = new Thread(
							new ActiveUserTask(SignetCoreApiActivity.this,
									handler, bd));
					workThread.start();
					break;
				}
				// Terminal codes: they hand the stored result to the caller and close the
				// activity.
				case 2110:
				case 2111:
					callBack.onSignetResult();
					SignetCoreApiActivity.this.finish();
					break;
				case 2114:
					DialogUtils.dismissLoading();
					checkLiveAction();
					break;
				// Back-key and cancel handling. During self-registration on either activation
				// page, it returns to the phone number page instead of cancelling. Otherwise it
				// clears the self-register flag, records a user cancel with 0x11000001, and
				// finishes.
				case 2115:
					// webView.getUrl is read here, so this branch expects a page to have been
					// built.
					if ("1".equals(SessionStore.paramMap.get("USER_SELFREGISTER")) && (
									webView.getUrl().equalsIgnoreCase("file:///android_asset/MsspClient/active_pin.html") ||
											webView.getUrl().equalsIgnoreCase("file:///android_asset/MsspClient/active_nopin.html")))
					{
						webView.post(new Runnable() {
			                @Override
			                public void run() {
			                   webView.loadUrl("file:///android_asset/MsspClient/inputPhoneNum.html");
			                }
						});
						break;
					}
					SessionStore.paramMap.put(
							"USER_SELFREGISTER", "0");
					SessionStore.paramMap.put(
							"ERR_CODE", "0x11000001");
					SessionStore.paramMap.put(
							"ERR_MSG", "用户取消操作");
					if (callBack != null) {
						callBack.onSignetResult();
					}
					SignetCoreApiActivity.this.finish();
					break;
				case 2116:
					workThread = new Thread(new CertCheckTask(SignetCoreApiActivity.this, handler));
					workThread.start();
					break;
				case 2117:
					dispatchSecondaryAction();
					break;
				case 2118:
					checkCertAndConfirm();
					break;
				case 2119:
					submitPin(String.valueOf(msg.obj));
					break;
				default:
					break;
			}
		}
	};
	
	private void doNothing() {}
	
	private static String escapeJsString(String value)
	{
		// String.valueOf turns a null value into the text null.
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c < 128 && (Character.isLetterOrDigit(c) || c == ' '))
			{
				sb.append(c);
			} else
			{
				// A char is at most 0xFFFF, so the hex has one to four digits and is left-padded
				// with zeros to exactly four.
				String hex = Integer.toHexString(c);
				sb.append("\\u");
				for (int j = hex.length(); j < 4; j++)
					sb.append('0');
				sb.append(hex);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Sends an entered or cached PIN to the task for the current request. 1031 verifies it for
	 * this id, 1042 signs a document, 1051 signs offline with the extras, and every other code
	 * uses PinSubmitTask.
	 */
	private void submitPin(final String pin)
	{
		if (reqCode == 1031)
		{
			workThread = new Thread(new PinCheckTask(this, handler,
					msspId, pin));
			workThread.start();
		}else if (reqCode == 1042)
		{
			workThread = new Thread(new SignPinTask(this,
					pin, handler));
			workThread.start();
		}else if (reqCode == 1051)
		{
			workThread = new Thread(new UserPinTask(this, handler, extras, pin));
			workThread.start();
		}else {
			if (reqCode == 1078
					|| reqCode == 1079)
			{
				// For 1078 and 1079 the PIN is cached in the session, so a later
				// checkCertAndConfirm reuses it without asking again.
				SessionStore.paramMap.put("USER_PIN", pin);
			}
			workThread = new Thread(new PinSubmitTask(this,
					pin, handler));
			workThread.start();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is turned into message 2115, so going back follows the same cancel path as
		// the page. Returning true consumes the key so the default back handling does not also
		// run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			CertUtils
			.sendMessage(2115, null, handler);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Turns off the transition animation when the activity leaves the foreground.
		this.overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	protected void onStop() {
		// Dismisses any loading dialog still showing when the activity stops.
		DialogUtils.dismissLoading();
		super.onStop();
	}
}
