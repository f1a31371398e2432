/*
 * Shared helpers for the SDK flow. They turn a SignetException into ERR_CODE and ERR_MSG entries
 * in CoreState.resultCache, route action strings to ActionCallback methods and post Messages to a
 * Handler. They also build the device description, the asset certificate list and the WebView
 * settings. handleErrorAndNotify writes the error cache before it posts through sendMessage.
 * buildDeviceInfo reads the same legacy "KEY_SEED_RANDOM" preference that SignetConfig.initConfig
 * migrates.
 */
package cn.org.bjca.signet.component.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.common.ActionCallback;
import cn.org.bjca.signet.component.core.common.ErrorCode;
import cn.org.bjca.signet.component.core.common.ResultCode;
import cn.org.bjca.signet.component.core.config.ErrorConfig;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.state.CoreState;

import java.io.IOException;
import java.io.InputStream;

public class SignetHelper implements ResultCode, ErrorCode {


    /**
     * dispatchAction compares these values case-sensitively, so a string that differs in any
     * character, spellings like "alertWarnig" included, falls to the default branch and is
     * ignored.
     */
    private final static String REACTIVE = "reactive";
    private final static String ACTIVE_USER = "activeUser";
    private final static String USER_ACTIVE_DEVICE = "userActiveDevice";
    private final static String ENTERPRISE_ACTIVE_DEVICE = "enterpriseActiveDevice";
    private final static String SIGN_SETTING_BACK = "signSettingBack";
    private final static String BACK_TO_REGISTER = "backToRegister";
    private final static String ALERT_WARNING = "alertWarnig";
    private final static String SHOW_TOAST = "showToast";
    private final static String MESSAGE_ERROR_BACK = "messgeErrorBack";
    private final static String ON_SUBMIT_ID_INFO = "onSubmitIDInfo";
    private final static String INPUT_NUMBER = "inputNumber";

    /**
     * Takes seconds and reports one whole unit, truncating: 5400 gives "1小时", 150 gives "2分钟" and
     * 45 gives "45秒". Negative values fall to the seconds branch.
     */
    public static String formatDuration(long time) {
        String result;
        if (time >= 3600) {
            result = String.valueOf(time / 3600) + "小时";
        } else if (time >= 60 && time <= 3600) {
            result = String.valueOf(time / 60) + "分钟";
        } else {
            result = String.valueOf(time) + "秒";
        }
        return result;
    }

    /**
     * Translates the exception's internal code through ErrorConfig.errorCodeMap when a mapping
     * exists and otherwise keeps the code unchanged. Both entries overwrite any earlier error in
     * the shared cache.
     */
    public static void handleError(SignetException e) {

        String errCode = "";
        if (ErrorConfig.errorCodeMap.containsKey(e.getErrCode())) {
            errCode = ErrorConfig.errorCodeMap.get(e.getErrCode());
        } else {
            errCode = e.getErrCode();
        }
        CoreState.resultCache.put("ERR_CODE", errCode);
        CoreState.resultCache.put("ERR_MSG", e.getMessage());

    }

    /**
     * Does the same caching as handleError, then posts message code 2110 with no payload. The
     * cache is filled first, so the entries are in place before the message is queued.
     */
    public static void handleErrorAndNotify(SignetException e, Handler actionHandler){
        String errCode = "";
        if (ErrorConfig.errorCodeMap.containsKey(e.getErrCode())) {
            errCode = ErrorConfig.errorCodeMap.get(e.getErrCode());
        } else {
            errCode = e.getErrCode();
        }
        CoreState.resultCache.put("ERR_CODE", errCode);
        CoreState.resultCache.put("ERR_MSG", e.getMessage());
        sendMessage(2110, null, actionHandler);
    }

