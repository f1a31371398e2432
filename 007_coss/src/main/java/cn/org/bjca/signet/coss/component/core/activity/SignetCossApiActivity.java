/*
 * Runs one SDK request, chosen by the integer request code in the launching intent's extras, as a
 * chain of steps on the main thread: permission checks, device check, privacy consent, certificate
 * status and then the request-specific work. Background work runs as Runnable tasks on
 * `workerThread`, and each task reports back by sending message codes to `handler`. Results are
 * gathered in `ParamStore.resultParams` and handed over through the static
 * `baseCallBack.onSignetResult()`, usually just before `finish()`. OCR, QR, seal and live-check
 * plug-ins are loaded by reflection and answer on their own Handlers. Steps share `requestCode`
 * (which some steps rewrite), `pin`, `certUpdateStatus` and `requestBundle`, so each step depends
 * on what earlier steps left there.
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
import cn.org.bjca.signet.coss.component.core.bean.params.CertPolicy;
import cn.org.bjca.signet.coss.component.core.bean.params.ConfirmIdPageInfoBean;
import cn.org.bjca.signet.coss.component.core.bean.params.IdCardTypeInfo;
import cn.org.bjca.signet.coss.component.core.bean.params.OcrConfig;
import cn.org.bjca.signet.coss.component.core.bean.params.PageIdCardType;
import cn.org.bjca.signet.coss.component.core.bean.protocols.AddSignDataJobResponse;
import cn.org.bjca.signet.coss.component.core.bean.protocols.AuthenticationResponse;
import cn.org.bjca.signet.coss.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.coss.component.core.bridge.JsBridge;
import cn.org.bjca.signet.coss.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.coss.component.core.config.ActivityConfig;
import cn.org.bjca.signet.coss.component.core.enums.CertType;
import cn.org.bjca.signet.coss.component.core.exception.SignetException;
import cn.org.bjca.signet.coss.component.core.keyboard.KeyboardConstants;
import cn.org.bjca.signet.coss.component.core.listener.CallbackHub;
import cn.org.bjca.signet.coss.component.core.param.ParamStore;
import cn.org.bjca.signet.coss.component.core.request.RequestConfig;
import cn.org.bjca.signet.coss.component.core.store.CertDataStore;
import cn.org.bjca.signet.coss.component.core.task.ActiveCodeTask;
import cn.org.bjca.signet.coss.component.core.task.ActiveTask;
import cn.org.bjca.signet.coss.component.core.task.AddSignDataTask;
import cn.org.bjca.signet.coss.component.core.task.AddSignTask;
import cn.org.bjca.signet.coss.component.core.task.BestFaceTask;
import cn.org.bjca.signet.coss.component.core.task.CertDownloadTask;
import cn.org.bjca.signet.coss.component.core.task.CertTask;
import cn.org.bjca.signet.coss.component.core.task.DeviceCheckTask;
import cn.org.bjca.signet.coss.component.core.task.FaceTask;
import cn.org.bjca.signet.coss.component.core.task.InfoTask;
import cn.org.bjca.signet.coss.component.core.task.LivenessTask;
import cn.org.bjca.signet.coss.component.core.task.MessageTask;
import cn.org.bjca.signet.coss.component.core.task.PinCheckTask;
import cn.org.bjca.signet.coss.component.core.task.PinSignatureTask;
import cn.org.bjca.signet.coss.component.core.task.PinSubmitTask;
import cn.org.bjca.signet.coss.component.core.task.PinTask;
import cn.org.bjca.signet.coss.component.core.task.RegisterTask;
import cn.org.bjca.signet.coss.component.core.task.ReportTask;
import cn.org.bjca.signet.coss.component.core.task.SealTask;
import cn.org.bjca.signet.coss.component.core.task.SignDataTask;
import cn.org.bjca.signet.coss.component.core.task.SignDocPinTask;
import cn.org.bjca.signet.coss.component.core.task.SignDocTask;
import cn.org.bjca.signet.coss.component.core.task.SignTask;
import cn.org.bjca.signet.coss.component.core.task.SignatureTask;
import cn.org.bjca.signet.coss.component.core.task.StorageTask;
import cn.org.bjca.signet.coss.component.core.task.UserStateTask;
import cn.org.bjca.signet.coss.component.core.task.WaitingTask;
import cn.org.bjca.signet.coss.component.core.utils.DialogUtils;
import cn.org.bjca.signet.coss.component.core.utils.FileUtils;
import cn.org.bjca.signet.coss.component.core.utils.JsonUtils;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;
import cn.org.bjca.signet.coss.component.core.utils.ResultUtils;
import cn.org.bjca.signet.coss.component.core.utils.StringUtils;
import cn.org.bjca.signet.coss.component.core.view.CossPageLayout;
import cn.org.bjca.signet.coss.protocol.CossChallengePinResponse;
import cn.org.bjca.signet.coss.protocol.CossSignInitResponse;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity also registers itself on its WebView as a JavaScript interface under
 * `jsInterfaceName`, so page scripts can call `cossrequest`.
 */
