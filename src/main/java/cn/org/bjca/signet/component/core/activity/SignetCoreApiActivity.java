/*
 * Routes each SDK request through runtime permission checks, configuration loading, background
 * tasks, bundled WebView pages and plugins loaded by reflection, all inside one activity. The
 * intent's request code and MSSP id are read in onCreate. Worker threads and plugin handlers then
 * post message codes to the main handler, whose switch starts the next step: privacy dialog, auto
 * login, certificate and PIN or fingerprint check, then the request-specific task in
 * dispatchAfterPin. Every outcome, success included, is written to ResultSession.dataMap as
 * ERR_CODE and ERR_MSG and handed to the handler as code 2110, which calls the static callback and
 * finishes. The static callback and currentThread are shared by all instances, and the WebView
 * reaches this object through transmit.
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
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;
import cn.org.bjca.signet.component.core.config2.ConfigLoader;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.interfaces.TransmitBridge;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.task.ActiveDeviceTask;
import cn.org.bjca.signet.component.core.task.AddSignDataTask;
import cn.org.bjca.signet.component.core.task.UserAutoLoginTask;
import cn.org.bjca.signet.component.core.task.LiveImageUploadTask;
import cn.org.bjca.signet.component.core.task.AppConfigTask;
import cn.org.bjca.signet.component.core.task.GetDeviceListTask;
import cn.org.bjca.signet.component.core.task.FingerprintPinTask;
import cn.org.bjca.signet.component.core.task.NetworkCheckTask;
import cn.org.bjca.signet.component.core.task.OfflineSignTask;
import cn.org.bjca.signet.component.core.task.SignLocationTask;
import cn.org.bjca.signet.component.core.task.PrivacyCheckTask;
import cn.org.bjca.signet.component.core.task.DeleteDeviceTask;
import cn.org.bjca.signet.component.core.task.RegWithUserAccountTask;
import cn.org.bjca.signet.component.core.task.UpdateSealTask;
import cn.org.bjca.signet.component.core.task.SignInitTask;
import cn.org.bjca.signet.component.core.task.SignDataFinishTask;
import cn.org.bjca.signet.component.core.task.SignDocuInitTask;
import cn.org.bjca.signet.component.core.task.SignDocuFinishTask;
import cn.org.bjca.signet.component.core.task.ReqChallengeSignTask;
import cn.org.bjca.signet.component.core.task.EnterPriseSealTask;
import cn.org.bjca.signet.component.core.task.PrecheckTask;
import cn.org.bjca.signet.component.core.task.EnterPriseSealListTask;
import cn.org.bjca.signet.component.core.task.EnterPriseSealImageTask;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.FileUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.util.ValidationUtils;
import cn.org.bjca.signet.component.core.ui.WebViewLayout;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Single entry activity for every SDK request. The intent's request code picks the flow,
 * background tasks report back through handler, and results travel through ResultSession.dataMap
 * as ERR_CODE and ERR_MSG.
 */
