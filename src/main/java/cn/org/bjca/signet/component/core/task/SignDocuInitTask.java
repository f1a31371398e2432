/*
 * Starts document signing. run first asks the server for the user's key state and stops if that
 * call fails or the key is PIN_LOCKED. Otherwise it sends the document id and image from the
 * bundle to the init endpoint. It stores the response and document id in ResultSession.stringMap,
 * where SignDocuFinishTask reads them, and sends message 2118; failures are reported through the
 * handler.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateRequest;
import cn.org.bjca.signet.component.core.bean.protocols.GetKeyStateResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuInitRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuInitResponse;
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

public final class SignDocuInitTask implements BundleKeys, ApiPaths, Runnable {
	private Handler handler;
	private Context context;
	private String msspId;
	private Bundle params;
	private String pendingDocuId;

	private SignDocuInitTask() {}

	/**
	 * The MSSP id is fixed at construction; the progress shown here is dismissed in run's finally
	 * block.
	 */
	public SignDocuInitTask(Context context, Handler handler, Bundle params) {
		this.context = context;
		this.handler = handler;
		this.params = params;
		this.msspId = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
		AuthDialogs.showProgress(context);
	}

	@Override
	public final void run() {
		try {
			// Both bundle values are passed to the init request as they are.
			String taskId = params.getString("BUNDLE_KEY_DOCU_ID");								// 文档Id
			String buImage = params.getString("BUNDLE_KEY_DOCU_IMAGE");
			String accessToken = UserInfoDao.getInstance(context).getField(msspId, "_TOKEN");		// 获取用户Token

			// 检查用户密钥的状态
			GetKeyStateRequest getKeyStateRequest = new GetKeyStateRequest();
			getKeyStateRequest.setAccessToken(accessToken);	// accessToken 用户身份令牌
			// The key state is checked before init, so a locked or failing key never reaches the
			// signing step.
			GetKeyStateResponse getKeyStateResp = HttpUtils.requestObject(context,"m2/getuserkeystate", getKeyStateRequest, GetKeyStateResponse.class);
			if (!getKeyStateResp.getErrCode().equalsIgnoreCase("0")) {
				throw new SignetException(getKeyStateResp.getErrMsg());	// 获取用户密钥状态失败
			}

			// The state comparison ignores case; the lock time is formatted by formatDuration into
			// the retry message.
			if (getKeyStateResp.getState().equalsIgnoreCase("PIN_LOCKED")) {
				long lockTimeStr = getKeyStateResp.getLockTime();
				String timeInfo = SignetCoreUtils.formatDuration(lockTimeStr);
				throw new SignetException("密钥已冻结,请 "+timeInfo+"后重试");
			}

			// init 接口通信, 准备数据
			UserSignDocuInitRequest initReq = new UserSignDocuInitRequest(accessToken);
			initReq.setId(taskId);
			initReq.setImage(buImage);
			initReq.setVersion("2.0");

			// 发送request, 取得response
			UserSignDocuInitResponse initRsp = HttpUtils.requestObject(context,"m2/signdocuinit", initReq, UserSignDocuInitResponse.class);
			if (!initRsp.getErrCode().equalsIgnoreCase("0")) {
				// Unlike the key-state failure, this exception carries the server's error code as
				// well as its message.
				throw new SignetException(initRsp.getErrCode(), initRsp.getErrMsg());
			}

			// The same JSON is stored under two keys; SignDocuFinishTask reads
			// TEMP_SIGNDOC_INIT_RESULT together with TEMP_DOCU_ID.
			ResultSession.stringMap.put("TEMP_SIGNINIT_RESULT", JsonUtils.toJson2(initRsp));
			ResultSession.stringMap.put("TEMP_SIGNDOC_INIT_RESULT", JsonUtils.toJson2(initRsp));
			ResultSession.stringMap.put("TEMP_DOCU_ID", taskId);

			// 发送成功回调
			SignetCoreUtils.sendMessage(2118, null, handler);
		} catch (SignetException e) {
			SignetCoreUtils.reportErrorAndSend(e, handler);
		} finally {
			AuthDialogs.dismissProgress();
		}
	}
}
