/*
 * Builds the full list of the current user's enterprise seals together with their images. run()
 * first requests the seal list, then issues one image request per seal with the same token,
 * pairing each seal name with its image in an EnterPriseImage. Everything is gathered into an
 * EnterpriseResultInfo, which is stored in the shared ResultSession.dataMap only after every
 * request has succeeded. The constructor shows the progress dialog and run()'s finally closes it.
 * Any SignetException, whether from the list or from a single image, goes to
 * SignetCoreUtils.reportErrorAndSend.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.EnterPriseImage;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealImageRequest;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealImageResponse;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealRequest;
import cn.org.bjca.signet.component.core.bean.protocols.EnterPriseSealResponse;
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

import java.util.ArrayList;
import java.util.List;

/**
 *  获得印章列表的任务线程
 */
public final class EnterPriseSealListTask implements Runnable, BundleKeys, ApiPaths {
    private Context context;
    private Handler handler;
    private Bundle bundle;

    /**
     * @param context 调用印章列表接口的上下文
     * @param handler 应用的消息队列
     * @param bundle  应用的消息包
     */
    public EnterPriseSealListTask(Context context, Handler handler, Bundle bundle) {
        this.context = context;
        this.handler = handler;

        AuthDialogs.showProgress(this.context);

    }

    // 请求印章列表，拼接参数，添加返回结果，请求印章数据
    @Override
    public void run() {
        try {
            String curMsspID = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
            EnterPriseSealRequest enterPriseSealRequest = new EnterPriseSealRequest();
            String TOKEN = UserInfoDao.getInstance(context).getField(curMsspID, "_TOKEN");
            enterPriseSealRequest.setAccessToken(TOKEN);
            enterPriseSealRequest.setVersion("2.0");
            // The result holder and image list are published only on full success; on any failure
            // they are simply dropped.
            EnterpriseResultInfo enterpriseResultInfo = new EnterpriseResultInfo();
            List<EnterPriseImage> enterPriseImages = new ArrayList<>();

            EnterPriseSealResponse enterPriseSealResponse = HttpUtils.requestObject(context, "m2/getenterpriseseal", JsonUtils.toJson2(enterPriseSealRequest), EnterPriseSealResponse.class);
            if (!enterPriseSealResponse.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(enterPriseSealResponse.getErrMsg());
            } else {
                List<EnterpriseSeal> enterpriseSeals = enterPriseSealResponse.getEnterpriseSeal();
                // The company name is set before the loop, so it is part of the result however
                // many seals come back.
                enterpriseResultInfo.setGongsiname(enterPriseSealResponse.getName());

                // Each seal costs one network round trip, made one after another on this thread;
                // for example, three seals mean four requests in total. An empty seal list skips
                // the loop and still reports success with an empty image list.
                for (EnterpriseSeal enterpriseSeal : enterpriseSeals) {
                    EnterPriseSealImageRequest enterPriseSealImgRequest = new EnterPriseSealImageRequest();
                    enterPriseSealImgRequest.setAccessToken(TOKEN);
                    enterPriseSealImgRequest.setImageID(enterpriseSeal.getImageID());
                    enterPriseSealImgRequest.setVersion("2.0");
                    EnterPriseSealImageResponse enterPriseSealImgResponse = HttpUtils.requestObject(context, "m2/getenterprisesealimage", JsonUtils.toJson2(enterPriseSealImgRequest), EnterPriseSealImageResponse.class);
                    if (!enterPriseSealImgResponse.getErrCode().equalsIgnoreCase("0")) {
                        // A single failed image request ends the whole task: images already
                        // collected are discarded and only the error is reported.
                        throw new SignetException(enterPriseSealImgResponse.getErrMsg());
                    } else {
                        EnterPriseImage enterPriseImage = new EnterPriseImage();
                        enterPriseImage.setName(enterpriseSeal.getName());
                        // The image field from the response is stored unchanged as the entry's
                        // imgurl value.
                        enterPriseImage.setImgurl(enterPriseSealImgResponse.getImage());
                        enterPriseImages.add(enterPriseImage);
                    }
                }
                // Set after the loop, so the list holds one entry per seal in the order the server
                // returned them.
                enterpriseResultInfo.setValue(enterPriseImages);
                ResultSession.dataMap.put("ERR_CODE", "0x00000000");
                ResultSession.dataMap.put("ERR_MSG", "成功");
                // One object under a single key carries both the company name and the per-seal
                // images.
                ResultSession.dataMap.put("ENTERPRISE_SEAL_TOTAL", enterpriseResultInfo);

                SignetCoreUtils.sendMessage(2110, null, handler);
            }

        } catch (SignetException exception) {
            // 出现异常处理
            SignetCoreUtils.reportErrorAndSend(exception, handler);
        } finally {
            AuthDialogs.dismissProgress();
        }
    }

    private EnterPriseSealListTask() {

    }
}
