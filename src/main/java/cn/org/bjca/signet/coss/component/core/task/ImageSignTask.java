/*
 * Fetches one sign image by id from GET_SIGN_IMAGE with the current token, stores the reply's
 * image value under SIGN_IMAGE and sends 2020. A CossException is reported through
 * showErrorAndNotify, and the loading popup closes in every case.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取签章图片，图片（Base64）记入 SIGN_IMAGE，发送 2020
 */
public class ImageSignTask implements ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    private String signImageId;

    public ImageSignTask(Context context, Handler handler, String signImageId) {
        this.context = context;
        this.handler = handler;
        this.signImageId = signImageId;
        // Shown when the task is built, on the caller's thread, and closed by run's finally block.
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("accessToken", TaskSupport.token(context));
            request.put("signImageId", signImageId);
            Map<String, Object> data = TaskSupport.post(context, GET_SIGN_IMAGE, request);
            // Stored as the reply gives it, which is null if the reply has no image field.
            ResultStore.resultMap.put("SIGN_IMAGE", data.get("image"));
            CossUtils.sendMessage(2020, null, handler);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
