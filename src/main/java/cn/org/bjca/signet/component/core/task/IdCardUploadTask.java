/*
 * Uploads a user's ID card and then starts the precheck step. run decodes the two card-side images
 * cached as base64 in ResultSession.stringCache, writes and compresses them as files, and uploads
 * each to get a file id. It then posts the holder's name, number, type and head image to the
 * server. Only after all three calls succeed are the file ids stored in ResultSession.stringMap
 * and handed, with the identity fields, to a PrecheckTask on a new thread; any failure is reported
 * to the handler instead.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.protocols.MsspResponseBase;
import cn.org.bjca.signet.component.core.bean.protocols.UploadIDPicResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UploadIdCardInfoRequest;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.FileUtils;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.ImageUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

public final class IdCardUploadTask implements BundleKeys, ApiPaths, Runnable {
	private Handler handler;
	private Context context;

	/**
	 * Blocks construction without a context and handler, which run depends on.
	 */
	private IdCardUploadTask () {}

	/**
	 * The progress dialog appears on the constructing thread, before run; only the finally block
	 * in run dismisses it, so every constructed task must be run.
	 */
	public IdCardUploadTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		AuthDialogs.showProgress(context);   // 展示正在加载(progress)消息
	}

	@Override
	public final void run() {
		// This gives the worker thread a Looper; it throws if the thread already has one.
		// The looper is asked to quit before Looper.loop() at the end, so run() returns after
		// success or failure.
		Looper.prepare();

		try {
            // The paths are fixed names in the app's files directory, so each run overwrites the
            // previous images and two runs at once would share the same files.
            String posFilePath = context.getFilesDir().getPath() + "/TEMP_USER_IDCARD_INFOSIDE.jpg";
            String negFilePath = context.getFilesDir().getPath() + "/TEMP_USER_IDCARD_FLAGSIDE.jpg";
            // The base64 entries for both card sides must already be in stringCache before run
            // starts.
            FileUtils.writeBytesToFile(StringUtils.decodeBase64(ResultSession.stringCache.get("USER_ID_CARD_INFOSIDE_IMGBASE64")), posFilePath);
            FileUtils.writeBytesToFile(StringUtils.decodeBase64(ResultSession.stringCache.get("USER_ID_CARD_FLAGSIDE_IMGBASE64")), negFilePath);

            // The images are compressed at their own paths, and the same paths are uploaded next,
            // so the server receives the compressed versions.
            ImageUtils.compressImageFile(posFilePath);
            ImageUtils.compressImageFile(negFilePath);

            // A null response or an error code other than "0" (case-insensitive) throws; a null
            // response gives an empty message.
            UploadIDPicResponse posIdPicRsp = JsonUtils.fromJson2(HttpUtils.uploadFile(context, "m2/uploadfile", posFilePath), UploadIDPicResponse.class);
            if (posIdPicRsp == null || !posIdPicRsp.getErrCode().equalsIgnoreCase("0")) {
                String errMsg = posIdPicRsp == null? "" : posIdPicRsp.getErrMsg();
				throw new SignetException(errMsg);
            }

            String fileIdOfPos = posIdPicRsp.getFileId();
            // The flag side is uploaded only after the info side has succeeded.
            UploadIDPicResponse negIdPicRsp = JsonUtils.fromJson2(HttpUtils.uploadFile(context, "m2/uploadfile", negFilePath), UploadIDPicResponse.class);
            if (negIdPicRsp == null || !negIdPicRsp.getErrCode().equalsIgnoreCase("0")) {
                String errMsg = negIdPicRsp == null? "" : negIdPicRsp.getErrMsg();
				throw new SignetException(errMsg);
            }

            String fileIdOfNeg = negIdPicRsp.getFileId();
			// The request carries the head image as a base64 string, not the two file ids, which
			// are kept only for the session and the bundle.
			UploadIdCardInfoRequest req = new UploadIdCardInfoRequest();
			req.setAppId(ConfigPrefs.readConfig(context, "APP_ID"));  // appId
			req.setIdCard(ResultSession.stringCache.get("USER_ID_CARD_NUMBER"));    // 身份证号
			req.setIdCardType("SF");    // 证件类型
			req.setImage(ResultSession.stringCache.get("USER_ID_CARD_HEAD_IMGBASE64"));   // 头像 base64 串.
			req.setName(ResultSession.stringCache.get("USER_NAME"));    // 姓名

            // 向服务器发送 uploadIdCardInfo(上传用户身份信息)
            MsspResponseBase rsp = HttpUtils.requestObject(context, "m2/uploadidcardimage", JsonUtils.toJson2(req), MsspResponseBase.class);
            // A non-"0" code aborts before any file id is stored, so stringMap keeps its earlier
            // values.
            if (!rsp.getErrCode().equalsIgnoreCase("0")) {
                throw new SignetException(rsp.getErrMsg());
            }

            ResultSession.stringMap.put("TEMP_ID_POSPIC_FIELD", fileIdOfPos);
            ResultSession.stringMap.put("TEMP_ID_NEGPIC_FIELD", fileIdOfNeg);

            // The bundle repeats the name, number, "SF" type and file ids so that PrecheckTask
            // gets them without reading the session.
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY_USER_NAME",  ResultSession.stringCache.get("USER_NAME"));
            bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", ResultSession.stringCache.get("USER_ID_CARD_NUMBER"));
            bundle.putString("BUNDLE_KEY_CARD_TYPE", "SF");
            bundle.putString("BUNDLE_KEY_IDCARD_POSPIC_FIELD", fileIdOfPos);
            bundle.putString("BUNDLE_KEY_IDCARD_NEGPIC_FIELD", fileIdOfNeg);

            // 启动预检任务
            PrecheckTask handle = new PrecheckTask(context, handler, bundle);
            // The next step runs on its own thread, stored in SignetCoreApiActivity.currentThread;
            // this run continues to finally and returns without waiting for it.
            SignetCoreApiActivity.currentThread = new Thread(handle);
            SignetCoreApiActivity.currentThread.start();
		} catch (Exception e) {
			// Every exception, including SignetExceptions thrown above, is rewrapped keeping only
			// its message before being reported to the handler.
			SignetCoreUtils.reportErrorAndSend(new SignetException(e.getMessage()), handler);
		} finally {
			AuthDialogs.dismissProgress();  // dismiss progress
		}

		Looper.myLooper().quitSafely();
		Looper.loop();
	}
}
