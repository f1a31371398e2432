/*
 * Runs one signing-service request inside an activity. It reads the request code, PIN and other
 * inputs from the intent extras, checks runtime permissions and fingerprint support, and then
 * starts background task threads. It also drives a single main-thread Handler that acts as a state
 * machine. Tasks and popups post numeric message codes back to that handler, and each case picks
 * the next step from the current reqCode. Outcomes are written into the shared
 * ResultStore.resultMap and reported through the static callBack before the activity finishes. A
 * WebView loaded with local asset pages, and plugins called by reflection for OCR, QR, seal and
 * live check, report back the same way through their own handlers.
 */
package cn.org.bjca.signet.coss.component.core.activity;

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
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.params.AppPolicy;
import cn.org.bjca.signet.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.component.core.bean.params.ConfirmIdPageInfoBean;
import cn.org.bjca.signet.coss.component.core.bean.params.IdCardTypeInfo;
import cn.org.bjca.signet.coss.component.core.bean.params.OcrConfig;
import cn.org.bjca.signet.coss.component.core.bean.params.PageIdCardType;
import cn.org.bjca.signet.coss.component.core.bean.params.SignListInfo;
import cn.org.bjca.signet.coss.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.coss.component.core.bean.protocols.AuthenticationResponse;
import cn.org.bjca.signet.coss.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.coss.component.core.bridge.JsBridge;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.coss.component.core.codes.CodeSets;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiErrorCodes;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.BundleKeys;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.CertPolicyConstants;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.CryptoFlags;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ErrorCodes;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ImageKeyPrefixes;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.PageUrls;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.PluginClassNames;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.RequestCodes;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ResultMessages;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.UserEvent;
import cn.org.bjca.signet.coss.component.core.config.AppConfig;
import cn.org.bjca.signet.coss.component.core.enums.CertType;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.keyboard.KeyboardSettings;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.task.ActivateCodeTask;
import cn.org.bjca.signet.coss.component.core.task.SignJobTask;
import cn.org.bjca.signet.coss.component.core.task.AddSignTask;
import cn.org.bjca.signet.coss.component.core.task.AutoSignTask;
import cn.org.bjca.signet.coss.component.core.task.BatchSignTask;
import cn.org.bjca.signet.coss.component.core.task.BestFaceTask;
import cn.org.bjca.signet.coss.component.core.task.CertActiveTask;
import cn.org.bjca.signet.coss.component.core.task.ChallengePinTask;
import cn.org.bjca.signet.coss.component.core.task.CertInitTask;
import cn.org.bjca.signet.coss.component.core.task.ConfirmAuthTask;
import cn.org.bjca.signet.coss.component.core.task.DocuSignFinishTask;
import cn.org.bjca.signet.coss.component.core.task.DocuSignInitTask;
import cn.org.bjca.signet.coss.component.core.task.ImageSignTask;
import cn.org.bjca.signet.coss.component.core.task.ImportCertTask;
import cn.org.bjca.signet.coss.component.core.task.PinVerifyTask;
import cn.org.bjca.signet.coss.component.core.task.Request1060Task;
import cn.org.bjca.signet.coss.component.core.task.Request1061Task;
import cn.org.bjca.signet.coss.component.core.task.Request1062Task;
import cn.org.bjca.signet.coss.component.core.task.Request1063Task;
import cn.org.bjca.signet.coss.component.core.task.Request1065Task;
import cn.org.bjca.signet.coss.component.core.task.Request1066Task;
import cn.org.bjca.signet.coss.component.core.task.RetrySignTask;
import cn.org.bjca.signet.coss.component.core.task.SealImageTask;
import cn.org.bjca.signet.coss.component.core.task.SessionInitTask;
import cn.org.bjca.signet.coss.component.core.task.SignFinishTask;
import cn.org.bjca.signet.coss.component.core.task.SignInitTask;
import cn.org.bjca.signet.coss.component.core.task.SignListTask;
import cn.org.bjca.signet.coss.component.core.task.SignWaitTask;
import cn.org.bjca.signet.coss.component.core.task.SignatureTask;
import cn.org.bjca.signet.coss.component.core.task.StartupTask;
import cn.org.bjca.signet.coss.component.core.task.SyncCertTask;
import cn.org.bjca.signet.coss.component.core.task.WaitingTask;
import cn.org.bjca.signet.coss.component.core.utils.ByteEncoder;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.FileUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;
import cn.org.bjca.signet.coss.component.core.view.CossLayout;
import cn.org.bjca.signet.coss.protocol.CossChallengePinResponse;
import cn.org.bjca.signet.coss.protocol.CossSignInitResponse;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * API 主入口界面：读取请求参数，并根据请求码启动对应的业务流程
 */
