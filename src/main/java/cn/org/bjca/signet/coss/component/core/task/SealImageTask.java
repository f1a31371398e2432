/*
 * Uploads a handwritten signature image to COLLECT_SIGN_IMAGE with the current token, then keeps
 * the same image locally. It is saved in UserInfoStore under the current MSSP id, the app id and
 * _HANDWRITE_IMG, and in resultMap as USER_SIGN_IMAGE, before 2020 is sent. A CossException from
 * the upload skips both saves and is reported through showErrorAndNotify; the loading popup closes
 * either way.
 */
package cn.org.bjca.signet.coss.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants.ApiPaths;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 上传手写签名图片（Base64）并保存到本地，图片记入 USER_SIGN_IMAGE，发送 2020
 */
public class SealImageTask implements ApiPaths, Runnable {

    private Context context;
    private Handler handler;
    private String image;

    public SealImageTask(Context context, Handler handler, String image) {
        this.context = context;
        this.handler = handler;
        this.image = image;
        PopupHelper.showLoading(context);
    }

    @Override
    public void run() {
        try {
            Map<String, Object> request = new LinkedHashMap<String, Object>();
            request.put("accessToken", TaskSupport.token(context));
            request.put("image", image);
            // The reply body is not read; only returning without a CossException lets the image be
            // saved.
            TaskSupport.post(context, COLLECT_SIGN_IMAGE, request);
            UserInfoStore.getInstance(context).setUserInfo(PrefUtils.getString(context, "CURRENT_MSSP_ID"),
                    SignetCossApiCore.getInstance().getAppId(), "_HANDWRITE_IMG", image);
            ResultStore.resultMap.put("USER_SIGN_IMAGE", image);
            CossUtils.sendMessage(2020, null, handler);
        } catch (CossException e) {
            CossUtils.showErrorAndNotify(e, handler);
        } finally {
            PopupHelper.dismissLoading();
        }
    }
}
