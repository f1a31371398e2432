/*
 * Runs one SDK request from start to finish inside a single Activity. onCreate reads the request
 * code and MSSP id from the Intent extras and may ask for a permission first. startFlow then loads
 * configuration and either starts a NetworkCheckTask or, for offline request codes, goes straight
 * to OCR, offline signing or live checking. Background tasks run on the shared static
 * currentThread and are given the main handler; the message codes that arrive there choose the
 * next step (setupAndDispatch, dispatchMain, handlePinAndCert, submitPin and others). Optional
 * OCR, QR, seal and live-check modules are loaded by reflection and reply through their own
 * Handlers. Every outcome is written to ResultSession.dataMap and delivered through the static
 * callback before the activity finishes.
 */
package cn.org.bjca.signet.component.core.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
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
import cn.org.bjca.signet.component.core.charset.CharTables;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.interfaces.TransmitBridge;
import cn.org.bjca.signet.component.core.config2.ConfigLoader;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.task.ActiveDeviceTask;
import cn.org.bjca.signet.component.core.task.AddSignDataTask;
import cn.org.bjca.signet.component.core.task.AppConfigTask;
import cn.org.bjca.signet.component.core.task.DeleteDeviceTask;
import cn.org.bjca.signet.component.core.task.EnterPriseSealImageTask;
import cn.org.bjca.signet.component.core.task.EnterPriseSealListTask;
import cn.org.bjca.signet.component.core.task.EnterPriseSealTask;
import cn.org.bjca.signet.component.core.task.FingerprintPinTask;
import cn.org.bjca.signet.component.core.task.GetDeviceListTask;
import cn.org.bjca.signet.component.core.task.LiveImageUploadTask;
import cn.org.bjca.signet.component.core.task.NetworkCheckTask;
import cn.org.bjca.signet.component.core.task.OfflineSignTask;
import cn.org.bjca.signet.component.core.task.PrecheckTask;
import cn.org.bjca.signet.component.core.task.RegWithUserAccountTask;
import cn.org.bjca.signet.component.core.task.ReqChallengeSignTask;
import cn.org.bjca.signet.component.core.task.SignDataFinishTask;
import cn.org.bjca.signet.component.core.task.SignDocuFinishTask;
import cn.org.bjca.signet.component.core.task.SignDocuInitTask;
import cn.org.bjca.signet.component.core.task.SignInitTask;
import cn.org.bjca.signet.component.core.task.SignLocationTask;
import cn.org.bjca.signet.component.core.task.UpdateSealTask;
import cn.org.bjca.signet.component.core.task.UserAutoLoginTask;
import cn.org.bjca.signet.component.core.ui.WebViewLayout;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.FileUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Final Activity that implements TransmitBridge, so pages in its WebView can reach native code
 * through transmit under the name "signet". The request code in requestCode picks which branch of
 * each switch below applies. The same request code must be handled consistently across
 * setupAndDispatch, dispatchMain, handlePinAndCert and submitPin, because a flow passes through
 * them in that order.
 */
@SuppressLint({"JavascriptInterface"})
@TargetApi(23)
public final class SignetCoreApiActivity extends Activity implements TransmitBridge, BundleKeys {

    /*
     * 当前请求码
     */
    int requestCode = -1;

    /*
     * Activity传递的业务包
     */
    Bundle extras;

    /*
     * 当前SDK中所使用的WebView
     */
    WebView webView;

    /*
     * 当前JS与Android交互的通道名称，JS通过window.signet.transmit调用本地处理方法
     */
    String jsInterfaceName = "signet";

    /*
     * 当前SDK的交互适配器，由适配器处理前端页面都请求
     */
    SignetWebReqAdapter webAdapter;

    /*
     * SDK结束后的回调类
     */
    @SuppressLint("StaticFieldLeak")
    public static SignetBaseCallBack callback;

    /*
     * 当前各种请求的异步处理任务引用所在线程
     */
    public static Thread currentThread;

    /*
     *
     * 当前SDK的MSSP_ID
     */
    String msspId;

    /*
     *
     * 动作活体检测活体动作个数
     */
    int liveActionCount = 0;

