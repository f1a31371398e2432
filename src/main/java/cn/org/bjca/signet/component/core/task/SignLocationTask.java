/*
 * Asks the server for the signing location details of one document, chosen by the document id in
 * the bundle, for the current MSSP account. run() sends the token, the id, version "2.0" and an
 * empty image field. On success it copies four response fields (document status, view URL,
 * location and image) into the shared ResultSession.dataMap before posting message 2110. The
 * progress dialog opened by the constructor is closed in run()'s finally block.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.LocationRequest;
import cn.org.bjca.signet.component.core.bean.protocols.LocationResponse;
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

/**
 * 获取签署位置信息的任务线程
 */
public final class SignLocationTask implements Runnable, BundleKeys, ApiPaths {
    private Context context;
    private Handler handler;
    private Bundle bundle;

    /**
     * @param context 应用的context
     * @param handler 应用的消息队列
     * @param bundle  应用的消息包
     */
    public SignLocationTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        AuthDialogs.showProgress(this.context);
    }

    // 请求获取签署位置信息接口，组织参数,添加返回结果
    @Override
    public void run() {
        try {
            String curMsspID = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
            // Null when the key is absent; it is passed into the request without a check.
            String docu_id = bundle.getString("BUNDLE_KEY_DOCU_ID");
            LocationRequest locationRequest = new LocationRequest();
            String TOKEN = UserInfoDao.getInstance(context).getField(curMsspID, "_TOKEN");
            locationRequest.setAccessToken(TOKEN);
            locationRequest.setId(docu_id);
            locationRequest.setVersion("2.0");
            // The request's image field is always an empty string; the image that gets stored
            // below comes from the response.
            locationRequest.setImage("");
            LocationResponse locationResponse =
                    HttpUtils.requestObject(context, "m2/getsignlocation", JsonUtils.toJson2(locationRequest),
                            LocationResponse.class);
            if (!locationResponse.getErrCode().equalsIgnoreCase("0")) {
                // Unlike most tasks here, the exception keeps the server's own error code as well
                // as its message, so the reported error carries that code.
                throw new SignetException(locationResponse.getErrCode(),locationResponse.getErrMsg());
            } else {
                ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                ResultSession.dataMap.put("ERR_MSG", "成功");
                ResultSession.dataMap.put("DOCU_STATUS", locationResponse.getDocuStatus());
                ResultSession.dataMap.put("DOCU_URL", locationResponse.getViewURL());
                // Readers must look this value up under the exact key SEAL_LOCATIONA.
                ResultSession.dataMap.put("SEAL_LOCATIONA", locationResponse.getLocation());
                ResultSession.dataMap.put("DOCU_SEAL_IMAGE", locationResponse.getImage());

                SignetCoreUtils.sendMessage(2110, null, handler);
            }
        } catch (SignetException exception) {
            SignetCoreUtils.reportErrorAndSend(exception, handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
    }

    private SignLocationTask() {

    }
}