    /**
     * A null action makes the String switch throw NullPointerException. paramStr reaches only the
     * callbacks that take an argument.
     */
    public static void dispatchAction(ActionCallback actionCallback, String action, String paramStr){

        switch (action){
            case REACTIVE:
                actionCallback.reactive();
                break;
            case ACTIVE_USER:
                actionCallback.activeUser(paramStr);
                break;
            case USER_ACTIVE_DEVICE:
                actionCallback.userActiveDevice(paramStr);
                break;
            case ENTERPRISE_ACTIVE_DEVICE:
                actionCallback.enterpriseActiveDevice(paramStr);
                break;
            case SIGN_SETTING_BACK:
                actionCallback.signSettingBack();
                break;
            case BACK_TO_REGISTER:
                actionCallback.signSettingBack();
                break;
            case ALERT_WARNING:
                actionCallback.alertWarnig(paramStr);
                break;
            case SHOW_TOAST:
                actionCallback.showToast(paramStr);
                break;
            case MESSAGE_ERROR_BACK:
                actionCallback.messgeErrorBack();
                break;
            case ON_SUBMIT_ID_INFO:
                actionCallback.onSubmitIDInfo(paramStr);
                break;
            case INPUT_NUMBER:
                actionCallback.inputNumber(paramStr);
                break;
            default:
                break;
        }

    }

    /**
     * Message.obtain takes a pooled Message, and obj stays unset when null is passed.
     * actionHandler must not be null.
     */
    public static void sendMessage(int what, Object obj, Handler actionHandler) {
        Message message = Message.obtain();
        message.what = what;
        if(obj!=null) message.obj = obj;
        actionHandler.sendMessage(message);
    }

    public static DeviceInfo buildDeviceInfo(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo();
        // When a legacy seed value is stored, "SIGNET_SDK2.1" is appended to the IMEI, so the
        // reported identifier differs from that of an install without one.
        if(!ValidationUtils.isNullOrEmpty(SignetConfig.getPreference(context, "KEY_SEED_RANDOM"))) {
            deviceInfo.setImei(DeviceUtils.getImei(context) + "SIGNET_SDK2.1");
        } else {
            deviceInfo.setImei(DeviceUtils.getImei(context));
        }
        deviceInfo.setImsi(DeviceUtils.getImsi(context));
        deviceInfo.setOsVersion(DeviceUtils.getOsVersion());
        deviceInfo.setDeviceName(DeviceUtils.getModel());
        deviceInfo.setWifiSSID(DeviceUtils.getWifiSsid(context));
        deviceInfo.setWifiSSID("");
        deviceInfo.setAppVersion("");
        return deviceInfo;
    }

    /**
     * Returns one entry per file under the asset folder "MsspClient/certs", in the order
     * AssetManager lists them. Each entry is the file text with its PEM BEGIN and END lines
     * removed and the whitespace at both ends trimmed. An empty folder gives an empty array.
     */
    public static String[] loadCertificates(Context context) throws Exception {

        AssetManager assetMgr = context.getResources().getAssets();
        InputStream in = null;
        String[] certFiles = assetMgr.list("MsspClient/certs");
        String[] certificateData = new String[certFiles.length];

        //根据证书文件个数循环读取
        for (int i = 0; i < certFiles.length; i++) {
            try {
                in = assetMgr.open("MsspClient/certs/" + certFiles[i]);
                byte[] buf = new byte[in.available()];
                in.read(buf);
                certificateData[i] = new String(buf, "UTF-8")
                        .replace("-----BEGIN CERTIFICATE-----", "")
                        .replace("-----END CERTIFICATE-----", "").trim();
            } catch (IOException e) {
                // I/O failures carry the message stored under 2002 in ErrorConfig.errorMessages,
                // and other failures keep their own message. Each file's stream is closed in
                // finally before the next file is opened.
                throw new SignetException(ErrorConfig.errorMessages.get(2002));
            } catch (Exception e) {
                throw new SignetException(e.getMessage());
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
        return certificateData;
    }

    /**
     * 配置WebView参数
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public static void configureWebView(WebView webView, Context mContext) {

        // 设置Chrmoe Clinet
        webView.setWebChromeClient(new WebChromeClient());

        // 禁用file协议
        webView.getSettings().setAllowFileAccess(false);
        // Besides file access, these settings stop pages loaded from file URLs from reading other
        // files or other origins, and they refuse content URLs.
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowContentAccess(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        // 设置缓存模式和缓存机制
        webView.getSettings().setCacheMode(0);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        // 禁用网页时保存用户名和密码
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);

        webView.getSettings().setLoadsImagesAutomatically(true);

        // 设置是否允许脚本打开新窗口
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

    }

}
