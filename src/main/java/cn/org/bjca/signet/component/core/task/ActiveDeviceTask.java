/*
 * Registers this device and user with the server, then records the account that comes back. The
 * constructor keeps the context, handler and bundle and opens the progress dialog. run builds the
 * request from the configured app id, the collected device info and the bundle's user fields, and
 * posts it to m2/activedevice. On success it writes the app policy and MSSP id to config, the
 * session map and the user table, then sends message 2114 to the handler. Failures reach the
 * handler as error reports, except code 0x80001003, which may show a confirm dialog on the UI
 * thread instead.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseInfo;
import cn.org.bjca.signet.component.core.bean.params.UserInfo;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveDeviceRequest;
import cn.org.bjca.signet.component.core.bean.protocols.ActiveDeviceResponse;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

public final class ActiveDeviceTask implements BundleKeys, ApiPaths, Runnable {

    private Bundle bundle;
    private Handler handler;
    private Context context;

    private ActiveDeviceTask(){}
    /**
     * The dialog opened here is closed in run's finally block, and also earlier on the 0x80001003
     * path, so run has to follow construction.
     */
    public ActiveDeviceTask(Context context, Handler handler, Bundle bundle) {
        this.bundle = bundle;
        this.context = context;
        this.handler = handler;
        AuthDialogs.showProgress(this.context);
    }

    @Override
    public final void run() {

        // Gives this thread a message queue. Looper.prepare throws if the thread already has one,
        // so run must start on a thread that has no looper, such as a new Thread.
        Looper.prepare();

        try {

            // 第一步， 激活设备
            ActiveDeviceRequest request = new ActiveDeviceRequest();
            request.setAppId(ConfigPrefs.readConfig(context, "APP_ID"));
            request.setDeviceInfo(SignetCoreUtils.collectDeviceInfo(context));
            UserInfo userInfo = new UserInfo();
            userInfo.setName(bundle.getString("BUNDLE_KEY_USER_NAME"));
            userInfo.setIdCard(bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
            userInfo.setIdCardType(bundle.getString("BUNDLE_KEY_CARD_TYPE"));
            request.setUserInfo(userInfo);
            String ORG = bundle.getString("BUNDLE_KEY_ENTER_ORG");
            // A blank org selects PERSONAL and sends no enterprise info. Any other value selects
            // ENTERPRISE and is sent as the ORG field.
            if(StringUtils.isBlank(ORG)) {
                // 个人用户
                request.setUserType("PERSONAL");
            }else {
                // 企业用户
                request.setUserType("ENTERPRISE");
                EnterpriseInfo eInfo = new EnterpriseInfo();
                eInfo.setORG(ORG);
                request.setEnterpriseInfo(eInfo);
            }
    
            // 发送请求数据包到服务器
            final ActiveDeviceResponse response = HttpUtils.requestObject(context,
                    "m2/activedevice", JsonUtils.toJson2(request), ActiveDeviceResponse.class);
            // Only errCode "0" counts as success. Any other code takes one of the two error
            // branches below.
            if(!response.getErrCode().equalsIgnoreCase("0")) {
                if (response.getErrCode().equalsIgnoreCase("0x80001003")) {
                    // 错误码0x80001003：请求码为1007时抛出异常，否则弹窗提示
                    AuthDialogs.dismissProgress();
                    // REQ_CODE must already be in ResultSession.dataMap with integer text. A
                    // missing entry becomes "null", and parseInt then throws
                    // NumberFormatException, which the SignetException handler below does not
                    // catch.
                    int reqCode = Integer
                            .parseInt(String.valueOf(ResultSession.dataMap.get("REQ_CODE")));
                    // For request code 1007 the error goes to the handler as a SignetException
                    // that carries both the server's code and its message. For other codes the
                    // user sees the message in a dialog and no error is reported.
                    if (reqCode == 1007) {
                        throw new SignetException(response.getErrCode(), response.getErrMsg());
                    }
                    ((SignetCoreApiActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AuthDialogs.showConfirm(context, response.getErrMsg(), handler,
                                    AuthDialogs.Mode.VIEW);
                        }
                    });
                    // Returning here still runs the finally block, but skips the looper lines
                    // after it.
                    return;
                } else {
                    // The exception is built from the message alone, unlike the 0x80001003 case,
                    // which keeps the server code too.
                    throw new SignetException(response.getErrMsg());
                }
            } else {
                //数据保存到数据库
                ConfigPrefs.writeConfig(context, "APP_POLICY", response.getAppPolicy());
                ConfigPrefs.writeConfig(context, "CURRENT_MSSP_ID", response.getMsspID());
                ResultSession.dataMap.put("USER_MSSPID", response.getMsspID());
                ResultSession.dataMap.put("USER_MOBILE", response.getMobile());
                // The row is inserted first so the updateField calls for phone, name, ID number
                // and token have a row keyed by the new MSSP id. The name and ID number come from
                // the bundle, not the response.
                UserInfoDao.getInstance(context).insertUser(response.getMsspID());
                UserInfoDao.getInstance(context).updateField(response.getMsspID(), "_USER_PHONE", response.getMobile());
                UserInfoDao.getInstance(context).updateField(response.getMsspID(), "_USER_NAME", bundle.getString("BUNDLE_KEY_USER_NAME"));
                UserInfoDao.getInstance(context).updateField(response.getMsspID(), "_ID_CARD_NUM", bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
                UserInfoDao.getInstance(context).updateField(response.getMsspID(), "_TOKEN", response.getAccessToken());
                // Success is signalled by message 2114 with a null payload. The account values
                // travel through ResultSession.dataMap.
                SignetCoreUtils.sendMessage(2114, null, handler); // 成功通知
            }
        } catch (SignetException e) {
            // Only SignetException is caught. Other exceptions leave run after the finally block
            // without a report.
            SignetCoreUtils.reportErrorAndSend(e, handler);
        } finally {
            // Runs on every exit from the try block, so the dialog is closed even after the early
            // dismiss in the 0x80001003 branch.
            AuthDialogs.dismissProgress();
        }
        // The looper is asked to quit first, so Looper.loop handles the messages already due and
        // then returns, letting the thread end after the task.
        Looper.myLooper().quitSafely();
        Looper.loop();

    }

}
