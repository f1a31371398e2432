/*
 * Wraps the Signet core and tool APIs in one process-wide facade whose public methods each start a
 * signing, login, registration, user-recovery, seal, document or certificate operation. Every
 * public method except analyzeCert first calls checkAppId, so the app id from the first
 * getInstance call is in config before any work starts. Core operations build an anonymous
 * callback and hand it to SignetCoreApi.useCoreFunc. When its result method runs, the error code
 * goes through revertResult, then per-operation mappings, then the otherError fallback, and the
 * fields are copied into an entity. That entity reaches the caller through the Context cast to
 * SignetCallBack, or through a ResultCallBack for the device methods.
 */
package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.DeleteDeviceCallBack;
import cn.org.bjca.signet.component.core.callback.DocuInfoCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealBaseCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealImgCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealTotalCallBack;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.GetDeviceListCallBack;
import cn.org.bjca.signet.component.core.callback.LoginCallBack;
import cn.org.bjca.signet.component.core.callback.OcrCallBack;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.component.core.callback.SetFingerCallBack;
import cn.org.bjca.signet.component.core.callback.SetSignImageCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.util.SignetConfig;
import cn.org.bjca.signet.component.core.util.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *@Description 提供实例方法，以及各个功能入口
 */
public class SignetSDKInstance {
	
	/**
	 * Single shared instance, created lazily inside getInstance and only assigned there when still
	 * null, so once built it is never replaced for as long as the class stays loaded.
	 */
	private static SignetSDKInstance appInterface = null;
	/**
	 * App id captured by the constructor and read only by checkAppId. The constructor runs once,
	 * so calling getInstance("A") and then getInstance("B") leaves this at "A"; the second
	 * argument is silently ignored.
	 */
	private static String appId = "";

	/**
	 * Private so that every caller goes through getInstance. It writes the static appId rather
	 * than an instance field, which is why the value survives as shared state for all methods.
	 */
	private SignetSDKInstance(String appID){
		appId = appID;
	}

	/**
	 * Synchronized on the class, so the null check and the creation happen as one step and two
	 * threads calling at the same moment still end up sharing one instance. The appID argument
	 * only has an effect on the very first call.
	 */
	public static synchronized SignetSDKInstance getInstance(String appID){
		if (appInterface == null) {
			appInterface = new SignetSDKInstance(appID);
		}
		return appInterface;
	}

	/**
	 * Stores the held appId under the APP_ID key only when the value already in config is null or
	 * empty, so an id that is already stored wins. Example: config empty and appId "A" gives "A"
	 * stored; config already holding "X" stays "X" even though appId is "A".
	 */
	private void checkAppId(Context context) {
		String appCode = SignetConfig.getConfig(context, "APP_ID");
		if (ValidationUtils.isNullOrEmpty(appCode)) {
			SignetConfig.saveConfig(context, "APP_ID", appId);
		}
	}

	/**
	 * Renames the two core codes callers see under short names, comparing without case, and
	 * returns the same object changed in place. "0x00000000" becomes "0000", "0X11000001" becomes
	 * "E0006", and anything else is left as is. getErrCode must be non-null because
	 * equalsIgnoreCase is called on it. Because the same object comes back, callers can cast the
	 * result to the subclass they passed in.
	 */
	private SignetBaseResult revertResult(SignetBaseResult object) {
		if(object.getErrCode().equalsIgnoreCase("0x00000000")) {
			object.setErrCode("0000");
		} else if (object.getErrCode().equalsIgnoreCase("0x11000001")) {
			object.setErrCode("E0006");
		}
		return object;
	}

	/**
	 * Same renaming for OCR results held in a string map under the key "ERR_CODE", changed in
	 * place through put. The map must hold a non-null value for that key, since equalsIgnoreCase
	 * is called on whatever get returns.
	 */
	private Map<String, String> revertResult(Map<String, String> object) {
		if(object.get("ERR_CODE").equalsIgnoreCase("0x00000000")) {
			object.put("ERR_CODE", "0000");
		} else if (object.get("ERR_CODE").equalsIgnoreCase("0x11000001")) {
			object.put("ERR_CODE", "E0006");
		}
		return object;
	}

	/**
	 * True for any code other than "0000" or "E0006", compared without case. It relies on
	 * revertResult having run first: a raw "0x00000000" is not in the allowed pair, so checking
	 * before renaming would turn a success into the caller's generic failure code.
	 */
	private boolean otherError(SignetBaseResult object) {
		if(!object.getErrCode().equalsIgnoreCase("0000") && !object.getErrCode().equalsIgnoreCase("E0006")) {
			return true;
		}
		return false;
	}

	/**
	 * Map form of the same test, reading "ERR_CODE"; used by the OCR registration callbacks after
	 * the map variant of revertResult.
	 */
	private boolean otherError(Map<String, String> object) {
		if(!object.get("ERR_CODE").equalsIgnoreCase("0000") && !object.get("ERR_CODE").equalsIgnoreCase("E0006")) {
			return true;
		}
		return false;
	}

