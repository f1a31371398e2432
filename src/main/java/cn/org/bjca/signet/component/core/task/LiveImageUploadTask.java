/*
 * Uploads the latest best-face image for silent liveness verification. run reads the image path
 * from ResultSession.stringMap and decodes the file at reduced size. It applies the file's
 * rotation, re-encodes the image as JPEG and base64, and sends it with the current user's access
 * token. The handler gets message 2023 on success or an error report on a SignetException, and the
 * progress shown by the constructor is dismissed either way.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.bean.protocols.UploadLiveImgRequest;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.ImageUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

/**
 * 上传无感知的活体bestface图片
 */
public final class LiveImageUploadTask implements BundleKeys, ApiPaths, Runnable {
    private Handler handler;
    private Context context;

    private int unusedIndex;

    private LiveImageUploadTask() {}

    /**
     * The progress dialog is shown here and only dismissed in run's finally block.
     */
    public LiveImageUploadTask(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        AuthDialogs.showProgress(context);
    }

    @Override
    public final void run() {
        try {
            // The path must have been stored under TEMP_BESTFACE_PATH before run.
            String latestBestFaceFilePath   = ResultSession.stringMap.get("TEMP_BESTFACE_PATH");
            // The rotation is read from the original file before decoding, so the decoded bitmap
            // can be turned upright next.
            int degrees                     = ImageUtils.getRotationDegrees(latestBestFaceFilePath);
            // The image is decoded toward a 1600 by 1600 request in RGB_565, which uses 2 bytes
            // per pixel instead of 4 for ARGB_8888.
            Bitmap sampledBitmap            = ImageUtils.decodeSampledFile(latestBestFaceFilePath, 1600, 1600, Bitmap.Config.RGB_565);
            Bitmap rotatedBitmap            = ImageUtils.rotateBitmap(degrees, sampledBitmap);
            // JPEG quality 70 trades size for detail before base64 encoding.
            byte[] roughBitmapByteArray     = ImageUtils.bitmapToBytes(rotatedBitmap, Bitmap.CompressFormat.JPEG, 70);
            String base64Image              = StringUtils.encodeBase64(roughBitmapByteArray);

            String msspId                   = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
            // The token is looked up for the MSSP id currently in config.
            String accessToken              = UserInfoDao.getInstance(context).getField(msspId, "_TOKEN");
            UploadLiveImgRequest liveImgReq = new UploadLiveImgRequest();
            liveImgReq.setImage(base64Image);
            liveImgReq.setAccessToken(accessToken);

            // 向服务器发送  uploadLiveImage请求(无感知上传用户认证头像)
            MsspResponseBase liveImgRsp = HttpUtils.requestObject(context,"m2/uploadliveimage", liveImgReq, MsspResponseBase.class);
            if (!liveImgRsp.getErrCode().equalsIgnoreCase("0")) {
                 throw new SignetException(liveImgRsp.getErrMsg());
             }

            // 无感知上传用户认证头像成功
            SignetCoreUtils.sendMessage(2023, null,handler);
         } catch (SignetException e) {
            SignetCoreUtils.reportErrorAndSend(e, handler);
         } finally {
             AuthDialogs.dismissProgress();
         }
    }
}