@SuppressLint("JavascriptInterface")
@TargetApi(Build.VERSION_CODES.M)
public final class SignetCossApiActivity extends Activity implements CallbackHub.ResultListener,
        CallbackHub.PermissionListener, CallbackHub.StepListener, CallbackHub.PageListener,
        CallbackHub.TaskListener, CallbackHub.CancelListener, CallbackHub.ErrorListener,
        CallbackHub.ProgressListener, CallbackHub.DataListener, CallbackHub.ActionListener,
        CallbackHub.StatusListener {

    /**
     * Stays null until a `CossPageLayout` is installed and `findWebView` finds its WebView.
     * `checkPrivacyAndStart` skips the layout for codes in `ActivityConfig.noLayoutCodes`, so
     * `showIdCardPage` and `loadActivePinPage` create it on demand when it is still null.
     */
    WebView webView;
    /**
     * The code the flow currently acts on. Steps may change it: the QR step turns 1008/1009 into
     * 3001 and 3002 into 3003, and message 4001 sets it to 4001. Switch statements then take the
     * branches for the new value.
     */
    int requestCode = -1;
    /**
     * Keeps the code from the intent after `requestCode` has been rewritten. Messages 2029/2030
     * test it for 1010/1013, and `dispatchCertResult` restores `requestCode` from it when it
     * reruns the flow.
     */
    int originalRequestCode = -1;
    /**
     * Intent extras, read in `onCreate`; the launch must carry extras or the first `getInt`
     * throws. Later steps add keys to it, such as `BUNDLE_KEY_ACTIVE_CODE` and
     * `BUNDLE_KEY_SIGN_ID`, before passing it to tasks that read them.
     */
    private Bundle requestBundle;
    @SuppressLint("StaticFieldLeak")
    public static SignetBaseCallBack baseCallBack;

    /**
     * Replaced each time a task starts; only the most recently started thread is referenced.
     */
    public static Thread workerThread;
    private JsBridge jsBridge;
    /**
     * Key under which `CertDataStore` saves and loads this user's entries (certificates, finger
     * IV, privacy status). It is also written to prefs as `CURRENT_MSSP_ID` when it is not empty.
     */
    String msspId;
    private String jsInterfaceName = "coss";
    /**
     * Number of actions passed to the live-check plug-in. Only request 1064 sets it from the
     * bundle; otherwise it stays 0.
     */
    private int liveActionNumber = 0;
    /**
     * Starts as the bundle's PIN and is overwritten by the payload of message 2119.
     * `startSignFlow` reuses it for 4001/4002 and the fallback branch, and `startSignatureThread`
     * passes it to its task.
     */
    String pin;
    /**
     * Takes one of three values: `NO_UPDATE_STATUS`, or `CERT_UPDATE`/`CERT_NOT_UPDATE` chosen in
     * the 2030 dialog. Message 2020 checks it to download a certificate first offline, and
     * `startQrScan` checks it to choose between `CertTask` and `SignatureTask`.
     */
    String certUpdateStatus = "NO_UPDATE_STATUS";

    /**
     * Status (2029 or 2030) of the last certificate dialog shown. `dispatchCertResult` reads it
     * for code 4001; with -1 that branch does nothing.
     */
    private int certStatusCode = -1;
    /**
     * Becomes true once a certificate dialog has been shown. In the 2028 online/TEMPORARY path it
     * makes the flow finish instead of starting the QR flow again.
     */
    boolean certStatusConfirmed = false;

    // Message codes are sent by the worker tasks, dialogs and web pages
    Handler handler = new Handler() {
        // Each message either starts the next step or delivers the result and finishes. Workers,
        // dialogs and plug-ins post here from other threads, so their results are handled one at a
        // time on the main thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success. Offline, after the user accepted a certificate update in the 2030
                // dialog, the flow is routed to certificate download (2031) before success is
                // reported.
                case 2020:
                    ParamStore.resultParams.put("ERR_CODE", "0x00000000");
                    ParamStore.resultParams.put("ERR_MSG", "成功");
                    if (certUpdateStatus.equals("CERT_UPDATE") && !PrefUtils.isOnlineMode(SignetCossApiActivity.this)) {
                        ResultUtils.sendResult(2031, null, handler);
                        break;
                    }
                    if (baseCallBack != null) {
                        baseCallBack.onSignetResult();
                    } else {
                        Log.e("coss", "MSG_SIGNDATA_FINISH_SUCCESS---baseCallBack is null");
                    }
                    finish();
                    break;
                case 2021:
                    startFaceThread();
                    break;
                // Same success reporting as 2020, but without the certificate-update check.
                case 2022:
                    ParamStore.resultParams.put("ERR_CODE", "0x00000000");
                    ParamStore.resultParams.put("ERR_MSG", "成功");
                    if (baseCallBack != null) {
                        baseCallBack.onSignetResult();
                    } else {
                        Log.e("coss", "MSG_SET_FINGER_SUCCESS---baseCallBack is null");
                    }
                    finish();
                    break;
                case 2023:
                    loadActivePinPage();
                    break;
                case 2024:
                    dispatchAfterOcr();
                    break;
                // Posting to the WebView queues the load after pending view work; it needs
                // `webView` to exist already.
                case 2025:
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("file:///android_asset/CossPages/inputPhoneNum.html");
                        }
                    });
                    break;
                // Reports a user cancel but does not call `finish()`, unlike 2115.
                case 2026:
                    ParamStore.resultParams.put("ERR_CODE", "0x11000001");
                    ParamStore.resultParams.put("ERR_MSG", "用户取消操作");
                    if (baseCallBack != null) {
                        baseCallBack.onSignetResult();
                    } else {
                        Log.e("coss", "MSG_PERMISSION_DENIED---baseCallBack is null");
                    }
                    break;
                case 2027:
                    startWaitingThread();
                    break;
                // Chosen by online mode and the `OLD_CERT_STATUS` pref written by
                // `showCertStatusDialog`. Online with TEMPORARY: finish if the dialog was already
                // confirmed, otherwise run the QR flow. Online with EXPERIED_LESS_THAN_ONE_MONTH:
                // report 0x81400007 through `finishWithSuccess`, which delivers whatever is in
                // resultParams. Any other case: certificate not generated.
                case 2028:
                    if (PrefUtils.isOnlineMode(SignetCossApiActivity.this) && "TEMPORARY".equals(PrefUtils.get(SignetCossApiActivity.this, "OLD_CERT_STATUS"))) {
                        if (certStatusConfirmed) {
                            finishWithSuccess();
                            break;
                        }
                        startQrFlow();
                    } else if (PrefUtils.isOnlineMode(SignetCossApiActivity.this)
                            && "EXPERIED_LESS_THAN_ONE_MONTH".equals(PrefUtils.get(SignetCossApiActivity.this, "OLD_CERT_STATUS"))) {
                        ParamStore.resultParams.put("ERR_CODE", "0x81400007");
                        ParamStore.resultParams.put("ERR_MSG", "操作失败，证书未导入，请等待证书导入");
                        finishWithSuccess();
                    } else {
                        finishCertNotGenerated();
                    }
                    break;
                // Original codes 1010/1013 get no update offer: the expired error is stored and
                // 2110 delivers it. Other codes wait online or ask the user offline.
                case 2029:
                    if (originalRequestCode == 1010 || originalRequestCode == 1013) {
                        ParamStore.resultParams.put("ERR_CODE", "0x81400006");
                        ParamStore.resultParams.put("ERR_MSG", "证书已过期，请更新证书");
                        ResultUtils.sendResult(2110, null, handler);
                        break;
                    }
                    if (PrefUtils.isOnlineMode(SignetCossApiActivity.this)) {
                        startWaitingThread();
                    } else {
                        showCertStatusDialog(2029);
                    }
                    break;
                // Original codes 1010/1013 ignore this status and continue straight to the
                // post-certificate step.
                case 2030:
                    if (originalRequestCode == 1010 || originalRequestCode == 1013) {
                        startPostCertFlow();
                        break;
                    }
                    if (PrefUtils.isOnlineMode(SignetCossApiActivity.this)) {
                        startWaitingThread();
                    } else {
                        showCertStatusDialog(2030);
                    }
                    break;
                // Two distinct codes lead to the same certificate download.
                case 2031:
                case 2036:
                    startCertDownloadThread();
                    break;
                case 2033:
                    startSignatureThread();
                    break;
                // Delivers whatever resultParams already holds, so senders store ERR_CODE/ERR_MSG
                // before sending 2110. Message 2111 behaves the same way.
                case 2110:
                    if (baseCallBack != null) {
                        baseCallBack.onSignetResult();
                    } else {
                        Log.e("coss", "MSG_ACTIVITY_FINISH---baseCallBack is null");
                    }
                    finish();
                    break;
                case 2111:
                    if (baseCallBack != null) {
                        baseCallBack.onSignetResult();
                    } else {
                        Log.e("coss", "MSG_THREAD_REQ_FAIL---baseCallBack is null");
                    }
                    finish();
                    break;
                // Starts the consent stage and page setup; the whole request-specific flow begins
                // from here.
                case 2112:
                    checkPrivacyAndStart();
                    break;
                case 2114:
                    loadActivePinPage();
                    break;
                // Sent by `onKeyDown` for the back key, among others. Online, the cancel also
                // marks the `CERT_UPDATE_STATUS` pref as UPDATING_FAILED before the result is
                // delivered.
                case 2115:
                    ParamStore.resultParams.put("ERR_CODE", "0x11000001");
                    ParamStore.resultParams.put("ERR_MSG", "用户取消操作");
                    if (PrefUtils.isOnlineMode(SignetCossApiActivity.this)) {
                        PrefUtils.put(SignetCossApiActivity.this, "CERT_UPDATE_STATUS", "UPDATING_FAILED");
                    }
                    if (baseCallBack != null) {
                        baseCallBack.onSignetResult();
                    } else {
                        Log.e("coss", "MSG_USER_CANCEL---baseCallBack is null");
                    }
                    finish();
                    break;
                case 2116:
                    dispatchCertResult();
                    break;
                // Also sent by both buttons of the 2030 dialog after `certUpdateStatus` has been
                // set.
                case 2117:
                    startPostCertFlow();
                    break;
                case 2118:
                    startSignFlow();
                    break;
                // The message object carries the entered PIN; `String.valueOf` turns a null
                // payload into the text "null". Code 4001 sends it to `MessageTask`; every other
                // code goes through `startPinTask` routing.
                case 2119:
                    pin = String.valueOf(msg.obj);
                    if (requestCode == 4001) {
                        startTaskWithMessage(String.valueOf(msg.obj));
                        break;
                    }
                    startPinTask(String.valueOf(msg.obj));
                    break;
                // Switches the flow to 4001 for good (`originalRequestCode` keeps the first value)
                // and restarts the sign step. `startSignFlow` and the 2119 branch then read the
                // 4001 paths.
                case 4001:
                    requestCode = 4001;
                    startSignFlow();
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Pref value stored under the msspId key. A case-insensitive "WAITING" sends several
     * certificate codes to `WaitingTask` instead of their normal step.
     */
    private String waitingStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Steps run in this order: open the store, write default prefs, read the request, then
        // pass the device-info permission gate. `checkDeviceAndStart` runs either here or later
        // from `handlePermissionGrant` once the permission is answered.
        super.onCreate(savedInstanceState);
        // Has to come before any `setContentView`; the content is only set in later steps.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CertDataStore.getInstance(this).init();
        // Defaults are written only when the key is empty, so values already stored are kept.
        if (StringUtils.isEmpty(PrefUtils.get(this, "CONFIG_FILE_VERSION"))) {
            PrefUtils.put(this, "CONFIG_FILE_VERSION", "1.0.1");
        }
        if (StringUtils.isEmpty(PrefUtils.get(this, "privacy_mode"))) {
            PrefUtils.put(this, "privacy_mode", String.valueOf(0));
        }
        requestBundle = getIntent().getExtras();
        // `getInt` returns 0 when the key is missing, which matches no branch in the dispatch
        // switches.
        requestCode = requestBundle.getInt("BUNDLE_KEY_REQ_CODE");
        originalRequestCode = requestCode;
        pin = requestBundle.getString("BUNDLE_KEY_PIN");
        // Stored before any step runs, so the request code is part of every result delivered
        // later.
        ParamStore.resultParams.put("REQ_CODE", String.valueOf(requestCode));
        msspId = requestBundle.getString("BUNDLE_KEY_MSSP_ID");
        if (!StringUtils.isEmpty(msspId)) {
            PrefUtils.put(this, "CURRENT_MSSP_ID", msspId);
        }
        // 16777474: device information permission request
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission name is looked up with the same number that serves as the request
            // code, so the result can be routed back by that number in `handlePermissionGrant`.
            if (ContextCompat.checkSelfPermission(this, ActivityConfig.permissionByCode.get(16777474))
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{ActivityConfig.permissionByCode.get(16777474)},
                        16777474);
            } else {
                checkDeviceAndStart();
            }
        } else {
            checkDeviceAndStart();
        }
    }

    private void checkDeviceAndStart() {
        try {
            // A failure is reported through the handler as an error message; the steps below are
            // still reached.
            ActivityConfig.init(this);
        } catch (SignetException ex) {
            ResultUtils.handleError(ex, handler);
        }

        // Fingerprint requests 1031–1033 need API 23 or later and at least one enrolled
        // fingerprint. Otherwise the flow ends with 0x14200004 or 0x14200007.
        if (requestCode == 1031 || requestCode == 1032 || requestCode == 1033) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                ParamStore.resultParams.put("ERR_CODE", "0x14200004");
                ParamStore.resultParams.put("ERR_MSG", "设备不支持指纹");
                baseCallBack.onSignetResult();
                finish();
                return;
            }
            FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
            boolean isSupport = fingerprintManager.hasEnrolledFingerprints();
            if (!isSupport) {
                ParamStore.resultParams.put("ERR_CODE", "0x14200007");
                ParamStore.resultParams.put("ERR_MSG", "设备内无指纹");
                baseCallBack.onSignetResult();
                finish();
                return;
            }
        }
        // Codes listed in `directCodes` skip the device check and go to `dispatchRequest`. All
        // others run `DeviceCheckTask` on a worker thread, which continues the flow by posting to
        // `handler`.
        if (!ActivityConfig.directCodes.contains(requestCode)) {
            workerThread = new Thread(new DeviceCheckTask(this, handler));
            workerThread.start();
        } else {
            dispatchRequest();
        }
    }

    /**
     * Checks only the layout's direct children. If there are several WebViews the last one wins,
     * and a null layout leaves `webView` unchanged.
     */
    private void findWebView(ViewGroup layout) {
        if (layout != null) {
            for (int i = 0; i < layout.getChildCount(); i++) {
                View view = layout.getChildAt(i);
                if (view instanceof WebView) {
                    webView = (WebView) view;
                }
            }
        }
    }


    /**
     * Sets no ERR_CODE itself; it delivers whatever resultParams holds at the moment, for example
     * 0x81400007 in the 2028 path.
     */
    final void finishWithSuccess() {
        baseCallBack.onSignetResult();
        finish();
    }


    final void finishCertNotGenerated() {
        ParamStore.resultParams.put("ERR_CODE", "0x81400003");
        ParamStore.resultParams.put("ERR_MSG", "证书尚未生成,请等待证书导入");
        baseCallBack.onSignetResult();
        finish();
    }

    final void startWaitingThread() {
        workerThread = new Thread(new WaitingTask(this, handler));
        workerThread.start();
    }

    /**
     * Loads the OCR plug-in by class name and calls `useOcrFuncInvoke(Context, Handler)`. The
     * plug-in replies on `handleOcr` with a String map in `msg.obj`. Any reflection failure, such
     * as the class being absent, is reported as an error built from the exception text.
     */
    private void invokeOcr() {
        try {
            Handler handleOcr = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // The map becomes the page data, so the confirm page callback below reads the
                    // name, card number and validity from it.
                    ParamStore.pageParams = result;
                    // Request 1015 relays the plug-in's code and message whatever the outcome.
                    // Other requests show the confirm page when `what == 1`, and otherwise relay
                    // the error and finish.
                    if (requestCode == 1015) {
                        ParamStore.resultParams.put("ERR_CODE", result.get("ERR_CODE"));
                        ParamStore.resultParams.put("ERR_MSG", result.get("ERR_MSG"));
                        baseCallBack.onSignetResult();
                        finish();
                    } else if (msg.what == 1) {
                        // Needs the OCR config JSON and the current attempt count already in
                        // tempParams; a missing count makes `parseInt` throw.
                        final int ocrRetryTime = JsonUtils.fromJson(ParamStore.tempParams.get("TEMP_OCR_CONFIG"), OcrConfig.class).getOcrRetryTime();
                        final int currentTime = Integer.parseInt(ParamStore.tempParams.get("TEMP_OCR_CURRENT_TIME"));
                        // Replacing the client before the load starts makes sure `onPageFinished`
                        // sees the confirmID.html load below.
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                if (url.equalsIgnoreCase("file:///android_asset/CossPages/confirmID.html")) {
                                    webView.clearCache(true);
                                    // the page stops offering a retry once the retry limit is reached
                                    boolean willBreak = false;
                                    // -1 means unlimited retries. Example: limit 3 with attempt 3
                                    // gives true; limit 3 with attempt 4 passes the first test but
                                    // fails both inner checks, so it stays false; limit 0 gives
                                    // true for any attempt of 0 or more.
                                    if (ocrRetryTime != -1 && currentTime >= ocrRetryTime) {
                                        if (ocrRetryTime == 0 || currentTime == ocrRetryTime) {
                                            willBreak = true;
                                        }
                                    }
                                    ConfirmIdPageInfoBean bean = new ConfirmIdPageInfoBean();
                                    bean.setName(ParamStore.pageParams.get("USER_NAME"));
                                    bean.setCardNum(ParamStore.pageParams.get("USER_ID_CARD_NUMBER"));
                                    bean.setPeriod(ParamStore.pageParams.get("USER_ID_CARD_PERIOD"));
                                    // The bean JSON and the flag (as the text true/false) are
                                    // passed to the page's `captureIdCardCallBack` as two
                                    // single-quoted string arguments.
                                    webView.loadUrl("javascript:captureIdCardCallBack('" + JsonUtils.toJson(bean) + "','" + willBreak + "')");
                                }
                            }
                        });
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("file:///android_asset/CossPages/confirmID.html");
                            }
                        });
                    } else {
                        ParamStore.resultParams.put("ERR_CODE", result.get("ERR_CODE"));
                        ParamStore.resultParams.put("ERR_MSG", result.get("ERR_MSG"));
                        baseCallBack.onSignetResult();
                        finish();
                    }
                }
            };
            Class<?> bPluginApi = Class.forName("cn.org.bjca.signet.component.ocr.activity.SignetOcrApi");
            Object obj = bPluginApi.newInstance();
            Method method = bPluginApi.getDeclaredMethod("useOcrFuncInvoke", Context.class, Handler.class);
            method.setAccessible(true);
            method.invoke(obj, this, handleOcr);
        } catch (Exception e) {
            ResultUtils.handleError(new SignetException(e.toString()), handler);
        }
    }

    /**
     * Reached only for codes in `directCodes`, which skip the device check. Codes not listed here
     * do nothing.
     */
    private void dispatchRequest() {
        switch (requestCode) {
            case 1015:
                invokeOcr();
                break;
            case 1032:
                try {
                    // The fingerprint IV and encrypted result are cleared by overwriting them with
                    // empty values, then success is reported.
                    CertDataStore.getInstance(this).save(msspId, "_FINGER_IV", "");
                    CertDataStore.getInstance(this).save(msspId, "_FINGER_ENC_RESULT", "");
                    ParamStore.resultParams.put("ERR_CODE", "0x00000000");
                    ParamStore.resultParams.put("ERR_MSG", "成功");
                    baseCallBack.onSignetResult();
                    finish();
                } catch (SignetException ex) {
                    ResultUtils.handleError(ex, handler);
                }
                break;
            case 1051:
                checkStoragePermission();
                break;
            case 1064:
                // A missing count in the bundle reads as 0.
                liveActionNumber = requestBundle.getInt("BUNDLE_KEY_LIVEACTION_NUMBER");
                startLiveCheck();
                break;
            default:
                break;
        }
    }

    @JavascriptInterface
    public void cossrequest(String data, final String cb, String errcb) {
        ResultUtils.invokeJsBridge(jsBridge, cb, errcb);
    }

    final void dispatchAfterOcr() {
        // Request 1012 goes back to OCR; every other code shows the ID-card page.
        if (requestCode == 1012) {
            invokeOcr();
        } else {
            showIdCardPage();
        }
    }

    final void dispatchCertResult() {
        // Most certificate codes run `CertTask`. Code 1081 returns the stored certificates
        // directly, and 4001 resumes according to the certificate dialog's answer.
        switch (requestCode) {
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
            case 4002:
                workerThread = new Thread(new CertTask(this, handler));
                workerThread.start();
                break;
            case 1081: {
                String certType = requestBundle.getString("BUNDLE_KEY_CARD_TYPE");
                //SM2_SIGN_CERT/SM2_AUTH_CERT/RSA_SIGN_CERT/RSA_AUTH_CERT
                HashMap<CertType, String> userCert = new HashMap<CertType, String>();
                // `CertType.valueOf` throws for a null or unknown name. `ALL_CERT` expands to four
                // types, each loaded from the key "_" plus the type name. A failed load is
                // skipped, so the map can miss entries while the result still reports success.
                if (CertType.valueOf(certType) == CertType.ALL_CERT) {
                    CertType[] certList = {CertType.RSA_SIGN_CERT, CertType.RSA_AUTH_CERT, CertType.SM2_SIGN_CERT, CertType.SM2_AUTH_CERT};
                    for (int i = 0; i < certList.length; ++i) {
                        try {
                            String userSingleCert = CertDataStore.getInstance(this).load(msspId, "_" + certList[i].toString());
                            userCert.put(certList[i], userSingleCert);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        String userSingleCert = CertDataStore.getInstance(this).load(msspId, "_" + certType.toString());
                        userCert.put(CertType.valueOf(certType), userSingleCert);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ParamStore.resultParams.put("ERR_CODE", "0x00000000");
                ParamStore.resultParams.put("ERR_MSG", "成功");
                ParamStore.resultParams.put("USER_CERT", userCert);
                baseCallBack.onSignetResult();
                finish();
                break;
            }
            case 4001:
                // After a 2029 dialog, the original code is restored and the whole device check
                // and dispatch run again. After 2030, the result is delivered through 2110. Any
                // other status leaves the activity waiting.
                if (certStatusCode == 2029) {
                    requestCode = originalRequestCode;
                    checkDeviceAndStart();
                }
                if (certStatusCode == 2030) {
                    ResultUtils.sendResult(2110, null, handler);
                }
                break;
            default:
                break;
        }
    }

    private void showIdCardPage() {
        // The page receives a list with one ID type (code "SF") through `getIDType` once
        // olduser.html has finished loading.
        IdCardTypeInfo[] idCardTypeInfo = new IdCardTypeInfo[1];
        IdCardTypeInfo idCardTypeInfoBean = new IdCardTypeInfo();
        idCardTypeInfoBean.setType("SF");
        idCardTypeInfoBean.setDescription("身份证");
        idCardTypeInfo[0] = idCardTypeInfoBean;
        PageIdCardType pageIdCardType = new PageIdCardType();
        pageIdCardType.setIdcardType(idCardTypeInfo);
        final String idTypeJson = JsonUtils.toJson(pageIdCardType);

        String url = "file:///android_asset/CossPages/olduser.html";

        // Builds the page layout on first use and keeps the window fully opaque. This branch does
        // the same setup as `initWebView`.
        if (webView == null) {
            Window window = getWindow();
            WindowManager.LayoutParams windowParams = window.getAttributes();
            // Assigning `flags` replaces the window's existing flags with only keep-screen-on.
            windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            windowParams.alpha = 1.0f;
            window.setAttributes(windowParams);
            CossPageLayout pageLayout = new CossPageLayout(this, requestCode);
            setContentView(pageLayout);
            findWebView(pageLayout);
            ResultUtils.setupWebView(webView, this);
            jsBridge = new JsBridge(this, webView, baseCallBack, handler);
            webView.addJavascriptInterface(this, jsInterfaceName);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.equalsIgnoreCase("file:///android_asset/CossPages/olduser.html")) {

                    webView.loadUrl("javascript:getIDType('" + idTypeJson + "')");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL errors on this page are handed to `ResultUtils.handleSslError` together with
                // the platform's handler.
                ResultUtils.handleSslError(SignetCossApiActivity.this, webView, handler, error);
            }
        });
        webView.loadUrl(url);
    }

    final void startFaceThread() {
        workerThread = new Thread(new FaceTask(this, handler));
        workerThread.start();
    }


    final void finishPrivacyRejected() {
        ParamStore.resultParams.put("ERR_CODE", "0x14100002");
        ParamStore.resultParams.put("ERR_MSG", "用户不接受隐私协议，功能无法正常执行");
        baseCallBack.onSignetResult();
        finish();
    }

    private void finishNoLocalCert() {
        ParamStore.resultParams.put("ERR_CODE", "0x14300001");
        ParamStore.resultParams.put("ERR_MSG", "本地无证书");
        baseCallBack.onSignetResult();
        finish();
    }

    final void checkPrivacyAndStart() {
        // Codes outside `noLayoutCodes` get their page layout, bridge and JavaScript interface
        // here, before any consent dialog.
        if (!ActivityConfig.noLayoutCodes.contains(requestCode)) {
            CossPageLayout pageLayout = new CossPageLayout(this, requestCode);
            setContentView(pageLayout);
            findWebView(pageLayout);
            ResultUtils.setupWebView(webView, this);
            jsBridge = new JsBridge(this, webView, baseCallBack, handler);
            webView.addJavascriptInterface(this, jsInterfaceName);
        }
        String privacy_mode = PrefUtils.get(this, "privacy_mode");
        // `onCreate` writes "0" as the default, which requires consent for the listed codes. Any
        // other value goes straight to `startCertFlow`.
        if (privacy_mode.equals("0")) {
            switch (requestCode) {
                case 1001:
                case 1002:
                case 1008:
                case 1009:
                case 1010:
                case 1013:
                case 1042:
                case 1078:
                case 3002:
                case 3004:
                case 4002:
                    try {
                        // For this group, the answer is stored per msspId, so an earlier ACCEPTED
                        // skips the dialogs on later calls.
                        String status = CertDataStore.getInstance(this).load(msspId, "_PRIVACY_READ_STATUS");
                        if ("ACCEPTED".equals(status)) {
                            startCertFlow();
                            break;
                        }
                        // Consent takes two dialogs: a prompt first, then the terms text with
                        // agree and reject buttons. `DialogUtils.reset()` runs before the second
                        // one is shown.
                        DialogUtils.showConfirmDialog(this, "提示",
                                "您正在进行协同证书下载操作，但此操作需要您同意隐私协议声明才能继续。",
                                "查看隐私协议声明", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogUtils.reset();
                                        DialogUtils.showConfirmDialog(SignetCossApiActivity.this, "用户协议和隐私政策条款", StringUtils.getPrivacyText(SignetCossApiActivity.this), "同意", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        DialogUtils.dismiss();
                                                        try {
                                                            // If storing ACCEPTED fails, the error is printed
                                                            // and the flow continues anyway.
                                                            CertDataStore.getInstance(SignetCossApiActivity.this).save(msspId, "_PRIVACY_READ_STATUS", "ACCEPTED");
                                                        } catch (SignetException e) {
                                                            e.printStackTrace();
                                                        }
                                                        startCertFlow();
                                                    }
                                                }, "拒绝", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        try {
                                                            // REJECT is stored for this msspId, then the flow
                                                            // ends with 0x14100002.
                                                            CertDataStore.getInstance(SignetCossApiActivity.this).save(msspId, "_PRIVACY_READ_STATUS", "REJECT");
                                                        } catch (SignetException e) {
                                                            e.printStackTrace();
                                                        }
                                                        DialogUtils.dismiss();
                                                        finishPrivacyRejected();
                                                    }
                                                }
                                        );
                                    }
                                }
                        );
                    } catch (SignetException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1003:
                case 1004:
                case 1005:
                case 1007:
                case 1011:
                case 1012:
                case 2203:
                    // This group asks on every call and stores nothing. Setting alpha to 0 makes
                    // the window invisible, so only the dialog shows.
                    Window window = getWindow();
                    WindowManager.LayoutParams windowParams = window.getAttributes();
                    windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                    windowParams.alpha = 0.0f;
                    window.setAttributes(windowParams);
                    DialogUtils.showConfirmDialog(this, "提示",
                            "您正在进行协同证书下载操作，但此操作需要您同意隐私协议声明才能继续。",
                            "查看隐私协议声明", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DialogUtils.reset();
                                    DialogUtils.showConfirmDialog(SignetCossApiActivity.this, "用户协议和隐私政策条款", StringUtils.getPrivacyText(SignetCossApiActivity.this), "同意", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    DialogUtils.dismiss();
                                                    startCertFlow();
                                                }
                                            }, "拒绝", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    DialogUtils.dismiss();
                                                    finishPrivacyRejected();
                                                }
                                            }
                                    );
                                }
                            }
                    );
                    break;
                default:
                    startCertFlow();
                    break;
            }
        } else {
            startCertFlow();
        }
    }

    /**
     * Runs the certificate-stage step for each code. Several branches start a worker whose reply
     * leads on to `startPostCertFlow`, usually by way of `dispatchCertResult`.
     */
    final void startCertFlow() {
        switch (requestCode) {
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
            case 4002:
                try {
                    // For codes in `pinCertCodes`, a certificate that was obtained with a PIN
                    // (`ReqCertWithPin`) is refused with 0x81400004. A failed store read is
                    // printed and the flow continues.
                    if (RequestConfig.pinCertCodes.contains(requestCode) && CertDataStore.getInstance(this).load(requestBundle.getString("BUNDLE_KEY_MSSP_ID"), "_REQ_CERT_TYPE").equals("ReqCertWithPin")) {
                        ParamStore.resultParams.put("ERR_CODE", "0x81400004");
                        ParamStore.resultParams.put("ERR_MSG", "证书为传pin下载，暂不支持该接口");
                        baseCallBack.onSignetResult();
                        finish();
                        return;
                    }
                } catch (SignetException e) {
                    e.printStackTrace();
                }
                waitingStatus = PrefUtils.get(this, msspId);
                if ("WAITING".equalsIgnoreCase(waitingStatus)) {
                    startWaitingThread();
                    break;
                }
                // Needs a local certificate; the online/offline choice between the signature and
                // certificate tasks is made inside `startQrFlow`.
                startQrFlow();
                break;
            case 1003:
            case 1004:
                // Codes 1003/1004 scan an activation code from a QR image; the scan result feeds
                // `ActiveCodeTask`.
                requestCameraPermission();
                break;
            case 1005:
            case 2201:
                workerThread = new Thread(new ActiveCodeTask(this, handler, requestBundle));
                workerThread.start();
                break;
            case 1007:
            case 2202:
                workerThread = new Thread(new ActiveTask(this, handler, requestBundle));
                workerThread.start();
                break;
            case 1010:
            case 1013:
                // Requires a stored certificate for the bundle's msspId; otherwise the flow ends
                // with "no local certificate".
                if (CertDataStore.getInstance(this).hasCert(requestBundle.getString("BUNDLE_KEY_MSSP_ID"))) {
                    workerThread = new Thread(new CertTask(this, handler));
                    workerThread.start();
                    break;
                }
                finishNoLocalCert();
                break;
            // 1011 and 1012 both start `FaceTask`, one through the helper and one directly.
            case 1011:
                startFaceThread();
                break;
            case 1012:
                workerThread = new Thread(new FaceTask(this, handler));
                workerThread.start();
                break;
            case 1020:
                workerThread = new Thread(new UserStateTask(this, handler, requestBundle));
                workerThread.start();
                break;
            case 1080:
                waitingStatus = PrefUtils.get(this, msspId);
                if ("WAITING".equalsIgnoreCase(waitingStatus)) {
                    startWaitingThread();
                    break;
                }
                // With no local certificate, 1080 reports success (ERR_CODE 0) and puts the state
                // in `USER_STATE_CODE`, instead of returning an error.
                if (!CertDataStore.getInstance(this).hasCert(msspId)) {
                    ParamStore.resultParams.put("ERR_CODE", "0x00000000");
                    ParamStore.resultParams.put("ERR_MSG", "成功");
                    ParamStore.resultParams.put("USER_STATE_CODE", "0x14300001");
                    baseCallBack.onSignetResult();
                    finish();
                    break;
                }
                workerThread = new Thread(new CertTask(this, handler));
                workerThread.start();
                break;
            case 1081: {
                // Same certificate lookup as code 1081 in `dispatchCertResult`, except that a
                // pending WAITING status is handled first.
                waitingStatus = PrefUtils.get(this, msspId);
                if ("WAITING".equalsIgnoreCase(waitingStatus)) {
                    startWaitingThread();
                    break;
                }
                String type = requestBundle.getString("BUNDLE_KEY_CARD_TYPE");
                //SM2_SIGN_CERT/SM2_AUTH_CERT/RSA_SIGN_CERT/RSA_AUTH_CERT
                HashMap<CertType, String> userCert = new HashMap<CertType, String>();
                if (CertType.valueOf(type) == CertType.ALL_CERT) {
                    CertType[] certList = {CertType.RSA_SIGN_CERT, CertType.RSA_AUTH_CERT, CertType.SM2_SIGN_CERT, CertType.SM2_AUTH_CERT};
                    for (int i = 0; i < certList.length; ++i) {
                        try {
                            String userSingleCert = CertDataStore.getInstance(this).load(msspId, "_" + certList[i].toString());
                            userCert.put(certList[i], userSingleCert);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        String userSingleCert = CertDataStore.getInstance(this).load(msspId, "_" + type.toString());
                        userCert.put(CertType.valueOf(type), userSingleCert);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ParamStore.resultParams.put("ERR_CODE", "0x00000000");
                ParamStore.resultParams.put("ERR_MSG", "成功");
                ParamStore.resultParams.put("USER_CERT", userCert);
                baseCallBack.onSignetResult();
                finish();
                break;
            }
            case 2203: {
                // The local `pin` hides the field of the same name. Putting a 6-character USER_PIN
                // here later lets the 6-character check in `startSignFlow`/`startPostCertFlow` go
                // straight to the PIN task.
                String activeCode = requestBundle.getString("BUNDLE_KEY_ACTIVE_CODE");
                String pin = requestBundle.getString("BUNDLE_KEY_GEN_CERT_PIN");
                ParamStore.resultParams.put("AUTH_CODE", activeCode);
                ParamStore.resultParams.put("USER_PIN", pin);
                showIdCardPage();
                break;
            }
            default:
                break;
        }
    }

    final void startQrFlow() {
        // Without a certificate for the bundle's msspId the flow ends. Online it runs
        // `SignatureTask`, offline `CertTask`.
        if (CertDataStore.getInstance(this).hasCert(requestBundle.getString("BUNDLE_KEY_MSSP_ID"))) {
            if (PrefUtils.isOnlineMode(SignetCossApiActivity.this)) {
                workerThread = new Thread(new SignatureTask(this, handler));
                workerThread.start();
            } else {
                workerThread = new Thread(new CertTask(this, handler));
                workerThread.start();
            }
        } else {
            finishNoLocalCert();
        }
    }

    private void requestCameraPermission() {
        // 256: camera permission request
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 256);
            } else {
                startQrScan();
            }
        } else {
            startQrScan();
        }

    }

    private void startQrScan() {
        // Loads the QR plug-in by reflection and calls `useQrFuncInvoke`. A reply with `what == 1`
        // carries the scanned text, and -1 carries an error code. Codes not named below ignore a
        // successful scan.
        try {
            Handler cb = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {

                        String signId = String.valueOf(msg.obj);
                        if (requestCode == 1003 || requestCode == 1004) {
                            // For activation codes, the scanned text becomes the bundle's active
                            // code, which `ActiveCodeTask` reads.
                            requestBundle.putString("BUNDLE_KEY_ACTIVE_CODE", signId);
                            workerThread = new Thread(new ActiveCodeTask(SignetCossApiActivity.this, handler, requestBundle));
                            workerThread.start();
                        } else if (requestCode == 1009
                                || requestCode == 1008
                                || requestCode == 3002) {
                            // Rewrites the code so that the next post-certificate pass runs the
                            // SignDataTask branch (3001/3003) instead of scanning again. For
                            // example, 1008 becomes 3001 here, and its later post-certificate step
                            // starts `SignDataTask` with the sign id stored below.
                            if (requestCode == 1009 || requestCode == 1008) {
                                requestCode = 3001;
                            }
                            if (requestCode == 3002) {
                                requestCode = 3003;
                            }
                            // With no update decision it runs the certificate task; once the 2030
                            // dialog has set a status it runs the signature task. Both read the
                            // sign id from the bundle.
                            if (certUpdateStatus.equals("NO_UPDATE_STATUS")) {
                                requestBundle.putString("BUNDLE_KEY_SIGN_ID", signId);
                                workerThread = new Thread(new CertTask(SignetCossApiActivity.this, handler));
                                workerThread.start();
                            } else {
                                requestBundle.putString("BUNDLE_KEY_SIGN_ID", signId);
                                workerThread = new Thread(new SignatureTask(SignetCossApiActivity.this, handler));
                                workerThread.start();
                            }
                        }
                    } else if (msg.what == -1) {
                        // The raw error object is stored as ERR_CODE. Only the cancel code gets
                        // the cancel message; every other code gets the camera message.
                        ParamStore.resultParams.put("ERR_CODE", msg.obj);
                        String errcode = String.valueOf(msg.obj);
                        ParamStore.resultParams.put("ERR_MSG",
                                errcode.equalsIgnoreCase("0x11000001") ? "用户取消操作" : "请保证相机功能正常且权限开启");
                        baseCallBack.onSignetResult();
                        finish();
                    }
                }
            };
            Class<?> bPluginApi = Class.forName("cn.org.bjca.signet.component.qr.activity.SignetQrApi");
            Object obj = bPluginApi.newInstance();
            Method method = bPluginApi.getDeclaredMethod("useQrFuncInvoke", Context.class, Handler.class);
            method.setAccessible(true);
            method.invoke(obj, SignetCossApiActivity.this, cb);
        } catch (Exception e) {
            ResultUtils.handleError(new SignetException(e.toString()), handler);
        }
    }

    final void startSignFlow() {
        // Chooses the algorithm policy, sign type and memo from a response JSON that an earlier
        // task left in tempParams, the source depending on the code. It then checks that a
        // matching local certificate exists, and finally takes the first matching coordination
        // policy in APP_POLICY to decide between PIN entry and a plain confirm dialog.
        String algoPolicy = "";
        String signType = "";
        String memo = "";
        // 1079 and 3003 skip policy matching and submit the bundle PIN directly.
        if (requestCode == 1079 || requestCode == 3003) {
            startPinTask(requestBundle.getString("BUNDLE_KEY_PIN"));
            return;
        }
        // An absent USER_PIN becomes the text "null" (4 characters), so only a 6-character value
        // set earlier, as in code 2203, takes this branch. Codes other than 4001 then submit it
        // directly.
        if (String.valueOf(ParamStore.resultParams.get("USER_PIN")).length() == 6) {
            if (requestCode != 4001) {
                startPinTask(String.valueOf(ParamStore.resultParams.get("USER_PIN")));
                return;
            }
            AuthenticationResponse resp = JsonUtils.fromJson(ParamStore.tempParams.get("TEMP_AUTHENTICATION_RESULT"), AuthenticationResponse.class);
            algoPolicy = resp.getAlgoPolicy();
            signType = resp.getSignType();
            memo = resp.getMemo();
        } else if (requestCode == 1036 || requestCode == 1050) {
            AddSignDataJobResponse resp = JsonUtils.fromJson(ParamStore.tempParams.get("TEMP_ADD_SIGN_RESULT"), AddSignDataJobResponse.class);
            algoPolicy = resp.getAlgoPolicy();
            signType = resp.getSignType();
            memo = resp.getMemo();
        } else if (requestCode == 1042) {
            UserSignDocuInitResponse resp = JsonUtils.fromJson(ParamStore.tempParams.get("TEMP_SIGNDOC_INIT_RESULT"), UserSignDocuInitResponse.class);
            algoPolicy = resp.getSignAlgo();
            signType = "SIGN";
        } else if (requestCode == 3004) {
            CossSignInitResponse resp = JsonUtils.fromJson(ParamStore.tempParams.get("TEMP_SIGNINIT_RESULT"), CossSignInitResponse.class);
            algoPolicy = resp.getAlgoPolicy();
            signType = resp.getSignType();
            memo = resp.getMemo();
        } else if (requestCode == 4001) {
            AuthenticationResponse resp = JsonUtils.fromJson(ParamStore.tempParams.get("TEMP_AUTHENTICATION_RESULT"), AuthenticationResponse.class);
            algoPolicy = resp.getAlgoPolicy();
            signType = resp.getSignType();
            memo = resp.getMemo();
        } else {
            CossChallengePinResponse resp = JsonUtils.fromJson(ParamStore.tempParams.get("TEMP_SIGNINIT_RESULT"), CossChallengePinResponse.class);
            algoPolicy = resp.getAlgoPolicy();
            signType = resp.getSignType();
            memo = resp.getMemo();
        }
        try {
            String certType = "";
            // Example: algoPolicy "SM2…" with signType "AUTH" gives key "_SM2_AUTH_CERT", and
            // "RSA…" with "SIGN" gives "_RSA_SIGN_CERT". If the stored entry is empty, error
            // 0x12100000 is reported and the flow stops.
            if (algoPolicy.contains("RSA")) {
                certType = signType.equalsIgnoreCase("SIGN") ? "_RSA_SIGN_CERT" : "_RSA_AUTH_CERT";
            } else if (algoPolicy.contains("SM2")) {
                certType = signType.equalsIgnoreCase("SIGN") ? "_SM2_SIGN_CERT" : "_SM2_AUTH_CERT";
            }
            String userCert = CertDataStore.getInstance(this).load(msspId, certType);
            if (StringUtils.isEmpty(userCert)) {
                throw new SignetException("0x12100000", "参数异常 :无匹配算法的证书");
            }
        } catch (SignetException ex) {
            ResultUtils.handleError(ex, handler);
            return;
        }
        // A policy matches when its generation type is COORDINATION, its algorithm appears in
        // algoPolicy, and its sign type equals signType (case ignored). Both branches break, so
        // only the first match acts; with no match nothing happens.
        AppPolicy appPolicy = JsonUtils.fromJson(PrefUtils.get(this, "APP_POLICY"), AppPolicy.class);
        CertPolicy[] certPoilcys = appPolicy.getCertPolicys();
        for (int i = 0; i < certPoilcys.length; ++i) {
            CertPolicy certPolicy = certPoilcys[i];
            if (!certPolicy.getCertGenType().equalsIgnoreCase("COORDINATION")
                    || !algoPolicy.contains(certPolicy.getAlgoPolicy())
                    || !signType.equalsIgnoreCase(certPolicy.getSignType())) {
                continue;
            }
            if (certPolicy.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {
                String iv = "";
                try {
                    // A stored fingerprint IV selects the keyboard variant that takes msspId. For
                    // 4001/4002 a PIN that is already known skips the keyboard by going through
                    // message 2119.
                    iv = CertDataStore.getInstance(this).load(msspId, "_FINGER_IV");
                } catch (SignetException ex) {
                    ResultUtils.handleError(ex, handler);
                }
                if (!StringUtils.isEmpty(iv)) {
                    if ((requestCode == 4001 || requestCode == 4002) && !TextUtils.isEmpty(pin)) {
                        ResultUtils.sendResult(2119, pin, handler);
                    } else {
                        DialogUtils.showPinKeyboard(this, handler, msspId);
                    }
                } else {
                    // The keyboard's reset option is hidden for 1051/1052 and when the
                    // KEYBOARD_RESET_SHOW pref is RESET_SHOW_OFF.
                    boolean needResetShow = true;
                    if (requestCode == 1051 || requestCode == 1052) {
                        needResetShow = false;
                    } else if (PrefUtils.get(this, "KEYBOARD_RESET_SHOW").equalsIgnoreCase(KeyboardConstants.RESET_SHOW_OFF)) {
                        needResetShow = false;
                    }
                    // PIN sources are tried in this order: the bundle PIN for 3003, for 3004 when
                    // it is non-empty, and for 1033; then the bundle PIN when the certificate was
                    // obtained with a PIN; then the `pin` field; and only then the keyboard.
                    if (requestCode == 3003) {
                        ResultUtils.sendResult(2119, requestBundle.getString("BUNDLE_KEY_PIN"), handler);
                    } else if (requestCode == 3004 && !TextUtils.isEmpty(requestBundle.getString("BUNDLE_KEY_PIN"))) {
                        ResultUtils.sendResult(2119, requestBundle.getString("BUNDLE_KEY_PIN"), handler);
                    } else if (requestCode == 1033) {
                        ResultUtils.sendResult(2119, requestBundle.getString("BUNDLE_KEY_PIN"), handler);
                    } else {
                        try {
                            if (CertDataStore.getInstance(this).load(requestBundle.getString("BUNDLE_KEY_MSSP_ID"), "_REQ_CERT_TYPE").equals("ReqCertWithPin")) {
                                ResultUtils.sendResult(2119, requestBundle.getString("BUNDLE_KEY_PIN"), handler);
                            } else if (!TextUtils.isEmpty(pin)) {
                                ResultUtils.sendResult(2119, pin, handler);
                            } else {
                                DialogUtils.showPinKeyboard(this, needResetShow, handler);
                            }
                        } catch (SignetException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            } else {
                // Policies that need no PIN show a confirm dialog with the memo; its outcome is
                // posted to `handler`.
                DialogUtils.showConfirmDialog(this, memo, handler, DialogUtils.DialogType.TYPE_CONFIRM);
                break;
            }
        }
    }

    final void startPostCertFlow() {
        // The step after the certificate or activation step; each code starts its actual operation
        // here or finishes.
        switch (requestCode) {
            case 1001:
            case 1002:
            case 1009:
            case 1078:
            case 1079:
            case 3001:
            case 3003:
            case 4002: {
                // The sign id was put into the bundle by `startQrScan` for the rewritten codes
                // 3001/3003; other codes in this group read whatever the bundle holds.
                String signId = requestBundle.getString("BUNDLE_KEY_SIGN_ID");
                workerThread = new Thread(new SignDataTask(SignetCossApiActivity.this, handler, signId));
                workerThread.start();
                break;
            }
            case 1003:
            case 1004:
            case 1005:
            case 1007:
            case 1011:
            case 1012:
            case 1020:
            case 2201:
            case 2202:
            case 2203:
                // These codes only needed activation or the certificate, so reaching this point
                // means success.
                ParamStore.resultParams.put("ERR_CODE", "0x00000000");
                ParamStore.resultParams.put("ERR_MSG", "成功");
                baseCallBack.onSignetResult();
                finish();
                break;
            case 1008:
            case 3002:
                // Scanning here rewrites the code to 3001/3003, so the next pass through this
                // method reaches the SignDataTask branch.
                if (CertDataStore.getInstance(this).hasCert(msspId)) {
                    requestCameraPermission();
                } else {
                    finishNoLocalCert();
                }
                break;
            case 1010:
                try {
                    // The stored handwriting image is passed to the seal plug-in. A reply with
                    // `what == 1` starts `SealTask` with the result, -2 reports a cancel with the
                    // plug-in's text, and any other value reports 0x12200000.
                    String handwriteImg = CertDataStore.getInstance(this).load(msspId, "_HANDWRITE_IMG");
                    Handler useSealHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                String result = String.valueOf(msg.obj);
                                workerThread = new Thread(new SealTask(SignetCossApiActivity.this, handler, result));
                                workerThread.start();
                            } else if (msg.what == -2) {
                                ParamStore.resultParams.put("ERR_CODE", "0x11000001");
                                ParamStore.resultParams.put("ERR_MSG", String.valueOf(msg.obj));
                                ResultUtils.sendResult(2110, null, handler);
                            } else {
                                ParamStore.resultParams.put("ERR_CODE", "0x12200000");
                                ParamStore.resultParams.put("ERR_MSG", String.valueOf(msg.obj));
                                ResultUtils.sendResult(2110, null, handler);
                            }
                        }
                    };
                    Class<?> bPluginApi = Class.forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");
                    Object obj = bPluginApi.newInstance();
                    Method method = bPluginApi.getDeclaredMethod("useSealFuncInvoke", Context.class, String.class, Handler.class);
                    method.setAccessible(true);
                    method.invoke(obj, this, handwriteImg, useSealHandler);
                } catch (Exception e) {
                    ResultUtils.handleError(new SignetException(e.toString()), handler);
                }
                break;
            case 1013:
                try {
                    Handler useSealHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 1) {
                                String result = String.valueOf(msg.obj);
                                workerThread = new Thread(new SealTask(SignetCossApiActivity.this, handler, result));
                                workerThread.start();
                            } else if (msg.what == -2) {
                                ParamStore.resultParams.put("ERR_CODE", "0x11000001");
                                ParamStore.resultParams.put("ERR_MSG", String.valueOf(msg.obj));
                                ResultUtils.sendResult(2110, null, handler);
                            } else {
                                ParamStore.resultParams.put("ERR_CODE", "0x12200000");
                                ParamStore.resultParams.put("ERR_MSG", String.valueOf(msg.obj));
                                ResultUtils.sendResult(2110, null, handler);
                            }
                        }
                    };
                    Class<?> bPluginApi = Class.forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");
                    Object obj = bPluginApi.newInstance();
                    // Same reply handling as 1010, but calls the picture-based seal method, which
                    // takes no stored image.
                    Method method = bPluginApi.getDeclaredMethod("useSealPictureFuncInvoke", Context.class, Handler.class);
                    method.setAccessible(true);
                    method.invoke(obj, this, useSealHandler);
                } catch (Exception e) {
                    ResultUtils.handleError(new SignetException(e.toString()), handler);
                }
                break;
            case 1031:
            case 1033:
                // A 6-character USER_PIN already in the results is submitted directly; otherwise
                // `PinCheckTask` runs first.
                if (String.valueOf(ParamStore.resultParams.get("USER_PIN")).length() == 6) {
                    startPinTask(String.valueOf(ParamStore.resultParams.get("USER_PIN")));
                } else {
                    workerThread = new Thread(new PinCheckTask(this, handler));
                    workerThread.start();
                }
                break;
            case 1036:
                workerThread = new Thread(new AddSignDataTask(this, handler, requestBundle));
                workerThread.start();
                break;
            case 1042:
                workerThread = new Thread(new SignDocTask(this, handler, requestBundle));
                workerThread.start();
                break;
            case 1050:
                // Storage permission comes first; the grant leads on to `StorageTask`.
                checkStoragePermission();
                break;
            case 1060:
                workerThread = new Thread(new PinTask(this, handler, requestBundle));
                workerThread.start();
                break;
            case 1061:
                workerThread = new Thread(new LivenessTask(this, handler));
                workerThread.start();
                break;
            case 1062:
                workerThread = new Thread(new ReportTask(this, handler, requestBundle));
                workerThread.start();
                break;
            case 1063:
                workerThread = new Thread(new InfoTask(this, handler, requestBundle));
                workerThread.start();
                break;
            case 1065:
                workerThread = new Thread(new RegisterTask(this, handler));
                workerThread.start();
                break;
            case 1066:
                workerThread = new Thread(new SignTask(this, handler, requestBundle));
                workerThread.start();
                break;
            case 1080:
                ParamStore.resultParams.put("ERR_CODE", "0x00000000");
                ParamStore.resultParams.put("ERR_MSG", "成功");
                baseCallBack.onSignetResult();
                finish();
                break;
            case 3004:
                workerThread = new Thread(new PinCheckTask(this, handler));
                workerThread.start();
                break;
            default:
                break;
        }
    }

    private void startAddSignFlow() {
        // Works like `startSignFlow`'s certificate check, but on offline certificate keys, and any
        // sign type other than "AUTH" counts as sign. Example: algo "RSA…" with type "SIGN" gives
        // "_RSA_OFFLINE_SIGN_CERT". A missing certificate is reported with 0x14300001.
        String algoPolicy = requestBundle.getString("BUNDLE_KEY_ADD_SIGN_ALGO");
        String signType = requestBundle.getString("BUNDLE_KEY_ADD_SIGN_TYPE");
        String certType = "";
        if (algoPolicy.contains("RSA")) {
            certType = signType.equalsIgnoreCase("AUTH") ? "_RSA_OFFLINE_AUTH_CERT" : "_RSA_OFFLINE_SIGN_CERT";
        } else if (algoPolicy.contains("SM2")) {
            certType = signType.equalsIgnoreCase("AUTH") ? "_SM2_OFFLINE_AUTH_CERT" : "_SM2_OFFLINE_SIGN_CERT";
        }
        try {
            String userCert = CertDataStore.getInstance(this).load(msspId, certType);
            if (StringUtils.isEmpty(userCert)) {
                throw new SignetException("0x14300001", "本地无证书");
            }
        } catch (SignetException ex) {
            ResultUtils.handleError(ex, handler);
        }
        Handler mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The keyboard is shown 500 ms after this method runs, through a delayed message
                // on the main thread. The fingerprint variant is used when a finger IV is stored.
                if (msg.what == 0) {
                    String iv = "";
                    try {
                        iv = CertDataStore.getInstance(SignetCossApiActivity.this).load(msspId, "_FINGER_IV");
                    } catch (SignetException ex) {
                        ResultUtils.handleError(ex, handler);
                    }
                    if (!StringUtils.isEmpty(iv)) {
                        DialogUtils.showPinKeyboard(SignetCossApiActivity.this, handler, msspId);
                    } else {
                        DialogUtils.showPinKeyboard(SignetCossApiActivity.this, true, handler);
                    }
                }

            }
        };
        mHandler.sendEmptyMessageDelayed(0, 500);
    }


    /**
     * Granted or pre-M: 1050 starts storage and 1051 starts add-sign; other codes do nothing here.
     * The delayed grant path in `handlePermissionGrant` also covers live check.
     */
    public void checkStoragePermission() {
        // 16777475: storage permission request
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        16777475);
            } else {
                if (requestCode == 1050) {
                    startStorageTask();
                } else if (requestCode == 1051) {
                    startAddSignFlow();
                }

            }
        } else {
            if (requestCode == 1050) {
                startStorageTask();
            } else if (requestCode == 1051) {
                startAddSignFlow();
            }
        }
    }

    private void startStorageTask() {
        workerThread = new Thread(new StorageTask(this, handler));
        workerThread.start();
    }

    /**
     * The parameter hides the `pin` field. 1031/1033 and all unlisted codes use `PinSubmitTask`,
     * 1042 uses `SignDocPinTask`, and 1051 uses `AddSignTask` with the bundle. 1078/1079 first
     * record the PIN in the results.
     */
    private void startPinTask(String pin) {
        if (requestCode == 1031
                || requestCode == 1033) {
            workerThread = new Thread(new PinSubmitTask(this, pin, handler));
            workerThread.start();
            return;
        }

        if (requestCode == 1042) {
            workerThread = new Thread(new SignDocPinTask(this, pin, handler));
            workerThread.start();
            return;
        }
        if (requestCode == 1051) {
            workerThread = new Thread(new AddSignTask(this, handler, requestBundle, pin));
            workerThread.start();
            return;
        }

        if (requestCode == 1078 || requestCode == 1079) {
            ParamStore.resultParams.put("USER_PIN", pin);
        }
        workerThread = new Thread(new PinSubmitTask(this, pin, handler));
        workerThread.start();
    }

    /**
     * Installs an opaque, keep-screen-on page layout, finds its WebView, and attaches the bridge
     * and the JavaScript interface. Used only when `webView` is still null.
     */
    private void initWebView() {
        Window window = getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        windowParams.alpha = 1.0f;
        window.setAttributes(windowParams);
        CossPageLayout pageLayout = new CossPageLayout(this, requestCode);
        setContentView(pageLayout);
        findWebView(pageLayout);
        ResultUtils.setupWebView(webView, this);
        jsBridge = new JsBridge(this, webView, baseCallBack, handler);
        webView.addJavascriptInterface(this, jsInterfaceName);
    }

    final void loadActivePinPage() {
        if (webView == null) {
            initWebView();
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("file:///android_asset/CossPages/active_pin.html");
            }
        });
    }

    private void startLiveCheck() {
        // The live-check plug-in replies here. `what == 1` carries the best-face image string; -1,
        // -2 and -3 end with 0x11000001, 0x12200000 or 0x14100001 and the plug-in's text.
        Handler cb = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    String tempData = String.valueOf(msg.obj);
                    // Request 1064 returns the image string to the caller. Other codes decode it
                    // to a JPEG file and start `BestFaceTask`, which is given the file's path in
                    // tempParams.
                    if (requestCode == 1064) {
                        ParamStore.resultParams.put("ERR_CODE", "0x00000000");
                        ParamStore.resultParams.put("ERR_MSG", "成功");
                        ParamStore.resultParams.put("LIVECHECK_BEST_FACE_IMAGE", tempData);
                        ResultUtils.sendResult(2110, null, handler);
                    } else {
                        // The file goes into a fixed subfolder of external storage, inside a
                        // folder named from the current time with the pattern yyMMddHHmm.
                        SimpleDateFormat fmt = new SimpleDateFormat("yyMMddHHmm");
                        StringBuilder builder = new StringBuilder();
                        builder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
                        builder.append(File.separator);
                        builder.append("cloudwalk");
                        builder.append(File.separator);
                        builder.append(fmt.format(new Date()));
                        String flileDir = builder.toString();
                        FileUtils.createDir(flileDir);
                        String path = flileDir + "/bestface.jpg";
                        try {
                            FileUtils.writeBytes(StringUtils.decodeToBytes(tempData), path);
                        } catch (Exception e) {
                            ResultUtils.handleError(new SignetException(e.getMessage()), handler);
                        }
                        ParamStore.tempParams.put("TEMP_BESTFACE_PATH", path);
                        workerThread = new Thread(new BestFaceTask(SignetCossApiActivity.this, handler));
                        workerThread.start();
                    }
                } else if (msg.what == -1) {
                    ParamStore.resultParams.put("ERR_CODE", "0x11000001");
                    ParamStore.resultParams.put("ERR_MSG", String.valueOf(msg.obj));
                    ResultUtils.sendResult(2110, null, handler);
                } else if (msg.what == -2) {
                    ParamStore.resultParams.put("ERR_CODE", "0x12200000");
                    ParamStore.resultParams.put("ERR_MSG", String.valueOf(msg.obj));
                    ResultUtils.sendResult(2110, null, handler);
                } else if (msg.what == -3) {
                    ParamStore.resultParams.put("ERR_CODE", "0x14100001");
                    ParamStore.resultParams.put("ERR_MSG", String.valueOf(msg.obj));
                    ResultUtils.sendResult(2110, null, handler);
                }
            }
        };
        try {
            Class<?> ocr = Class.forName("cn.org.bjca.livecheckplugin.LiveCheckApi");
            Object obj = ocr.newInstance();
            Method method = ocr.getDeclaredMethod("startLiveCheckInvoke", Context.class, int.class, Handler.class);
            method.setAccessible(true);
            // The action count from the bundle (0 unless request 1064 set it) is passed as the
            // plug-in's int argument.
            method.invoke(obj, SignetCossApiActivity.this, liveActionNumber, cb);
        } catch (Exception e) {
            ResultUtils.handleError(new SignetException(e.toString()), handler);
        }
    }


    /**
     * The parameter hides the field, so the activity's own code is read as `this.requestCode`. 256
     * continues to the QR scan, 16777474 to the device check, and 16777475 to storage, add-sign or
     * live check. A denial throws with a matching error code, and other codes are ignored.
     */
    private void handlePermissionGrant(int requestCode, int grantResult) throws SignetException {
        if (requestCode == 256) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                startQrScan();
                return;
            }
            throw new SignetException("0x14200008", "摄像头权限未开启");
        }
        if (requestCode == 16777474) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                checkDeviceAndStart();
                return;
            }
            throw new SignetException("0x14200009", "设备信息权限未开启");
        }
        if (requestCode == 16777475) {
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                if (this.requestCode == 1050) {
                    startStorageTask();
                } else if (this.requestCode == 1051) {
                    startAddSignFlow();
                } else {
                    startLiveCheck();
                }
                return;
            }
            throw new SignetException("0x14200008", "存储权限未开启");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // An empty result array counts as denied.
            handlePermissionGrant(requestCode, grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED);
        } catch (SignetException ex) {
            ResultUtils.handleError(ex, handler);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For codes listed in `permissionByCode`, the current `checkSelfPermission` state serves
        // as the grant result, so the same routing and errors apply as in
        // `onRequestPermissionsResult`.
        if (ActivityConfig.permissionByCode.keySet().contains(requestCode)) {
            try {
                handlePermissionGrant(
                        requestCode,
                        ContextCompat.checkSelfPermission(this, ActivityConfig.permissionByCode.get(requestCode)));
            } catch (SignetException ex) {
                ResultUtils.handleError(ex, handler);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and turned into the 2115 cancel path, so the caller always
        // receives a cancel result instead of a silent close.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            ResultUtils.sendResult(2115, null, handler);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Disables the transition animation when the activity pauses.
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Clears the static `apiUsing` flag when the activity is destroyed.
        SignetCossApiCore.apiUsing = false;
        super.onDestroy();
    }

    private void showCertStatusDialog(final int status) {
        // Marks a dialog as shown and remembers its status for message 2028 and
        // `dispatchCertResult`. The `OLD_CERT_STATUS` pref written below is what 2028 tests.
        certStatusConfirmed = true;
        certStatusCode = status;
        String message = "";
        if (status == 2029) {
            message = "证书已经过期，确认将更新证书并执行后续操作，取消将停止操作";
            PrefUtils.put(this, "OLD_CERT_STATUS", "EXPERIED_LESS_THAN_ONE_MONTH");
        }
        if (status == 2030) {
            message = "证书即将到期，确认将继续执行操作并更新证书，取消将继续执行操作但不更新证书";
            PrefUtils.put(this, "OLD_CERT_STATUS", "TEMPORARY");
        }
        // Confirm: 2029 downloads a new certificate (2031), and 2030 sets CERT_UPDATE and
        // continues (2117). Cancel: 2029 ends with the expired error through 2110, and 2030 sets
        // CERT_NOT_UPDATE and continues anyway.
        DialogUtils.showConfirmDialog(SignetCossApiActivity.this, message, handler, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss();
                if (status == 2029) {
                    ResultUtils.sendResult(2031, null, handler);
                }
                if (status == 2030) {
                    certUpdateStatus = "CERT_UPDATE";
                    ResultUtils.sendResult(2117, null, handler);
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.dismiss();
                if (status == 2029) {
                    ParamStore.resultParams.put("ERR_CODE", "0x81400006");
                    ParamStore.resultParams.put("ERR_MSG", "证书已过期，请更新证书");
                    ResultUtils.sendResult(2110, null, handler);
                }
                if (status == 2030) {
                    certUpdateStatus = "CERT_NOT_UPDATE";
                    ResultUtils.sendResult(2117, null, handler);
                }
            }
        });
    }

    final void startCertDownloadThread() {
        workerThread = new Thread(new CertDownloadTask(SignetCossApiActivity.this, handler));
        workerThread.start();
    }

    final void startTaskWithMessage(String pin) {
        workerThread = new Thread(new MessageTask(SignetCossApiActivity.this, pin, handler));
        workerThread.start();
    }

    final void startSignatureThread() {
        // Uses the `pin` field, which message 2119 has set when it led here.
        workerThread = new Thread(new PinSignatureTask(SignetCossApiActivity.this, handler, pin));
        workerThread.start();
    }
}