	/**
	 *开启指纹签名
	 *@deprecated 弃用
	 */
	@Deprecated
	public void enableFingerSign(final Context context, String messageid) {
		// Both finger methods have the same shape and differ only in the SetFingerOperType given
		// to the callback; both report through setFingerCallBack.
		checkAppId(context);
		SetFingerCallBack setFingerCallBack = new SetFingerCallBack(context, messageid, SetFingerOperType.ENABLE_FINGER) {
			@Override
			public void onSetFingerResult(SignetBaseResult signetBaseResult) {
				signetBaseResult = revertResult(signetBaseResult);
				// 0x14200004 gets its own code, E0009. Unlike the signing methods there is no
				// otherError fallback here, so any other code the core returns reaches the caller
				// unchanged, e.g. a raw hex code stays raw.
				if (signetBaseResult.getErrCode().equalsIgnoreCase("0x14200004")) {
					signetBaseResult.setErrCode("E0009");
				}
				// The entity holds only status and message. It is delivered by casting the Context
				// to SignetCallBack, so the Context passed in must implement that interface, or
				// the cast throws ClassCastException when the result arrives.
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(signetBaseResult.getErrCode());
				resultEntity.setMsg(signetBaseResult.getErrMsg());
				((SignetCallBack)context).setFingerCallBack(resultEntity);
			}
		};
		// Handing the callback to the core starts the operation; nothing is delivered until the
		// core calls onSetFingerResult.
		SignetCoreApi.useCoreFunc(setFingerCallBack);
	}
	
	
	/**
	 *取消指纹签名
	 *@deprecated 弃用
	 */
	@Deprecated
	public void disableFingerSign(final Context context, String messageid) {
		// Counterpart of enableFingerSign, passing DISABLE_FINGER with the same code mapping and
		// the same delivery method.
		checkAppId(context);
		SetFingerCallBack setFingerCallBack = new SetFingerCallBack(context, messageid, SetFingerOperType.DISABLE_FINGER) {
			@Override
			public void onSetFingerResult(SignetBaseResult signetBaseResult) {
				signetBaseResult = revertResult(signetBaseResult);
				if (signetBaseResult.getErrCode().equalsIgnoreCase("0x14200004")) {
					signetBaseResult.setErrCode("E0009");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(signetBaseResult.getErrCode());
				resultEntity.setMsg(signetBaseResult.getErrMsg());
				((SignetCallBack)context).setFingerCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(setFingerCallBack);
	}

	/**
	 *单文档签名，带交易ID
	 * Deprecated 已经废弃
	 *@param msspId 用户唯一标准信息
	 *@param signId 交易ID
	 * 结果由signetCallBack.signDocuCallBack回调返回ResultEntity对象
	 */
	@JavascriptInterface
	@Deprecated
	public void signDocu(final Context context, final String msspId, final String signId) {
		// msspId and signId are final so that the anonymous callback can copy them back into the
		// result entity.
		checkAppId(context);
		SignDataCallBack signDataCallBack = new SignDataCallBack(context, msspId, signId) {
			@Override
			public void onSignDataResult(SignDataResult signDataResult) {
				// The cast back to SignDataResult is valid because revertResult returns the very
				// object it was given.
				signDataResult = (SignDataResult) revertResult(signDataResult);
				// The specific check must come before otherError, which would otherwise turn it
				// into E0001. Trace: "0x00000000" becomes "0000" and then matches nothing;
				// "0x14300001" becomes "E0003"; any other non-success code, such as "0x12000000",
				// becomes "E0001".
				if (signDataResult.getErrCode().equalsIgnoreCase("0x14300001")) {
					signDataResult.setErrCode("E0003");
				} else if (otherError(signDataResult)) {
					signDataResult.setErrCode("E0001");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(signDataResult.getErrCode());
				resultEntity.setMsg(signDataResult.getErrMsg());
				// The transaction id supplied by the caller is echoed here; the sibling methods
				// put other values, such as a template id or the raw data, into this same field.
				resultEntity.setSignId(signId);
				resultEntity.setMsspID(msspId);
				resultEntity.setCert(signDataResult.getCert());
				// Stays null when the core returns no sign infos or an empty list, so callers get
				// null rather than an empty list from the signDatas field.
				List<SignDataReturnInfo> signDataReturnInfos = null;
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() > 0) {
					signDataReturnInfos = new ArrayList<>();
					// Every entry gets the one certificate from the top-level result, while
					// signature, business id and job id come from that entry's own info.
					for (int i = 0; i < signDataResult.getSignDataInfos().size(); i++) {
						SignDataInfos signDataInfos = signDataResult.getSignDataInfos().get(i);
						SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
						signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
						signDataReturnInfo.setCert(signDataResult.getCert());
						signDataReturnInfo.setSignature(signDataInfos.getSignature());
						signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
						signDataReturnInfos.add(signDataReturnInfo);
					}
				}
				resultEntity.setSignDatas(signDataReturnInfos);
				// The single-signature shortcut is set only when there is exactly one info. With
				// three infos the list holds three entries and signData is left unset; with none,
				// both stay unset.
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() == 1) {
					resultEntity.setSignData(signDataResult.getSignDataInfos().get(0).getSignature());
				}
				((SignetCallBack)context).signDocuCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}

	/**
	 *初始化文档信息的签名
	 * 企业用户(ENA_开头)不支持此功能
	 *@param msspId 用户唯一标准信息
	 *@param docuTemplateId 文档模板id
	 *@param docuId 文档id
	 * 结果由signetCallBack.signDocuCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void signDocuInit(final Context context, final String msspId, final String docuTemplateId, final String docuId) {
		// Enterprise ids, those starting with "ENA_", get a Toast and an early return, so no
		// callback is created and signDocuCallBack is never called for them. The caller has to
		// handle the missing result itself.
		checkAppId(context);
		if (msspId.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持带图片签署文档", Toast.LENGTH_SHORT).show();
            return;
        }
		// The four-argument constructor (msspId, template id, document id) selects the
		// document-initialisation path, as opposed to the transaction-id form used in signDocu.
		SignDataCallBack signDataCallBack = new SignDataCallBack(context, msspId, docuTemplateId, docuId) {
			@Override
			public void onSignDataResult(SignDataResult signDataResult) {
				signDataResult = (SignDataResult) revertResult(signDataResult);
				if (signDataResult.getErrCode().equalsIgnoreCase("0x14300001")) {
					signDataResult.setErrCode("E0003");
				} else if (otherError(signDataResult)) {
					signDataResult.setErrCode("E0001");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(signDataResult.getErrCode());
				resultEntity.setMsg(signDataResult.getErrMsg());
				// The template id, not docuId, is what ends up in signId; docuId is only passed to
				// the core.
				resultEntity.setSignId(docuTemplateId);
				resultEntity.setMsspID(msspId);
				resultEntity.setCert(signDataResult.getCert());
				List<SignDataReturnInfo> signDataReturnInfos = null;
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() > 0) {
					signDataReturnInfos = new ArrayList<>();
					for (int i = 0; i < signDataResult.getSignDataInfos().size(); i++) {
						SignDataInfos signDataInfos = signDataResult.getSignDataInfos().get(i);
						SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
						signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
						signDataReturnInfo.setCert(signDataResult.getCert());
						signDataReturnInfo.setSignature(signDataInfos.getSignature());
						signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
						signDataReturnInfos.add(signDataReturnInfo);
					}
				}
				resultEntity.setSignDatas(signDataReturnInfos);
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() == 1) {
					resultEntity.setSignData(signDataResult.getSignDataInfos().get(0).getSignature());
				}
				((SignetCallBack)context).signDocuCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}


	/**
	 *用户设置手写图片
	 * 企业用户(ENA_开头)不允许调用
	 *@param msspId 用户唯一标准信息
	 * 结果由signetCallBack.setHandWritingCallBack回调返回SignImgEntity对象
	 */
	@Deprecated
	@JavascriptInterface
	public void setHandWriting(final Context context, final String msspId) {
		// Same enterprise-prefix guard as signDocuInit: the caller only sees the Toast and gets no
		// setHandWritingCallBack.
		checkAppId(context);
		if (msspId.startsWith("ENA_")) {
			Toast.makeText(context, "此接口不允许企业用户调用", Toast.LENGTH_SHORT).show();
			return;
		}
		SetSignImageCallBack setSignImageCallBack = new SetSignImageCallBack(context, msspId, SetSignImgType.SET_HANDWRITING) {
			@Override
			public void onSetSignImageResult(SignImageResult signImageResult) {
				signImageResult = (SignImageResult) revertResult(signImageResult);
				// Any result other than success or E0006 becomes E0005; there is no per-code
				// mapping for image setting.
				if (otherError(signImageResult)) {
					signImageResult.setErrCode("E0005");
				}
				// Uses SignImgEntity rather than ResultEntity; imgCode carries the image source
				// string returned by the core.
				SignImgEntity resultEntity = new SignImgEntity();
				resultEntity.setStatus(signImageResult.getErrCode());
				resultEntity.setMsg(signImageResult.getErrMsg());
				resultEntity.setImgCode(signImageResult.getSignImageSrc());
				((SignetCallBack)context).setHandWritingCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(setSignImageCallBack);
	}

	/**
	 *通过图片设置签名图片
	 * 企业用户(ENA_开头)不允许调用
	 *@param msspId 用户唯一标准信息
	 * 结果由signetCallBack.setHandWritingCallBack回调返回SignImgEntity对象
	 */
	@Deprecated
	public void pictureHandWriting(final Context context, final String msspId) {
		// Identical to setHandWriting except for SetSignImgType.PICTURE_HANDWRITING. Both report
		// through setHandWritingCallBack, so the caller cannot tell from the callback which one
		// ran.
		checkAppId(context);
		if (msspId.startsWith("ENA_")) {
			Toast.makeText(context, "此接口不允许企业用户调用", Toast.LENGTH_SHORT).show();
			return;
		}
		SetSignImageCallBack setSignImageCallBack = new SetSignImageCallBack(context, msspId, SetSignImgType.PICTURE_HANDWRITING) {
			@Override
			public void onSetSignImageResult(SignImageResult signImageResult) {
				signImageResult = (SignImageResult) revertResult(signImageResult);
				if (otherError(signImageResult)) {
					signImageResult.setErrCode("E0005");
				}
				SignImgEntity resultEntity = new SignImgEntity();
				resultEntity.setStatus(signImageResult.getErrCode());
				resultEntity.setMsg(signImageResult.getErrMsg());
				resultEntity.setImgCode(signImageResult.getSignImageSrc());
				((SignetCallBack)context).setHandWritingCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(setSignImageCallBack);
	}

	/**
	 *数据签名
	 *@param msspId 用户唯一标准信息
	 *@param data 签名数据
	 * 结果由signetCallBack.signDataCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void signData(final Context context, final String msspId, final String data) {
		// The (context, String, String) call resolves to the same SignDataCallBack constructor as
		// signDocu, so data is handed over in the slot signDocu uses for its transaction id. The
		// result goes to signDataCallBack instead of signDocuCallBack.
		checkAppId(context);
		SignDataCallBack signDataCallBack = new SignDataCallBack(context, msspId, data) {
			@Override
			public void onSignDataResult(SignDataResult signDataResult) {
				signDataResult = (SignDataResult) revertResult(signDataResult);
				if (signDataResult.getErrCode().equalsIgnoreCase("0x14300001")) {
					signDataResult.setErrCode("E0003");
				} else if (otherError(signDataResult)) {
					signDataResult.setErrCode("E0001");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(signDataResult.getErrCode());
				resultEntity.setMsg(signDataResult.getErrMsg());
				// The data string itself is echoed into signId.
				resultEntity.setSignId(data);
				resultEntity.setMsspID(msspId);
				resultEntity.setCert(signDataResult.getCert());
				List<SignDataReturnInfo> signDataReturnInfos = null;
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() > 0) {
					signDataReturnInfos = new ArrayList<>();
					for (int i = 0; i < signDataResult.getSignDataInfos().size(); i++) {
						SignDataInfos signDataInfos = signDataResult.getSignDataInfos().get(i);
						SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
						signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
						signDataReturnInfo.setCert(signDataResult.getCert());
						signDataReturnInfo.setSignature(signDataInfos.getSignature());
						signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
						signDataReturnInfos.add(signDataReturnInfo);
					}
				}
				resultEntity.setSignDatas(signDataReturnInfos);
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() == 1) {
					resultEntity.setSignData(signDataResult.getSignDataInfos().get(0).getSignature());
				}
				((SignetCallBack)context).signDataCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}

	/**
	 * 批量数据签名
	 * Deprecated 已经废弃
	 *@param msspId 用户唯一标准信息
	 *@param signPolicy 含SM2->SM3withSM2，含SHA1->SHA1withRSA，其余->SHA256withRSA
	 *@param dataType 含CLEAR_DATA->原文，其余->HASH
	 *@param signType 含SIGN->签名，其余->认证
	 *@param jobID 签名任务id
	 *@param signInfo 签名信息
	 */
	@Deprecated
	public void addsigndatajob(Context context, final String msspId, String signPolicy, String dataType, String signType, String jobID, List<SignDataInfos> signInfo) {
		// The context parameter is not final, so it is copied into the final context_ that the
		// anonymous callback can capture.
		checkAppId(context);
		final Context context_ = context;
		AlgoPolicy algoPolicy;

		// Case-sensitive substring test with SM2 checked first. "SM2" gives SM3withSM2 and
		// "SHA1withRSA" gives SHA1withRSA. "SHA256" or any unmatched value gives SHA256withRSA. A
		// value holding both, such as "SM2_SHA1", picks SM2, and lower-case "sm2" falls through to
		// SHA256withRSA.
		if (signPolicy.contains("SM2")) {
			algoPolicy = AlgoPolicy.SM3withSM2;
		} else if (signPolicy.contains("SHA1")) {
			algoPolicy = AlgoPolicy.SHA1withRSA;
		} else {
			algoPolicy = AlgoPolicy.SHA256withRSA;
		}

		DataType datatype;
		// Only strings containing "CLEAR_DATA" mean clear data; everything else, including "HASH"
		// or a misspelling, is treated as hash data.
		if(dataType.contains("CLEAR_DATA")){
			datatype = DataType.CLEAR_DATA;
		}else{
			datatype = DataType.HASH_DATA;
		}

		SignType signtype;
		// Any value containing "SIGN", for example "SIGN" or "UNSIGN", selects SIGN; a value
		// without that substring, such as "AUTH", becomes AUTH.
		if(signType.contains("SIGN")){
			signtype = SignType.SIGN;
		}else{
			signtype = SignType.AUTH;
		}


		// The job id and the caller's list of sign infos go to the core together with the three
		// enums chosen above.
		SignDataCallBack signDataCallBack = new SignDataCallBack(context, msspId, algoPolicy, datatype, signtype, jobID, signInfo) {
			@Override
			public void onSignDataResult(SignDataResult signDataResult) {
				signDataResult = (SignDataResult) revertResult(signDataResult);
				if (signDataResult.getErrCode().equalsIgnoreCase("0x14300001")) {
					signDataResult.setErrCode("E0003");
				} else if (otherError(signDataResult)) {
					signDataResult.setErrCode("E0001");
				}
				// Unlike the single-data methods, neither signId nor the single signData shortcut
				// is set, so callers read every signature from the signDatas list.
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(signDataResult.getErrCode());
				resultEntity.setMsg(signDataResult.getErrMsg());
				resultEntity.setMsspID(msspId);
				resultEntity.setCert(signDataResult.getCert());
				List<SignDataReturnInfo> signDataReturnInfos = null;
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() > 0) {
					signDataReturnInfos = new ArrayList<>();
					for (int i = 0; i < signDataResult.getSignDataInfos().size(); i++) {
						SignDataInfos signDataInfos = signDataResult.getSignDataInfos().get(i);
						SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
						signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
						signDataReturnInfo.setCert(signDataResult.getCert());
						signDataReturnInfo.setSignature(signDataInfos.getSignature());
						signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
						signDataReturnInfos.add(signDataReturnInfo);
					}
				}
				resultEntity.setSignDatas(signDataReturnInfos);
				((SignetCallBack)context_).signDataCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}

	/**
	 *无图离线签名 Deprecated已经废弃
	 * 企业用户(ENA_开头)不支持离线接口
	 *@param msspId 用户唯一标准信息
	 *@param algoPolicy 签名算法
	 *@param dataType 数据类型
	 *@param text 原文
	 */
	@Deprecated
	public void offlineSign(final Context context, final String msspId,
			final String algoPolicy, final String dataType, final String  text) {
		// Enterprise ids are rejected before any work, with the offline-specific Toast text and no
		// callback.
		checkAppId(context);
		if (msspId.startsWith("ENA_")) {
			Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
			return;
		}
		AlgoPolicy algoPolicyTemp;
		// Same substring rules as addsigndatajob. The sign type is fixed to SIGN in the
		// constructor call below rather than taken from a parameter.
		if (algoPolicy.contains("SM2")) {
			algoPolicyTemp = AlgoPolicy.SM3withSM2;
		} else if (algoPolicy.contains("SHA1")) {
			algoPolicyTemp = AlgoPolicy.SHA1withRSA;
		} else {
			algoPolicyTemp = AlgoPolicy.SHA256withRSA;
		}

		DataType datatype;
		if(dataType.contains("CLEAR_DATA")){
			datatype = DataType.CLEAR_DATA;
		}else{
			datatype = DataType.HASH_DATA;
		}

		SignDataCallBack signDataCallBack = new SignDataCallBack(context, msspId, algoPolicyTemp, datatype, SignType.SIGN, text) {
			@Override
			public void onSignDataResult(SignDataResult signDataResult) {
				signDataResult = (SignDataResult) revertResult(signDataResult);
				if (signDataResult.getErrCode().equalsIgnoreCase("0x14300001")) {
					signDataResult.setErrCode("E0003");
				} else if (otherError(signDataResult)) {
					signDataResult.setErrCode("E0001");
				}
				// Fields come from the offline sign result object, not from the sign-info list.
				// The text argument is echoed so the caller can match each signature to its input,
				// and the entity goes to offlineSignCallBack.
				OfflineSignResultEntity resultEntity = new OfflineSignResultEntity();
				resultEntity.setSignatrue(signDataResult.getOfflineSignResult().getSignatrue());
				resultEntity.setSignCert(signDataResult.getOfflineSignResult().getSignCert());
				resultEntity.setText(text);
				resultEntity.setStatus(signDataResult.getErrCode());
				resultEntity.setMsg(signDataResult.getErrMsg());
				((SignetCallBack)context).offlineSignCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}

	/**
	 *扫码签署 Deprecated已经废弃
	 *@param msspId 用户唯一标准信息
	 * 结果由signetCallBack.qrSignDataCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	@JavascriptInterface
	public void qrSignData(final Context context, final String msspId) {
		// The msspId-only constructor selects the QR-code signing flow; the result goes to
		// qrSignDataCallBack.
		checkAppId(context);
		SignDataCallBack signDataCallBack = new SignDataCallBack(context, msspId) {
			@Override
			public void onSignDataResult(SignDataResult signDataResult) {
				signDataResult = (SignDataResult) revertResult(signDataResult);
				// A second specific mapping, 0x14100001 to E0008, sits between E0003 and the
				// generic E0001, so neither specific code is swallowed by the fallback. The same
				// E0008 mapping appears in qrLogin, qrRegister and the OCR methods.
				if (signDataResult.getErrCode().equalsIgnoreCase("0x14300001")) {
					signDataResult.setErrCode("E0003");
				} else if (signDataResult.getErrCode().equalsIgnoreCase("0x14100001")) {
					signDataResult.setErrCode("E0008");
				} else if (otherError(signDataResult)) {
					signDataResult.setErrCode("E0001");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(signDataResult.getErrCode());
				resultEntity.setMsg(signDataResult.getErrMsg());
				resultEntity.setMsspID(msspId);
				resultEntity.setCert(signDataResult.getCert());
				List<SignDataReturnInfo> signDataReturnInfos = null;
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() > 0) {
					signDataReturnInfos = new ArrayList<>();
					for (int i = 0; i < signDataResult.getSignDataInfos().size(); i++) {
						SignDataInfos signDataInfos = signDataResult.getSignDataInfos().get(i);
						SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
						signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
						signDataReturnInfo.setCert(signDataResult.getCert());
						signDataReturnInfo.setSignature(signDataInfos.getSignature());
						signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
						signDataReturnInfos.add(signDataReturnInfo);
					}
				}
				resultEntity.setSignDatas(signDataReturnInfos);
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() == 1) {
					resultEntity.setSignData(signDataResult.getSignDataInfos().get(0).getSignature());
				}
				((SignetCallBack)context).qrSignDataCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}


	/**
	 *登录 Deprecated已经废弃
	 *@param msspId 用户唯一标准信息
	 *@param pileRequestJSONStr 登录请求串
	 * 结果由signetCallBack.loginCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	@JavascriptInterface
	public void login(final Context context, final String msspId, final String pileRequestJSONStr) {
		// LoginResult exposes a certificate and sign infos like SignDataResult, so the same list
		// building is repeated for login; the local keeps the signing methods' variable name.
		checkAppId(context);
		LoginCallBack signDataCallBack = new LoginCallBack(context, msspId, pileRequestJSONStr) {
			@Override
			public void onLoginResult(LoginResult signDataResult) {
				signDataResult = (LoginResult)revertResult(signDataResult);
				// Same mapping as signData: E0003 for 0x14300001, and E0001 for any other
				// non-success code.
				if (signDataResult.getErrCode().equalsIgnoreCase("0x14300001")) {
					signDataResult.setErrCode("E0003");
				} else if (otherError(signDataResult)) {
					signDataResult.setErrCode("E0001");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(signDataResult.getErrCode());
				resultEntity.setMsg(signDataResult.getErrMsg());
				resultEntity.setMsspID(msspId);
				resultEntity.setCert(signDataResult.getCert());

				List<SignDataReturnInfo> signDataReturnInfos = null;
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() > 0) {
					signDataReturnInfos = new ArrayList<>();
					for (int i = 0; i < signDataResult.getSignDataInfos().size(); i++) {
						SignDataInfos signDataInfos = signDataResult.getSignDataInfos().get(i);
						SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
						signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
						signDataReturnInfo.setCert(signDataResult.getCert());
						signDataReturnInfo.setSignature(signDataInfos.getSignature());
						signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
						signDataReturnInfos.add(signDataReturnInfo);
					}
				}
				resultEntity.setSignDatas(signDataReturnInfos);
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() == 1) {
					resultEntity.setSignData(signDataResult.getSignDataInfos().get(0).getSignature());
				}
				((SignetCallBack)context).loginCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}


	/**
	 *扫码登录 Deprecated已经废弃
	 *@param msspId 用户唯一标准信息
	 * 结果由signetCallBack.qrLoginCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void qrLogin(final Context context, final String msspId) {
		// QR form of login without a request string; adds the E0008 mapping in the same order as
		// qrSignData, and the result goes to qrLoginCallBack.
		checkAppId(context);
		LoginCallBack signDataCallBack = new LoginCallBack(context, msspId) {
			@Override
			public void onLoginResult(LoginResult signDataResult) {
				signDataResult = (LoginResult)revertResult(signDataResult);
				if (signDataResult.getErrCode().equalsIgnoreCase("0x14300001")) {
					signDataResult.setErrCode("E0003");
				} else if (signDataResult.getErrCode().equalsIgnoreCase("0x14100001")) {
					signDataResult.setErrCode("E0008");
				} else if (otherError(signDataResult)) {
					signDataResult.setErrCode("E0001");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(signDataResult.getErrCode());
				resultEntity.setMsg(signDataResult.getErrMsg());
				resultEntity.setMsspID(msspId);
				resultEntity.setCert(signDataResult.getCert());

				List<SignDataReturnInfo> signDataReturnInfos = null;
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() > 0) {
					signDataReturnInfos = new ArrayList<>();
					for (int i = 0; i < signDataResult.getSignDataInfos().size(); i++) {
						SignDataInfos signDataInfos = signDataResult.getSignDataInfos().get(i);
						SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
						signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
						signDataReturnInfo.setCert(signDataResult.getCert());
						signDataReturnInfo.setSignature(signDataInfos.getSignature());
						signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
						signDataReturnInfos.add(signDataReturnInfo);
					}
				}
				resultEntity.setSignDatas(signDataReturnInfos);
				if (signDataResult.getSignDataInfos() != null && signDataResult.getSignDataInfos().size() == 1) {
					resultEntity.setSignData(signDataResult.getSignDataInfos().get(0).getSignature());
				}
				((SignetCallBack)context).qrLoginCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}

	/**
	 *企业端印章信息 Deprecated已经废弃
	 *@param msspId 用户唯一标准信息
	 * 结果由signetCallBack.enterPriseSealCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void enterpriseSeal(final Context context, String msspId) {
		checkAppId(context);
		EnterpriseSealTotalCallBack signDataCallBack = new EnterpriseSealTotalCallBack(context, msspId) {
			@Override
			public void onEnterpriseSealTotal(EnterpriseSealTotalInfo entpriseSealTotalInfo) {
				EnterpriseSealTotalInfo entpriseSealTotalInfo_ = (EnterpriseSealTotalInfo)revertResult(entpriseSealTotalInfo);
				// Only 0x14300001 is remapped. There is no otherError step, so other failure codes
				// pass through in the core's raw form after revertResult.
				if (entpriseSealTotalInfo_.getErrCode().equalsIgnoreCase("0x14300001")) {
					entpriseSealTotalInfo_.setErrCode("E0003");
				}
				ResultEntity resultEntity = new ResultEntity();
				// The enterprise result info is forwarded as the core returned it, alongside the
				// message and status.
				resultEntity.setEnterPriseResultInfo(entpriseSealTotalInfo_.getEnterPriseResultInfo());
				resultEntity.setMsg(entpriseSealTotalInfo_.getErrMsg());
				resultEntity.setStatus(entpriseSealTotalInfo_.getErrCode());
				((SignetCallBack)context).enterPriseSealCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}


	/**
	 *企业端印章列表 Deprecated已经废弃
	 *@param msspId 用户唯一标准信息
	 * 结果由signetCallBack.enterPriseSealSingleCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void getEnterpriseSeal(final Context context, String msspId) {
		// The seal list and the enterprise name go back together through
		// enterPriseSealSingleCallBack, with the same single E0003 mapping.
		checkAppId(context);
		EnterpriseSealBaseCallBack signDataCallBack = new EnterpriseSealBaseCallBack(context, msspId) {
			@Override
			public void onGetEnterpriseSealBase(EnterpriseSealBaseInfo enterpriseSealBaseInfo) {
				EnterpriseSealBaseInfo enterpriseSealBaseInfo_ = (EnterpriseSealBaseInfo)revertResult(enterpriseSealBaseInfo);
				if (enterpriseSealBaseInfo_.getErrCode().equalsIgnoreCase("0x14300001")) {
					enterpriseSealBaseInfo_.setErrCode("E0003");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setEnterpriseSeal(enterpriseSealBaseInfo_.getList());
				resultEntity.setEnterpriseName(enterpriseSealBaseInfo_.getEnterpriseName());
				resultEntity.setMsg(enterpriseSealBaseInfo_.getErrMsg());
				resultEntity.setStatus(enterpriseSealBaseInfo_.getErrCode());
				((SignetCallBack)context).enterPriseSealSingleCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}

	/**
	 *获取印章的图片信息 Deprecated已经废弃
	 *@param msspId 用户唯一标准信息
	 *@param sealId 印章id
	 * 结果由signetCallBack.enterPriseSealImageSingleCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void getEnterpriseSealImage(final Context context, String msspId, String sealId) {
		checkAppId(context);
		EnterpriseSealImgCallBack signDataCallBack = new EnterpriseSealImgCallBack(context, msspId, sealId) {
			@Override
			public void onGetEnterpriseSealImgResult(EnterpriseSealImg enterpriseSealImg) {
				EnterpriseSealImg enterpriseSealImg_ = (EnterpriseSealImg)revertResult(enterpriseSealImg);
				if (enterpriseSealImg_.getErrCode().equalsIgnoreCase("0x14300001")) {
					enterpriseSealImg_.setErrCode("E0003");
				}
				ResultEntity resultEntity = new ResultEntity();
				// The prefix turns the base64 PNG into a data URI that an image view in a web page
				// can show directly; it is added whatever the status code is.
				resultEntity.setEnterpriseImage("data:image/png;base64," + enterpriseSealImg_.getEnterpriseImage());
				resultEntity.setMsg(enterpriseSealImg_.getErrMsg());
				resultEntity.setStatus(enterpriseSealImg_.getErrCode());
				((SignetCallBack)context).enterPriseSealImageSingleCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}

	/**
	 * 获取文档信息 Deprecated已经废弃
	 *@param msspID 用户唯一标准信息
	 *@param docuID 文档id
	 * 结果由signetCallBack.getDocuInfoCallBack回调返回DocInfoResultEntity对象
	 */
	@Deprecated
	public void getDocuInfo(final Context context,String msspID,String docuID) {
		// Document lookup by user id and document id, with the same single E0003 mapping as the
		// seal methods.
		checkAppId(context);
		DocuInfoCallBack signDataCallBack = new DocuInfoCallBack(context,msspID,docuID) {

			@Override
			public void onGetDocuInfo(DocuInfoResult docuInfoResult) {
				DocuInfoResult docuInfoResult_ = (DocuInfoResult)revertResult(docuInfoResult);
				if (docuInfoResult_.getErrCode().equalsIgnoreCase("0x14300001")) {
					docuInfoResult_.setErrCode("E0003");
				}
				// Declared as ResultEntity but created as DocInfoResultEntity, so each subclass
				// setter below needs a cast.
				ResultEntity resultEntity = new DocInfoResultEntity();
				((DocInfoResultEntity)resultEntity).setDocuStatus(docuInfoResult_.getDocuStatus());
				((DocInfoResultEntity)resultEntity).setDocuURL(docuInfoResult_.getDocuURL());
				((DocInfoResultEntity)resultEntity).setLocation(docuInfoResult_.getLocation());
				((DocInfoResultEntity)resultEntity).setPersionSingImage("data:image/png;base64," + docuInfoResult_.getPersionSingImage());
				// Message and status are set through the base type after the document-specific
				// fields; the same object is then delivered through getDocuInfoCallBack.
				resultEntity.setMsg(docuInfoResult_.getErrMsg());
				resultEntity.setStatus(docuInfoResult_.getErrCode());
				((SignetCallBack)context).getDocuInfoCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(signDataCallBack);
	}

	/**
	 *用户注册
	 * Deprecated已经废弃
	 *@param userReqData 注册请求json字符串
	 * 结果由signetCallBack.registerCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	@JavascriptInterface
	public void register(final Context context, final String userReqData) {
		// Registration data goes to the core as one JSON string. The msspID returned to the caller
		// comes from the core's result, not from the request.
		checkAppId(context);
		RegisterCallBack registerCallBack = new RegisterCallBack(context, userReqData) {
			@Override
			public void onRegisterResult(RegisterResult registerResult) {
				registerResult = (RegisterResult) revertResult(registerResult);
				// Any code other than success or E0006 becomes E0004.
				if (otherError(registerResult)) {
					registerResult.setErrCode("E0004");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(registerResult.getErrCode());
				resultEntity.setMsg(registerResult.getErrMsg());
				resultEntity.setMsspID(registerResult.getMsspID());
				((SignetCallBack)context).registerCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(registerCallBack);
	}

	
	/**
	 * 申请离线证书
	 * Deprecated已经废弃
	 * 企业用户(ENA_开头)不支持离线接口
	 *@param userReqData 用户唯一标识
	 * 结果由signetCallBack.reqOfflineCertCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void reqOfflineCert(final Context context,String userReqData) {
		// Here the request string itself is checked for the enterprise prefix; a match shows the
		// offline Toast and no callback follows.
		checkAppId(context);
		if(userReqData.startsWith("ENA_"))
		{
			Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
		    return;
		}
		// Arguments are in the order (userReqData, context), the reverse of register's (context,
		// userReqData), which picks a different RegisterCallBack constructor and therefore a
		// different core operation.
		RegisterCallBack regCallBack = new RegisterCallBack(userReqData,context){
			@Override
			public void onRegisterResult(RegisterResult registerResult) {
				registerResult = (RegisterResult) revertResult(registerResult);
				if (registerResult.getErrCode().equalsIgnoreCase("0x14300001")) {
					registerResult.setErrCode("E0003");
				} else if (otherError(registerResult)) {
					// The failure code here is E0012, not the E0004 used by the other registration
					// paths, and E0003 is checked first.
					registerResult.setErrCode("E0012");
				} 
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(registerResult.getErrCode());
				resultEntity.setMsg(registerResult.getErrMsg());
				// The caller's own identifier is echoed as msspID, rather than a value from the
				// core result.
				resultEntity.setMsspID(userReqData);
				((SignetCallBack)context).reqOfflineCertCallBack(resultEntity);
			}			
		};
		SignetCoreApi.useCoreFunc(regCallBack);
	}
	
	
	/**
	 *匿名注册
	 *Deprecated已经废弃
	 *@param anonymousUserType 注册类型
	 *@param userIdCardNumber 身份证号码
	 *@param userName 名称
	 * 结果由signetCallBack.registerCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void anonymousRegister(final Context context, AnonymousUserType anonymousUserType,final String userIdCardNumber,final String userName) {
		// The id card number and name select the two-string RegisterCallBack constructor; the
		// result goes through registerCallBack like register, with the same E0004 fallback.
		checkAppId(context);
		RegisterCallBack registerCallBack = new RegisterCallBack(context, userIdCardNumber, userName) {
			@Override
			public void onRegisterResult(RegisterResult registerResult) {
				registerResult = (RegisterResult) revertResult(registerResult);
				if (otherError(registerResult)) {
					registerResult.setErrCode("E0004");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(registerResult.getErrCode());
				resultEntity.setMsg(registerResult.getErrMsg());
				resultEntity.setMsspID(registerResult.getMsspID());
				((SignetCallBack)context).registerCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(registerCallBack);
	}

	
	/**
	 *扫码注册
	 * Deprecated已经废弃
	 * 结果由signetCallBack.registerCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void qrRegister(final Context context) {
		// The Context-only constructor selects QR registration. E0008 is checked before the E0004
		// fallback.
		checkAppId(context);
		RegisterCallBack registerCallBack = new RegisterCallBack(context) {
			@Override
			public void onRegisterResult(RegisterResult registerResult) {
				registerResult = (RegisterResult) revertResult(registerResult);
				if (registerResult.getErrCode().equalsIgnoreCase("0x14100001")) {
					registerResult.setErrCode("E0008");
				} else if (otherError(registerResult)) {
					registerResult.setErrCode("E0004");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(registerResult.getErrCode());
				resultEntity.setMsg(registerResult.getErrMsg());
				resultEntity.setMsspID(registerResult.getMsspID());
				((SignetCallBack)context).registerCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(registerCallBack);
	}


	/**
	 *自助注册
	 * 结果由signetCallBack.selfRegisterCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void selfRegister(final Context context) {
		// OCR registration results arrive as a string map, and the ERR_CODE, ERR_MSG and
		// USER_MSSPID keys are read from it; both map helpers therefore apply instead of the
		// object ones.
		checkAppId(context);
		OcrCallBack ocrCallBack = new OcrCallBack(context, OcrOperType.REGISTER) {
			@Override
			public void onOcrResult(Map<String, String> ocrResult) {
				ocrResult = (Map<String, String>) revertResult(ocrResult);
				// E0008 is tested before otherError, so a 0x14100001 result is not swallowed by
				// E0004.
				if (ocrResult.get("ERR_CODE").equalsIgnoreCase("0x14100001")) {
					ocrResult.put("ERR_CODE", "E0008");
				} else if (otherError(ocrResult)) {
					ocrResult.put("ERR_CODE", "E0004");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(ocrResult.get("ERR_CODE"));
				resultEntity.setMsg(ocrResult.get("ERR_MSG"));
				resultEntity.setMsspID(ocrResult.get("USER_MSSPID"));
				((SignetCallBack)context).selfRegisterCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(ocrCallBack);
	}


	/**
	 *注册并反馈注册信息
	 * 结果由signetCallBack.selfRegInfoCallBack回调返回UserEntity对象
	 */
	@Deprecated
	public void selfRegisterandBackUserInfo(final Context context) {
		// REGISTER_BACKINFO returns the user's details along with the registration result. They
		// are copied into a UserEntity, which goes through selfRegInfoCallBack.
		checkAppId(context);
		OcrCallBack ocrCallBack = new OcrCallBack(context, OcrOperType.REGISTER_BACKINFO) {
			@Override
			public void onOcrResult(Map<String, String> ocrResult) {
				ocrResult = revertResult(ocrResult);
				if (ocrResult.get("ERR_CODE").equalsIgnoreCase("0x14100001")) {
					ocrResult.put("ERR_CODE", "E0008");
				} else if (otherError(ocrResult)) {
					ocrResult.put("ERR_CODE", "E0004");
				}
				UserEntity resultEntity = new UserEntity();
				resultEntity.setStatus(ocrResult.get("ERR_CODE"));
				resultEntity.setMsg(ocrResult.get("ERR_MSG"));
				resultEntity.setMsspID(ocrResult.get("USER_MSSPID"));
				// Card number, name and mobile are read by fixed keys; a key missing from the map
				// leaves that field null in the entity.
				resultEntity.setUserIdCardNumber(ocrResult.get("USER_ID_CARD_NUMBER"));
				resultEntity.setUserName(ocrResult.get("USER_NAME"));
				resultEntity.setUserPhoneNumber(ocrResult.get("USER_MOBILE"));
				((SignetCallBack)context).selfRegInfoCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(ocrCallBack);
	}


	/**
	 *只进行识别身份证
	 * 结果由signetCallBack.selfRegInfoCallBack回调返回UserEntity对象
	 */
	@Deprecated
	public void selfRegGetOCR(final Context context) {
		// GET_INFO only reads the card. Only E0008 is remapped and there is no generic fallback,
		// so other failure codes stay raw. It shares selfRegInfoCallBack with the method above.
		checkAppId(context);
		OcrCallBack ocrCallBack = new OcrCallBack(context, OcrOperType.GET_INFO) {
			@Override
			public void onOcrResult(Map<String, String> ocrResult) {
				ocrResult = (Map<String, String>) revertResult(ocrResult);
				if (ocrResult.get("ERR_CODE").equalsIgnoreCase("0x14100001")) {
					ocrResult.put("ERR_CODE", "E0008");
				} 
				UserEntity resultEntity = new UserEntity();
				resultEntity.setStatus(ocrResult.get("ERR_CODE"));
				resultEntity.setMsg(ocrResult.get("ERR_MSG"));
				resultEntity.setMsspID(ocrResult.get("USER_MSSPID"));
				resultEntity.setUserIdCardNumber(ocrResult.get("USER_ID_CARD_NUMBER"));
				resultEntity.setUserName(ocrResult.get("USER_NAME"));
				resultEntity.setUserPhoneNumber(ocrResult.get("USER_MOBILE"));
				((SignetCallBack)context).selfRegInfoCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(ocrCallBack);
	}

	
	/**
	 *找回用户
	 * Deprecated已经废弃
	 *@param userIdCardNumber 身份证号
	 *@param userName 用户名称
	 * 结果由signetCallBack.findBackUserCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void findBackUser(final Context context, final String userIdCardNumber,final String userName) {
		// Recovery by personal id card number and name, with the card type fixed to IdCardType.SF.
		checkAppId(context);
		FindBackUserCallBack findBackCallBack = new FindBackUserCallBack(context, userIdCardNumber, userName, IdCardType.SF) {
			@Override
			public void onFindBackResult(FindBackUserResult findBackUserResult) {
				findBackUserResult = (FindBackUserResult) revertResult(findBackUserResult);
				// Any non-success becomes E0004, the same fallback used by all the recovery
				// methods.
				if (otherError(findBackUserResult)) {
					findBackUserResult.setErrCode("E0004");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(findBackUserResult.getErrCode());
				resultEntity.setMsg(findBackUserResult.getErrMsg());
				resultEntity.setMsspID(findBackUserResult.getMsspID());
				((SignetCallBack)context).findBackUserCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(findBackCallBack);
	}


	/**
	 *通过各种证件号码, 查询用户唯一性标识
	 * 结果由signetCallBack.findBackUserCallBack回调返回ResultEntity对象
	 *@param credential 证件号码
	 *@param idcardType 证件类型: SB, HK, HZ, JG, JI, JL, SG, WZ, GA, XJ，其余按个人身份证(SF)处理
	 *@param messageid 用户唯一id
	 */
	@Deprecated
	public void findbackUserWithCredential(final Context context,final String credential, String idcardType, String messageid) {
		// Starts from SF, so any code outside the ten listed, including lower-case "hk", is
		// treated as a personal id card. idcardType must be non-null, because a switch on a null
		// String throws NullPointerException.
		checkAppId(context);
		IdCardType idcardType_ = IdCardType.SF;
		// Exact, case-sensitive match on the two-letter code, each case assigning the matching
		// IdCardType.
		switch (idcardType) {
		case "SB":
			idcardType_ = IdCardType.SB;
			break;
		case "HK":
			idcardType_ = IdCardType.HK;
			break;
		case "HZ":
			idcardType_ = IdCardType.HZ;
			break;
		case "JG":
			idcardType_ = IdCardType.JG;
			break;
		case "JI":
			idcardType_ = IdCardType.JI;
			break;
		case "JL":
			idcardType_ = IdCardType.JL;
			break;
		case "SG":
			idcardType_ = IdCardType.SG;
			break;
		case "WZ":
			idcardType_ = IdCardType.WZ;
			break;
		case "GA":
			idcardType_ = IdCardType.GA;
			break;
		case "XJ":
			idcardType_ = IdCardType.XJ;
			break;
		}

		// messageid comes before credential here, with the resolved card type last.
		FindBackUserCallBack findBackCallBack = new FindBackUserCallBack(context, messageid, credential, idcardType_) {
			@Override
			public void onFindBackResult(FindBackUserResult findBackUserResult) {
				findBackUserResult = (FindBackUserResult) revertResult(findBackUserResult);
				if (otherError(findBackUserResult)) {
					findBackUserResult.setErrCode("E0004");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(findBackUserResult.getErrCode());
				resultEntity.setMsg(findBackUserResult.getErrMsg());
				resultEntity.setMsspID(findBackUserResult.getMsspID());
				((SignetCallBack)context).findBackUserCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(findBackCallBack);
	}


	/**
	 *找回个人用户
	 * Deprecated已经废弃
	 * 结果由signetCallBack.findBackUserCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void findbackUserBySignet(final Context context) {
		// No identifiers are passed in: the FindBackType alone selects personal recovery, and
		// findbackEnterpriseBySignet differs only in using FINDBACK_ENTERPRISE.
		checkAppId(context);
		FindBackUserCallBack findBackCallBack = new FindBackUserCallBack(context, FindBackType.FINDBACK_USER) {
			@Override
			public void onFindBackResult(FindBackUserResult findBackUserResult) {
				findBackUserResult = (FindBackUserResult) revertResult(findBackUserResult);
				if (otherError(findBackUserResult)) {
					findBackUserResult.setErrCode("E0004");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(findBackUserResult.getErrCode());
				resultEntity.setMsg(findBackUserResult.getErrMsg());
				resultEntity.setMsspID(findBackUserResult.getMsspID());
				((SignetCallBack)context).findBackUserCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(findBackCallBack);
	}

	/**
	 *找回企业用户
	 * Deprecated已经废弃
	 * 结果由signetCallBack.findBackUserCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void findbackEnterpriseBySignet(final Context context) {
		// Enterprise counterpart of findbackUserBySignet, reporting through the same
		// findBackUserCallBack.
		checkAppId(context);
		FindBackUserCallBack findBackCallBack = new FindBackUserCallBack(context, FindBackType.FINDBACK_ENTERPRISE) {
			@Override
			public void onFindBackResult(FindBackUserResult findBackUserResult) {
				findBackUserResult = (FindBackUserResult) revertResult(findBackUserResult);
				if (otherError(findBackUserResult)) {
					findBackUserResult.setErrCode("E0004");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(findBackUserResult.getErrCode());
				resultEntity.setMsg(findBackUserResult.getErrMsg());
				resultEntity.setMsspID(findBackUserResult.getMsspID());
				((SignetCallBack)context).findBackUserCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(findBackCallBack);
	}

	/**
	 *通过企业的证件号码, 查询企业唯一性标识
	 * Deprecated已经废弃
	 *@param enterpriseName 公司名称
	 *@param credential 证件号码
	 *@param certType 证件类型
	 * 结果由signetCallBack.findBackUserCallBack回调返回ResultEntity对象
	 */
	@Deprecated
	public void findbackEnterprise(final Context context, final String enterpriseName,final String credential, String certType) {
		// certType is passed on as the raw string, without the enum mapping that
		// findbackUserWithCredential performs.
		checkAppId(context);
		FindBackUserCallBack findBackCallBack = new FindBackUserCallBack(context, enterpriseName, credential, certType) {
			@Override
			public void onFindBackResult(FindBackUserResult findBackUserResult) {
				findBackUserResult = (FindBackUserResult) revertResult(findBackUserResult);
				if (otherError(findBackUserResult)) {
					findBackUserResult.setErrCode("E0004");
				}
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(findBackUserResult.getErrCode());
				resultEntity.setMsg(findBackUserResult.getErrMsg());
				resultEntity.setMsspID(findBackUserResult.getMsspID());
				((SignetCallBack)context).findBackUserCallBack(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(findBackCallBack);
	}

	/**
	 *清除证书
	 *@param userLabel 用户唯一标识
	 */
	@JavascriptInterface
	@Deprecated
	public void clearCert(Context context, String userLabel) {
		// A null or empty label only shows a Toast. Otherwise every certificate type for the label
		// is cleared through the tool API, and nothing is reported back to the caller.
		checkAppId(context);
		if (ValidationUtils.isNullOrEmpty(userLabel)) {
			Toast.makeText(context, "请传入正确的用户唯一标识", Toast.LENGTH_SHORT).show();
		} else {
			SignetToolApi.clearCert(context, userLabel, CertType.ALL_CERT);
		}
	}
	
	/**
	 *清除离线签名证书  Deprecated已经废弃
	 * 企业用户(ENA_开头)不支持离线接口
	 *@param userLabel 用户唯一标识
	 *@deprecated
	 */
	@Deprecated
	public void clearOfflineCert(Context context,String userLabel) 
	{
		checkAppId(context);
		// Enterprise ids get the offline Toast; other ids have only their offline certificates
		// cleared, ALL_OFFLINE_CERT rather than ALL_CERT.
		if(userLabel.startsWith("ENA_"))
		{
			Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
		    return;
		}
		SignetToolApi.clearCert(context,userLabel, CertType.ALL_OFFLINE_CERT);
	}

	/**
	 *解析证书
	 * Deprecated已经废弃
	 *@param cert 证书
	 *@deprecated
	 */
	@Deprecated
	public HashMap<String, String> analyzeCert(String cert) {
		// The only public method that skips checkAppId, as it takes no Context; it returns the
		// info map from the parsed certificate.
		return SignetToolApi.analyzeCert(cert).getInfoMap();
	}
	
	
	/**
	 *获取本机用户列表
	 *@deprecated
	 */
	@Deprecated
	public HashMap<String, String> getUserList(Context context) {
		checkAppId(context);
		// Returns the tool API's user map directly, with no error-code translation.
		return SignetToolApi.getUserList(context).getUserListMap();
	}
	
	
	/**
	 *获取本机对应证书类型证书
	 * Deprecated已经废弃
	 *@param userId 用户id
	 *@param certType 证书类型
	 *@deprecated
	 */
	@Deprecated
	public HashMap<CertType,String> getUserCert(Context context,String userId,CertType certType){
		checkAppId(context);
		// Returns a map keyed by CertType for the requested user and type, straight from the tool
		// API.
		return SignetToolApi.getUserCert(context, userId, certType).getUserCertMap();
	}
	
	
	/**
	 *获取设备id
	 *@return 设备id
	 */

	public String getDeviceId(Context context){
		checkAppId(context);
		// Reads the device id through the tool API after making sure the app id is stored.
		return SignetToolApi.getDeviceId(context).getDeviceId();
	}

	
	/**
	 *获取个人用户的手写签名图片
	 * Deprecated已经废弃
	 *@param userId 用户id
	 *@return 签名图片，用户标识为空或为企业用户时返回空字符串
	 *@deprecated
	 */
	@Deprecated
	public String getSignImage(Context context,String userId) {
		checkAppId(context);
		// Null, empty or enterprise ids get a Toast and "" with no lookup, so callers can tell a
		// rejected id apart only by that empty return.
		if (ValidationUtils.isNullOrEmpty(userId)||userId.startsWith("ENA_")) {
			Toast.makeText(context, "请传入正确的个人用户唯一标识", Toast.LENGTH_SHORT).show();
			return "";
		} else {
			return SignetToolApi.getSignImage(context,userId).getSignImageSrc();
		}
	}

	
	
	/**
	 * 获取已绑定设备列表
	 * Deprecated已经废弃
	 * @param userId 用户id
	 * @param callBack  结果对象
	 */
	@Deprecated
	public void getBindDeviceList(Context context, String userId, final ResultCallBack<BindDeviceListResult> callBack) {
		// Results go to the supplied ResultCallBack instead of the Context, so here the Context is
		// only used for checkAppId and the core call and is never cast to SignetCallBack.
		checkAppId(context);
		GetDeviceListCallBack getDeviceListCallBack = new GetDeviceListCallBack(context, userId) {
			@Override
			public void onGetDeviceList(BindDeviceListResult deviceListResult) {
				// Only the two base renamings apply. The core's own result object is forwarded,
				// not copied into an entity.
				deviceListResult = (BindDeviceListResult)revertResult(deviceListResult);
				callBack.onResult(deviceListResult);
			}
		};
		SignetCoreApi.useCoreFunc(getDeviceListCallBack);
	}

	/**
	 * 删除设备
	 * Deprecated已经废弃
	 * @param userId 用户id
	 * @param deviceId  要删除的设备id
	 * @param callBack  结果对象
	 */
	@Deprecated
	public void deleteBindDevice(Context context, String userId, String deviceId, final ResultCallBack<ResultEntity> callBack) {
		checkAppId(context);
		DeleteDeviceCallBack deleteDeviceCallBack = new DeleteDeviceCallBack(context, userId, deviceId) {
			@Override
			public void onDeleteDevice(SignetBaseResult signetBaseResult) {
				// Status and message are taken after renaming only, with no otherError step, so
				// failures keep the core's code when they reach the ResultCallBack.
				signetBaseResult = (SignetBaseResult)revertResult(signetBaseResult);
				ResultEntity resultEntity = new ResultEntity();
				resultEntity.setStatus(signetBaseResult.getErrCode());
				resultEntity.setMsg(signetBaseResult.getErrMsg());
				callBack.onResult(resultEntity);
			}
		};
		SignetCoreApi.useCoreFunc(deleteDeviceCallBack);
	}
}
