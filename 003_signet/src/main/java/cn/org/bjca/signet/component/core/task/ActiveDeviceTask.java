/*
 * Activates this device for a user account on the server and records the resulting account
 * locally. It builds an activation request from the stored app ID, the device info, and the name
 * and ID card values in the bundle, then posts it. On success it saves the app policy, the account
 * ID, the phone number and the access token in preferences, GlobalData and UserStore, and sends
 * message 2114 to the handler. An error code of 0x80001003 either becomes a SignetException or
 * shows a tip dialog, depending on REQ_CODE. Other failures go to CommonUtil.sendError. Because
 * run prepares a Looper, each task must run on a thread that has none yet.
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
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.data.GlobalData;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.store.UserStore;
import cn.org.bjca.signet.component.core.util.CommonUtil;
import cn.org.bjca.signet.component.core.util.DialogUtil;
import cn.org.bjca.signet.component.core.util.HttpUtil;
import cn.org.bjca.signet.component.core.util.JsonUtil;
import cn.org.bjca.signet.component.core.util.PrefUtil;
import cn.org.bjca.signet.component.core.util.StringUtil;

public class ActiveDeviceTask implements CoreConstants.BundleKey, CoreConstants.ApiPath,
        CoreConstants.UserType, Runnable {
    private Context context;
    private Handler handler;
    /**
     * Caller input, read by its BUNDLE_KEY_* names; the user name and ID card number are read
     * twice, once for the request and once for UserStore.
     */
    private Bundle bundle;

    /**
     * Hidden so a task is never built without a context, handler and bundle.
     */
    private ActiveDeviceTask() {
    }

    /**
     * 激活设备任务起始
     */
    public ActiveDeviceTask(Context c, Handler h, Bundle b) {
        this.bundle = b;
        this.context = c;
        this.handler = h;
        // The loading indicator starts at construction; run dismisses it itself only on the
        // 0x80001003 path.
        DialogUtil.showLoading(c);
    }


    @Override
    public void run() {
        // Gives this worker thread a Looper so that Looper.myLooper() at the end is not null;
        // Looper.prepare throws if the thread already has one.
        Looper.prepare();
        try {

            ActiveDeviceRequest request = new ActiveDeviceRequest();
            request.setAppId(PrefUtil.getString(context, "APP_ID"));
            request.setDeviceInfo(CommonUtil.getDeviceInfo(context));


            UserInfo userInfo = new UserInfo();
            userInfo.setName(bundle.getString("BUNDLE_KEY_USER_NAME"));
            userInfo.setIdCard(bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
            userInfo.setIdCardType(bundle.getString("BUNDLE_KEY_CARD_TYPE"));
            request.setUserInfo(userInfo);

            String org = bundle.getString("BUNDLE_KEY_ENTER_ORG");

            // The user type follows the enterprise org: when StringUtil.isEmpty reports it empty
            // the request is PERSONAL with no EnterpriseInfo, otherwise it is ENTERPRISE and
            // carries the org.
            if (StringUtil.isEmpty(org)) {
                request.setUserType("PERSONAL");
            } else {
                request.setUserType("ENTERPRISE");
                EnterpriseInfo enterpriseInfo = new EnterpriseInfo();
                enterpriseInfo.setORG(org);
                request.setEnterpriseInfo(enterpriseInfo);
            }

            final ActiveDeviceResponse response = HttpUtil.post(context,
                    "m2/activedevice", JsonUtil.toJson(request), ActiveDeviceResponse.class);

            // The server reports success as error code "0", compared ignoring case.
            if (response.getErrCode().equalsIgnoreCase("0")) {
                PrefUtil.putString(context, "APP_POLICY", response.getAppPolicy());

                // Storing the ID as CURRENT_MSSP_ID makes it the account that ActiveUserTask,
                // AutoLoginTask and AddSignDataJobTask read later.
                PrefUtil.putString(context, "CURRENT_MSSP_ID", response.getMsspID());
                GlobalData.PARAMS.put("USER_MSSPID", response.getMsspID());
                GlobalData.PARAMS.put("USER_MOBILE", response.getMobile());
                // initUser runs before the setValue calls, which all key their values by this same
                // MSSP ID.
                UserStore.getInstance(context).initUser(response.getMsspID());
                UserStore.getInstance(context).setValue(response.getMsspID(), "_USER_PHONE", response.getMobile());
                UserStore.getInstance(context).setValue(response.getMsspID(), "_USER_NAME", bundle.getString("BUNDLE_KEY_USER_NAME"));
                UserStore.getInstance(context).setValue(response.getMsspID(), "_ID_CARD_NUM", bundle.getString("BUNDLE_KEY_USER_CARDNUMBER"));
                // ActiveUserTask reads this token back under _TOKEN for the next activation step.
                UserStore.getInstance(context).setValue(response.getMsspID(), "_TOKEN", response.getAccessToken());
                CommonUtil.sendMessage(2114, null, handler);
            } else {
                if (response.getErrCode().equalsIgnoreCase("0x80001003")) {
                    DialogUtil.dismissLoading();
                    // REQ_CODE is stored in GlobalData in any type; String.valueOf followed by
                    // parseInt turns it into an int.
                    int reqCode = Integer.parseInt(String.valueOf(GlobalData.PARAMS.get("REQ_CODE")));
                    // For request codes 1007 and 2202 the error travels as an exception carrying
                    // both code and message; any other code shows the server message to the user
                    // instead.
                    if (reqCode == 1007 || reqCode == 2202) {
                        throw new SignetException(response.getErrCode(), response.getErrMsg());
                    } else {
                        ((SignetCoreApiActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showDialog(context, response.getErrMsg(), handler, DialogUtil.DialogType.TYPE_TIP);
                            }
                        });
                        // the tip dialog takes over, so this thread does not loop
                        return;
                    }
                } else
                    throw new SignetException(response.getErrMsg());
            }

        } catch (SignetException e) {
            // After an error is reported, control falls through to the looper shutdown below, the
            // same as on success.
            CommonUtil.sendError(e, handler);
        }
        // The looper is asked to quit first, so Looper.loop handles the messages already due and
        // then returns, letting the thread end. It is reached after both success and a reported
        // error.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
