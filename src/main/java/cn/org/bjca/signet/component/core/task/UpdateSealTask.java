/*
 * Replaces the user's personal seal image. run sends the base64 image with the user's token to the
 * server. Only after the server accepts it does run update the local database field and the
 * session cache, record a success code and message in ResultSession.dataMap, and send message
 * 2110. A SignetException is printed and reported to the handler, and the progress dialog shown at
 * construction is always dismissed.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.UpdateUserSealRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UpdateUserSealResponse;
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
 * 修改印章
 */
public final class UpdateSealTask implements BundleKeys,ApiPaths, Runnable {
	private Handler handler;
	private Context context;
	private String imgBase64;

	/**
	 * The image is kept as given, and the progress dialog shown here is dismissed in run's finally
	 * block.
	 */
	public UpdateSealTask(Context context, Handler handler, String imgBase64) {
		this.context = context;
		this.handler = handler;
		this.imgBase64 = imgBase64;
		AuthDialogs.showProgress(context);
	}

	@Override
	public final void run() {
		try {
			// Unlike the signing tasks, the MSSP id is read at run time rather than at
			// construction.
			String msspId = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");

			UpdateUserSealRequest updateSealReq = new UpdateUserSealRequest();
			updateSealReq.setAccessToken(UserInfoDao.getInstance(context).getField(msspId,"_TOKEN"));
			updateSealReq.setImage(this.imgBase64);

			// The request is serialized to a JSON string before sending.
			UpdateUserSealResponse updateSealRsp = HttpUtils.requestObject(context, "m/updatepersonalseal", JsonUtils.toJson2(updateSealReq), UpdateUserSealResponse.class);

			if (!updateSealRsp.getErrCode().equalsIgnoreCase("0")) {
				throw new SignetException(updateSealRsp.getErrMsg());
			}

			// 更新 _HANDWRITE_IMG 对应的手写图片SQLITE
			UserInfoDao.getInstance(context).updateField(msspId, "_HANDWRITE_IMG", imgBase64);

			// 缓存当前user手写图片的base64字符串
			ResultSession.dataMap.put("USER_SIGN_IMAGE", this.imgBase64);

			// 修改签章成功
			ResultSession.dataMap.put("ERR_CODE", "0x00000000");
			ResultSession.dataMap.put("ERR_MSG", "成功");
			SignetCoreUtils.sendMessage(2110, null, handler);
		} catch (SignetException e) {
			// The stack trace is printed and then the same exception is reported through the
			// handler.
			e.printStackTrace();
			SignetCoreUtils.reportErrorAndSend(e, handler);
		} finally {
			AuthDialogs.dismissProgress();
		}
	}
}