@SuppressLint("JavascriptInterface")
@TargetApi(Build.VERSION_CODES.M)
final public class SignetCoreApiActivity extends Activity implements
        CoreConstants.BundleKey,
        CoreConstants.CertParam,
        CoreConstants.PluginClass,
        CoreConstants.ResultCode,
        CoreConstants.MessageText,
        CoreConstants.RequestCode,
        CoreConstants.WebUrl,
        CoreConstants.HandlerMsg,
        CoreConstants.DocuPrefix,
        CoreConstants.OperationCode,
        CoreConstants.UserEvent, TransmitBridge {

    /**
     * Located inside the WebViewLayout by findWebView; it stays null until setupWebView or the
     * non-certificate branch of dispatchByReqCode has run, which is why loadFindBackPage and
     * loadActivePage test it before use.
     */
    WebView webView;

    /**
     * Copied from BUNDLE_KEY_REQ_CODE in onCreate and read by nearly every branch and plugin
     * handler below; checkCameraAndRun takes a parameter of the same name that hides this field
     * inside that method.
     */
    int requestCode = -1;

    /**
     * Read throughout the flow, and also written to: the QR handler stores a scanned
     * BUNDLE_KEY_SIGN_ID here so that a later dispatchAfterPin picks it up.
     */
    private Bundle extras;

    /**
     * Static, so it must be assigned before the activity starts; it is copied into
     * SignetWebReqAdapter when the adapter is built, so the adapter keeps whichever callback was
     * set at that moment.
     */
    @SuppressLint("StaticFieldLeak")
    public static SignetBaseCallBack callback;

    /**
     * Static reference to the most recently started worker thread; each new task replaces it
     * without waiting for the previous one.
     */
    public static Thread currentThread;

    /**
     * Receives every call that page scripts make through transmit; it is rebuilt whenever a new
     * WebView is created.
     */
    private SignetWebReqAdapter webReqAdapter;

    /**
     * Key for all UserInfoDao reads and writes in this class; it may be null or empty, in which
     * case onCreate leaves CURRENT_MSSP_ID unchanged.
     */
    String msspId;

    /**
     * Name under which this object is registered with addJavascriptInterface, so page scripts
     * reach transmit through it.
     */
    private String jsInterfaceName = "signet";

    /**
     * Number of liveness actions handed to the liveness plugin; set from extras for 1064 or
     * derived from APP_POLICY in startLiveCheck.
     */
    private int liveActionNumber = 0;

    //region >- Message Handler --------------------------------------------------------------------

    Handler handler = new Handler() {
        // The handler is created while the activity is constructed on the main thread, so every
        // case runs on the UI thread and may touch webView and the dialogs directly.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Reports success through showError, which stores the result and posts 2110 to end
                // the call.
                case 2020:
                    showError("0x00000000", "成功");
                    break;
                // Dismisses the progress dialog and fetches the application configuration with
                // AppConfigTask on a worker thread.
                case 2021:
                    AuthDialogs.dismissProgress();
                    startCertRequest();
                    break;
                case 2022:
                    showError("0x00000000", "成功");
                    break;
                case 2023:
                    AuthDialogs.dismissProgress();
                    loadActivePage();
                    break;
                // Request 1012 continues to the camera check and ID card OCR; every other code
                // shows the find-back page.
                case 2024:
                    AuthDialogs.dismissProgress();
                    if (requestCode == 1012) {
                        checkCameraAndRun(1012);
                    } else {
                        loadFindBackPage();
                    }
                    break;
                // The page load is posted to the WebView's queue rather than run inline.
                case 2025:
                    AuthDialogs.dismissProgress();
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("file:///android_asset/MsspClient/inputPhoneNum.html");
                        }
                    });
                    break;
                case 2026:
                case 2027: {
                    AuthDialogs.dismissProgress();
                    // msg.obj must be a StringBuffer; its text is appended below the fixed privacy
                    // notice shown in the login dialog.
                    final StringBuffer url = (StringBuffer) (msg.obj);
                    AuthDialogs.showLoginDialog(SignetCoreApiActivity.this,
                            "感谢您使用云签名服务。以下政策将帮助您了解云签名收集、使用、保存、共享您的个人信息的情况，以及您所享有的相关权利。请您阅读用户及隐私协议，点击“允许”后开始接受我们的服务。\n" + url.toString(),
                            handler,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On accept, codes listed in privacyStatusReqCodes record
                                    // "true" under _PRIVACY_READ_STATUS first; if that write
                                    // throws, 0x12200000 is reported and the request is not
                                    // dispatched.
                                    AuthDialogs.dismissConfirm();
                                    //弹窗用户同意后
                                    if (ConfigLoader.privacyStatusReqCodes.contains(requestCode)) {
                                        //浏览隐私协议开关打开
                                        try {
                                            UserInfoDao.getInstance(SignetCoreApiActivity.this).updateField(msspId, "_PRIVACY_READ_STATUS", "true");
                                        } catch (Exception e) {
                                            showError("0x12200000", "异常:" + e.getMessage());
                                            return;
                                        }
                                    }
                                    dispatchByReqCode();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On refusal the status is recorded as "false" for the same
                                    // codes, and the call then always ends with 0x14100002.
                                    AuthDialogs.dismissConfirm();
                                    //弹窗用户不同意后
                                    if (ConfigLoader.privacyStatusReqCodes.contains(requestCode)) {
                                        //浏览隐私协议开关关闭
                                        try {
                                            UserInfoDao.getInstance(SignetCoreApiActivity.this).updateField(msspId, "_PRIVACY_READ_STATUS", "false");
                                        } catch (Exception e) {
                                            showError("0x12200000", "异常:" + e.getMessage());
                                            return;
                                        }
                                    }
                                    showError("0x14100002", "用户不接受隐私协议，功能无法正常执行");
                                }
                            });
                }
                break;
                // Continues with the request without showing the privacy dialog.
                case 2028:
                    dispatchByReqCode();
                    break;
                // ERR_CODE and ERR_MSG must already be in ResultSession.dataMap; showError and
                // each plugin handler write them before sending 2110.
                case 2110:
                case 2111:
                    // Final step for 2110 and 2111: the static callback must be set before this
                    // activity starts, because this path calls it without checking for null.
                    callback.onSignetResult();
                    finish();
                    break;
                // 判断显隐私协议弹窗后，跳转的方法
                case 2112:
                    // PrivacyCheckTask runs only when SHOW_PRIVACY_MODE equals "0", ignoring case,
                    // and the code is in either privacy list; every other combination dispatches
                    // at once.
                    if (ConfigPrefs.readConfig(SignetCoreApiActivity.this, "SHOW_PRIVACY_MODE").equalsIgnoreCase("0")) {
                        if (ConfigLoader.privacyPopupReqCodes.contains(requestCode) || ConfigLoader.privacyStatusReqCodes.contains(requestCode)) {
                            currentThread = new Thread(new PrivacyCheckTask(SignetCoreApiActivity.this, handler, requestCode, msspId));//配置弹窗开
                            currentThread.start();
                        } else {
                            dispatchByReqCode();
                        }
                    } else {
                        dispatchByReqCode();
                        //配置弹窗关
                    }
                    break;
                // Dismisses progress and continues with the liveness step, which may still fall
                // back to the activation page.
                case 2114:
                    AuthDialogs.dismissProgress();
                    startLiveCheck();
                    break;
                case 2115:
                    // Back from an activation page during self-registration (USER_SELFREGISTER
                    // "1") returns to the phone number page. Anywhere else the flag is reset to
                    // "0", 0x11000001 is recorded and the activity finishes, calling the callback
                    // only when it is set.
                    if ("1".equals(ResultSession.dataMap.get("USER_SELFREGISTER"))
                            && (webView.getUrl().equalsIgnoreCase("file:///android_asset/MsspClient/active_pin.html")
                            || webView.getUrl().equalsIgnoreCase("file:///android_asset/MsspClient/active_nopin.html"))) {
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("file:///android_asset/MsspClient/inputPhoneNum.html");
                            }
                        });
                    } else {
                        ResultSession.dataMap.put("USER_SELFREGISTER", "0");
                        ResultSession.dataMap.put("ERR_CODE", "0x11000001");
                        ResultSession.dataMap.put("ERR_MSG", "用户取消操作");
                        if(callback != null){
                            callback.onSignetResult();
                        }
                        finish();
                    }
                    break;
                case 2116:
                    // Starts automatic login on a worker thread.
                    currentThread = new Thread(new UserAutoLoginTask(SignetCoreApiActivity.this, handler));
                    currentThread.start();
                    break;
                // Continues with the request-specific step in dispatchAfterPin.
                case 2117:
                    dispatchAfterPin();
                    break;
                // Decides how the user confirms the signing operation: stored PIN, fingerprint,
                // PIN pad or confirmation dialog.
                case 2118:
                    checkSignCert();
                    break;
                // The PIN arrives as msg.obj; String.valueOf turns a null object into the text
                // "null" rather than failing.
                case 2119:
                    submitPin(String.valueOf(msg.obj));
                    break;
                default:
                    break;
            }
        }
    };

    //endregion

    //region >- Lifecycle Methods ------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The window feature must be requested before any setContentView, which happens later in
        // setupWebView or dispatchByReqCode.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The configuration version is seeded with a default only when none is stored, so an
        // existing value is kept.
        if (ValidationUtils.isNullOrEmpty(ConfigPrefs.readConfig(this, "CONFIG_FILE_VERSION")))
        {
            ConfigPrefs.writeConfig(this, "CONFIG_FILE_VERSION", "2.2.0");
        }

        String userlistStr = ConfigPrefs.readDefaultPreference(this, "KEY_USER_LIST");
        // A non-empty KEY_USER_LIST in the default preferences triggers migration of the old
        // configuration; clearing it afterwards keeps later launches from migrating again.
        if (!ValidationUtils.isNullOrEmpty(userlistStr)) {
            ConfigPrefs.migrateOldConfig(this);
            ConfigPrefs.writeDefaultPreference(this, "KEY_USER_LIST", "");
        }

        // The launching intent must carry extras; every request reads its parameters from this
        // bundle.
        extras = getIntent().getExtras();

        // Bundle.getInt returns 0 when the key is missing, and 0 matches no request code handled
        // here.
        requestCode = extras.getInt("BUNDLE_KEY_REQ_CODE");

        // Stored as a string next to ERR_CODE and ERR_MSG so the result identifies the request
        // that produced it.
        ResultSession.dataMap.put("REQ_CODE", String.valueOf(requestCode));

        msspId = extras.getString("BUNDLE_KEY_MSSP_ID");

        // Only a non-empty id overwrites CURRENT_MSSP_ID; loadActivePage reads that stored value
        // rather than the field.
        if (!ValidationUtils.isNullOrEmpty(msspId)) {

            ConfigPrefs.writeConfig(this, "CURRENT_MSSP_ID", msspId);
        }

        // Holds only the permissions that are still denied, so the request dialog asks for nothing
        // already granted.
        ArrayList<String> permissionList = new ArrayList<>();

        // Runtime permissions exist from API 23; on older versions they are granted at install
        // time and the business flow starts immediately.
        if (Build.VERSION.SDK_INT >= 23) {

            // Both permissions are looked up in ConfigLoader.permissionNames by key, and the flow
            // starts at once only when both are held.
            if (ContextCompat.checkSelfPermission(this, ConfigLoader.permissionNames.get(16777474)) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, ConfigLoader.permissionNames.get(16777475)) == PackageManager.PERMISSION_GRANTED) {

                startBusiness();

            } else {

                if (ContextCompat.checkSelfPermission(this, ConfigLoader.permissionNames.get(16777474)) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(ConfigLoader.permissionNames.get(16777474));
                }

                if (ContextCompat.checkSelfPermission(this, ConfigLoader.permissionNames.get(16777475)) != PackageManager.PERMISSION_GRANTED) {

                    permissionList.add(ConfigLoader.permissionNames.get(16777475));
                }

                // The request code is the same key used for the first permission;
                // handlePermissionResult matches it and calls startBusiness once everything asked
                // for is granted. For example, if only one is missing, the result holds one entry.
                ActivityCompat.requestPermissions(SignetCoreApiActivity.this, permissionList.toArray(new String[permissionList.size()]), 16777474);
            }

        } else {

            startBusiness();
        }
    }

    /**
     * Runs once the two startup permissions are in place: loads configuration, rejects fingerprint
     * requests the device cannot serve, then either checks the network on a worker thread or
     * dispatches directly.
     */
    private void startBusiness() {

        try {

            // A configuration failure is reported through the handler and nothing else starts.
            ConfigLoader.loadConfig(this);

        } catch (SignetException e) {

            SignetCoreUtils.reportErrorAndSend(e, handler);
            return;
        }

        // Requests 1031 and 1032 need FingerprintManager, available from API 23; older devices end
        // the call with 0x14200004.
        if (requestCode == 1031 || requestCode == 1032) {

            if (Build.VERSION.SDK_INT < 23) {

                ResultSession.dataMap.put("ERR_CODE", "0x14200004");
                ResultSession.dataMap.put("ERR_MSG", "设备不支持指纹");

                SignetCoreUtils.sendMessage(2110, null, handler);
                return;
            }

            FingerprintManager fm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);

            // A device with no enrolled fingerprint ends the call with 0x14200007 before any
            // network work.
            if (!fm.hasEnrolledFingerprints()) {

                ResultSession.dataMap.put("ERR_CODE", "0x14200007");
                ResultSession.dataMap.put("ERR_MSG", "设备内无指纹");

                SignetCoreUtils.sendMessage(2110, null, handler);
                return;

            }
        }

        // Codes in ConfigLoader.specialErrorCodes skip NetworkCheckTask and go straight to dispatchRequest. All
        // others load configuration on currentThread first and continue through handler messages.
        if (!ConfigLoader.specialErrorCodes.contains(requestCode)) {

            // The task receives this handler, so its outcome comes back as one of the handler's
            // message codes.
            currentThread = new Thread(new NetworkCheckTask(SignetCoreApiActivity.this, handler));

            currentThread.start();

        } else {

            // dispatchRequest acts only on 1015, 1016, 1051 and 1064; any other code in
            // specialErrorCodes does nothing there.
            dispatchRequest();
        }

    }

    //endregion

    //region >- WebView Setup ----------------------------------------------------------------------

    //find the webview in the content which you set
    private void findWebView(ViewGroup group) {

        // Only direct children of the group are inspected. If several are WebViews the last one
        // wins, and if none is found the field keeps its earlier value.
        if (group != null) {

            for (int i = 0; i < group.getChildCount(); i++) {

                View view = group.getChildAt(i);

                if (view instanceof WebView) {

                    webView = (WebView) view;
                }
            }
        }
    }

    /**
     * Builds the layout for the current request code, locates its WebView, configures it and
     * attaches the request adapter and the script interface.
     */
    private void setupWebView() {

        Window mWindow = getWindow();

        WindowManager.LayoutParams lp = mWindow.getAttributes();

        // Plain assignment, so FLAG_KEEP_SCREEN_ON becomes the only flag carried by these
        // attributes.
        lp.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        lp.alpha = 1f;

        mWindow.setAttributes(lp);

        WebViewLayout layout = new WebViewLayout(this, requestCode);

        setContentView(layout);

        findWebView(layout);

        SignetCoreUtils.setupWebView(webView, this);

        // The adapter captures the callback and handler as they are now; a later change to
        // callback reaches only adapters built afterwards.
        webReqAdapter = new SignetWebReqAdapter(this, webView, callback, handler);

        // Registers this activity so page scripts can call transmit under jsInterfaceName.
        webView.addJavascriptInterface(this, jsInterfaceName);
    }

    //endregion

    //region >- Request Dispatching ----------------------------------------------------------------

    private void dispatchRequest() {

        switch (requestCode) {

            case 1015: //ID card OCR scan

                // Request 1015 opens the OCR plugin once camera access is confirmed.
                checkCameraAndRun(requestCode);

                break;
            case 1016: {

                // The QR scanner starts directly here, with no camera permission check first.
                startQrPlugin();

            }
            break;
            case 1051: {

                // Offline signing (1051) needs storage access, then checks for the offline
                // certificate before prompting for the PIN.
                checkStoragePermission();

            }
            break;
            case 1064: {

                // The action count comes from the caller; getInt yields 0 when the key is absent.
                liveActionNumber = extras.getInt("BUNDLE_KEY_LIVEACTION_NUMBER");

                checkCameraAndRun(requestCode);

            }
            break;
            default:
                break;
        }
    }

    //endregion

    //region >- Active / Login Flow ----------------------------------------------------------------

    final void loadFindBackPage() {

        // An explicit find-back type from the caller takes precedence over the msspId prefix when
        // choosing the page.
        String findbackBySignet = extras.getString("BUNDLE_KEY_FINDBACK_BY_SIGNET");

        String idcardUrl = "";

        // The ID card types from OCR_CONFIG are copied into an array, wrapped in PageIdCardType
        // and serialised to JSON for the personal find-back page.
        OcrConfig ocrConfig = JsonUtils.fromJson2(ConfigPrefs.readConfig(this, "OCR_CONFIG"), OcrConfig.class);

        IdCardTypeInfo[] iciArray = new IdCardTypeInfo[ocrConfig.getIdcardType().size()];

        for (int i = 0; i < ocrConfig.getIdcardType().size(); i++) {

            iciArray[i] = (IdCardTypeInfo) ocrConfig.getIdcardType().get(i);
        }

        PageIdCardType pict = new PageIdCardType();
        pict.setIdcardType(iciArray);

        final String idTypesJson = JsonUtils.toJson2(pict);

        // For example, FINDBACK_ENTERPRISE selects olduseren.html, and with no type an id such as
        // "ENA_x" also selects it. When nothing matches, idcardUrl stays empty.
        if (!ValidationUtils.isNullOrEmpty(findbackBySignet)) {

            if (findbackBySignet.equalsIgnoreCase(FindBackType.FINDBACK_USER.toString())) {

                idcardUrl = "file:///android_asset/MsspClient/olduser.html";
            } else if (findbackBySignet.equalsIgnoreCase(FindBackType.FINDBACK_ENTERPRISE.toString())) {

                idcardUrl = "file:///android_asset/MsspClient/olduseren.html";
            }


        } else {
            if (!ValidationUtils.isNullOrEmpty(msspId)) {
                if (msspId.startsWith("ENA_"))
                    idcardUrl = "file:///android_asset/MsspClient/olduseren.html";
                else
                    idcardUrl = "file:///android_asset/MsspClient/olduser.html";
            }
        }

        if (webView == null) setupWebView();

        // Replaces any earlier client; only olduser.html receives the ID type list, and the
        // enterprise page gets no injection.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                if (url.equalsIgnoreCase("file:///android_asset/MsspClient/olduser.html")) {

                    // The JSON is passed to the page function as a single-quoted string literal.
                    webView.loadUrl("javascript:getIDType('" + idTypesJson + "')");
                }
            }
        });

        webView.loadUrl(idcardUrl);
    }

    /**
     * Shared by handler code 2021 and request 1011; the configuration result comes back through
     * the handler.
     */
    final void startCertRequest() {

        currentThread = new Thread(new AppConfigTask(SignetCoreApiActivity.this, handler));

        currentThread.start();
    }

    final void loadActivePage() {

        // The policy is parsed before the page loads because the posted runnable uses it to choose
        // between the PIN and no-PIN pages.
        final AppPolicy appPolicy = JsonUtils.fromJson2(ConfigPrefs.readConfig(this, "APP_POLICY"), AppPolicy.class);

        if (webView == null) setupWebView();

        webView.setWebViewClient(new WebViewClient() {

            public void onPageFinished(WebView view, String url) {

                if (url.equalsIgnoreCase("file:///android_asset/MsspClient/active_pin.html")
                        || url.equalsIgnoreCase("file:///android_asset/MsspClient/active_nopin.html")) {

                    String userMobile = "";

                    try {

                        // The mobile number is read under the stored CURRENT_MSSP_ID, not the
                        // msspId field. If the read throws, the error is reported and the page
                        // still receives an empty number.
                        userMobile = UserInfoDao.getInstance(SignetCoreApiActivity.this).getField(ConfigPrefs.readConfig(SignetCoreApiActivity.this, "CURRENT_MSSP_ID"), "_USER_PHONE");

                    } catch (Exception e) {

                        SignetCoreUtils.reportErrorAndSend(new SignetException(e.getMessage()), handler);
                    }

                    webView.loadUrl("javascript:setUserMobile('" + userMobile + "')");
                }
            }
        });

        // Posting queues the page choice behind the WebView setup that may have just happened
        // above.
        webView.post(new Runnable() {

            @Override
            public void run() {

                // For 2201 and 2202 the caller supplies the new PIN, so it is saved as
                // PIN_GEN_CERT and the no-PIN page is used.
                if (requestCode == 2201 || requestCode == 2202) {

                    String newPin = extras.getString("BUNDLE_KEY_GEN_CERT_PIN");

                    ConfigPrefs.writeConfig(SignetCoreApiActivity.this, "PIN_GEN_CERT", newPin);

                    webView.loadUrl("file:///android_asset/MsspClient/active_nopin.html");

                } else {

                    boolean usePin = false;

                    // Any single USE_PIN policy is enough. For example, with two policies where
                    // only the second uses a PIN, active_pin.html is loaded.
                    for (CertPolicy cp : appPolicy.getCertPolicys()) {

                        if (cp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {

                            usePin = true;

                            break;
                        }
                    }

                    if (usePin) {

                        webView.loadUrl("file:///android_asset/MsspClient/active_pin.html");

                    } else {

                        webView.loadUrl("file:///android_asset/MsspClient/active_nopin.html");
                    }

                }
            }
        });
    }

    //endregion

    //region >- Dispatch After or Without GetCert Success ------------------------------------------

    final void dispatchByReqCode() {

        // Codes outside ConfigLoader.certErrorCodes get a new layout and WebView here, replacing any earlier
        // one. The adapter is rebuilt with the current callback.
        if (!ConfigLoader.certErrorCodes.contains(requestCode)) {

            WebViewLayout layout = new WebViewLayout(this, requestCode);

            setContentView(layout);

            findWebView(layout);

            SignetCoreUtils.setupWebView(webView, this);

            webReqAdapter = new SignetWebReqAdapter(this, webView, callback, handler);

            webView.addJavascriptInterface(this, jsInterfaceName);

        }

        switch (requestCode) {

            // These three codes first reject enterprise ids and then fall through into the
            // certificate-based group below.
            case 1010:
            case 1013:
            case 1063:

                if (ValidationUtils.isEnaPrefixed(msspId)) {

                    showError("0x12100000", "参数异常 : 该功能不允许企业用户调用");
                    return;
                }

                // personal users continue with the local certificate check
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

                // The certificate check uses the id from the extras, the same value copied into
                // msspId in onCreate. Without local certificates the call ends with 0x14300001.
                if (UserInfoDao.getInstance(this).hasCertificates(extras.getString("BUNDLE_KEY_MSSP_ID"))) {

                    currentThread = new Thread(new UserAutoLoginTask(SignetCoreApiActivity.this, handler));
                    currentThread.start();

                } else {

                    AuthDialogs.dismissProgress();

                    showError("0x14300001", "本地无证书");
                }

                break;

            // Activation by QR code: the camera check leads to startQrPlugin, whose 1003 branch
            // runs PrecheckTask with the scanned code.
            case 1003:

                AuthDialogs.dismissProgress();

                checkCameraAndRun(1003);

                break;

            // Runs the precheck with all caller extras on a worker thread.
            case 1005:

                currentThread = new Thread(new PrecheckTask(SignetCoreApiActivity.this, handler, extras));
                currentThread.start();

                break;

            // Activates the device with the caller extras on a worker thread.
            case 1007: {

                currentThread = new Thread(new ActiveDeviceTask(SignetCoreApiActivity.this, handler, extras));
                currentThread.start();

            }
            break;

            case 1008:
            // Both codes need local certificates and then scan a QR code; 1008 is passed to the
            // camera check, while the QR handler still reads the field, so 1009 keeps its own
            // branch there.
            case 1009: {

                AuthDialogs.dismissProgress();

                if (UserInfoDao.getInstance(this).hasCertificates(msspId)) {

                    checkCameraAndRun(1008);

                } else {

                    showError("0x14300001", "本地无证书");

                }
            }

            break;
            // Same path as handler code 2021: fetch the application configuration first.
            case 1011:
                startCertRequest();
                break;
            case 1012: {

                // Starts the same AppConfigTask as startCertRequest, inline.
                currentThread = new Thread(new AppConfigTask(SignetCoreApiActivity.this, handler));
                currentThread.start();

            }
            break;
            case 1020: {

                // Registers with the user account in the extras on a worker thread.
                currentThread = new Thread(new RegWithUserAccountTask(SignetCoreApiActivity.this, handler, extras));
                currentThread.start();

            }
            break;
            case 1080: {

                // Goes straight to automatic login without the local certificate check used for
                // the codes above.
                currentThread = new Thread(new UserAutoLoginTask(SignetCoreApiActivity.this, handler));
                currentThread.start();

            }
            break;
            case 2201: {

                // The supplied PIN must be present and pass isValidPassword; the error text states
                // a length of 6 to 12 with no special characters. Only then does the precheck run.
                String newPin = extras.getString("BUNDLE_KEY_GEN_CERT_PIN");

                if (ValidationUtils.isNullOrEmpty(newPin)) {

                    showError("0x12200001", "参数不能为空");

                } else if (!ValidationUtils.isValidPassword(newPin)) {

                    showError("0x12100000", "参数异常 : 传入的pin码长度不能小于6或大于12，且不能包含特殊字符");

                } else {

                    currentThread = new Thread(new PrecheckTask(SignetCoreApiActivity.this, handler, extras));
                    currentThread.start();
                }

            }
            break;
            case 2202: {

                // Same PIN validation as 2201, followed by device activation instead of the
                // precheck.
                String newPin = extras.getString("BUNDLE_KEY_GEN_CERT_PIN");

                if (ValidationUtils.isNullOrEmpty(newPin)) {

                    showError("0x12200001", "参数不能为空");

                } else if (!ValidationUtils.isValidPassword(newPin)) {

                    showError("0x12100000", "参数异常 : 传入的pin码长度不能小于6或大于12，且不能包含特殊字符");

                } else {

                    currentThread = new Thread(new ActiveDeviceTask(SignetCoreApiActivity.this, handler, extras));
                    currentThread.start();
                }

            }
            break;
            default:
                break;

        }
    }

    //endregion

    //region >- PIN / Certificate Authentication ---------------------------------------------------

    final void checkSignCert() {

        // Reached through handler code 2118. The PIN is used directly if one is already known;
        // otherwise the stored init response names the algorithm and sign type. The matching local
        // certificate must exist, and the first matching COORDINATION policy picks fingerprint,
        // PIN pad or confirmation.
        String algoPolicy = "";

        String signType = "";

        String memo = "";

        AuthDialogs.dismissProgress();

        // Request 1079 takes its PIN from BUNDLE_KEY_PIN and skips both the certificate lookup and
        // every prompt.
        if (requestCode == 1079) {

            String newPin = extras.getString("BUNDLE_KEY_PIN");

            submitPin(newPin);

        } else {

            // A PIN kept under USER_PIN, which submitPin stores for 1078 and 1079, is reused
            // without prompting.
            if (!ValidationUtils.isNullOrEmpty(String.valueOf(ResultSession.dataMap.get("USER_PIN")))) {

                submitPin(String.valueOf(ResultSession.dataMap.get("USER_PIN")));

            } else {

                // The algorithm, sign type and memo come from whichever init response the earlier
                // task stored for this request type; 1042 has no memo and always signs.
                if (requestCode == 1036 || requestCode == 1050) {

                    AddSignDataJobResponse response = JsonUtils.fromJson2(ResultSession.stringMap.get("TEMP_ADD_SIGN_RESULT"), AddSignDataJobResponse.class);

                    algoPolicy = response.getAlgoPolicy();

                    signType = response.getSignType();

                    memo = response.getMemo();

                } else if (requestCode == 1042) {

                    UserSignDocuInitResponse res = JsonUtils.fromJson2(ResultSession.stringMap.get("TEMP_SIGNDOC_INIT_RESULT"), UserSignDocuInitResponse.class);

                    algoPolicy = res.getSignAlgo();

                    signType = "SIGN";

                } else {

                    UserSignInitResponse response = JsonUtils.fromJson2(ResultSession.stringMap.get("TEMP_SIGNINIT_RESULT"), UserSignInitResponse.class);

                    algoPolicy = response.getAlgoPolicy();

                    signType = response.getSignType();

                    memo = response.getMemo();
                }

                try {

                    String certName = "";

                    // For example, an algorithm containing "SM2" with sign type "AUTH" looks up
                    // _SM2_AUTH_CERT. An algorithm naming neither RSA nor SM2 leaves the name
                    // empty.
                    if (algoPolicy.contains("RSA")) {

                        certName = signType.equalsIgnoreCase("SIGN") ? "_RSA_SIGN_CERT" : "_RSA_AUTH_CERT";

                    } else if (algoPolicy.contains("SM2")) {

                        certName = signType.equalsIgnoreCase("SIGN") ? "_SM2_SIGN_CERT" : "_SM2_AUTH_CERT";
                    }

                    String cert = UserInfoDao.getInstance(this).getField(msspId, certName);

                    // A missing certificate becomes a 0x12100000 exception, reported through the
                    // handler by the catch below.
                    if (ValidationUtils.isNullOrEmpty(cert)) {

                        throw new SignetException("0x12100000", "参数异常 :  :无匹配算法的证书");
                    }

                } catch (SignetException e) {

                    SignetCoreUtils.reportErrorAndSend(e, handler);

                    return;
                }

                AppPolicy appPolicy = JsonUtils.fromJson2(ConfigPrefs.readConfig(this, "APP_POLICY"), AppPolicy.class);

                // Only the first policy that is COORDINATION, whose algorithm is contained in
                // algoPolicy and whose sign type matches, is acted on. If none matches, no prompt
                // appears.
                for (CertPolicy cp : appPolicy.getCertPolicys()) {

                    if (cp.getCertGenType().equalsIgnoreCase("COORDINATION")
                            && algoPolicy.contains(cp.getAlgoPolicy())
                            && signType.equalsIgnoreCase(cp.getSignType())) {

                        if (cp.getUsePINPolicy().equalsIgnoreCase("USE_PIN")) {

                            String ivStr = "";

                            try {

                                ivStr = UserInfoDao.getInstance(this).getField(msspId, "_FINGER_IV");

                            } catch (SignetException e) {

                                SignetCoreUtils.reportErrorAndSend(e, handler);

                                return;
                            }

                            // A stored _FINGER_IV marks fingerprint as enabled for this id, so the
                            // fingerprint dialog replaces the PIN pad.
                            if (!ValidationUtils.isNullOrEmpty(ivStr)) {

                                AuthDialogs.authenticateFingerprint(this, handler, msspId);

                            } else {

                                AuthDialogs.showPinPad(this, false, handler);

                            }

                        } else {

                            // Without a PIN policy the user only confirms, and the dialog shows
                            // the memo from the init response.
                            AuthDialogs.showConfirm(this, memo, handler, AuthDialogs.Mode.VERIFY);

                        }

                        break;
                    }
                }
            }
        }

    }

    /**
     * Reached through handler code 2117; it starts the task for the current request or ends the
     * call.
     */
    final void dispatchAfterPin() {

        switch (requestCode) {

            case 1001:
            case 1002:
            case 1008:
            case 1009:
            case 1078:
            case 1079: {

                // The sign id may come from the caller or may have been written into extras by the
                // QR handler.
                String signId = extras.getString("BUNDLE_KEY_SIGN_ID");

                currentThread = new Thread(new SignInitTask(SignetCoreApiActivity.this, handler, signId));

                currentThread.start();

            }
            break;
            case 1003:
            case 1005:
            case 1007:
            case 1011:
            case 1012:
            case 1020:
            case 2201:
            case 2202: {

                // These codes have finished their work in the earlier tasks, so only success
                // remains to report.
                AuthDialogs.dismissProgress();

                showError("0x00000000", "成功");
            }

            break;
            case 1010:
                // The plugin method name selects whether the seal is built from the stored
                // handwriting image or from a picture.
                startSealPlugin("useSealFuncInvoke");
                break;
            case 1013:
                startSealPlugin("useSealPictureFuncInvoke");
                break;
            case 1031: {

                AuthDialogs.dismissProgress();

                // Enabling fingerprint needs the PIN. It is taken from USER_PIN if present,
                // otherwise the keyboard is shown, and submitPin then starts FingerprintPinTask.
                if (!ValidationUtils.isNullOrEmpty(String.valueOf(ResultSession.dataMap.get("USER_PIN")))) {

                    submitPin(String.valueOf(ResultSession.dataMap.get("USER_PIN")));

                } else {

                    AuthDialogs.showPinPad(this, false, handler);
                }
            }
            break;
            case 1032: {

                AuthDialogs.dismissProgress();

                try {

                    // Clearing both fields disables fingerprint use for this id, because
                    // checkSignCert tests _FINGER_IV to decide on the fingerprint dialog.
                    UserInfoDao.getInstance(this).updateField(msspId, "_FINGER_IV", "");

                    UserInfoDao.getInstance(this).updateField(msspId, "_FINGER_ENC_RESULT", "");

                    showError("0x00000000", "成功");

                } catch (SignetException e) {

                    SignetCoreUtils.reportErrorAndSend(e, handler);
                }
            }
            break;
            case 1036: {

                currentThread = new Thread(new AddSignDataTask(SignetCoreApiActivity.this, handler, extras));

                currentThread.start();
            }
            break;
            case 1042: {

                currentThread = new Thread(new SignDocuInitTask(SignetCoreApiActivity.this, handler, extras));

                currentThread.start();
            }
            break;
            case 1050: {

                AuthDialogs.dismissProgress();

                // Document signing needs storage permission before ReqChallengeSignTask starts.
                checkStoragePermission();
            }
            break;
            case 1060: {

                currentThread = new Thread(new EnterPriseSealImageTask(SignetCoreApiActivity.this, handler, extras));

                currentThread.start();
            }
            break;
            case 1061: {

                currentThread = new Thread(new EnterPriseSealTask(SignetCoreApiActivity.this, handler));

                currentThread.start();
            }
            break;
            case 1062: {

                currentThread = new Thread(new EnterPriseSealListTask(SignetCoreApiActivity.this, handler, extras));

                currentThread.start();
            }
            break;
            case 1063: {

                currentThread = new Thread(new SignLocationTask(SignetCoreApiActivity.this, handler, extras));

                currentThread.start();
            }
            break;
            case 1065: {

                currentThread = new Thread(new GetDeviceListTask(SignetCoreApiActivity.this, handler));

                currentThread.start();

            }
            break;
            case 1066: {

                currentThread = new Thread(new DeleteDeviceTask(SignetCoreApiActivity.this, handler, extras));

                currentThread.start();
            }
            break;
            case 1080: {

                // Auto login alone was the whole request, so success is reported.
                showError("0x00000000", "成功");
                break;
            }
            default:
                break;

        }
    }

    /**
     * Hands the PIN to the task matching the request: fingerprint enrolment for 1031, document
     * finish for 1042, offline signing for 1051, and data signing for every other code.
     */
    private void submitPin(String pin) {

        if (requestCode == 1031) {

            currentThread = new Thread(new FingerprintPinTask(SignetCoreApiActivity.this, handler, msspId, pin));
            currentThread.start();

        } else if (requestCode == 1042) {

            currentThread = new Thread(new SignDocuFinishTask(SignetCoreApiActivity.this, pin, handler));
            currentThread.start();

        } else if (requestCode == 1051) {

            currentThread = new Thread(new OfflineSignTask(SignetCoreApiActivity.this, handler, extras, pin));
            currentThread.start();

        } else {

            // Only 1078 and 1079 keep the PIN in the shared dataMap, where checkSignCert and the
            // 1031 branch can reuse it without prompting.
            if (requestCode == 1078 || requestCode == 1079) {

                ResultSession.dataMap.put("USER_PIN", pin);
            }

            currentThread = new Thread(new SignDataFinishTask(SignetCoreApiActivity.this, pin, handler));

            currentThread.start();

        }
    }

    //endregion

    //region >- Offline Device Certificate Check ---------------------------------------------------

    private void checkOfflineCert() {

        // For example, an RSA algorithm with type "AUTH" needs _RSA_OFFLINE_AUTH_CERT, and any
        // other type means the sign certificate. An algorithm naming neither leaves the name
        // empty.
        String addAlgoPolicy = extras.getString("BUNDLE_KEY_ADD_SIGN_ALGO");

        String addSignType = extras.getString("BUNDLE_KEY_ADD_SIGN_TYPE");

        String ddidCertName = "";

        if (addAlgoPolicy.contains("RSA")) {

            ddidCertName = addSignType.equalsIgnoreCase("AUTH") ? "_RSA_OFFLINE_AUTH_CERT" : "_RSA_OFFLINE_SIGN_CERT";

        } else if (addAlgoPolicy.contains("SM2")) {

            ddidCertName = addSignType.equalsIgnoreCase("AUTH") ? "_SM2_OFFLINE_AUTH_CERT" : "_SM2_OFFLINE_SIGN_CERT";
        }

        try {

            String offlineCert = UserInfoDao.getInstance(this).getField(msspId, ddidCertName);

            if (ValidationUtils.isNullOrEmpty(offlineCert)) {

                throw new SignetException("0x14300001", "本地无证书");
            }

        } catch (SignetException e) {

            SignetCoreUtils.reportErrorAndSend(e, handler);

            return;
        }

        // After the certificate is found, a short-lived handler shows the fingerprint dialog if
        // _FINGER_IV is stored, or the PIN pad otherwise; submitPin then routes the PIN to
        // OfflineSignTask.
        Handler fingerHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {

                    String ivStr = "";

                    try {

                        ivStr = UserInfoDao.getInstance(SignetCoreApiActivity.this).getField(msspId, "_FINGER_IV");

                    } catch (SignetException e) {

                        SignetCoreUtils.reportErrorAndSend(e, handler);

                        return;
                    }

                    if (!ValidationUtils.isNullOrEmpty(ivStr)) {

                        AuthDialogs.authenticateFingerprint(SignetCoreApiActivity.this, handler, msspId);

                    } else {

                        AuthDialogs.showPinPad(SignetCoreApiActivity.this, false, handler);

                    }
                }
            }
        };

        // The prompt appears 500 ms after this call, on the main thread.
        fingerHandler.sendEmptyMessageDelayed(0, 500);

    }

    //endregion

    //region >- Document Signing Entry -------------------------------------------------------------

    private void startSignDocWorker() {

        // Starts the document signing challenge on a worker thread; reached only after storage
        // permission is confirmed.
        currentThread = new Thread(new ReqChallengeSignTask(SignetCoreApiActivity.this, handler));

        currentThread.start();
    }

    //endregion

    //region >- Liveness Check Flow ----------------------------------------------------------------

    final void startLiveCheck() {

        AppPolicy appPolicy = JsonUtils.fromJson2(ConfigPrefs.readConfig(this, "APP_POLICY"), AppPolicy.class);

        // The action count defaults to 3 when the policy is empty or has no ";". Otherwise it is
        // the number of parts: "a;b;c" gives 3, and "a;b;" gives 2 because split drops trailing
        // empty strings.
        if (ValidationUtils.isNullOrEmpty(appPolicy.getLiveCheckAction()) || !appPolicy.getLiveCheckAction().contains(";")) {

            liveActionNumber = 3;

        } else {

            String[] actionTypes = appPolicy.getLiveCheckAction().split(";");

            liveActionNumber = actionTypes.length;

        }

        // When mobile liveness is off, the flow goes straight to the activation page.
        if (appPolicy.isMobileLiveCheck()) {

            if (Build.VERSION.SDK_INT >= 23) {

                boolean readSdCard = ContextCompat.checkSelfPermission(SignetCoreApiActivity.this, ConfigLoader.permissionNames.get(16777475)) == PackageManager.PERMISSION_GRANTED;

                if (!readSdCard) {

                    // Uses the same request code as the storage request in checkStoragePermission;
                    // handlePermissionResult tells them apart by requestCode and sends liveness to
                    // startLiveCheckPlugin.
                    ActivityCompat.requestPermissions(SignetCoreApiActivity.this,
                            new String[]{ConfigLoader.permissionNames.get(16777475)}, 16777475);

                } else {

                    startLiveCheckPlugin();

                }
            } else {

                startLiveCheckPlugin();
            }

        } else {

            loadActivePage();
        }
    }

    //endregion

    //region >- JavaScript Bridge ------------------------------------------------------------------

    @Override
    @JavascriptInterface
    public void transmit(String reqId, String action, String params) {

        // Android calls script interface methods off the UI thread, so the adapter receives the
        // action and parameters on that thread.
        SignetCoreUtils.dispatchAction(webReqAdapter, action, params);
    }


    //endregion

    //region >- Runtime Permissions ----------------------------------------------------------------

    public void checkStoragePermission() {

        // The write permission is requested with code 16777475. After a grant,
        // handlePermissionResult runs the signing worker for 1050, the offline certificate check
        // for 1051, or the liveness plugin for anything else.
        if (Build.VERSION.SDK_INT >= 23) {

            boolean writeSdCard = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

            if (!writeSdCard) {

                ActivityCompat.requestPermissions(SignetCoreApiActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 16777475);

            } else {

                if (requestCode == 1050) {

                    startSignDocWorker();

                } else if (requestCode == 1051) {

                    checkOfflineCert();

                }
            }

        } else {

            if (requestCode == 1050) {

                startSignDocWorker();

            } else if (requestCode == 1051) {

                checkOfflineCert();

            }
        }
    }

    /**
     * The parameter, not the field, chooses the plugin here. After a permission dialog, though,
     * handlePermissionResult reads the field, where 1009 also maps to the QR scanner.
     */
    private void checkCameraAndRun(int requestCode) {

        if (Build.VERSION.SDK_INT >= 23) {

            boolean cameraPermission = ContextCompat.checkSelfPermission(SignetCoreApiActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

            if (!cameraPermission) {

                // Camera requests use code 256, which is also the key for the camera message in
                // ConfigLoader.permissionMessages.
                ActivityCompat.requestPermissions(SignetCoreApiActivity.this, new String[]{Manifest.permission.CAMERA}, 256);

            } else {

                if (requestCode == 1012 || requestCode == 1015) {

                    startOcrPlugin();

                } else if (requestCode == 1016 || requestCode == 1008 || requestCode == 1003) {

                    startQrPlugin();

                } else if (requestCode == 1064) {

                    startLiveCheckPlugin();

                }
            }
        } else {

            // Before API 23 no runtime check exists, so availability is tested by actually opening
            // the camera.
            boolean cameraPermission = isCameraAvailable();

            if (cameraPermission) {

                if (requestCode == 1012 || requestCode == 1015) {

                    startOcrPlugin();

                } else if (requestCode == 1016 || requestCode == 1008 || requestCode == 1003) {

                    startQrPlugin();

                } else if (requestCode == 1064) {

                    startLiveCheckPlugin();
                }

            } else {

                showError("0x14100001", ConfigLoader.permissionMessages.get(256));
            }

        }
    }

    /**
     * Opens the default camera and writes its own parameters back; any exception on the way means
     * unavailable. The camera is released whenever it was opened, and the result is the same
     * whether release succeeds or not.
     */
    public boolean isCameraAvailable() {

        Camera mCamera = null;

        boolean isCameraAvailable = true;

        try {

            mCamera = Camera.open();

            Camera.Parameters mParameters = mCamera.getParameters();

            mCamera.setParameters(mParameters);

        } catch (Exception e) {

            isCameraAvailable = false;
        }

        if (mCamera != null) {

            try {

                mCamera.release();

            } catch (Exception e) {

                e.printStackTrace();

                return isCameraAvailable;
            }
        }

        return isCameraAvailable;
    }

    /**
     * Continues the step that was waiting on a permission dialog, choosing by the permission
     * request code and then by the field requestCode.
     */
    private void handlePermissionResult(final int permissionRequestCode, String[] permissions,
                                        int[] grantResults) {

        switch (permissionRequestCode) {

            case 256:

                // Only the first entry is checked, since the camera request asks for a single
                // permission.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (requestCode == 1012 || requestCode == 1015) {

                        startOcrPlugin();

                    } else if (requestCode == 1016 || requestCode == 1008 || requestCode == 1003 || requestCode == 1009) {

                        startQrPlugin();

                    } else if (requestCode == 1064) {

                        startLiveCheckPlugin();
                    }

                } else {

                    showError("0x14100001", ConfigLoader.permissionMessages.get(permissionRequestCode));
                }

                break;

            case 16777475:

                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (requestCode == 1050) {

                        startSignDocWorker();

                    } else if (requestCode == 1051) {

                        checkOfflineCert();

                    } else {

                        startLiveCheckPlugin();
                    }

                } else {

                    showError("0x14100001", ConfigLoader.permissionMessages.get(permissionRequestCode));
                }

                break;

            case 16777474:

                // Two results mean both startup permissions were asked for. The message names the
                // first permission if it was refused, otherwise the second.
                if (grantResults.length == 2) {

                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED
                            && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                        startBusiness();

                    } else {

                        showError("0x14100001", grantResults[0] != PackageManager.PERMISSION_GRANTED ? ConfigLoader.permissionMessages.get(16777474)
                                : ConfigLoader.permissionMessages.get(16777475));
                    }

                } else if (grantResults.length == 1) {

                    // With a single result, permissions[0] tells which of the two was asked for,
                    // and that decides the message shown on refusal.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                        startBusiness();

                    } else {

                        showError("0x14100001", permissions[0].equalsIgnoreCase(ConfigLoader.permissionNames.get(16777474))
                                ? ConfigLoader.permissionMessages.get(16777474)
                                : ConfigLoader.permissionMessages.get(16777475));
                    }
                }

                break;

            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(final int permissionRequestCode, final String[] permissions,
                                           final int[] grantResults) {

        super.onRequestPermissionsResult(permissionRequestCode, permissions, grantResults);

        // Delegates to the same handling whether the request came from onCreate, the camera check
        // or a storage check.
        handlePermissionResult(permissionRequestCode, permissions, grantResults);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    //endregion

    //region >- Third-Party Plugin Integration -----------------------------------------------------

    private void startLiveCheckPlugin() {

        // Receives liveness results on the main thread: 1 carries the best face image as base64,
        // while -1 to -4 map to four different error codes with the plugin's text as message.
        Handler livenessHandler = new Handler() {

            public void handleMessage(Message msg) {

                if (msg.what == 1) {

                    String base64Image = String.valueOf(msg.obj);

                    // For 1064 the image itself is the result, returned in dataMap without saving
                    // or uploading.
                    if (requestCode == 1064) {

                        ResultSession.dataMap.put("LIVECHECK_BEST_FACE_IMAGE", base64Image);

                        showError("0x00000000", "成功");

                        return;
                    }

                    // The image is saved under cloudwalk in external storage, in a folder named
                    // with two-digit year, month, day, hour and minute, so captures in the same
                    // minute share a folder.
                    SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmm");

                    StringBuilder builder = new StringBuilder();

                    builder.append(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator)
                            .append("cloudwalk")
                            .append(File.separator)
                            .append(format.format(new Date()));

                    FileUtils.mkdirs(builder.toString());

                    builder.append("/bestface.jpg");

                    try {
                        FileUtils.writeBytesToFile(ValidationUtils.decodeBase64(base64Image), builder.toString());

                    } catch (Exception e) {

                        SignetCoreUtils.reportErrorAndSend(new SignetException(e.getMessage()), handler);

                        return;
                    }

                    // The saved path is left in stringMap for LiveImageUploadTask to read.
                    ResultSession.stringMap.put("TEMP_BESTFACE_PATH", builder.toString());

                    currentThread = new Thread(new LiveImageUploadTask(SignetCoreApiActivity.this, handler));

                    currentThread.start();

                } else if (msg.what == -1) {

                    ResultSession.dataMap.put("ERR_CODE", "0x11000001");
                    ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));

                    SignetCoreUtils.sendMessage(2110, null, handler);

                } else if (msg.what == -2) {

                    ResultSession.dataMap.put("ERR_CODE", "0x12200000");
                    ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));

                    SignetCoreUtils.sendMessage(2110, null, handler);

                } else if (msg.what == -3) {

                    ResultSession.dataMap.put("ERR_CODE", "0x14100001");
                    ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));

                    SignetCoreUtils.sendMessage(2110, null, handler);

                } else if (msg.what == -4) {

                    ResultSession.dataMap.put("ERR_CODE", "0x15100001");
                    ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));

                    SignetCoreUtils.sendMessage(2110, null, handler);

                }
            }
        };

        try {

            // Loaded by reflection so the activity works without the liveness module; any failure,
            // including a missing class, is reported as "暂不支持此功能".
            Class mClass = Class.forName("cn.org.bjca.livecheckplugin.LiveCheckApi");

            Object mObject = mClass.newInstance();

            Method mMethod = mClass.getDeclaredMethod("startLiveCheckInvoke", Context.class, int.class, Handler.class);

            mMethod.setAccessible(true);

            mMethod.invoke(mObject, this, liveActionNumber, livenessHandler);

        } catch (Exception e) {

            SignetCoreUtils.reportErrorAndSend(new SignetException("暂不支持此功能"), handler);
        }
    }

    private void startSealPlugin(String operation) {

        try {

            AuthDialogs.dismissProgress();

            // The stored handwriting image is read before the plugin starts; only
            // useSealFuncInvoke receives it.
            String handwriteBase64 = UserInfoDao.getInstance(this).getField(msspId, "_HANDWRITE_IMG");

            Handler sealHandler = new Handler() {

                public void handleMessage(Message msg) {

                    // A result of 1 carries the seal picture into UpdateSealTask, and -2 is
                    // user-cancelled. Every other code, including 0, reports 0x12200000.
                    if (msg.what == 1) {

                        String sealPic = String.valueOf(msg.obj);

                        currentThread = new Thread(new UpdateSealTask(SignetCoreApiActivity.this, handler, sealPic));

                        currentThread.start();

                    } else if (msg.what == -2) {

                        ResultSession.dataMap.put("ERR_CODE", "0x11000001");
                        ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));

                        SignetCoreUtils.sendMessage(2110, null, handler);

                    } else {

                        ResultSession.dataMap.put("ERR_CODE", "0x12200000");
                        ResultSession.dataMap.put("ERR_MSG", String.valueOf(msg.obj));

                        SignetCoreUtils.sendMessage(2110, null, handler);

                    }
                }
            };

            // Loaded by reflection; a missing seal module or method ends in the catch below with
            // "暂不支持此功能".
            Class mClass = Class.forName("cn.org.bjca.signet.component.seal.activity.SignetSealApi");

            Object mObject = mClass.newInstance();

            Method mMethod = null;

            // Any operation name other than these two starts nothing.
            if (operation.equalsIgnoreCase("useSealFuncInvoke")) {

                mMethod = mClass.getDeclaredMethod(operation, Context.class, String.class, Handler.class);

                mMethod.setAccessible(true);

                mMethod.invoke(mObject, this, handwriteBase64, sealHandler);

            } else if (operation.equalsIgnoreCase("useSealPictureFuncInvoke")) {

                mMethod = mClass.getDeclaredMethod(operation, Context.class, Handler.class);

                mMethod.setAccessible(true);

                mMethod.invoke(mObject, this, sealHandler);
            }

        } catch (Exception e) {

            SignetCoreUtils.reportErrorAndSend(new SignetException("暂不支持此功能"), handler);
        }
    }

    private void startQrPlugin() {

        try {
            Handler qrHandler = new Handler() {

                public void handleMessage(Message msg) {

                    // What a successful scan does depends on the request: 1003 runs PrecheckTask
                    // with a bundle holding only the active code, 1016 returns the code, 1008 and
                    // 1009 parse a sign id, and any other code does nothing.
                    if (msg.what == 1) {

                        String scanCode = String.valueOf(msg.obj);

                        if (requestCode == 1003) {

                            Bundle bundle = new Bundle();

                            bundle.putString("BUNDLE_KEY_ACTIVE_CODE", scanCode);

                            currentThread = new Thread(new PrecheckTask(SignetCoreApiActivity.this, handler, bundle));

                            currentThread.start();

                        } else if (requestCode != 1009 && requestCode != 1008) {

                            if (requestCode == 1016) {

                                ResultSession.dataMap.put("QR_SCAN_CODE", scanCode);

                                showError("0x00000000", "成功");
                            }

                        } else {

                            try {

                                // The scanned text must be JSON for ScanSignCodeBean; a parse
                                // failure ends the call with 0x12100000.
                                ScanSignCodeBean bean = JsonUtils.fromJson2(scanCode, ScanSignCodeBean.class);

                                String signId = bean.getData();

                                // The scanned sign id is written into extras so that
                                // dispatchAfterPin reads it after UserAutoLoginTask completes.
                                extras.putString("BUNDLE_KEY_SIGN_ID", signId);

                                currentThread = new Thread(new UserAutoLoginTask(SignetCoreApiActivity.this, handler));

                                currentThread.start();

                            } catch (Exception e) {

                                showError("0x12100000", "参数异常 : 二维码格式错误");
                            }

                        }

                    } else if (msg.what == -1) {

                        // The plugin's object becomes ERR_CODE as is. The message is "用户取消操作" only
                        // when it equals "0x11000001", otherwise the fixed text "异常:".
                        ResultSession.dataMap.put("ERR_CODE", msg.obj);

                        String errString = String.valueOf(msg.obj);

                        ResultSession.dataMap.put("ERR_MSG", errString.equalsIgnoreCase("0x11000001") ? "用户取消操作" : "异常:");

                        SignetCoreUtils.sendMessage(2110, null, handler);


                    }

                }
            };

            // Loaded by reflection like the other plugins; failure reports "暂不支持此功能" through the
            // handler.
            Class mClass = Class.forName("cn.org.bjca.signet.component.qr.activity.SignetQrApi");

            Object mObject = mClass.newInstance();

            Method mMethod = mClass.getDeclaredMethod("useQrFuncInvoke", Context.class, Handler.class);

            mMethod.setAccessible(true);

            mMethod.invoke(mObject, this, qrHandler);

        } catch (Exception e) {

            SignetCoreUtils.reportErrorAndSend(new SignetException("暂不支持此功能"), handler);
        }

    }

    //usually ID card OCR only
    private void startOcrPlugin() {

        try {

            Handler ocrHandler = new Handler() {

                public void handleMessage(Message msg) {

                    // msg.obj must be a map of strings; it is kept in ResultSession.stringCache so
                    // the confirmation page can read the recognised fields.
                    Map<String, String> resultMap = (Map<String, String>) msg.obj;

                    ResultSession.stringCache = resultMap;

                    // For 1015 the plugin's own ERR_CODE and ERR_MSG are returned whatever
                    // msg.what is.
                    if (requestCode == 1015) {

                        ResultSession.dataMap.put("ERR_CODE", resultMap.get("ERR_CODE"));
                        ResultSession.dataMap.put("ERR_MSG", resultMap.get("ERR_MSG"));

                        SignetCoreUtils.sendMessage(2110, null, handler);

                    } else if (msg.what == 1) {

                        // The retry limit comes from the stored OCR configuration and the attempt
                        // count from TEMP_OCR_CURRENT_TIME, which must hold an integer.
                        OcrConfig oc = JsonUtils.fromJson2(ResultSession.stringMap.get("TEMP_OCR_CONFIG"), OcrConfig.class);

                        final int retryTime = oc.getOcrRetryTime();

                        final int currentTime = Integer.parseInt(ResultSession.stringMap.get("TEMP_OCR_CURRENT_TIME"));

                        webView.setWebViewClient(new WebViewClient() {

                            @Override
                            public void onPageFinished(WebView view, String url) {

                                if (url.equalsIgnoreCase("file:///android_asset/MsspClient/confirmID.html")) {

                                    webView.clearCache(true);

                                    boolean canRetry = false;

                                    // For example, with a limit of 3 the third attempt gives
                                    // canRetry true and the second gives false; a limit of -1
                                    // always gives false.
                                    if (retryTime == -1 || currentTime < retryTime) {

                                        canRetry = false;

                                    } else {

                                        if (retryTime == 0 || currentTime == retryTime) {

                                            canRetry = true;
                                        }
                                    }

                                    ConfirmIdPageInfoBean cpb = new ConfirmIdPageInfoBean();

                                    cpb.setName(ResultSession.stringCache.get("USER_NAME"));

                                    cpb.setCardNum(ResultSession.stringCache.get("USER_ID_CARD_NUMBER"));

                                    cpb.setPeriod(ResultSession.stringCache.get("USER_ID_CARD_PERIOD"));

                                    // The card fields travel as single-quoted JSON and the flag as
                                    // the text "true" or "false".
                                    webView.loadUrl("javascript:captureIdCardCallBack('" + JsonUtils.toJson2(cpb) + "','" + canRetry + "')");
                                }
                            }
                        });

                        webView.post(new Runnable() {

                            @Override
                            public void run() {

                                // Posting loads the confirmation page after the new client above
                                // is in place, so onPageFinished sees this load.
                                webView.loadUrl("file:///android_asset/MsspClient/confirmID.html");
                            }
                        });


                    } else {

                        // Any other OCR outcome ends the call with the plugin's error fields.
                        ResultSession.dataMap.put("ERR_CODE", resultMap.get("ERR_CODE"));
                        ResultSession.dataMap.put("ERR_MSG", resultMap.get("ERR_MSG"));

                        SignetCoreUtils.sendMessage(2110, null, handler);

                    }

                }
            };

            Class mClass = Class.forName("cn.org.bjca.signet.component.ocr.activity.SignetOcrApi");

            Object mObject = mClass.newInstance();

            Method mMethod = mClass.getDeclaredMethod("useOcrFuncInvoke", Context.class, Handler.class);

            mMethod.setAccessible(true);

            mMethod.invoke(mObject, this, ocrHandler);

        } catch (Exception e) {

            SignetCoreUtils.reportErrorAndSend(new SignetException("暂不支持此功能"), handler);
        }
    }

    //endregion

    //region >- Error Handling ---------------------------------------------------------------------

    final void showError(String errCode, String errMsg) {

        // Used for success as well as failure; every outcome ends through the 2110 case of the
        // handler.
        ResultSession.dataMap.put("ERR_CODE", errCode);

        ResultSession.dataMap.put("ERR_MSG", errMsg);

        SignetCoreUtils.sendMessage(2110, null, handler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {

                // The back key never closes the activity directly; code 2115 decides between
                // returning to the phone page and cancelling.
                SignetCoreUtils.sendMessage(2115, null, handler);

                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    //endregion

    private void noop() {
    }

    @Override
    protected void onPause() {

        // Suppresses the exit transition animation when the activity leaves the foreground.
        this.overridePendingTransition(0, 0);

        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // The call ends with this activity, also where no callback clears the session.
        ConfigLoader.initialized = false;

        super.onDestroy();
    }
}
