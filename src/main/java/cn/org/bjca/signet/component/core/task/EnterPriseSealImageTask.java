/*
 * Fetches the image of one enterprise seal, chosen by the image id in the bundle, using the
 * current MSSP id and its stored access token. The constructor raises the progress dialog and
 * run() closes it in finally. In between, run() builds and posts the request. On success it puts
 * the error code, message and image into the shared ResultSession.dataMap before sending message
 * 2110 to the handler. Server errors are turned into SignetException and handed to
 * SignetCoreUtils.reportErrorAndSend instead.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealImageRequest;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealImageResponse;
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

public final class EnterPriseSealImageTask implements Runnable, BundleKeys, ApiPaths {
    private Context context;
    private Handler handler;
    private Bundle bundle;

    /**
     * @param context 应用的context
     * @param handler 应用的消息队列
     * @param bundle  应用的消息包
     */
    public EnterPriseSealImageTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;
        this.bundle = bundle;
        AuthDialogs.showProgress(this.context);

    }

    // 获取印章数据，组织参数，请求接口,添加返回结果
    @Override
    public void run() {
        try {
            String curMsspID = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
            // A missing key gives null, and the id is not checked before the request is sent.
            String imgID = bundle.getString("BUNDLE_KEY_IMAGEID");
            EnterPriseSealImageRequest enterPriseSealImgRequest = new EnterPriseSealImageRequest();
            // The token is looked up under the MSSP id read just above at run time, so it belongs
            // to whichever account config marks as current when run() executes, not when the task
            // was built.
            String TOKEN = UserInfoDao.getInstance(context).getField(curMsspID, "_TOKEN");
            enterPriseSealImgRequest.setAccessToken(TOKEN);
            enterPriseSealImgRequest.setVersion("2.0");
            enterPriseSealImgRequest.setImageID(imgID);
            EnterPriseSealImageResponse enterPriseSealImgResponse =
                    HttpUtils.requestObject(context, "m2/getenterprisesealimage", JsonUtils.toJson2(enterPriseSealImgRequest),
                            EnterPriseSealImageResponse.class);
            // On a non-"0" code the success branch is skipped, and this task writes no
            // ENTERPRISE_SEAL_IMAGE entry.
            if (!enterPriseSealImgResponse.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(enterPriseSealImgResponse.getErrMsg());
            } else {
                ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                ResultSession.dataMap.put("ERR_MSG", "成功");
                // Stored exactly as the response returned it; its format is not examined here.
                ResultSession.dataMap.put("ENTERPRISE_SEAL_IMAGE", enterPriseSealImgResponse.getImage());
                SignetCoreUtils.sendMessage(2110, null, handler);
            }
        } catch (SignetException exception) {
            SignetCoreUtils.reportErrorAndSend(exception, handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
    }

    private EnterPriseSealImageTask() {

    }
}