@SuppressLint({"JavascriptInterface"})
@TargetApi(23)
public final class SignetCossApiActivity extends Activity
        implements BundleKeys, CertPolicyConstants,
        PluginClassNames, ErrorCodes,
        ResultMessages, RequestCodes,
        PageUrls, CryptoFlags,
        ImageKeyPrefixes, ApiErrorCodes,
        UserEvent {
    // Starts as "NO_UPDATE_STATUS". The expiry popup for code 2030 sets it to "CERT_UPDATE" or
    // "CERT_NOT_UPDATE". Message 2020 reads it to decide whether to sync the certificate before
    // finishing, and the QR handler reads it to choose CertInitTask or RetrySignTask.
    String updateStatus = "NO_UPDATE_STATUS";
    // Holds the intent extras for the whole run. It is also written to later: the QR handler
    // stores the scanned text under BUNDLE_KEY_ACTIVE_CODE or BUNDLE_KEY_SIGN_ID, and the tasks
    // that receive this bundle read it from there.
    private Bundle bundle;
    @SuppressLint("StaticFieldLeak")
    public static SignetBaseCallBack callBack;
    private JsBridge jsBridge;
    // The name under which this activity is exposed to page script, so local pages reach
    // cossrequest through this object.
    private String jsInterfaceName = "coss";
    // The current request code, which most switches read. It can change during the run: 1008 and
    // 1009 become 3001 and 3002 becomes 3003 after a QR scan, message 4001 sets it to 4001, and
    // dispatchOperation restores it from initialReqCode.
    int reqCode = -1;
    // A copy of the request code taken in onCreate and never reassigned afterwards. It is passed
    // to tasks and checked by messages 2029 and 2030 even after reqCode has been rewritten.
    int initialReqCode = -1;
    // Starts as the PIN from the extras. Message 2119 overwrites it with the PIN that arrives in
    // msg.obj, and startPinVerify and signProcess read it.
    String pin;
    // Stays null until findWebView locates it inside the CossLayout set by checkPrivacyAndStart or
    // initWebView. Pages that need it call initWebView first when it is null.
    WebView webView;
    private String msspId;
    private ArrayList<String> batchList;
    private int liveActionNumber = 0;
    // Stays -1 until showCertExpiry records 2029 or 2030. The 4001 branch of dispatchOperation
    // uses it to either restart the request or finish.
    private int certStatusCode = -1;
    // Becomes true once the expiry popup has been shown. Message 2028 then finishes instead of
    // restarting the PIN flow.
    boolean certUpdateRequested = false;
    // A static reference to the most recently started task thread. Each start* method overwrites
    // it, so only the latest thread is reachable here.
    public static Thread thread;
    private SignListInfo signListInfo;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reports success, unless the user chose to update an expiring certificate
                // ("CERT_UPDATE") and update mode is off. In that case it sends 2031 to run
                // SyncCertTask first, and the callback fires later from that path.
                case 2020:
                    ResultStore.resultMap.put("ERR_CODE", "0x00000000");
                    ResultStore.resultMap.put("ERR_MSG",
                            "\u6210\u529f");
                    if (SignetCossApiActivity.this.updateStatus
                            .equals("CERT_UPDATE")
                            && !PrefUtils
                            .isUpdateMode(SignetCossApiActivity.this)) {
                        CossUtils.sendMessage(2031, null,
                                SignetCossApiActivity.this.handler);
                    } else {
                        if (SignetCossApiActivity.callBack != null) {
                            SignetCossApiActivity.callBack
                                    .onSignetResult();
                        } else {
                            Log.e("bjca",
                                    "MSG_SIGNDATA_FINISH_SUCCESS---baseCallBack is null");
                        }
                        SignetCossApiActivity.this.finish();
                    }
                    break;
                case 2021:
                    SignetCossApiActivity.this.startInitThread();
                    break;
                case 2022:
                    ResultStore.resultMap.put("ERR_CODE", "0x00000000");
                    ResultStore.resultMap.put("ERR_MSG",
                            "\u6210\u529f");
                    if (SignetCossApiActivity.callBack != null) {
                        SignetCossApiActivity.callBack.onSignetResult();
                    } else {
                        Log.e("bjca",
                                "MSG_SET_FINGER_SUCCESS---baseCallBack is null");
                    }
                    SignetCossApiActivity.this.finish();
                    break;
                case 2023:
                    SignetCossApiActivity.this.showActivePinPage();
                    break;
                case 2024:
                    SignetCossApiActivity.this.handleIdCardStep();
                    break;
                case 2025:
                    SignetCossApiActivity.this.webView.post(new Runnable() {
                        public void run() {
                            SignetCossApiActivity.this.webView
                                    .loadUrl("file:///android_asset/CossPages/inputPhoneNum.html");
                        }
                    });
                    break;
                // Writes the cancel code and notifies the callback without calling finish, so the
                // activity stays open after this message.
                case 2026:
                    ResultStore.resultMap.put("ERR_CODE", "0x11000001");
                    ResultStore.resultMap.put("ERR_MSG",
                            "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c");
                    if (SignetCossApiActivity.callBack != null) {
                        SignetCossApiActivity.callBack.onSignetResult();
                    } else {
                        Log.e("bjca",
                                "MSG_PERMISSION_DENIED---baseCallBack is null");
                    }
                    break;
                case 2027:
                    SignetCossApiActivity.this.startSignWait();
                    break;
                // Branches on OLD_CERT_STATUS, which showCertExpiry stored. "TEMPORARY" in update
                // mode either finishes with whatever resultMap holds (if the expiry popup was
                // shown) or restarts the PIN flow. The expired status writes a fixed error before
                // finishing. Any other state reports the certificate as not yet generated.
                case 2028:
                    if (PrefUtils.isUpdateMode(SignetCossApiActivity.this)
                            && "TEMPORARY".equals(PrefUtils.getString(
                            SignetCossApiActivity.this, "OLD_CERT_STATUS"))) {
                        if (SignetCossApiActivity.this.certUpdateRequested) {
                            SignetCossApiActivity.this.finishWithSuccess();
                        } else {
                            SignetCossApiActivity.this.startPinFlow();
                        }
                    } else if (PrefUtils.isUpdateMode(SignetCossApiActivity.this)
                            && "EXPERIED_LESS_THAN_ONE_MONTH".equals(PrefUtils
                            .getString(SignetCossApiActivity.this, "OLD_CERT_STATUS"))) {
                        ResultStore.resultMap.put("ERR_CODE", "0x81400007");
                        ResultStore.resultMap.put("ERR_MSG",
                                "\u64cd\u4f5c\u5931\u8d25\uff0c\u8bc1\u4e66\u672a\u5bfc\u5165\uff0c\u8bf7\u7b49\u5f85\u8bc1\u4e66\u5bfc\u5165");
                        SignetCossApiActivity.this.finishWithSuccess();
                    } else {
                        SignetCossApiActivity.this.finishCertNotGenerated();
                    }
                    break;
                case 2029:
                    // Requests that started as 1010 or 1013 stop with the expired-certificate
                    // error. Other requests wait for signing in update mode, or otherwise ask the
                    // user through the expiry popup.
                    if (SignetCossApiActivity.this.initialReqCode == 1010
                            || SignetCossApiActivity.this.initialReqCode == 1013) {
                        ResultStore.resultMap.put("ERR_CODE", "0x81400006");
                        ResultStore.resultMap.put("ERR_MSG",
                                "\u8bc1\u4e66\u5df2\u8fc7\u671f\uff0c\u8bf7\u66f4\u65b0\u8bc1\u4e66");
                        CossUtils.sendMessage(2110, null, SignetCossApiActivity.this.handler);
                    } else if (PrefUtils.isUpdateMode(SignetCossApiActivity.this)) {
                        SignetCossApiActivity.this.startSignWait();
                    } else {
                        SignetCossApiActivity.this.showCertExpiry(2029);
                    }
                    break;
                case 2030:
                    // Requests that started as 1010 or 1013 go on to dispatchNextStep despite the
                    // near-expiry notice. Other requests wait in update mode, or otherwise show
                    // the popup.
                    if (SignetCossApiActivity.this.initialReqCode == 1010
                            || SignetCossApiActivity.this.initialReqCode == 1013) {
                        SignetCossApiActivity.this.dispatchNextStep();
                    } else if (PrefUtils.isUpdateMode(SignetCossApiActivity.this)) {
                        SignetCossApiActivity.this.startSignWait();
                    } else {
                        SignetCossApiActivity.this.showCertExpiry(2030);
                    }
                    break;
                case 2031:
                case 2036:
                    SignetCossApiActivity.this.startSyncCertTask();
                    break;
                case 2033:
                    SignetCossApiActivity.this.startPinVerify();
                    break;
                case 2038:
                    SignetCossApiActivity.this.startBatchSign();
                    break;
                case 2039:
                    SignetCossApiActivity.this.startSealFlow();
                    break;
                // 2110 and 2111 behave the same: they report whatever resultMap already holds and
                // close the activity. Callers write ERR_CODE and ERR_MSG before sending either
                // code.
                case 2110:
                    if (SignetCossApiActivity.callBack != null) {
                        SignetCossApiActivity.callBack.onSignetResult();
                    } else {
                        Log.e("bjca",
                                "MSG_ACTIVITY_FINISH---baseCallBack is null");
                    }
                    SignetCossApiActivity.this.finish();
                    break;
                case 2111:
                    if (SignetCossApiActivity.callBack != null) {
                        SignetCossApiActivity.callBack.onSignetResult();
                    } else {
                        Log.e("bjca",
                                "MSG_THREAD_REQ_FAIL---baseCallBack is null");
                    }
                    SignetCossApiActivity.this.finish();
                    break;
                case 2112:
                    SignetCossApiActivity.this.checkPrivacyAndStart();
                    break;
                case 2114:
                    SignetCossApiActivity.this.showActivePinPage();
                    break;
                // Sent by the back key. Besides reporting the cancel code, it marks
                // CERT_UPDATE_STATUS as "UPDATING_FAILED" when update mode is on.
                case 2115:
                    ResultStore.resultMap.put("ERR_CODE", "0x11000001");
                    ResultStore.resultMap.put("ERR_MSG", "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c");
                    if (PrefUtils.isUpdateMode(SignetCossApiActivity.this)) {
                        PrefUtils.putString(SignetCossApiActivity.this, "CERT_UPDATE_STATUS", "UPDATING_FAILED");
                    }
                    if (SignetCossApiActivity.callBack != null) {
                        SignetCossApiActivity.callBack.onSignetResult();
                    } else {
                        Log.e("bjca", "MSG_USER_CANCEL---baseCallBack is null");
                    }
                    SignetCossApiActivity.this.finish();
                    break;
                case 2116:
                    SignetCossApiActivity.this.dispatchOperation();
                    break;
                case 2117:
                    SignetCossApiActivity.this.dispatchNextStep();
                    break;
                case 2118:
                    SignetCossApiActivity.this.signProcess();
                    break;
                case 2119:
                    // msg.obj carries the PIN chosen by signProcess or entered in a popup, and it
                    // replaces the stored pin. Request 4001 continues with ConfirmAuthTask, while
                    // every other code lets startPinTask pick the finishing task.
                    SignetCossApiActivity.this.pin = String.valueOf(msg.obj);
                    if (SignetCossApiActivity.this.reqCode == 4001) {
                        SignetCossApiActivity.this.startSignAfterPin(String
                                .valueOf(msg.obj));
                    } else {
                        SignetCossApiActivity.this.startPinTask(String
                                .valueOf(msg.obj));
                    }
                    break;
                case 4001:
                    // Switches reqCode to 4001 for the rest of the run. That makes signProcess
                    // read TEMP_AUTHENTICATION_RESULT and route the PIN to startSignAfterPin.
                    SignetCossApiActivity.this.reqCode = 4001;
                    SignetCossApiActivity.this.signProcess();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before any setContentView, which happens later in
        // checkPrivacyAndStart or initWebView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Opens the database before any UserInfoStore lookup further down the flow.
        UserInfoStore.getInstance(this).openDatabase();
        if (ByteEncoder.isEmpty(PrefUtils.getString(this, "CONFIG_FILE_VERSION"))) {
            PrefUtils.putString(this, "CONFIG_FILE_VERSION", "1.0.1");
        }

        // Seeds privacy_mode as "0" on first use. checkPrivacyAndStart shows the privacy popup
        // only while the value is still "0".
        if (ByteEncoder.isEmpty(PrefUtils.getString(this, "privacy_mode"))) {
            PrefUtils.putString(this, "privacy_mode", String.valueOf(0));
        }

        // Expects extras to be present: the next line dereferences the bundle directly.
        bundle = getIntent().getExtras();
        reqCode = this.bundle.getInt("BUNDLE_KEY_REQ_CODE");
        initialReqCode = reqCode;
        pin = this.bundle.getString("BUNDLE_KEY_PIN");
        signListInfo = (SignListInfo) bundle.getSerializable("BUNDLE_SIGN_LIST_INFO");
        signImageId = bundle.getString("BUNDLE_KEY_SIGNIMGID");
        autoSignTime = bundle.getInt("BUNDLE_AUTO_SIGN_TIME");

        // REQ_CODE is stored as a string so the caller can read back which request produced the
        // result.
        ResultStore.resultMap.put("REQ_CODE", String.valueOf(reqCode));
        msspId = this.bundle.getString("BUNDLE_KEY_MSSP_ID");
        batchList = this.bundle
                .getStringArrayList("BUNDLE_BATCH_LIST_INFO");

        // An empty msspId leaves any earlier CURRENT_MSSP_ID in place.
        if (!ByteEncoder.isEmpty(msspId)) {
            PrefUtils.putString(this, "CURRENT_MSSP_ID", msspId);
        }

        // On API 23 and later, the permission mapped to key 16777474 in PERMISSION_CODES must be
        // granted first. The same number is used as the request code, so onPermissionResult and
        // onActivityResult can match it and resume with checkAndStart.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    AppConfig.PERMISSION_CODES
                            .get(Integer.valueOf(16777474)))
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{AppConfig.PERMISSION_CODES
                                        .get(16777474)},
                                16777474);
            } else {
                checkAndStart();
            }
        } else {
            checkAndStart();
        }
    }

    // Loads the configuration and stops after reporting the error if loading fails. Fingerprint
    // requests (1031, 1032, 1033) are then rejected with a specific code when the API level is
    // below 23, when there is no FingerprintManager, or when no fingerprint is enrolled. Codes
    // listed in DIRECT_CODES run at once on the main thread; all others start StartupTask.
    // dispatchOperation calls this again for 4001 after restoring reqCode.
    private void checkAndStart() {
        try {
            AppConfig.load(this);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, this.handler);
            return;
        }

        if (reqCode == 1031 || reqCode == 1032 || reqCode == 1033) {
            if (Build.VERSION.SDK_INT < 23) {
                ResultStore.resultMap.put("ERR_CODE", "0x14200004");
                ResultStore.resultMap.put("ERR_MSG",
                        "\u8bbe\u5907\u4e0d\u652f\u6301\u6307\u7eb9");
                callBack.onSignetResult();
                finish();
                return;
            }
            // getSystemService can return null on devices without fingerprint hardware, which the
            // next check handles.
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager == null) {
                ResultStore.resultMap.put("ERR_CODE", "0x14200004");
                ResultStore.resultMap.put("ERR_MSG",
                        "\u8bbe\u5907\u4e0d\u652f\u6301\u6307\u7eb9");
                callBack.onSignetResult();
                finish();
                return;
            }
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                ResultStore.resultMap.put("ERR_CODE", "0x14200007");
                ResultStore.resultMap.put("ERR_MSG",
                        "\u8bbe\u5907\u5185\u65e0\u6307\u7eb9");
                callBack.onSignetResult();
                finish();
                return;
            }
        }
        if (!AppConfig.DIRECT_CODES.contains(reqCode)) {
            thread = new Thread(new StartupTask(this, handler, initialReqCode));
            thread.start();
        } else {
            dispatchRequest();
        }
    }

    // Scans only the direct children of the layout. If several are WebViews the last one wins, and
    // a nested WebView is not found, leaving the field unchanged.
    private void findWebView(ViewGroup view) {
        if (view == null) {
            return;
        }
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if ((child instanceof WebView)) {
                webView = ((WebView) child);
            }
        }
    }

    // Does not write a result code itself. It reports whatever is already in resultMap; for
    // example, message 2028 writes an error first and then calls this.
    final void finishWithSuccess() {
        callBack.onSignetResult();
        finish();
    }

    final void finishCertNotGenerated() {
        ResultStore.resultMap.put("ERR_CODE", "0x81400003");
        ResultStore.resultMap.put("ERR_MSG",
                "\u8bc1\u4e66\u5c1a\u672a\u751f\u6210,\u8bf7\u7b49\u5f85\u8bc1\u4e66\u5bfc\u5165");
        callBack.onSignetResult();
        finish();
    }

    // SignWaitTask runs when a request is marked "WAITING", or for 2029 and 2030 in update mode.
    final void startSignWait() {
        thread = new Thread(new SignWaitTask(this, handler));
        thread.start();
    }

    // Calls the OCR plugin's useOcrFuncInvoke(Context, Handler) by reflection and handles its
    // reply on the main thread. The reply map becomes ResultStore.userInfo. For request 1015 its
    // code and message are returned directly. For other requests, what == 1 opens the confirm-ID
    // page with the recognized fields, and any other value returns the plugin's error and
    // finishes.
    private void invokeOcr() {
        try {
            Handler ocrHandler = new Handler() {
                @SuppressWarnings("unchecked")
                public void handleMessage(Message msg) {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    ResultStore.userInfo = result;
                    if (SignetCossApiActivity.this.reqCode == 1015) {
                        ResultStore.resultMap.put("ERR_CODE",
                                result.get("ERR_CODE"));
                        ResultStore.resultMap.put("ERR_MSG",
                                result.get("ERR_MSG"));
                        callBack.onSignetResult();
                        SignetCossApiActivity.this.finish();
                        return;
                    }
                    if (msg.what == 1) {
                        // The retry limit comes from the OCR config JSON held under
                        // TEMP_OCR_CONFIG, and the current attempt number from
                        // TEMP_OCR_CURRENT_TIME. Both must be in tempMap before the plugin
                        // replies, or parsing fails here.
                        final int ocrRetryTime = ((OcrConfig) JsonUtils
                                .fromJson(
                                        (String) ResultStore.tempMap
                                                .get("TEMP_OCR_CONFIG"),
                                        OcrConfig.class)).getOcrRetryTime();
                        final int parseInt = Integer.parseInt((String) ResultStore.tempMap
                                .get("TEMP_OCR_CURRENT_TIME"));
                        // Installs a fresh WebViewClient that replaces the previous one. Its
                        // onPageFinished runs the script callback only after confirmID.html has
                        // loaded.
                        SignetCossApiActivity.this.webView
                                .setWebViewClient(new WebViewClient() {
                                    public void onReceivedSslError(WebView view,
                                                                   SslErrorHandler handler, SslError error) {
                                    }

                                    public void onPageFinished(WebView view,
                                                               String url) {
                                        if (url.equalsIgnoreCase("file:///android_asset/CossPages/confirmID.html")) {
                                            SignetCossApiActivity.this.webView
                                                    .clearCache(true);
                                            boolean retry = false;
                                            ConfirmIdPageInfoBean confirmPage;
                                            // retry is true only when the attempt count has
                                            // reached the limit. With a limit of -1 it stays
                                            // false. With a limit of 3, attempts 1 and 2 give
                                            // false, 3 gives true and 4 gives false. With a limit
                                            // of 0, any attempt number of 0 or more gives true.
                                            if ((ocrRetryTime == -1)
                                                    || (parseInt < ocrRetryTime)) {
                                                retry = false;
                                            } else {
                                                if ((ocrRetryTime == 0)
                                                        || (parseInt == ocrRetryTime)) {
                                                    retry = true;
                                                } else {
                                                    retry = false;
                                                }
                                            }
                                            confirmPage = new ConfirmIdPageInfoBean();
                                            confirmPage
                                                    .setName((String) ResultStore.userInfo
                                                            .get("USER_NAME"));
                                            confirmPage
                                                    .setCardNum((String) ResultStore.userInfo
                                                            .get("USER_ID_CARD_NUMBER"));
                                            confirmPage
                                                    .setPeriod((String) ResultStore.userInfo
                                                            .get("USER_ID_CARD_PERIOD"));
                                            // Passes the page bean as JSON and the retry flag as
                                            // the text 'true' or 'false', both wrapped in single
                                            // quotes inside the script call.
                                            SignetCossApiActivity.this.webView
                                                    .loadUrl("javascript:captureIdCardCallBack('"
                                                            + JsonUtils
                                                            .toJson(confirmPage)
                                                            + "','"
                                                            + retry + "')");
                                        }
                                    }
                                });
                        // Loading is posted to the view's queue, so it runs after the new client
                        // is in place.
                        SignetCossApiActivity.this.webView.post(new Runnable() {
                            public void run() {
                                SignetCossApiActivity.this.webView
                                        .loadUrl("file:///android_asset/CossPages/confirmID.html");
                            }
                        });
                        return;
                    }
                    ResultStore.resultMap.put("ERR_CODE",
                            result.get("ERR_CODE"));
                    ResultStore.resultMap.put("ERR_MSG",
                            result.get("ERR_MSG"));
                    callBack.onSignetResult();
                    SignetCossApiActivity.this.finish();
                }
            };
            // The plugin class is looked up by name at run time. If it is missing, the generic
            // catch below turns the lookup error into a CossException and reports it through the
            // handler.
            Class<?> clazz = Class
                    .forName("cn.org.bjca.signet.component.ocr.activity.SignetOcrApi");
            Object apiInstance = clazz.newInstance();
            Method method = clazz.getDeclaredMethod(
                    "useOcrFuncInvoke", new Class[]{Context.class,
                            Handler.class});
            method.setAccessible(true);
            method.invoke(apiInstance,
                    new Object[]{this, ocrHandler});
        } catch (InvocationTargetException e) {
            // InvocationTargetException wraps whatever the plugin method threw. The wrapped
            // exception's message becomes the reported CossException message.
            System.out.println("\u6b64\u5904\u63a5\u6536\u88ab\u8c03\u7528\u65b9\u6cd5\u5185\u90e8\u672a\u88ab\u6355\u83b7\u7684\u5f02\u5e38");
            Throwable realException = e.getTargetException();
            CossException exception = new CossException(
                    realException.getMessage());
            CossUtils.showErrorAndNotify(exception, this.handler);
        } catch (Exception e) {
            CossException exception = new CossException(e.toString());
            CossUtils.showErrorAndNotify(exception, this.handler);
        }
    }

    // Handles the request codes that checkAndStart sends straight here without StartupTask. Any
    // other code reaching this switch does nothing.
    private void dispatchRequest() {
        switch (reqCode) {
            // Clears the stored fingerprint IV and encrypted result by writing empty strings.
            // Afterwards signProcess finds an empty _FINGER_IV and falls back to the PIN paths
            // instead of the fingerprint prompt.
            case 1032:
                try {
                    UserInfoStore
                            .getInstance(this)
                            .setUserInfo(
                                    msspId,
                                    SignetCossApiCore.getInstance()
                                            .getAppId(), "_FINGER_IV",
                                    "");
                    UserInfoStore
                            .getInstance(this)
                            .setUserInfo(
                                    msspId,
                                    SignetCossApiCore.getInstance()
                                            .getAppId(),
                                    "_FINGER_ENC_RESULT", "");
                    ResultStore.resultMap.put("ERR_CODE", "0x00000000");
                    ResultStore.resultMap.put("ERR_MSG",
                            "\u6210\u529f");
                    callBack.onSignetResult();
                    finish();
                } catch (CossException e) {
                    CossUtils.showErrorAndNotify(e, this.handler);
                }
                return;
            case 1064:
                // The number of live-check actions comes from the extras and is passed to the
                // plugin by startLiveCheck.
                liveActionNumber = bundle
                        .getInt("BUNDLE_KEY_LIVEACTION_NUMBER");
                startLiveCheck();
                return;
            case 1015:
                invokeOcr();
                return;
            case 1051:
                // Request 1051 needs storage permission before addSignCheck runs.
                checkStoragePermission();
                return;
            default:
                break;
        }
    }

    // Entry point for page script under the name "coss". WebView calls it on its own JavaScript
    // thread, not the main thread, and it only forwards the action and params to JsBridge.
    @JavascriptInterface
    public void cossrequest(final String window, final String action,
                            final String params) {
        CossUtils.dispatchAction(jsBridge, action, params);
    }

    // Request 1012 goes straight to OCR capture, while other requests first show the ID-type page.
    final void handleIdCardStep() {
        if (reqCode == 1012) {
            invokeOcr();
        } else {
            showIdCardPage();
        }
    }

    // Reached through message 2116. For the long list of codes it starts CertInitTask with the
    // original request code. 1081 returns stored certificates right away. 4001 resumes after the
    // expiry popup, based on certStatusCode.
    final void dispatchOperation() {
        switch (reqCode) {
            case 1001:
            case 1002:
            case 1003:
            case 1004:
            case 1005:
            case 1007:
            case 1008:
            case 1009:
            case 1010:
            case 1011:
            case 1012:
            case 1013:
            case 1020:
            case 1031:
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
            case 1080:
            case 2201:
            case 2202:
            case 2203:
            case 3002:
            case 3004:
            case 3005:
            case 4002:
            case 4005:
                thread = new Thread(new CertInitTask(this, handler, initialReqCode));
                thread.start();
                break;

            case 1081: {
                // ALL_CERT expands to four certificate types, and each is read from storage under
                // "_" plus its enum name, for example "_SM2_AUTH_CERT". A failed read is only
                // logged, so that type is left out of the returned map.
                String cardType = bundle.getString("BUNDLE_KEY_CARD_TYPE");
                HashMap certMap = new HashMap<>();
                if (CertType.valueOf(cardType) == CertType.ALL_CERT) {
                    CertType[] allCert = {CertType.RSA_SIGN_CERT, CertType.RSA_AUTH_CERT, CertType.SM2_SIGN_CERT, CertType.SM2_AUTH_CERT};
                    for (int i = 0; i < allCert.length; i++) {
                        try {
                            certMap.put(allCert[i], UserInfoStore.getInstance(this).getUserInfo(msspId, SignetCossApiCore.getInstance().getAppId(), "_" + allCert[i].toString()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        certMap.put(CertType.valueOf(cardType), UserInfoStore.getInstance(this).getUserInfo(msspId, SignetCossApiCore.getInstance().getAppId(), "_" + cardType));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ResultStore.resultMap.put("ERR_CODE", "0x00000000");
                ResultStore.resultMap.put("ERR_MSG",
                        "\u6210\u529f");
                ResultStore.resultMap.put("USER_CERT", certMap);
                callBack.onSignetResult();
                finish();
                break;
            }
            case 4001:
                // After an expired-certificate update (2029), reqCode is restored and the whole
                // request restarts through checkAndStart. After a near-expiry notice (2030) the
                // activity reports and finishes.
                if (certStatusCode == 2029) {
                    reqCode = initialReqCode;
                    checkAndStart();
                }
                if (certStatusCode == 2030) {
                    CossUtils.sendMessage(2110, null, handler);
                }
                break;

            default:
                break;
        }

    }

    // Builds a one-entry ID-type list (type "SF") as JSON and loads olduser.html. Once that page
    // finishes loading, the list is handed to getIDType, and the page continues through the script
    // bridge. The WebView is created first when none exists yet.
    private void showIdCardPage() {

        IdCardTypeInfo idCardTypeInfo = new IdCardTypeInfo();
        idCardTypeInfo.setType("SF");
        idCardTypeInfo.setDescription("\u8eab\u4efd\u8bc1");
        IdCardTypeInfo[] idCardTypeArray = {idCardTypeInfo};
        PageIdCardType pageIdCardType = new PageIdCardType();
        pageIdCardType.setIdcardType(idCardTypeArray);
        final String idCardJson = JsonUtils.toJson(pageIdCardType);

        String url = "file:///android_asset/CossPages/olduser.html";
        if (this.webView == null) {
            initWebView();
        }
        // This client sends SSL errors to CossUtils.handleSslError and injects the ID-type JSON
        // only for olduser.html.
        this.webView.setWebViewClient(new WebViewClient() {
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                CossUtils.handleSslError(SignetCossApiActivity.this,
                        SignetCossApiActivity.this.webView, handler,
                        error);
            }

            public void onPageFinished(WebView view, String url) {
                if (url.equalsIgnoreCase("file:///android_asset/CossPages/olduser.html")) {
                    SignetCossApiActivity.this.webView
                            .loadUrl("javascript:getIDType('" + idCardJson
                                    + "')");
                }
            }
        });
        this.webView.loadUrl(url);
    }

    final void startInitThread() {
        thread = new Thread(new SessionInitTask(this, handler));
        thread.start();
    }

    private void showPrivacyRefused() {
        ResultStore.resultMap.put("ERR_CODE", "0x14100002");
        ResultStore.resultMap
                .put("ERR_MSG", "\u7528\u6237\u4e0d\u63a5\u53d7\u9690\u79c1\u534f\u8bae\uff0c\u529f\u80fd\u65e0\u6cd5\u6b63\u5e38\u6267\u884c");
        callBack.onSignetResult();
        finish();
    }

    private void showNoLocalCert() {
        ResultStore.resultMap.put("ERR_CODE", "0x14300001");
        ResultStore.resultMap.put("ERR_MSG",
                "\u672c\u5730\u65e0\u8bc1\u4e66");
        callBack.onSignetResult();
        finish();
    }

    // For codes outside PRIVACY_CODES, the layout, WebView and script bridge are set up here
    // before anything else. While privacy_mode is "0", the listed codes first show the privacy
    // popup. Agreeing continues with dispatchAfterPrivacy and declining finishes with a refusal
    // code. All other cases continue directly.
    final void checkPrivacyAndStart() {
        if (!AppConfig.PRIVACY_CODES.contains(reqCode)) {
            CossLayout cossLayout = new CossLayout(this, reqCode);
            setContentView(cossLayout);
            findWebView(cossLayout);
            CossUtils.configureWebView(webView, this);
            jsBridge = new JsBridge(this, webView,
                    callBack, this.handler);
            webView.addJavascriptInterface(this, jsInterfaceName);
        }
        if (PrefUtils.getString(this, "privacy_mode").equals(
                String.valueOf(0))) {
            switch (reqCode) {
                case 1003:
                case 1004:
                case 1005:
                case 1007:
                case 1011:
                case 1012:
                case 2201:
                case 2203:
                    PopupHelper
                            .showPrivacyPopup(
                                    this,
                                    "\u7528\u6237\u534f\u8bae\u544a\u77e5",
                                    "\u611f\u8c22\u60a8\u4f7f\u7528\u534f\u540c\u7b7e\u540d\u670d\u52a1\u3002\u4ee5\u4e0b\u653f\u7b56\u5c06\u5e2e\u52a9\u60a8\u4e86\u89e3\u534f\u540c\u7b7e\u540d\u6536\u96c6\u3001\u4f7f\u7528\u3001\u4fdd\u5b58\u3001\u5171\u4eab\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f\u7684\u60c5\u51b5\uff0c\u4ee5\u53ca\u60a8\u6240\u4eab\u6709\u7684\u76f8\u5173\u6743\u5229\u3002\n",
                                    "\u540c\u610f",
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            PopupHelper.dismissSubPopup();
                                            SignetCossApiActivity.this
                                                    .dispatchAfterPrivacy();
                                        }
                                    },
                                    "\u6682\u4e0d",
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            PopupHelper.dismissSubPopup();
                                            SignetCossApiActivity.this
                                                    .showPrivacyRefused();
                                        }
                                    });
                    break;
                default:
                    dispatchAfterPrivacy();
            }
        } else {
            dispatchAfterPrivacy();
        }
    }

    // The main routing step after the privacy check. Each request code either starts its first
    // task thread, opens a camera or ID page, or finishes at once. Most branches end in a task
    // that posts a handler message, which then moves the flow to dispatchOperation,
    // dispatchNextStep or signProcess.
    private void dispatchAfterPrivacy() {
        switch (reqCode) {

            case 1001:
            case 1002:
            case 1008:
            case 1009:
            case 1031:
            case 1033:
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
            case 3002:
            case 3004:
            case 3005:
            case 4002:
            case 4005:
                try {
                    // Codes in PIN_REQUIRED_CODES are rejected when the stored _REQ_CERT_TYPE is
                    // "ReqCertWithPin". If the lookup throws, the exception is only printed and
                    // the flow goes on as if the check passed.
                    if ((CodeSets.PIN_REQUIRED_CODES.contains(reqCode)) && (UserInfoStore.getInstance(this).getUserInfo(bundle.getString("BUNDLE_KEY_MSSP_ID"), SignetCossApiCore.getInstance().getAppId(), "_REQ_CERT_TYPE").equals("ReqCertWithPin"))) {
                        ResultStore.resultMap.put("ERR_CODE", "0x81400004");
                        ResultStore.resultMap.put("ERR_MSG", "\u8bc1\u4e66\u4e3a\u4f20pin\u4e0b\u8f7d\uff0c\u6682\u4e0d\u652f\u6301\u8be5\u63a5\u53e3");
                        callBack.onSignetResult();
                        finish();
                        return;
                    }
                } catch (CossException e) {
                    e.printStackTrace();
                }


                // The preference keyed by msspId holds a waiting flag. "WAITING", in any letter
                // case, sends the request to SignWaitTask instead of the PIN flow.
                this.waitingStatus = PrefUtils
                        .getString(
                                this,
                                msspId);

                if ("WAITING".equalsIgnoreCase(waitingStatus)) {
                    startSignWait();
                } else {
                    startPinFlow();
                }
                break;
            case 1003:
            // Both codes scan a QR code first. The QR handler stores the text as the active code
            // and starts ActivateCodeTask.
            case 1004:
                checkCameraPermission();
                return;
            case 1005:
            case 2201:
                thread = new Thread(new ActivateCodeTask(this, handler, bundle));
                thread.start();
                break;
            case 1007:
            case 2202:
                thread = new Thread(new CertActiveTask(this, handler, bundle));
                thread.start();
                break;
            case 1010:
            case 1013:
                // The seal requests need a complete local certificate for this msspId and appId;
                // without one they finish with the no-certificate error.
                if (UserInfoStore
                        .getInstance(this)
                        .isCertComplete(
                                bundle.getString("BUNDLE_KEY_MSSP_ID"),
                                SignetCossApiCore.getInstance()
                                        .getAppId())) {
                    thread = new Thread(new CertInitTask(this, handler, initialReqCode));
                    thread.start();
                } else {
                    showNoLocalCert();
                }
                return;
            case 1011:
                startInitThread();
                return;
            case 1012:
                thread = new Thread(new SessionInitTask(this, handler));
                thread.start();
                return;
            case 1020:
                thread = new Thread(new SignatureTask(this, handler, bundle));
                thread.start();
                return;
            case 1080:
                // Request 1080 also waits on a pending request first, and its no-certificate
                // result adds USER_STATE_CODE next to ERR_CODE.
                this.waitingStatus = PrefUtils
                        .getString(
                                this,
                                msspId);

                if ("WAITING".equalsIgnoreCase(waitingStatus)) {
                    startSignWait();
                } else if (UserInfoStore
                        .getInstance(this)
                        .isCertComplete(
                                msspId,
                                SignetCossApiCore.getInstance()
                                        .getAppId())) {
                    thread = new Thread(new CertInitTask(this, handler, initialReqCode));
                    thread.start();
                } else {
                    ResultStore.resultMap.put("ERR_CODE", "0x14300001");
                    ResultStore.resultMap.put("ERR_MSG", "\u672c\u5730\u65e0\u8bc1\u4e66");
                    ResultStore.resultMap.put("USER_STATE_CODE", "0x14300001");
                    callBack.onSignetResult();
                    finish();
                }
                break;
            case 1081:
                // Same certificate lookup as the 1081 branch of dispatchOperation, but it first
                // defers to SignWaitTask when the request is marked waiting.
                this.waitingStatus = PrefUtils
                        .getString(
                                this,
                                msspId);

                if ("WAITING".equalsIgnoreCase(waitingStatus)) {
                    startSignWait();
                } else {

                    String cardType = bundle.getString("BUNDLE_KEY_CARD_TYPE");
                    HashMap certMap = new HashMap<>();
                    if (CertType.valueOf(cardType) == CertType.ALL_CERT) {
                        CertType[] allCert = {CertType.RSA_SIGN_CERT, CertType.RSA_AUTH_CERT, CertType.SM2_SIGN_CERT, CertType.SM2_AUTH_CERT};
                        for (int i = 0; i < allCert.length; i++) {
                            try {
                                certMap.put(allCert[i], UserInfoStore.getInstance(this).getUserInfo(msspId, SignetCossApiCore.getInstance().getAppId(), "_" + allCert[i].toString()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            certMap.put(CertType.valueOf(cardType), UserInfoStore.getInstance(this).getUserInfo(msspId, SignetCossApiCore.getInstance().getAppId(), "_" + cardType));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ResultStore.resultMap.put("ERR_CODE", "0x00000000");
                    ResultStore.resultMap.put("ERR_MSG",
                            "\u6210\u529f");
                    ResultStore.resultMap.put("USER_CERT", certMap);
                    callBack.onSignetResult();
                    finish();
                }
                break;
            case 2203: {
                // Puts the activation code and PIN into resultMap before showing the ID-type page,
                // so the later steps can read them from there.
                String activeCode = bundle.getString("BUNDLE_KEY_ACTIVE_CODE");
                String password = bundle.getString("BUNDLE_KEY_GEN_CERT_PIN");
                ResultStore.resultMap.put("AUTH_CODE", activeCode);
                ResultStore.resultMap.put("USER_PIN", password);
                showIdCardPage();
                break;
            }
            case 4003:
            // These codes start with RetrySignTask. Once it posts 2117, dispatchNextStep picks the
            // list, image or auto-sign task.
            case 4004:
            case 4006:
                thread = new Thread(new RetrySignTask(this, handler));
                thread.start();
                break;
            default:
                break;
        }
    }

    // Requires a complete local certificate. In update mode it resumes with RetrySignTask;
    // otherwise it starts CertInitTask with the original request code.
    final void startPinFlow() {
        if (UserInfoStore
                .getInstance(this)
                .isCertComplete(
                        bundle.getString("BUNDLE_KEY_MSSP_ID"),
                        SignetCossApiCore.getInstance()
                                .getAppId())) {
            if (PrefUtils.isUpdateMode(SignetCossApiActivity.this)) {
                thread = new Thread(new RetrySignTask(this, handler));
                thread.start();
            } else {
                thread = new Thread(new CertInitTask(this, handler, initialReqCode));
                thread.start();
            }
        } else {
            showNoLocalCert();
        }
    }

    // Uses request code 256, which onPermissionResult matches in order to start the QR scan once
    // the camera permission is granted.
    private void checkCameraPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.CAMERA},
                                256);
            } else {
                startQrScan();
            }
        } else {
            startQrScan();
        }
    }

    // Calls the QR plugin's useQrFuncInvoke(Context, Handler) by reflection. The scanned text
    // arrives with what == 1 and an error code with what == -1; any other what value is ignored.
    private void startQrScan() {
        try {

            Handler qrHandler = new Handler() {
                public void handleMessage(Message msg) {

                    if (msg.what == 1) {
                        String qrString = String.valueOf(msg.obj);
                        // For activation requests, the scanned text becomes the active code in the
                        // shared bundle before ActivateCodeTask reads it.
                        if ((reqCode == 1003)
                                || (reqCode == 1004)) {
                            bundle.putString("BUNDLE_KEY_ACTIVE_CODE",
                                    qrString);

                            thread = new Thread(new ActivateCodeTask(
                                    SignetCossApiActivity.this,
                                    SignetCossApiActivity.this.handler,
                                    SignetCossApiActivity.this.bundle));
                            thread.start();
                        } else if ((reqCode == 1009)
                                || (reqCode == 1008)
                                || (reqCode == 3002)) {

                            // The rewrite is checked in order: 1008 or 1009 becomes 3001, and only
                            // an original 3002 becomes 3003. Later, dispatchNextStep sends 3001
                            // and 3003 to SignInitTask with the scanned sign id, and signProcess
                            // sends 3003 straight to startPinTask.
                            if ((reqCode == 1009)
                                    || (reqCode == 1008)) {
                                reqCode = 3001;
                            }
                            if (reqCode == 3002) {
                                reqCode = 3003;
                            }
                            // Without a pending certificate update, signing starts from
                            // CertInitTask; once the expiry popup has set a status, RetrySignTask
                            // takes over. Both read the sign id stored in the bundle.
                            if (updateStatus
                                    .equals("NO_UPDATE_STATUS")) {
                                bundle.putString("BUNDLE_KEY_SIGN_ID",
                                        qrString);

                                thread = new Thread(new CertInitTask(
                                        SignetCossApiActivity.this,
                                        SignetCossApiActivity.this.handler,
                                        SignetCossApiActivity.this.initialReqCode));
                                thread.start();
                            } else {
                                bundle.putString("BUNDLE_KEY_SIGN_ID",
                                        qrString);

                                thread = new Thread(
                                        new RetrySignTask(
                                                SignetCossApiActivity.this,
                                                SignetCossApiActivity.this.handler));
                                thread.start();
                            }
                        }
                    } else if (msg.what == -1) {
                        // msg.obj is the error code. Only "0x11000001" gets the first fixed
                        // message, and every other code gets the camera message.
                        ResultStore.resultMap.put("ERR_CODE", msg.obj);
                        String errCode = String.valueOf(msg.obj);
                        ResultStore.resultMap
                                .put("ERR_MSG",
                                        errCode.equalsIgnoreCase("0x11000001") ? "\u7528\u6237\u53d6\u6d88\u64cd\u4f5c"
                                                : "\u8bf7\u4fdd\u8bc1\u76f8\u673a\u529f\u80fd\u6b63\u5e38\u4e14\u6743\u9650\u5f00\u542f");
                        SignetCossApiActivity.callBack.onSignetResult();
                        SignetCossApiActivity.this.finish();
                    }
                }
            };
            Class<?> clazz = Class
                    .forName("cn.org.bjca.signet.component.qr.activity.SignetQrApi");
            Object apiInstance = clazz.newInstance();
            Method method = clazz.getDeclaredMethod(
                    "useQrFuncInvoke", new Class[]{Context.class,
                            Handler.class});
            method.setAccessible(true);
            method.invoke(apiInstance,
                    new Object[]{this, qrHandler});
        } catch (InvocationTargetException e) {
            System.out.println("\u6b64\u5904\u63a5\u6536\u88ab\u8c03\u7528\u65b9\u6cd5\u5185\u90e8\u672a\u88ab\u6355\u83b7\u7684\u5f02\u5e38");
            Throwable realException = e.getTargetException();
            CossException exception = new CossException(
                    realException.getMessage());
            CossUtils.showErrorAndNotify(exception, this.handler);
        } catch (Exception e) {
            CossException exception = new CossException(e.toString());
            CossUtils.showErrorAndNotify(exception, this.handler);
        }
    }

    // Gathers the algorithm policy, sign type and memo from the response cached for the current
    // request. It then checks that a matching local certificate exists and finds the first
    // COORDINATION policy in APP_POLICY that fits. A USE_PIN policy leads to a PIN or fingerprint
    // step that ends in message 2119; any other policy shows a confirm popup. If no policy
    // matches, nothing is started.
    final void signProcess() {
        String algoPolicy = "";
        String signType = "";
        String memo = "";
        if ((reqCode == 1079)
                || (reqCode == 3003)) {
            // Requests 1079 and 3003 skip the policy lookup and finish with the PIN given in the
            // extras.
            startPinTask(bundle
                    .getString("BUNDLE_KEY_PIN"));
        } else {
            // String.valueOf on a missing USER_PIN gives "null", which has length 4. So only a
            // stored 6-character PIN takes this branch and is reused without asking again; request
            // 4001 instead goes on to the policy check.
            if (String.valueOf(ResultStore.resultMap.get("USER_PIN"))
                    .length() == 6) {
                if (this.reqCode != 4001) {
                    startPinTask(String.valueOf(ResultStore.resultMap
                            .get("USER_PIN")));
                    return;
                }
                AuthenticationResponse authResp = (AuthenticationResponse) JsonUtils
                        .fromJson(
                                (String) ResultStore.tempMap
                                        .get("TEMP_AUTHENTICATION_RESULT"),
                                AuthenticationResponse.class);
                algoPolicy = authResp.getAlgoPolicy();
                signType = authResp.getSignType();
                memo = authResp.getMemo();
            } else if ((reqCode == 1036)
                    || (reqCode == 1050)) {
                AddSignDataJobResponse addSignDataResp = (AddSignDataJobResponse) JsonUtils
                        .fromJson(
                                (String) ResultStore.tempMap
                                        .get("TEMP_ADD_SIGN_RESULT"),
                                AddSignDataJobResponse.class);
                algoPolicy = addSignDataResp.getAlgoPolicy();
                signType = addSignDataResp.getSignType();
                memo = addSignDataResp.getMemo();
            } else if (reqCode == 1042) {
                UserSignDocuInitResponse signDocuInitResponse = (UserSignDocuInitResponse) JsonUtils
                        .fromJson(
                                (String) ResultStore.tempMap
                                        .get("TEMP_SIGNDOC_INIT_RESULT"),
                                UserSignDocuInitResponse.class);
                algoPolicy = signDocuInitResponse.getSignAlgo();
                signType = "SIGN";
            } else if ((reqCode == 3004)
                    || (reqCode == 3005)
                    || (reqCode == 4005)) {
                CossSignInitResponse resp = (CossSignInitResponse) JsonUtils
                        .fromJson(
                                (String) ResultStore.tempMap
                                        .get("TEMP_SIGNINIT_RESULT"),
                                CossSignInitResponse.class);
                algoPolicy = resp.getAlgoPolicy();
                signType = resp.getSignType();
                memo = resp.getMemo();
            } else if (this.reqCode == 4001) {
                AuthenticationResponse authResp = (AuthenticationResponse) JsonUtils
                        .fromJson(
                                (String) ResultStore.tempMap
                                        .get("TEMP_AUTHENTICATION_RESULT"),
                                AuthenticationResponse.class);
                algoPolicy = authResp.getAlgoPolicy();
                signType = authResp.getSignType();
                memo = authResp.getMemo();
            } else {
                // Every request not named above reads TEMP_SIGNINIT_RESULT as a challenge-PIN
                // response.
                CossChallengePinResponse resp = (CossChallengePinResponse) JsonUtils
                        .fromJson(
                                (String) ResultStore.tempMap
                                        .get("TEMP_SIGNINIT_RESULT"),
                                CossChallengePinResponse.class);
                algoPolicy = resp.getAlgoPolicy();
                signType = resp.getSignType();
                memo = resp.getMemo();
            }

            try {
                String certKey = "";
                // RSA is checked before SM2. For example, algoPolicy "SM2" with signType "AUTH"
                // gives "_SM2_AUTH_CERT". A policy naming neither leaves the key empty, and the
                // lookup then decides.
                if (algoPolicy.contains("RSA")) {
                    certKey = signType.equalsIgnoreCase("SIGN") ? "_RSA_SIGN_CERT" : "_RSA_AUTH_CERT";
                } else if (algoPolicy.contains("SM2")) {
                    certKey = signType.equalsIgnoreCase("SIGN") ? "_SM2_SIGN_CERT" : "_SM2_AUTH_CERT";
                }
                // A missing certificate for the chosen key stops the flow with 0x12100000, before
                // any PIN prompt is shown.
                if (ByteEncoder.isEmpty(UserInfoStore
                        .getInstance(this).getUserInfo(msspId, SignetCossApiCore.getInstance().getAppId(), certKey))) {
                    throw new CossException("0x12100000", "\u53c2\u6570\u5f02\u5e38 :\u65e0\u5339\u914d\u7b97\u6cd5\u7684\u8bc1\u4e66");
                }
            } catch (CossException e) {
                CossUtils.showErrorAndNotify(e, this.handler);
                return;
            }
            AppPolicy appPolicy = JsonUtils.fromJson(PrefUtils.getString(this, "APP_POLICY"), AppPolicy.class);
            java.util.List<CertPolicy> certPolicy = appPolicy.getCertPolicys();
            for (CertPolicy policy : certPolicy) {
                // The policy algorithm only has to appear inside algoPolicy, and the sign type is
                // compared ignoring case. The break below stops at the first match.
                if ((policy.getCertGenType().equalsIgnoreCase("COORDINATION"))
                        && (algoPolicy.contains(policy.getAlgoPolicy()))
                        && (signType.equalsIgnoreCase(policy.getSignType()))) {
                    if (policy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                        String fingerIv = "";
                        try {
                            fingerIv = UserInfoStore
                                    .getInstance(this)
                                    .getUserInfo(
                                            msspId,
                                            SignetCossApiCore.getInstance()
                                                    .getAppId(),
                                            "_FINGER_IV");
                        } catch (CossException e) {
                            CossUtils.showErrorAndNotify(e, this.handler);
                            return;
                        }

                        // A stored fingerprint IV selects the fingerprint prompt. The exception is
                        // requests 4001 and 4002 that already hold a PIN, which post it straight
                        // as 2119.
                        if (!ByteEncoder.isEmpty(fingerIv)) {
                            if (((reqCode == 4001) || (reqCode == 4002)) && (!TextUtils.isEmpty(pin))) {
                                CossUtils.sendMessage(2119, pin, this.handler);
                            } else {
                                PopupHelper.showFingerprintPrompt(this, this.handler, msspId);
                            }
                        } else {
                            // needReset is false for 1051 and 1052, or when KEYBOARD_RESET_SHOW
                            // equals the ON setting; otherwise it is true. The value is handed to
                            // the keyboard popup.
                            boolean needReset;
                            if ((reqCode == 1051) || (reqCode == 1052)) {
                                needReset = false;
                            } else if (PrefUtils.getString(this, "KEYBOARD_RESET_SHOW").equalsIgnoreCase(KeyboardSettings.KEYBOARD_RESET_SHOW_ON)) {
                                needReset = false;
                            } else {
                                needReset = true;
                            }
                            // Order of PIN sources: 3003 uses the extras PIN. 3004, 3005 and 4005
                            // with a non-empty extras PIN use it too. 1033 uses the extras PIN, as
                            // do certificates requested with a PIN (except 3005 and 4005).
                            // Otherwise a non-empty pin field is used, and only then is the
                            // keyboard popup shown.
                            if (this.reqCode == 3003) {
                                CossUtils.sendMessage(2119, this.bundle.getString("BUNDLE_KEY_PIN"), this.handler);
                            } else if ((reqCode != 3004 && reqCode != 3005 && reqCode != 4005)
                                    || TextUtils.isEmpty(bundle.getString("BUNDLE_KEY_PIN"))) {
                                if (reqCode == 1033) {
                                    CossUtils.sendMessage(2119, bundle.getString("BUNDLE_KEY_PIN"), this.handler);
                                } else {
                                    try {
                                        if (UserInfoStore.getInstance(this).getUserInfo(bundle.getString("BUNDLE_KEY_MSSP_ID"), SignetCossApiCore.getInstance().getAppId(), "_REQ_CERT_TYPE").equals("ReqCertWithPin")
                                                && (reqCode != 3005 && reqCode != 4005)) {
                                            CossUtils.sendMessage(2119, bundle.getString("BUNDLE_KEY_PIN"), this.handler);
                                        } else if (!TextUtils.isEmpty(pin)) {
                                            CossUtils.sendMessage(2119, pin, this.handler);
                                        } else {
                                            PopupHelper.showKeyboardPopup(this, needReset, this.handler);
                                        }
                                    } catch (CossException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                CossUtils.sendMessage(2119, bundle.getString("BUNDLE_KEY_PIN"), this.handler);
                            }
                        }
                    } else {
                        // Policies that do not use a PIN only ask the user to confirm the memo,
                        // through a popup that reports back on the main handler.
                        PopupHelper.showConfirmPopup(this, memo, this.handler, PopupHelper.PopupType.TYPE_CONFIRM);
                    }
                    break;
                }
            }
        }
    }

    // Reached through message 2117, and through 2030 for requests that started as 1010 or 1013. It
    // starts the task that carries out each request's main operation, or finishes at once for
    // activation-type codes.
    final void dispatchNextStep() {
        switch (reqCode) {
            case 1001:
            case 1002:
            case 1078:
            case 1079:
            case 3001:
            case 3003:
            case 4002: {
                // The sign id comes from the bundle, where the QR handler stores it after a scan
                // for 3001 and 3003.
                String code = bundle.getString("BUNDLE_KEY_SIGN_ID");
                thread = new Thread(new SignInitTask(this, handler, code, initialReqCode));
                thread.start();
                break;
            }
            case 1003:
            case 1004:
            case 1005:
            case 1007:
            case 1011:
            case 1012:
            case 1020:
            case 1080:
            case 2201:
            case 2202:
            case 2203:
                ResultStore.resultMap.put("ERR_CODE", "0x00000000");
                ResultStore.resultMap
                        .put("ERR_MSG", "\u6210\u529f");
                callBack.onSignetResult();
                finish();
                return;
            case 1008:
            case 1009:
            case 3002:
                // Signing by QR code requires a complete local certificate before the camera is
                // opened.
                if (UserInfoStore
                        .getInstance(this)
                        .isCertComplete(
                                msspId,
                                SignetCossApiCore.getInstance()
                                        .getAppId())) {
                    checkCameraPermission();
                } else {
                    showNoLocalCert();
                }
                return;
            case 1010:
            case 1013:
                startWaitingTask();
                return;
            case 1031:
            case 1033:
                // A 6-character USER_PIN already in resultMap finishes directly; otherwise
                // ChallengePinTask runs first.
                if (String.valueOf(ResultStore.resultMap
                        .get("USER_PIN")).length() == 6) {
                    startPinTask(String.valueOf(ResultStore.resultMap
                            .get("USER_PIN")));
                } else {
                    thread = new Thread(new ChallengePinTask(this, handler));
                    thread.start();
                }
                return;
            case 1036:
                thread = new Thread(new SignJobTask(this, handler, bundle));
                thread.start();
                return;
            case 1042:
                thread = new Thread(new DocuSignInitTask(this, handler, bundle));
                thread.start();
                return;
            case 1050:
                checkStoragePermission();
                return;
            case 1060:
                thread = new Thread(new Request1060Task(this, handler, bundle));
                thread.start();
                return;
            case 1061:
                thread = new Thread(new Request1061Task(this, handler));
                thread.start();
                return;
            case 1062:
                thread = new Thread(new Request1062Task(this, handler, bundle));
                thread.start();
                return;
            case 1063:
                thread = new Thread(new Request1063Task(this, handler, bundle));
                thread.start();
                return;
            case 1065:
                thread = new Thread(new Request1065Task(this, handler));
                thread.start();
                return;
            case 1066:
                thread = new Thread(new Request1066Task(this, handler, bundle));
                thread.start();
                return;
            case 3004:
            case 3005:
            case 4005:
                thread = new Thread(new ChallengePinTask(this, handler));
                thread.start();
                return;
            case 4003:
                startSignListTask();
                return;
            case 4004:
                startImageSignTask();
                return;
            case 4006:
                startAutoSignTask();
                return;
            default:
                break;
        }
    }

    // Read with getInt, so it is 0 when BUNDLE_AUTO_SIGN_TIME is absent.
    private int autoSignTime;

    private void startAutoSignTask() {
        thread = new Thread(new AutoSignTask(this, autoSignTime, handler));
        thread.start();
    }

    // Reached through message 2039. Request 1010 passes the stored handwritten image to
    // useSealFuncInvoke, and 1013 calls useSealPictureFuncInvoke without one. In both, what == 1
    // starts SealImageTask with the returned image, -2 ends with 0x11000001, and any other value
    // ends with 0x12200000.
    final void startSealFlow() {
        switch (reqCode) {
            case 1010:
                try {
                    // A failed image lookup throws a CossException, which the generic catch below
                    // reports like a plugin failure.
                    String signImg = UserInfoStore.getInstance(this)
                            .getUserInfo(msspId, SignetCossApiCore.getInstance().getAppId(), "_HANDWRITE_IMG");
                    Handler qrHandler = new Handler() {
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                String sealImg = String.valueOf(msg.obj);
                                SignetCossApiActivity.thread = new Thread(
                                        new SealImageTask(
                                                SignetCossApiActivity.this,
                                                SignetCossApiActivity.this.handler,
                                                sealImg));
                                SignetCossApiActivity.thread.start();
                            } else if (msg.what == -2) {
                                ResultStore.resultMap.put("ERR_CODE",
                                        "0x11000001");
                                ResultStore.resultMap.put("ERR_MSG",
                                        String.valueOf(msg.obj));
                                CossUtils.sendMessage(2110,
                                        null,
                                        SignetCossApiActivity.this.handler);
                            } else {
                                ResultStore.resultMap.put("ERR_CODE",
                                        "0x12200000");
                                ResultStore.resultMap.put("ERR_MSG",
                                        String.valueOf(msg.obj));
                                CossUtils.sendMessage(2110,
                                        null,
                                        SignetCossApiActivity.this.handler);
                            }
                        }
                    };
                    Class<?> clazz = Class
                            .forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");
                    Object apiInstance = clazz.newInstance();
                    Method method = clazz.getDeclaredMethod(
                            "useSealFuncInvoke",
                            new Class[]{Context.class, String.class,
                                    Handler.class});
                    method.setAccessible(true);
                    method.invoke(apiInstance, new Object[]{this,
                            signImg, qrHandler});
                } catch (InvocationTargetException e) {
                    System.out
                            .println("\u6b64\u5904\u63a5\u6536\u88ab\u8c03\u7528\u65b9\u6cd5\u5185\u90e8\u672a\u88ab\u6355\u83b7\u7684\u5f02\u5e38");
                    Throwable throwable = e.getTargetException();
                    CossException ex = new CossException(
                            throwable.getMessage());
                    CossUtils.showErrorAndNotify(ex, this.handler);
                } catch (Exception e) {
                    CossException cossException = new CossException(
                            e.toString());
                    CossUtils.showErrorAndNotify(cossException,
                            this.handler);
                }
                break;

            case 1013:

                try {

                    Handler qrHandler = new Handler() {
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                String sealImg = String.valueOf(msg.obj);

                                SignetCossApiActivity.thread = new Thread(
                                        new SealImageTask(
                                                SignetCossApiActivity.this,
                                                SignetCossApiActivity.this.handler,
                                                sealImg));
                                SignetCossApiActivity.thread.start();
                            } else if (msg.what == -2) {
                                ResultStore.resultMap.put("ERR_CODE",
                                        "0x11000001");
                                ResultStore.resultMap.put("ERR_MSG",
                                        String.valueOf(msg.obj));
                                CossUtils.sendMessage(2110,
                                        null,
                                        SignetCossApiActivity.this.handler);
                            } else {
                                ResultStore.resultMap.put("ERR_CODE",
                                        "0x12200000");
                                ResultStore.resultMap.put("ERR_MSG",
                                        String.valueOf(msg.obj));
                                CossUtils.sendMessage(2110,
                                        null,
                                        SignetCossApiActivity.this.handler);
                            }
                        }
                    };
                    Class<?> clazz = Class
                            .forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");

                    Object apiInstance = clazz.newInstance();
                    Method method = clazz.getDeclaredMethod(
                            "useSealPictureFuncInvoke", new Class[]{Context.class, Handler.class});
                    method.setAccessible(true);
                    method.invoke(apiInstance, new Object[]{this, qrHandler});
                } catch (InvocationTargetException e) {
                    System.out.println("\u6b64\u5904\u63a5\u6536\u88ab\u8c03\u7528\u65b9\u6cd5\u5185\u90e8\u672a\u88ab\u6355\u83b7\u7684\u5f02\u5e38");
                    Throwable throwable = e.getTargetException();
                    CossException ex = new CossException(
                            throwable.getMessage());
                    CossUtils.showErrorAndNotify(ex, this.handler);
                } catch (Exception e) {
                    CossException cossException = new CossException(
                            e.toString());
                    CossUtils.showErrorAndNotify(cossException,
                            this.handler);
                }
                break;


            default:
                break;
        }

    }

    private void startWaitingTask() {
        thread = new Thread(new WaitingTask(this, handler));
        thread.start();
    }

    // The image id is read from the extras in onCreate and used only by the image-sign task.
    private String signImageId;

    private void startImageSignTask() {
        thread = new Thread(new ImageSignTask(this, handler, signImageId));
        thread.start();
    }

    // Chooses the offline certificate key from the add-sign algorithm and type and reports
    // 0x14300001 if that certificate is missing. For example, "RSA" with "AUTH" gives
    // "_RSA_OFFLINE_AUTH_CERT", and any type other than "AUTH" selects the SIGN certificate. It
    // then asks for a fingerprint if an IV is stored, or otherwise shows the keyboard with reset
    // enabled.
    private void addSignCheck() {
        String addSignAlgo = bundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
        String addSignType = bundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE");
        String certKey = "";
        if (addSignAlgo.contains("RSA")) {
            certKey = addSignType.equalsIgnoreCase("AUTH") ? "_RSA_OFFLINE_AUTH_CERT" : "_RSA_OFFLINE_SIGN_CERT";
        } else if (addSignAlgo.contains("SM2")) {
            certKey = addSignType.equalsIgnoreCase("AUTH") ? "_SM2_OFFLINE_AUTH_CERT" : "_SM2_OFFLINE_SIGN_CERT";
        }
        try {
            if (ByteEncoder.isEmpty(UserInfoStore
                    .getInstance(this).getUserInfo(msspId, SignetCossApiCore.getInstance().getAppId(), certKey))) {
                throw new CossException("0x14300001", "\u672c\u5730\u65e0\u8bc1\u4e66");
            }
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, this.handler);
            return;
        }

        // 延迟弹出指纹或密码输入框
        Handler setFingerHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    String fingerIv = "";
                    try {
                        fingerIv = UserInfoStore
                                .getInstance(
                                        SignetCossApiActivity.this)
                                .getUserInfo(
                                        msspId,
                                        SignetCossApiCore.getInstance()
                                                .getAppId(),
                                        "_FINGER_IV");
                    } catch (CossException e) {
                        CossUtils.showErrorAndNotify(e, SignetCossApiActivity.this.handler);
                        return;
                    }
                    if (!ByteEncoder.isEmpty(fingerIv)) {
                        PopupHelper.showFingerprintPrompt(SignetCossApiActivity.this, SignetCossApiActivity.this.handler, msspId);
                    } else {
                        PopupHelper.showKeyboardPopup(SignetCossApiActivity.this, true, SignetCossApiActivity.this.handler);
                    }
                }
            }
        };
        // The prompt is shown by posting message 0 to the local handler after 500 ms rather than
        // calling it inline.
        setFingerHandler.sendEmptyMessageDelayed(0, 500L);
    }

    // Uses request code 16777475. When the permission is already granted, 1050 imports a
    // certificate and 1051 runs addSignCheck; other codes do nothing here.
    public void checkStoragePermission() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                16777475);
            } else {

                if (reqCode == 1050) {
                    startImportCertTask();
                } else if (reqCode == 1051) {
                    addSignCheck();
                }
            }
        } else {
            if (reqCode == 1050) {
                startImportCertTask();
            } else if (reqCode == 1051) {
                addSignCheck();
            }
        }
    }

    private void startImportCertTask() {

        thread = new Thread(new ImportCertTask(this, handler));
        thread.start();
    }

    // Read from preferences keyed by msspId in dispatchAfterPrivacy; only the value "WAITING"
    // changes the flow.
    private String waitingStatus;

    // Picks the task that finishes the operation with the PIN. 1031 and 1033 go to SignFinishTask,
    // 1042 to DocuSignFinishTask and 1051 to AddSignTask. All other codes also use SignFinishTask,
    // and for 1078, 1079, 3005 and 4005 the PIN is first saved as USER_PIN, where the 6-character
    // checks in signProcess and dispatchNextStep find it.
    private void startPinTask(String pin) {
        if ((reqCode == 1031)
                || (reqCode == 1033)) {
            thread = new Thread(new SignFinishTask(this, pin, handler, initialReqCode));
            thread.start();
        } else if (reqCode == 1042) {
            thread = new Thread(new DocuSignFinishTask(this, pin, handler));
            thread.start();
        } else if (reqCode == 1051) {
            thread = new Thread(new AddSignTask(this, handler, bundle, pin));
            thread.start();
        } else {
            if (reqCode == 1078
                    || reqCode == 1079
                    || reqCode == 3005
                    || reqCode == 4005) {
                ResultStore.resultMap.put("USER_PIN", pin);
            }
            thread = new Thread(new SignFinishTask(this, pin, handler, initialReqCode));
            thread.start();
        }
    }

    // Keeps the screen on and sets full window alpha, then builds the same layout, WebView and
    // script bridge as checkPrivacyAndStart does for codes outside PRIVACY_CODES.
    private void initWebView() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        layoutParams.alpha = 1.0f;
        window.setAttributes(layoutParams);
        CossLayout cossLayout = new CossLayout(this, reqCode);
        setContentView(cossLayout);
        findWebView(cossLayout);
        CossUtils.configureWebView(webView, this);
        jsBridge = new JsBridge(this, webView,
                callBack, this.handler);
        webView.addJavascriptInterface(this, jsInterfaceName);
    }

    final void showActivePinPage() {
        if (webView == null) {
            initWebView();
        }
        webView.post(new Runnable() {
            public void run() {
                webView
                        .loadUrl("file:///android_asset/CossPages/active_pin.html");
            }
        });
    }

    // Calls the live-check plugin's startLiveCheckInvoke(Context, int, Handler) by reflection. For
    // request 1064 the best face image is returned to the caller. For any other request the
    // decoded image is written to a "cloudwalk" folder named after the current time (year to
    // minute, yyMMddHHmm) on external storage, its path is stored as TEMP_BESTFACE_PATH, and
    // BestFaceTask is started. The negative what values map to separate error codes.
    private void startLiveCheck() {
        Handler qrHandler = new Handler() {
            public void handleMessage(Message msg) {

                if (msg.what == 1) {
                    String faceImage = String.valueOf(msg.obj);
                    if (reqCode == 1064) {
                        ResultStore.resultMap.put("ERR_CODE", "0x00000000");
                        ResultStore.resultMap.put("ERR_MSG", "\u6210\u529f");
                        ResultStore.resultMap.put("LIVECHECK_BEST_FACE_IMAGE", faceImage);
                        CossUtils.sendMessage(2110, null,
                                SignetCossApiActivity.this.handler);
                    } else {
                        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");
                        StringBuilder str = new StringBuilder(
                                Environment.getExternalStorageDirectory()
                                        .getAbsolutePath());
                        str.append(File.separator)
                                .append("cloudwalk")
                                .append(File.separator)
                                .append(format.format(new Date()));
                        FileUtils.createDir(str.toString());
                        String face = str.toString() + "/bestface.jpg";
                        try {
                            // faceImage is decoded with ByteEncoder before being written to
                            // bestface.jpg.
                            FileUtils
                                    .writeBytes(
                                            ByteEncoder.decode(faceImage), face);
                        } catch (Exception e) {
                            CossUtils.showErrorAndNotify(new CossException(
                                            e.getMessage()),
                                    SignetCossApiActivity.this.handler);
                        }
                        ResultStore.tempMap.put(
                                "TEMP_BESTFACE_PATH", face);
                        SignetCossApiActivity.thread = new Thread(
                                new BestFaceTask(SignetCossApiActivity.this,
                                        SignetCossApiActivity.this.handler));
                        SignetCossApiActivity.thread.start();
                    }
                } else if (msg.what == -1) {
                    ResultStore.resultMap.put("ERR_CODE", "0x11000001");
                    ResultStore.resultMap.put("ERR_MSG",
                            String.valueOf(msg.obj));
                    CossUtils.sendMessage(2110, null,
                            SignetCossApiActivity.this.handler);
                } else if (msg.what == -2) {
                    ResultStore.resultMap.put("ERR_CODE", "0x12200000");
                    ResultStore.resultMap.put("ERR_MSG",
                            String.valueOf(msg.obj));
                    CossUtils.sendMessage(2110, null,
                            SignetCossApiActivity.this.handler);
                } else if (msg.what == -3) {
                    ResultStore.resultMap.put("ERR_CODE", "0x14100001");
                    ResultStore.resultMap.put("ERR_MSG",
                            String.valueOf(msg.obj));
                    CossUtils.sendMessage(2110, null,
                            SignetCossApiActivity.this.handler);
                }
            }
        };
        try {
            Class<?> clazz = Class
                    .forName("cn.org.bjca.livecheckplugin.LiveCheckApi");
            Object apiInstance = clazz.newInstance();
            Method method = clazz.getDeclaredMethod(
                    "startLiveCheckInvoke", new Class[]{Context.class,
                            int.class, Handler.class});
            method.setAccessible(true);
            // liveActionNumber is boxed to match the int parameter type declared in the reflective
            // lookup.
            method.invoke(apiInstance, new Object[]{this,
                    Integer.valueOf(liveActionNumber), qrHandler});
        } catch (InvocationTargetException e) {
            System.out
                    .println("\u6b64\u5904\u63a5\u6536\u88ab\u8c03\u7528\u65b9\u6cd5\u5185\u90e8\u672a\u88ab\u6355\u83b7\u7684\u5f02\u5e38");
            Throwable realException = e.getTargetException();
            CossException exception = new CossException(
                    realException.getMessage());
            CossUtils.showErrorAndNotify(exception, this.handler);
        } catch (Exception e) {
            CossException exception = new CossException(e.toString());
            CossUtils.showErrorAndNotify(exception, this.handler);
        }
    }

    // Maps a permission request code to the step it unblocks. A denial throws a CossException with
    // its own code, which the caller reports, and request codes not listed here are ignored.
    private void onPermissionResult(int requestCode, int grantResult) throws CossException {
        if (requestCode == 256) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                startQrScan();
            } else {
                throw new CossException("0x14200008",
                        "\u6444\u50cf\u5934\u6743\u9650\u672a\u5f00\u542f");
            }
        } else if (requestCode == 16777474) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                checkAndStart();
            } else {
                throw new CossException("0x14200009",
                        "\u8bbe\u5907\u4fe1\u606f\u6743\u9650\u672a\u5f00\u542f");
            }
        } else {
            if (requestCode == 16777475) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {

                    if (reqCode == 1050) {
                        startImportCertTask();
                    } else if (reqCode == 1051) {
                        addSignCheck();
                    } else {

                        // With storage granted, any request other than 1050 or 1051 continues with
                        // the live check.
                        startLiveCheck();
                    }
                } else {
                    throw new CossException("0x14200008",
                            "\u5b58\u50a8\u6743\u9650\u672a\u5f00\u542f");
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // An empty grantResults array, which happens when the request is interrupted, is
            // treated as a denial.
            onPermissionResult(requestCode, grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, this.handler);
        }
    }

    // The comment below refers to returning from the settings page. For request codes present in
    // PERMISSION_CODES, the current permission state is checked again and fed through the same
    // result path.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从设置页返回后重新检查对应权限
        if (AppConfig.PERMISSION_CODES.keySet().contains(requestCode)) {
            try {
                onPermissionResult(requestCode, ContextCompat.checkSelfPermission(this, AppConfig.PERMISSION_CODES.get(Integer.valueOf(requestCode))));
            } catch (CossException e) {
                CossUtils.showErrorAndNotify(e, this.handler);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here and turned into message 2115, which reports the cancel code
        // and finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            CossUtils.sendMessage(2115, null,
                    this.handler);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Clears the flag in SignetCossApiCore when the activity is destroyed, however the run
        // ended.
        SignetCossApiCore.apiUsing = false;
        super.onDestroy();
    }

    // Records that the popup was shown and which notice it was. It stores OLD_CERT_STATUS, which
    // message 2028 reads later. For 2029, confirming syncs the certificate through 2031, and
    // cancelling finishes with 0x81400006. For 2030, both buttons continue through 2117:
    // confirming sets "CERT_UPDATE" so that message 2020 syncs before finishing, and cancelling
    // sets "CERT_NOT_UPDATE".
    private void showCertExpiry(final int code) {
        this.certUpdateRequested = true;
        this.certStatusCode = code;
        String overTime = "";
        if (code == 2029) {
            overTime = "证书已经过期，确认将更新证书并执行后续操作，取消将停止操作";
            PrefUtils.putString(this, "OLD_CERT_STATUS",
                    "EXPERIED_LESS_THAN_ONE_MONTH");
        }
        if (code == 2030) {
            overTime = "证书即将到期，确认将继续执行操作并更新证书，取消将继续执行操作但不更新证书";
            PrefUtils.putString(this, "OLD_CERT_STATUS", "TEMPORARY");
        }
        PopupHelper.showOkCancelPopup(this, overTime, this.handler,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        PopupHelper.dismissSubPopup();
                        if (code == 2029) {
                            CossUtils.sendMessage(2031, null,
                                    SignetCossApiActivity.this.handler);
                        }
                        if (code == 2030) {
                            SignetCossApiActivity.this.updateStatus = "CERT_UPDATE";
                            CossUtils.sendMessage(2117,
                                    null,
                                    SignetCossApiActivity.this.handler);
                        }
                    }
                }, new View.OnClickListener() {
                    public void onClick(View v) {
                        PopupHelper.dismissSubPopup();
                        if (code == 2029) {
                            ResultStore.resultMap.put("ERR_CODE",
                                    "0x81400006");
                            ResultStore.resultMap
                                    .put("ERR_MSG", "\u8bc1\u4e66\u5df2\u8fc7\u671f\uff0c\u8bf7\u66f4\u65b0\u8bc1\u4e66");
                            CossUtils.sendMessage(2110,
                                    null,
                                    SignetCossApiActivity.this.handler);
                        }
                        if (code == 2030) {
                            SignetCossApiActivity.this.updateStatus = "CERT_NOT_UPDATE";
                            CossUtils.sendMessage(2117,
                                    null,
                                    SignetCossApiActivity.this.handler);
                        }
                    }
                });
    }

    final void startBatchSign() {
        // Signs every entry of batchList read from the extras in onCreate.
        thread = new Thread(new BatchSignTask(this, handler, batchList));
        thread.start();
    }

    final void startSyncCertTask() {
        thread = new Thread(new SyncCertTask(this, handler));
        thread.start();
    }

    final void startSignAfterPin(String pinKey) {
        // Used only for request 4001: the PIN from message 2119 goes to ConfirmAuthTask instead of
        // startPinTask.
        thread = new Thread(new ConfirmAuthTask(this, pinKey, handler));
        thread.start();
    }

    final void startPinVerify() {
        // Verifies the pin field as it stands when message 2033 arrives, whether it came from the
        // extras or was replaced by message 2119.
        thread = new Thread(new PinVerifyTask(this, handler, pin));
        thread.start();
    }

    private void startSignListTask() {

        thread = new Thread(new SignListTask(this, signListInfo, handler));
        thread.start();
    }

    @Override
    protected void onPause() {
        // Passing 0 for both animations turns off the transition animation as the activity leaves
        // the screen.
        overridePendingTransition(0, 0);
        super.onPause();
    }

}
