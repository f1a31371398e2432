/*
 * Completes document signing begun by SignDocuInitTask. run reads the task id and the serialized
 * init response that SignDocuInitTask left in ResultSession.stringMap, so that task must have
 * succeeded first. It signs the init hash with the user's PIN and sends the signature to the
 * server. On success it caches the matching signing certificate and a one-entry signature list in
 * ResultSession.dataMap, then sends message 2020; a server error sends 2111 instead.
 */
package cn.org.bjca.signet.component.core.task;

import android.content.Context;
import android.os.Handler;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuFinishRequest;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuFinishResponse;
import cn.org.bjca.signet.component.core.bean.protocols.UserSignDocuInitResponse;
import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.component.core.utils.CertUtil;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *	签署文档Finish任务
 */
public final class SignDocuFinishTask implements BundleKeys, ApiPaths, Runnable {
	private Handler handler;
	private Context context;
	/**
	 * The MSSP id is read once at construction, so a later change to CURRENT_MSSP_ID does not
	 * affect this task.
	 */
	private String msspId;
	private String pin;

	private SignDocuFinishTask() {}

	/**
	 * The progress dialog shown here is dismissed only by run's finally block.
	 */
	public SignDocuFinishTask(Context context, String pin, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.pin = pin;
		this.msspId = ConfigPrefs.readConfig(context, "CURRENT_MSSP_ID");
		AuthDialogs.showProgress(context);
	}

	@Override
	public final void run() {
		try {
			String taskID 							= ResultSession.stringMap.get("TEMP_DOCU_ID");																// 获取暂存的任务执行ID
			// TEMP_SIGNDOC_INIT_RESULT holds the init response as JSON and is parsed back into its
			// response type.
			UserSignDocuInitResponse initRsp 		= JsonUtils.fromJson2(ResultSession.stringMap.get("TEMP_SIGNDOC_INIT_RESULT"), UserSignDocuInitResponse.class);			// signdocuinit 接口的执行结果
			UserSignDocuFinishRequest finishReq 	= new UserSignDocuFinishRequest();
			// The signature algorithm and hash both come from the init response, so the signature
			// covers what the server prepared.
			byte[] signInfo 						= CertUtil.semSign(context, initRsp.getSignAlgo(), initRsp.getHash(), pin, msspId);	// 对 init 结果中的哈希进行签名

			finishReq.setAccessToken(UserInfoDao.getInstance(context).getField(msspId, "_TOKEN"));
			finishReq.setSignData(signInfo);
			finishReq.setTaskID(taskID);
			// Version "2.0" matches the version sent in the init request.
			finishReq.setVersion("2.0");

			UserSignDocuFinishResponse finishRsp = HttpUtils.requestObject(context, "m2/signdocufinish", finishReq, UserSignDocuFinishResponse.class);
			// A server error here sends 2111 and returns without an error report; finally still
			// dismisses the progress.
			if (!finishRsp.getErrCode().equalsIgnoreCase("0")) {
				SignetCoreUtils.sendMessage(2111, null, handler);
				return;
			}

			// 读取本地保存的签名证书
			String certInfo = UserInfoDao.getInstance(context).getField(msspId, initRsp.getSignAlgo().contains("RSA") ? "_RSA_SIGN_CERT" : "_SM2_SIGN_CERT");
			ResultSession.dataMap.put("USER_CERT", certInfo);

			// 组装签名结果
			List<SignDataInfos> signDataList = new ArrayList<SignDataInfos>();
			// The list always has exactly one entry, whose data is the hash from init rather than
			// the document itself.
			SignDataInfos signDataInfos = new SignDataInfos();
			signDataInfos.setSignDataJobID(taskID);
			signDataInfos.setData(initRsp.getHash());	// 待签名原文
			signDataInfos.setSignature(StringUtils.encodeBase64(signInfo));
			signDataList.add(signDataInfos);
			ResultSession.dataMap.put("SIGN_DATA_LIST", signDataList);  // 本地会话缓存中加入签名值

			// 发送成功回调
			SignetCoreUtils.sendMessage(2020, null, handler);
		} catch (SignetException e) {
			SignetCoreUtils.reportErrorAndSend(e, handler);
		} finally {
			AuthDialogs.dismissProgress();
		}
	}
}