    /**
     * 创建异步处理任务的Handler
     */
    Handler handler = new Handler() {

        // Runs on the thread that created the activity, which is the main looper, so the UI work
        // and finish() calls below are made on the UI thread even when a background task posted
        // the message.
        @Override
        public void handleMessage(Message msg) {
            // Each code is one step of the flow. Codes not listed fall into the default branch and
            // are ignored, so a task that sends an unknown code leaves the activity waiting.
            switch (msg.what) {
                // 2110 and 2111 only deliver and finish. The sender is expected to have put
                // ERR_CODE and ERR_MSG into ResultSession.dataMap already, as the seal and
                // live-check handlers in this class do before they send 2110.
                case 2110:
                    callback.onSignetResult();
                    finish();
                    break;
                case 2111:
                    callback.onSignetResult();
                    finish();
                    break;
                // Sent once the network check passes. It builds the UI, or hides the window, and
                // starts the first task for the request code.
                case 2112:
                    setupAndDispatch();
                    break;
                // Restarts the auto-login task for the request codes listed in startSimpleTask.
                // Any other code does nothing.
                case 2116:
                    startSimpleTask();
                    break;
                // Auto-login or registration is done; move on to the request-specific business
                // step.
                case 2117:
                    dispatchMain();
                    break;
                // The signing data is ready. Decide whether a PIN pad, fingerprint or verify
                // dialog is needed before finishing the signature.
                case 2118:
                    handlePinAndCert();
                    break;
                // msg.obj carries the PIN collected by a dialog. String.valueOf turns a null obj
                // into the text "null" rather than throwing.
                case 2119:
                    submitPin(String.valueOf(msg.obj));
                    break;
                // Starts the AppConfigTask used by enrollment flows.
                case 2021:
                    startEnrollTask();
                    break;
                // 2020 and 2022 both overwrite any earlier result with the success code before
                // delivering it.
                case 2020:
                    ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                    ResultSession.dataMap.put("ERR_MSG", "成功");
                    callback.onSignetResult();
                    finish();
                    break;
                case 2022:
                    ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                    ResultSession.dataMap.put("ERR_MSG", "成功");
                    callback.onSignetResult();
                    finish();
                    break;
                // Shows the activation page. That page is chosen from APP_POLICY in
                // initActiveWebView.
                case 2023:
                    initActiveWebView();
                    break;
                // Request 1012 goes through OCR first. All other requests load a find-back page
                // directly.
                case 2024:
                    openFindBackPage();
                    break;
                // Starts live checking, or falls back to the activation page, according to
                // APP_POLICY.
                case 2114:
                    prepareLiveCheck();
                    break;
                // Records the user-cancelled result in dataMap and ends the activity.
                case 2115:
                    ResultSession.dataMap.put("ERR_CODE", "0x11000001");
                    ResultSession.dataMap.put("ERR_MSG", "用户取消操作");
                    callback.onSignetResult();
                    finish();
                    break;
                // Posted to the WebView so loadUrl runs on the WebView's own thread. webView must
                // already have been created by one of the layout setups, or this throws.
                case 2025:
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("file:///android_asset/MsspClient/inputPhoneNum.html");
                        }
                    });
                    break;
                default:
                    break;
            }

        }
    };

    // Entry point. It prepares stored configuration, captures the request parameters, then either
    // starts the flow or waits for a permission answer.
    @Override
    protected final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before any setContentView call, and those calls only happen later from the
        // handler steps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Stamps a configuration version the first time, when none is stored yet.
        if (StringUtils.isBlank(ConfigPrefs.readConfig(this, "CONFIG_FILE_VERSION"))){
            ConfigPrefs.writeConfig(SignetCoreApiActivity.this, "CONFIG_FILE_VERSION", "2.2.0");
        }
        // A non-blank legacy user list triggers migration. Blanking it afterwards means the
        // migration runs once, and later launches skip it.
        if (!StringUtils.isBlank(ConfigPrefs.readDefaultPreference(this, "KEY_USER_LIST"))){
            ConfigPrefs.migrateOldConfig(this);
            ConfigPrefs.writeDefaultPreference(this, "KEY_USER_LIST", "");
        }
        // The launching Intent is expected to carry extras. A missing BUNDLE_KEY_REQ_CODE reads as
        // 0, which matches no case in any switch of this class.
        this.extras = getIntent().getExtras();
        this.requestCode = this.extras.getInt("BUNDLE_KEY_REQ_CODE");
        // The request code is stored as text so the result consumer can tell which request
        // produced the result.
        ResultSession.dataMap.put("REQ_CODE", String.valueOf(this.requestCode));
        this.msspId = this.extras.getString("BUNDLE_KEY_MSSP_ID");
        // Only a non-blank id is persisted. initActiveWebView later reads CURRENT_MSSP_ID back to
        // look up the phone number.
        if (!StringUtils.isBlank(this.msspId)) {
            ConfigPrefs.writeConfig(SignetCoreApiActivity.this, "CURRENT_MSSP_ID", this.msspId);
        }
        // From Android M onward the permission mapped to 16777474 is checked at run time. If it is
        // missing, onCreate returns here, and handlePermissionResult calls startFlow once the
        // permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    ConfigLoader.permissionNames.get(16777474)) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{ConfigLoader.permissionNames.get(16777474)},
                        16777474);
                return;
            }
            startFlow();
        }
        else {
            // Before M, permissions are granted at install time, so the flow starts at once.
            startFlow();
        }


    }

    // Common start after permissions. It loads configuration, rejects fingerprint requests the
    // device cannot serve, then picks the networked or the offline path.
    private void startFlow() {
        try {
            // A configuration failure is reported through the handler and ends this path before
            // any task starts.
            ConfigLoader.loadConfig(SignetCoreApiActivity.this);
        } catch (SignetException e) {
            SignetCoreUtils.reportErrorAndSend(e,handler);
            return;
        }
        // Requests 1031 and 1032 rely on FingerprintManager, which exists from API 23. They end
        // early with a result code when the API is absent or no finger is enrolled.
        if (requestCode == 1031 || requestCode == 1032) {
            if (Build.VERSION.SDK_INT < 23) {
                ResultSession.dataMap.put("ERR_CODE", "0x14200004");
                ResultSession.dataMap.put("ERR_MSG", "设备不支持指纹");
                callback.onSignetResult();
                finish();
                return;
            } else {
                // On API 23 and later the service is assumed to be present.
                // hasEnrolledFingerprints is false when the user has registered no finger.
                FingerprintManager manager = (FingerprintManager) SignetCoreApiActivity.this.getSystemService(Context.FINGERPRINT_SERVICE);
                if (!manager.hasEnrolledFingerprints()) {
                    ResultSession.dataMap.put("ERR_CODE", "0x14200007");
                    ResultSession.dataMap.put("ERR_MSG", "设备内无指纹");
                    callback.onSignetResult();
                    finish();
                    return;
                }
            }

        }

        // Request codes outside ConfigLoader.specialErrorCodes need the network, so they start
        // with a NetworkCheckTask on a new thread. The rest go straight to the local branch below.
        if (!ConfigLoader.specialErrorCodes.contains(requestCode)) {
            currentThread = new Thread(new NetworkCheckTask(SignetCoreApiActivity.this, handler));
            currentThread.start();

        } else {
            //不需要联网的业务直接走以下逻辑
            switch (requestCode) {
                // The same offline dispatch that dispatchLocal performs.
                case 1015:
                    startOcr();
                    break;
                case 1051:
                    checkStoragePermission();
                    break;
                case 1064:
                    // The action count comes from the caller. It reads as 0 when the key is
                    // absent.
                    liveActionCount = extras.getInt("BUNDLE_KEY_LIVEACTION_NUMBER");
                    startLiveCheck();
                    break;
                default:
                    break;
            }
        }
    }

    // Scans only the direct children of viewGroup. If several are WebViews the last one wins, and
    // if none is found the webView field keeps its previous value, possibly null.
    private void findWebView(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof WebView) {
                webView = (WebView) child;
            }
        }
    }

    /**
     * 该方法通过反射调用OCR模块中的代码<br/>
     * 识别结果封装为Map，由Handler接收<br/>
     */
    final void startOcr() {

        // The module reply handler is created here, on the main thread, so its handleMessage also
        // runs there.
        try {
            Handler backendHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    // msg.obj is expected to be a Map of strings. It is kept in
                    // ResultSession.stringCache because the confirmID page callback reads the
                    // name, card number and period from it later.
                    ResultSession.stringCache = (Map<String, String>) msg.obj;

                    // Request 1015 only needs the OCR outcome, so the module's own error code and
                    // message are returned as the result.
                    if (requestCode == 1015) {
                        ResultSession.dataMap.put("ERR_CODE", ResultSession.stringCache.get("ERR_CODE"));
                        ResultSession.dataMap.put("ERR_MSG", ResultSession.stringCache.get("ERR_MSG"));
                        callback.onSignetResult();
                        finish();
                    } else {
                        // what == 1 continues to the confirmation page. Any other value passes the
                        // module's ERR_CODE and ERR_MSG through as the final result.
                        if (msg.what == 1) {
                            // The retry limit and the current attempt count come from values
                            // stored earlier under TEMP_OCR_CONFIG and TEMP_OCR_CURRENT_TIME.
                            OcrConfig ocrConfig = JsonUtils.fromJson2(ResultSession.stringMap.get("TEMP_OCR_CONFIG"), OcrConfig.class);
                            final int ocrRetryTime = ocrConfig.getOcrRetryTime();
                            final int currentTime = Integer.parseInt(ResultSession.stringMap.get("TEMP_OCR_CURRENT_TIME"));
                            webView.setWebViewClient(new WebViewClient() {
                                @Override
                                public void onPageFinished(WebView view, String url) {
                                    if (url.equalsIgnoreCase("file:///android_asset/MsspClient/confirmID.html")) {
                                        webView.clearCache(true);
                                        boolean showInputBtn = false;
                                        // The manual-input button is shown only once retries are
                                        // used up. With a limit of 3: attempt 2 gives false,
                                        // attempt 3 gives true. With limit 0, any attempt gives
                                        // true. With limit -1 it is always false. Attempt 4
                                        // against limit 3 matches neither branch and stays false.
                                        if (ocrRetryTime == -1 || currentTime < ocrRetryTime) {
                                            showInputBtn = false;
                                        } else {
                                            if (ocrRetryTime == 0 || currentTime == ocrRetryTime) {
                                                showInputBtn = true;
                                            }
                                        }
                                        ConfirmIdPageInfoBean infoBean = new ConfirmIdPageInfoBean();
                                        infoBean.setName(ResultSession.stringCache.get("USER_NAME"));
                                        infoBean.setCardNum(ResultSession.stringCache.get("USER_ID_CARD_NUMBER"));
                                        infoBean.setPeriod(ResultSession.stringCache.get("USER_ID_CARD_PERIOD"));
                                        // Passes the recognised fields as JSON plus "true" or
                                        // "false" to the page's captureIdCardCallBack. The page
                                        // must be confirmID.html for this to run.
                                        webView.loadUrl("javascript:captureIdCardCallBack('" + JsonUtils.toJson2(infoBean) + "','" + showInputBtn + "')");
                                    }
                                }

                                @Override
                                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                                }
                            });
                            // Loading is posted to the WebView so it runs on the WebView thread
                            // after the client above is installed.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("file:///android_asset/MsspClient/confirmID.html");
                                }
                            });
                        } else {
                            ResultSession.dataMap.put("ERR_CODE", ResultSession.stringCache.get("ERR_CODE"));
                            ResultSession.dataMap.put("ERR_MSG", ResultSession.stringCache.get("ERR_MSG"));
                            callback.onSignetResult();
                            finish();
                        }
                    }
                }

            };
            // The OCR module is looked up by class name and created with its no-argument
            // constructor. setAccessible allows calling useOcrFuncInvoke even if it is not public.
            // Any failure, including ClassNotFoundException when the module is absent, is wrapped
            // and reported through the main handler.
            Class ocrApiClass = Class.forName("cn.org.bjca.signet.component.ocr.activity.SignetOcrApi");
            Object ocrApi = ocrApiClass.newInstance();
            Method invokeMethod = ocrApiClass.getDeclaredMethod("useOcrFuncInvoke", Context.class, Handler.class);
            invokeMethod.setAccessible(true);
            invokeMethod.invoke(ocrApi, this, backendHandler);
        } catch (Exception e) {
            SignetException err = new SignetException(e.toString());
            SignetCoreUtils.reportErrorAndSend(err,handler);

        }

    }

    /**
     * 不需要联网的业务分发
     */
    private void dispatchLocal() {
        // Same offline dispatch as the local branch of startFlow, keyed on the stored request
        // code.
        switch (this.requestCode) {
            case 1015:
                startOcr();
                break;
            case 1051:
                checkStoragePermission();
                break;
            case 1064:
                liveActionCount = extras.getInt("BUNDLE_KEY_LIVEACTION_NUMBER");
                startLiveCheck();
                break;
            default:
                break;
        }

    }

    /**
     * Web端通过JS调用该方法，请求数据交给交互适配器分发<br/>
     */
    @Override
    @JavascriptInterface
    public final void transmit(String inthandleFunc, String actionKeys, String txData) {
        // Called from page JavaScript as window.signet.transmit. WebView calls such methods on a
        // background thread, not the UI thread. The first argument is ignored, and the action keys
        // and payload go to the adapter.
        SignetCoreUtils.dispatchAction(webAdapter, actionKeys, txData);
    }

    // Chooses between the OCR-first path, for request 1012, and the find-back page, for everything
    // else.
    private void openFindBackPage() {
        if (this.requestCode == 1012) {
            startOcr();
        } else {
            showFindBackPage();
        }
    }

    /**
     * 加载找回页面
     */
    private void showFindBackPage() {
        // Builds the find-back page URL and the list of ID card types injected into it.
        String findBackType = this.extras.getString("BUNDLE_KEY_FINDBACK_BY_SIGNET");
        // OCR_CONFIG must have been stored earlier, because its idcardType list is read without a
        // check.
        OcrConfig ocrConfig = JsonUtils.fromJson2(ConfigPrefs.readConfig(SignetCoreApiActivity.this, "OCR_CONFIG"), OcrConfig.class);
        // Copies the list into an array because PageIdCardType takes an array.
        IdCardTypeInfo[] infos = new IdCardTypeInfo[ocrConfig.getIdcardType().size()];
        for (int j = 0; j < ocrConfig.getIdcardType().size(); j++) {
            infos[j] = ocrConfig.getIdcardType().get(j);
        }
        PageIdCardType pageIdCardType = new PageIdCardType();
        pageIdCardType.setIdcardType(infos);
        final String idCardInfo = JsonUtils.toJson2(pageIdCardType);
        String url = "";
        // An explicit find-back type from the caller takes precedence. Without one, an MSSP id
        // starting with "ENA_" selects the enterprise page and any other id selects the user page.
        // If both are blank, url stays an empty string.
        if (!StringUtils.isBlank(findBackType)) {
            if (findBackType.equalsIgnoreCase(FindBackType.FINDBACK_USER.toString())) {
                url = "file:///android_asset/MsspClient/olduser.html";
            } else if (findBackType.equalsIgnoreCase(FindBackType.FINDBACK_ENTERPRISE.toString())) {
                url = "file:///android_asset/MsspClient/olduseren.html";
            }
        } else {
            if (!StringUtils.isBlank(this.msspId)){
                if (this.msspId.startsWith("ENA_")){
                    url = "file:///android_asset/MsspClient/olduseren.html";
                }
                else {
                    url = "file:///android_asset/MsspClient/olduser.html";
                }
            }
        }
        // This path can run before any layout exists. It then builds the same fully visible
        // WebView layout as initWebView.
        if (this.webView == null) {
            Window window = SignetCoreApiActivity.this.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            wl.alpha = 1.0F;
            window.setAttributes(wl);
            WebViewLayout layout = new WebViewLayout(SignetCoreApiActivity.this, requestCode);
            SignetCoreApiActivity.this.setContentView(layout);
            SignetCoreApiActivity.this.findWebView(layout);
            SignetCoreUtils.setupWebView(this.webView, this);
            SignetCoreApiActivity.this.webAdapter = new SignetWebReqAdapter(this, this.webView, callback, handler);
            SignetCoreApiActivity.this.webView.addJavascriptInterface(this, this.jsInterfaceName);
        }
        // getIDType is pushed only into olduser.html. olduseren.html receives no card types.
        SignetCoreApiActivity.this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.equalsIgnoreCase("file:///android_asset/MsspClient/olduser.html")) {
                    webView.loadUrl("javascript:getIDType('" + idCardInfo + "')");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors on these pages are decided by SignetCoreUtils.handleSslError.
                SignetCoreUtils.handleSslError(SignetCoreApiActivity.this,handler,error);
            }
        });
        SignetCoreApiActivity.this.webView.loadUrl(url);
    }


    // For the listed request codes, starts the auto-login task on a new thread. Other codes leave
    // the flow where it is.
    private void startSimpleTask() {
        switch (this.requestCode) {
            case 1001:
            case 1002:
            case 1003:
            case 1005:
            case 1007:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1020:
            case 1031:
            case 1032:
            case 1036:
            case 1042:
            case 1050:
            case 1060:
            case 1061:
            case 1062:
            case 1063:
            case 1065:
            case 1066:
            case 2201:
            case 2202:
                currentThread = new Thread(new UserAutoLoginTask(SignetCoreApiActivity.this, handler));
                currentThread.start();
                break;
            default:
                break;
        }
    }

    // Starts the AppConfigTask on the shared thread reference. It is used by request 1011 and by
    // handler message 2021.
    final void startEnrollTask() {
        currentThread = new Thread(new AppConfigTask(SignetCoreApiActivity.this, handler));
        currentThread.start();
    }

    // Ends the request with the no-local-certificate error code 0x14300001.
    final void showNoLocalCert() {
        ResultSession.dataMap.put("ERR_CODE", "0x14300001");
        ResultSession.dataMap.put("ERR_MSG", "本地无证书");
        callback.onSignetResult();
        finish();
    }

    // First step after the network check. It prepares the window, then starts the task that fits
    // the request code.
    private void setupAndDispatch() {
        // For codes in ConfigLoader.certErrorCodes no WebView is created and the window is made
        // fully transparent (alpha 0). Assigning flags replaces every other window flag with just
        // FLAG_KEEP_SCREEN_ON.
        if (ConfigLoader.certErrorCodes.contains(requestCode)) {
            Window window = SignetCoreApiActivity.this.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            wl.alpha = 0.0F;
            window.setAttributes(wl);
        } else {
            // Any other code gets the WebView layout with the JS bridge and the request adapter,
            // so pages can call transmit.
            WebViewLayout layout = new WebViewLayout(SignetCoreApiActivity.this, requestCode);
            SignetCoreApiActivity.this.setContentView(layout);
            SignetCoreApiActivity.this.findWebView(layout);
            SignetCoreUtils.setupWebView(this.webView, this);
            SignetCoreApiActivity.this.webAdapter = new SignetWebReqAdapter(this, this.webView, callback, handler);
            SignetCoreApiActivity.this.webView.addJavascriptInterface(this, this.jsInterfaceName);
        }
        switch (requestCode) {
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
            case 1063:
            case 1065:
            case 1066:
            case 1078:
            case 1079:
                // A true result from hasCertificates starts auto login. A false result ends with
                // the no-local-certificate error.
                if (UserInfoDao.getInstance(SignetCoreApiActivity.this).hasCertificates(extras.getString("BUNDLE_KEY_MSSP_ID"))) {
                    currentThread = new Thread(new UserAutoLoginTask(SignetCoreApiActivity.this, handler));
                    currentThread.start();
                } else {
                    showNoLocalCert();
                }
                break;
            // Enrollment goes straight to AppConfigTask without checking for certificates.
            case 1011:
                startEnrollTask();
                break;
            // Both codes run PrecheckTask, which is given the caller's extras.
            case 1007:
            case 2202:
                currentThread = new Thread(new PrecheckTask(this, handler, extras));
                currentThread.start();
                break;
            // Device activation also takes the caller's extras.
            case 1005:
            case 2201:
                currentThread = new Thread(new ActiveDeviceTask(SignetCoreApiActivity.this, handler, extras));
                currentThread.start();
                break;
            // Both codes need a local certificate before the camera is opened for QR scanning.
            // Without one they end with the no-certificate result.
            case 1008:
            case 1009:
                if (UserInfoDao.getInstance(SignetCoreApiActivity.this).hasCertificates(msspId)) {
                    checkCameraPermission();
                } else {
                    showNoLocalCert();
                }
                break;
            // Same certificate check as the first group, followed by auto login.
            case 1010:
            case 1013:
                if (UserInfoDao.getInstance(SignetCoreApiActivity.this).hasCertificates(extras.getString("BUNDLE_KEY_MSSP_ID"))) {
                    currentThread = new Thread(new UserAutoLoginTask(SignetCoreApiActivity.this, handler));
                    currentThread.start();
                } else {
                    showNoLocalCert();
                }
                break;
            // Starts the same AppConfigTask that startEnrollTask uses.
            case 1012:
                currentThread = new Thread(new AppConfigTask(SignetCoreApiActivity.this, handler));
                currentThread.start();
                break;
            // QR activation does not need an existing certificate, so scanning starts directly.
            case 1003:
                checkCameraPermission();
                break;
            // Registration runs with the caller's extras.
            case 1020:
                currentThread = new Thread(new RegWithUserAccountTask(this, handler, extras));
                currentThread.start();
                break;
            // Starts auto login with no local certificate check.
            case 1080:
                currentThread = new Thread(new UserAutoLoginTask(SignetCoreApiActivity.this, handler));
                currentThread.start();
                break;
            default:
                break;
        }
    }

    // Checks the CAMERA permission at run time on M and later. A denial request uses code 256,
    // which handlePermissionResult maps back to startQrScan.
    final void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SignetCoreApiActivity.this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        256);
                return;
            }
            startQrScan();
        }
        else {
            startQrScan();
        }

    }

    // Opens the QR module by reflection. What happens with the scanned text depends on the request
    // code.
    private void startQrScan() {
        try {
            Handler qrHandler = new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    // what == 1 carries the scanned text in msg.obj.
                    if (1 == msg.what) {
                        String qrInfo = String.valueOf(msg.obj);
                        // For 1003 the raw QR text becomes the activation code in a fresh Bundle,
                        // so the caller's extras are not passed to ActiveDeviceTask.
                        if (requestCode == 1003) {
                            Bundle signtureBundle = new Bundle();
                            signtureBundle.putString("BUNDLE_KEY_ACTIVE_CODE", qrInfo);
                            currentThread = new Thread(new ActiveDeviceTask(SignetCoreApiActivity.this, handler, signtureBundle));
                            currentThread.start();
                        } else {
                            // For 1008 and 1009 the QR text must be JSON for ScanSignCodeBean. Its
                            // data field is saved in extras as BUNDLE_KEY_SIGN_ID, which
                            // dispatchMain later hands to SignInitTask.
                            if (requestCode == 1009 || requestCode == 1008) {
                                try {
                                    ScanSignCodeBean scanSignCodeBean = JsonUtils.fromJson2(qrInfo, ScanSignCodeBean.class);
                                    String signId = scanSignCodeBean.getData();
                                    extras.putString("BUNDLE_KEY_SIGN_ID", signId);
                                    currentThread = new Thread(new UserAutoLoginTask(SignetCoreApiActivity.this, handler));
                                    currentThread.start();
                                } catch (Exception e) {
                                    ResultSession.dataMap.put("ERR_CODE", "0x12100000");
                                    ResultSession.dataMap.put("ERR_MSG", "参数异常 :二维码格式错误");
                                    callback.onSignetResult();
                                    finish();
                                }
                            }
                        }


                    } else if (-1 == msg.what) {
                        ResultSession.dataMap.put("ERR_CODE", msg.obj);
                        String errCode = String.valueOf(msg.obj);
                        ResultSession.dataMap.put("ERR_MSG",
                                errCode.equalsIgnoreCase("0x11000001") ? "用户取消操作" : "异常:");

                        callback.onSignetResult();
                        finish();
                    }
                }

            };
            // Reflection call into the QR module. Any failure is reported through the main
            // handler.
            Class qrApiClass = Class.forName("cn.org.bjca.signet.component.qr.activity.SignetQrApi");
            Object qrApi = qrApiClass.newInstance();
            Method invokeMethod = qrApiClass.getDeclaredMethod("useQrFuncInvoke", Context.class, Handler.class);
            invokeMethod.setAccessible(true);
            invokeMethod.invoke(qrApi, SignetCoreApiActivity.this, qrHandler);
        } catch (Exception e) {
            SignetException err = new SignetException(e.toString());
            SignetCoreUtils.reportErrorAndSend(err,handler);
        }

    }

    // Works out which local certificate the pending signature needs, confirms it exists, then asks
    // for PIN, fingerprint or confirmation following the matching certificate policy.
    private void handlePinAndCert() {
        /*
         * 签名类型
         */
        String signatureType = "";
        /*
         * 算法类型
         */
        String algoPolicy = "";
        /*
         * 签名备注
         */
        String signId = "";
        // Request 1079 uses the PIN supplied by the caller and shows no prompt.
        if (requestCode == 1079) {
            String custmPin = this.extras.getString("BUNDLE_KEY_PIN");
            submitPin(custmPin);
        } else {
            // A PIN already in dataMap is reused when it has six characters. An absent entry
            // becomes the text "null", which has four, so the prompt path runs.
            if (String.valueOf(ResultSession.dataMap.get("USER_PIN")).length() == 6) {
                String pinString = String.valueOf(ResultSession.dataMap.get("USER_PIN"));
                submitPin(pinString);
            } else {
                // The algorithm, sign type and memo come from the cached response of the earlier
                // init task: TEMP_ADD_SIGN_RESULT for 1036 and 1050, TEMP_SIGNDOC_INIT_RESULT for
                // 1042, TEMP_SIGNINIT_RESULT otherwise.
                if (this.requestCode == 1036 || this.requestCode == 1050) {
                    AddSignDataJobResponse addSignDataJobResponse = JsonUtils.fromJson2(ResultSession.stringMap.get("TEMP_ADD_SIGN_RESULT"), AddSignDataJobResponse.class);
                    algoPolicy = addSignDataJobResponse.getAlgoPolicy();
                    signatureType = addSignDataJobResponse.getSignType();
                    signId = addSignDataJobResponse.getMemo();
                } else if (this.requestCode == 1042) {
                    UserSignDocuInitResponse signDocuInitResponse = JsonUtils.fromJson2(ResultSession.stringMap.get("TEMP_SIGNDOC_INIT_RESULT"), UserSignDocuInitResponse.class);
                    algoPolicy = signDocuInitResponse.getSignAlgo();
                    // Document signing always uses the SIGN type, and signId stays empty.
                    signatureType = "SIGN";
                } else {
                    UserSignInitResponse signinit = JsonUtils.fromJson2(ResultSession.stringMap.get("TEMP_SIGNINIT_RESULT"), UserSignInitResponse.class);
                    algoPolicy = signinit.getAlgoPolicy();
                    signatureType = signinit.getSignType();
                    signId = signinit.getMemo();
                }
                try {
                    String certificate = "";
                    // Builds the certificate field name from algorithm and type. For example, an
                    // algoPolicy containing "SM2" with type "AUTH" gives "_SM2_AUTH_CERT"; any
                    // type other than SIGN selects the AUTH certificate.
                    if (algoPolicy.contains("RSA")) {
                        if (signatureType.equalsIgnoreCase("SIGN")) {
                            certificate = "_RSA_SIGN_CERT";
                        } else {
                            certificate = "_RSA_AUTH_CERT";
                        }
                    } else if (algoPolicy.contains("SM2")) {
                        if (signatureType.equalsIgnoreCase("SIGN")) {
                            certificate = "_SM2_SIGN_CERT";
                        } else {
                            certificate = "_SM2_AUTH_CERT";
                        }
                    }
                    // A blank stored certificate ends the flow with 0x12100000 through the
                    // handler.
                    if (StringUtils.isBlank(UserInfoDao.getInstance(SignetCoreApiActivity.this).getField(msspId, certificate))) {
                        throw new SignetException("0x12100000", "参数异常 :无匹配算法的证书");
                    }
                } catch (SignetException e) {
                    SignetCoreUtils.reportErrorAndSend(e,handler);
                    return;
                }
                // Scans APP_POLICY for the first COORDINATION policy whose algorithm is contained
                // in algoPolicy and whose sign type matches. The break stops at that first match.
                // If nothing matches, no prompt is shown.
                AppPolicy appPolicy = JsonUtils.fromJson2(ConfigPrefs.readConfig(SignetCoreApiActivity.this, "APP_POLICY"), AppPolicy.class);
                List<CertPolicy> certPolicys = appPolicy.getCertPolicys();
                for (CertPolicy certPolicy : certPolicys) {
                    if (certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")) {
                        if (algoPolicy.contains(certPolicy.getAlgoPolicy())) {
                            if (signatureType.equalsIgnoreCase(certPolicy.getSignType())) {
                                // USE_PIN policies authenticate the user. A stored fingerprint IV
                                // selects fingerprint authentication, and its absence selects the
                                // PIN pad.
                                if (certPolicy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                                    String fingerName = "";
                                    try {
                                        fingerName = UserInfoDao.getInstance(SignetCoreApiActivity.this).getField(this.msspId, "_FINGER_IV");
                                    } catch (SignetException e1) {
                                        SignetCoreUtils.reportErrorAndSend(e1,handler);
                                        return;
                                    }
                                    if (StringUtils.isBlank(fingerName)) {
                                        boolean isOCR = false;
                                        // Requests 1051 and 1052 always pass false to showPinPad.
                                        // Otherwise the flag is true unless KEYBOARD_RESET_SHOW
                                        // equals CharTables.falseText.
                                        if (requestCode == 1051 || requestCode == 1052) {
                                            isOCR = false;
                                        } else {
                                            isOCR = !ConfigPrefs.readConfig(SignetCoreApiActivity.this, "KEYBOARD_RESET_SHOW").equalsIgnoreCase(CharTables.falseText) ? true : false;
                                        }
                                        //showPinpad
                                        AuthDialogs.showPinPad(SignetCoreApiActivity.this, isOCR,handler);
                                    } else {
                                        //showFinger
                                        AuthDialogs.authenticateFingerprint(SignetCoreApiActivity.this,handler,msspId);
                                    }
                                } else {

                                    //showVerifyDialog
                                    AuthDialogs.showVerifyDialog(SignetCoreApiActivity.this, signId,handler,AuthDialogs.Mode.VERIFY);
                                }
                                break;
                            }
                        }
                    }

                }
            }
        }
    }

    // Business step that follows login or registration. Each request code starts its own task,
    // dialog or final result.
    private void dispatchMain() {
        switch (requestCode) {
            case 1001:
            case 1002:
            case 1008:
            case 1009:
            case 1078:
            case 1079:
                // The sign id was supplied by the caller, or for 1008 and 1009 written into extras
                // from the QR code.
                String signProperty = extras.getString("BUNDLE_KEY_SIGN_ID");
                currentThread = new Thread(new SignInitTask(SignetCoreApiActivity.this, handler, signProperty));
                currentThread.start();
                break;
            // The stored handwriting image is passed to the seal module. A returned image (what 1)
            // starts UpdateSealTask. what -2 is recorded as 0x11000001 and any other value as
            // 0x12200000; both then finish through message 2110.
            case 1010:
                try {
                    String handwrite = UserInfoDao.getInstance(SignetCoreApiActivity.this).getField(msspId, "_HANDWRITE_IMG");
                    Handler sealHandler = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            if (1 == msg.what) {
                                String sealBase64Img = String.valueOf(msg.obj);
                                currentThread = new Thread(new UpdateSealTask(SignetCoreApiActivity.this, handler, sealBase64Img));
                                currentThread.start();
                            } else if (-2 == msg.what) {
                                ResultSession.dataMap.put("ERR_CODE", "0x11000001");
                                ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));
                                SignetCoreUtils.sendMessage(2110,null,handler);
                            } else {
                                ResultSession.dataMap.put("ERR_CODE", "0x12200000");
                                ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));
                                SignetCoreUtils.sendMessage(2110,null,handler);
                            }
                        }
                    };
                    Class sealApiClass = Class.forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");
                    Object sealApi = sealApiClass.newInstance();
                    Method invokeMethod = sealApiClass.getDeclaredMethod("useSealFuncInvoke", Context.class, String.class, Handler.class);
                    invokeMethod.setAccessible(true);
                    invokeMethod.invoke(sealApi, SignetCoreApiActivity.this, handwrite, sealHandler);
                } catch (Exception e) {
                    SignetException err = new SignetException(e.toString());
                    SignetCoreUtils.reportErrorAndSend(err,handler);
                }

                break;
            // Same result handling as 1010, but it uses the module's picture entry point, which
            // takes no handwriting image.
            case 1013:
                try {
                    Handler sealCallback = new Handler() {

                        @Override
                        public void handleMessage(Message msg) {
                            if (1 == msg.what) {
                                String sealBase64Img = String.valueOf(msg.obj);
                                currentThread = new Thread(new UpdateSealTask(SignetCoreApiActivity.this, handler, sealBase64Img));
                                currentThread.start();
                            } else if (-2 == msg.what) {
                                ResultSession.dataMap.put("ERR_CODE", "0x11000001");
                                ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));
                                SignetCoreUtils.sendMessage(2110,null,handler);
                            } else {
                                ResultSession.dataMap.put("ERR_CODE", "0x12200000");
                                ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));
                                SignetCoreUtils.sendMessage(2110,null,handler);
                            }
                        }
                    };
                    Class sealApiClass = Class.forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");
                    Object sealApi = sealApiClass.newInstance();
                    Method invokeMethod = sealApiClass.getDeclaredMethod("useSealPictureFuncInvoke", Context.class, Handler.class);
                    invokeMethod.setAccessible(true);
                    invokeMethod.invoke(sealApi, SignetCoreApiActivity.this, sealCallback);

                } catch (Exception e) {
                    SignetException err = new SignetException(e.toString());
                    SignetCoreUtils.reportErrorAndSend(err,handler);

                }
                break;
            // These requests finished their work in the earlier task, so reaching this step means
            // success.
            case 1003:
            case 1005:
            case 1007:
            case 1011:
            case 1012:
            case 1020:
            case 2201:
            case 2202:
                ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                ResultSession.dataMap.put("ERR_MSG", "成功");
                callback.onSignetResult();
                finish();
                break;
            case 1060:
                currentThread = new Thread(new EnterPriseSealImageTask(this,handler,extras));
                currentThread.start();
                break;
            case 1061:
                currentThread = new Thread(new EnterPriseSealTask(this,handler));
                currentThread.start();
                break;
            case 1062:
                currentThread = new Thread(new EnterPriseSealListTask(this,handler,extras));
                currentThread.start();
                break;
            case 1063:
                currentThread = new Thread(new SignLocationTask(this,handler,extras));
                currentThread.start();
                break;
            case 1065:
                currentThread = new Thread(new GetDeviceListTask(this,handler));
                currentThread.start();
                break;
            case 1066:
                currentThread = new Thread(new DeleteDeviceTask(this, handler, extras));
                currentThread.start();
                break;
            // Storage permission comes first, then checkStoragePermission starts
            // ReqChallengeSignTask.
            case 1050:
                checkStoragePermission();
                break;
            // Reuses a six-character PIN from dataMap, as in handlePinAndCert. Otherwise it shows
            // the PIN pad, with the flag true only when KEYBOARD_RESET_SHOW equals
            // CharTables.trueText.
            case 1031:
                if (String.valueOf(ResultSession.dataMap.get("USER_PIN")).length() == 6) {
                    String pinString = String.valueOf(ResultSession.dataMap.get("USER_PIN"));
                    submitPin(pinString);
                } else {
                    boolean isOCR = false;
                    isOCR = ConfigPrefs.readConfig(SignetCoreApiActivity.this, "KEYBOARD_RESET_SHOW").equalsIgnoreCase(CharTables.trueText) ? true : false;
                    AuthDialogs.showPinPad(SignetCoreApiActivity.this, isOCR,handler);
                }
                break;
            case 1036:
                currentThread = new Thread(new AddSignDataTask(SignetCoreApiActivity.this, handler, extras));
                currentThread.start();
                break;
            case 1042:
                currentThread = new Thread(new SignDocuInitTask(SignetCoreApiActivity.this,handler, extras));
                currentThread.start();
                break;
            // Shows fingerprint authentication straight away for this MSSP id.
            case 1032:
                AuthDialogs.authenticateFingerprint(SignetCoreApiActivity.this,handler, msspId);
                break;
            // Auto login was all this request needed, so it reports success.
            case 1080:
                ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                ResultSession.dataMap.put("ERR_MSG", "成功");
                callback.onSignetResult();
                finish();
                break;
            default:
                break;
        }
    }

    // Offline signing path. It checks that the matching offline certificate exists, then prompts
    // for fingerprint or PIN after the delay below.
    private void checkOfflineCert() {
        // Algorithm and type come from the caller's extras. For example, "RSA" with "SIGN" gives
        // "_RSA_OFFLINE_SIGN_CERT". Here the check is for AUTH, so any other type selects the SIGN
        // certificate. An algorithm with neither RSA nor SM2 leaves certName empty.
        String addsignAlgoPolicy = extras.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
        String addsignSignType = extras.getString("BUNDLE_KEY_ADD_SIGN_TYPE");
        String certName = "";
        if (addsignAlgoPolicy.contains("RSA")) {
            if (addsignSignType.equalsIgnoreCase("AUTH")) {
                certName = "_RSA_OFFLINE_AUTH_CERT";
            } else {
                certName = "_RSA_OFFLINE_SIGN_CERT";
            }
        } else if (addsignAlgoPolicy.contains("SM2")) {
            if (addsignSignType.equalsIgnoreCase("AUTH")) {
                certName = "_SM2_OFFLINE_AUTH_CERT";
            } else {
                certName = "_SM2_OFFLINE_SIGN_CERT";
            }

        }
        try {
            // A blank stored certificate ends the flow with 0x14300001.
            if (StringUtils.isBlank(UserInfoDao.getInstance(SignetCoreApiActivity.this).getField(msspId, certName))) {
                throw new SignetException("0x14300001", "本地无证书");
            }

        } catch (SignetException e) {
            SignetCoreUtils.reportErrorAndSend(e,handler);
            return;
        }
        // 延迟500毫秒后弹出指纹或PIN输入
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    String fingerName = "";
                    try {
                        fingerName = UserInfoDao.getInstance(SignetCoreApiActivity.this).getField(msspId, "_FINGER_IV");
                    } catch (SignetException e) {
                        SignetCoreUtils.reportErrorAndSend(e,SignetCoreApiActivity.this.handler);
                        return;
                    }
                    // A stored fingerprint IV selects fingerprint authentication; otherwise the
                    // PIN pad opens with its flag set to true.
                    if (!StringUtils.isBlank(fingerName)) {
                        AuthDialogs.authenticateFingerprint(SignetCoreApiActivity.this,SignetCoreApiActivity.this.handler, msspId);
                    } else {
                        AuthDialogs.showPinPad(SignetCoreApiActivity.this, true,SignetCoreApiActivity.this.handler);
                    }
                }
            }
        };
        handler.sendEmptyMessageDelayed(0,500);
    }

    // The storage request code 16777475 is also used by prepareLiveCheck. handlePermissionResult
    // tells the two apart by this.requestCode.
    final void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(SignetCoreApiActivity.this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        16777475);
                return;
            } else {
                // After permission, 1050 starts the challenge-sign task and 1051 the offline
                // certificate check. Other request codes do nothing here.
                if (requestCode == 1050) {
                    startVerifyTask();
                } else {
                    if (requestCode == 1051) {
                        checkOfflineCert();
                    }

                }
            }
        } else {
            if (requestCode == 1050) {
                startVerifyTask();
            } else {
                if (requestCode == 1051) {
                    checkOfflineCert();
                }

            }
        }


    }

    // Starts ReqChallengeSignTask on the shared thread reference.
    private void startVerifyTask() {
        currentThread = new Thread(new ReqChallengeSignTask(SignetCoreApiActivity.this, handler));
        currentThread.start();
    }

    // Sends the collected PIN to the task that matches the request. 1031 uses FingerprintPinTask,
    // 1042 SignDocuFinishTask and 1051 OfflineSignTask; everything else uses SignDataFinishTask.
    private void submitPin(String pinString) {
        if (requestCode == 1031) {
            currentThread = new Thread(new FingerprintPinTask(this, handler, msspId, pinString));
            currentThread.start();
        } else if (requestCode == 1042) {
            currentThread = new Thread(new SignDocuFinishTask(SignetCoreApiActivity.this,pinString,handler));
            currentThread.start();
        } else if (requestCode == 1051) {
            currentThread = new Thread(new OfflineSignTask(this,handler,extras,pinString));
            currentThread.start();
        } else {
            // For 1078 and 1079 the PIN is kept in dataMap. A later handlePinAndCert in the same
            // session reuses it if it has six characters.
            if (requestCode == 1078 || requestCode == 1079) {
                ResultSession.dataMap.put("USER_PIN", pinString);
            }
            currentThread = new Thread(new SignDataFinishTask(SignetCoreApiActivity.this, pinString, handler));
            currentThread.start();
        }
    }

    // Builds the fully visible WebView layout, keeps the screen on, and installs the adapter and
    // the "signet" JS bridge. Setting flags replaces every other window flag.
    private void initWebView() {
        Window window = SignetCoreApiActivity.this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        wl.alpha = 1.0F;
        window.setAttributes(wl);
        WebViewLayout layout = new WebViewLayout(SignetCoreApiActivity.this, requestCode);
        SignetCoreApiActivity.this.setContentView(layout);
        findWebView(layout);
        SignetCoreUtils.setupWebView(webView, this);
        webAdapter = new SignetWebReqAdapter(this, webView, callback, handler);
        webView.addJavascriptInterface(this, jsInterfaceName);
    }

    // Shows the activation page. It creates the WebView if none exists yet and injects the user's
    // phone number once the page loads.
    final void initActiveWebView() {
        // APP_POLICY is read before the WebView work because the posted Runnable needs it later to
        // choose the page.
        final AppPolicy appPolicy = JsonUtils.fromJson2(ConfigPrefs.readConfig(SignetCoreApiActivity.this, "APP_POLICY"), AppPolicy.class);
        if (webView == null) {
            initWebView();

        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //激活页面加载完成
                if (url.equalsIgnoreCase("file:///android_asset/MsspClient/active_pin.html") || url.equalsIgnoreCase("file:///android_asset/MsspClient/active_nopin.html")) {
                    String phone = "";
                    try {
                        phone = UserInfoDao.getInstance(SignetCoreApiActivity.this).getField(ConfigPrefs.readConfig(SignetCoreApiActivity.this, "CURRENT_MSSP_ID"), "_USER_PHONE");
                    } catch (Exception e) {
                        SignetCoreUtils.reportErrorAndSend(new SignetException(e.getMessage()),handler);
                    }
                    webView.loadUrl("javascript:setUserMobile('" + phone + "')");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                SignetCoreUtils.handleSslError(SignetCoreApiActivity.this, handler, error);
            }
        });
        webView.post(new Runnable() {
            @Override
            public void run() {
                // For 2201 and 2202 the caller's PIN is stored as PIN_GEN_CERT, and the no-PIN
                // page is loaded.
                if (requestCode == 2201 || requestCode == 2202) {
                    ConfigPrefs.writeConfig(SignetCoreApiActivity.this, "PIN_GEN_CERT", extras.getString("BUNDLE_KEY_GEN_CERT_PIN"));
                    webView.loadUrl("file:///android_asset/MsspClient/active_nopin.html");
                } else {
                    // One USE_PIN policy anywhere in the list is enough for the PIN page. For
                    // example, policies [other, USE_PIN] load active_pin.html.
                    List<CertPolicy> certPolicys = appPolicy.getCertPolicys();
                    boolean pin = false;
                    for (CertPolicy certPolicy : certPolicys) {
                        if (certPolicy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                            pin = true;
                            break;
                        }
                    }
                    if (pin) {
                        webView.loadUrl("file:///android_asset/MsspClient/active_pin.html");
                    } else {
                        webView.loadUrl("file:///android_asset/MsspClient/active_nopin.html");
                    }
                }
            }
        });

    }

    // Runs the live-check module with liveActionCount actions. The resulting face image is either
    // returned to the caller or uploaded.
    final void startLiveCheck() {
        Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (1 == msg.what) {
                    String base64Image = String.valueOf(msg.obj);
                    // Request 1064 returns the image itself as LIVECHECK_BEST_FACE_IMAGE in
                    // dataMap with a success code.
                    if (requestCode == 1064) {
                        ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                        ResultSession.dataMap.put("ERR_MSG", "成功");
                        ResultSession.dataMap.put("LIVECHECK_BEST_FACE_IMAGE", base64Image);
                        SignetCoreUtils.sendMessage(2110,null,SignetCoreApiActivity.this.handler);

                    } else {
                        // Other requests save the decoded image as bestface.jpg in external
                        // storage under cloudwalk/<yyMMddHHmm>. Two runs within the same minute
                        // share that folder and the second overwrites the file.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyMMddHHmm");
                        String filePath = new StringBuilder(Environment.getExternalStorageDirectory()
                                .getAbsolutePath()).append(File.separator).append("cloudwalk").append(File.separator).append(simpleDateFormat.format(new Date())).toString();
                        FileUtils.mkdirs(filePath);
                        String bestface = filePath + "/" + "bestface.jpg";
                        try {
                            FileUtils.writeBytesToFile(StringUtils.decodeBase64(base64Image), bestface);
                        } catch (Exception e) {
                            SignetCoreUtils.reportErrorAndSend(new SignetException(e.getMessage()),SignetCoreApiActivity.this.handler);
                            return;
                        }

                        // The upload task reads the saved image path from TEMP_BESTFACE_PATH.
                        ResultSession.stringMap.put("TEMP_BESTFACE_PATH", bestface);
                        currentThread =new Thread(new LiveImageUploadTask(SignetCoreApiActivity.this,SignetCoreApiActivity.this.handler));
                        currentThread.start();
                    }
                } else if (-1 == msg.what) {
                    ResultSession.dataMap.put("ERR_CODE", "0x11000001");
                    ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));
                    SignetCoreUtils.sendMessage(2110,null,SignetCoreApiActivity.this.handler);
                } else if (-2 == msg.what) {
                    ResultSession.dataMap.put("ERR_CODE", "0x12200000");
                    ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));
                    SignetCoreUtils.sendMessage(2110,null,SignetCoreApiActivity.this.handler);
                } else if (-3 == msg.what) {
                    ResultSession.dataMap.put("ERR_CODE", "0x14100001");
                    ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));
                    SignetCoreUtils.sendMessage(2110,null,SignetCoreApiActivity.this.handler);
                }
            }

        };
        try {
            // Reflection call into the live-check plugin, passing the action count as an int. Any
            // failure is reported through the activity handler.
            Class liveCheckClass = Class.forName("cn.org.bjca.livecheckplugin.LiveCheckApi");
            Object liveCheckApi = liveCheckClass.newInstance();
            Method invokeMethod = liveCheckClass.getDeclaredMethod("startLiveCheckInvoke", Context.class, int.class, Handler.class);
            invokeMethod.setAccessible(true);
            invokeMethod.invoke(liveCheckApi, this, liveActionCount, handler);
        } catch (Exception e) {
            SignetCoreUtils.reportErrorAndSend(new SignetException(e.toString()),SignetCoreApiActivity.this.handler);
        }

    }

    // Reads APP_POLICY to size the live check and to decide whether a mobile live check happens at
    // all.
    private void prepareLiveCheck() {
        AppPolicy appPolicy = JsonUtils.fromJson2(ConfigPrefs.readConfig(SignetCoreApiActivity.this, "APP_POLICY"), AppPolicy.class);
        // The count is the number of ';'-separated actions. "x;y" gives 2 and "x;y;" also gives 2,
        // because split drops trailing empty parts. A blank value, or one with no ';', falls back
        // to 3.
        if (!StringUtils.isBlank(appPolicy.getLiveCheckAction()) && appPolicy.getLiveCheckAction().contains(";")) {
            String[] actions = appPolicy.getLiveCheckAction().split(";");
            liveActionCount = actions.length;
        } else {
            liveActionCount = 3;
        }

        // With mobile live check enabled, the permission mapped to 16777475 is needed first. A
        // denial request ends here, and handlePermissionResult resumes with startLiveCheck.
        // Without it the activation page is shown.
        if (appPolicy.isMobileLiveCheck()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(SignetCoreApiActivity.this,
                        ConfigLoader.permissionNames.get(16777475)) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{ConfigLoader.permissionNames.get(16777475)},
                            16777475);
                    return;
                }
                startLiveCheck();
            }else {
                startLiveCheck();
            }
        } else {
            initActiveWebView();
        }
    }

    // The requestCode parameter is the permission request code and hides the field. The business
    // code is read as SignetCoreApiActivity.this.requestCode.
    private void handlePermissionResult(int requestCode,int grantResult){
        // Camera permission granted resumes QR scanning. A denial shows the permission dialog for
        // that code.
        if (requestCode == 256) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                startQrScan();
            } else {
                SignetCoreUtils.showPermissionDialog(SignetCoreApiActivity.this, requestCode);
            }

        }
        // Granting the permission asked for in onCreate resumes the flow at startFlow.
        if (requestCode == 16777474) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                startFlow();
            } else {
                SignetCoreUtils.showPermissionDialog(SignetCoreApiActivity.this, requestCode);
            }

        }
        // Storage permission resumes whichever flow asked for it. 1050 verifies, 1051 checks the
        // offline certificate, and any other code, as from prepareLiveCheck, starts live checking.
        if (requestCode == 16777475) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                if (SignetCoreApiActivity.this.requestCode == 1050) {
                    startVerifyTask();
                } else {
                    if (SignetCoreApiActivity.this.requestCode == 1051) {
                        checkOfflineCert();
                    }
                    else {
                        startLiveCheck();
                    }

                }
            } else {
                SignetCoreUtils.showPermissionDialog(SignetCoreApiActivity.this, requestCode);
            }

        }
    }

    // Forwards only the first grant result, because each request here asks for a single
    // permission.
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果数组为空，按拒绝处理
        handlePermissionResult(requestCode, grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED);

    }

    // For request codes that are keys of ConfigLoader.permissionNames, the current grant state of
    // that permission is checked again and sent through the same handler as a permission answer.
    // Code 256 is handled here only if that map contains it.
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ConfigLoader.permissionNames.keySet().contains(requestCode)){
            int result = ContextCompat.checkSelfPermission(this, ConfigLoader.permissionNames.get(requestCode));
            handlePermissionResult(requestCode,result);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Only delegates to the superclass. The static callback and currentThread are left as they
    // are.
    @Override
    protected final void onDestroy() {
        super.onDestroy();
    }
}
