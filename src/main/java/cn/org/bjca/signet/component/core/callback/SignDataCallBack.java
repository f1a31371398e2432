/*
 * Builds the launch Bundle for several data-signing flows, each picked by a constructor through a
 * fixed request code, and afterwards turns the shared result maps into a SignDataResult. getBundle
 * always writes the request code and MSSP ID, then adds only the extras that code uses.
 * onSignetResult reads the error fields from SignDataParser.dataMap, then uses REQ_CODE from
 * ResultSession to choose between an offline signature pair and the job ID, certificate and list.
 * It then clears the session and calls onSignDataResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.OfflineSignResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.result.SignDataParser;
import cn.org.bjca.signet.component.core.result.ResultSession;

import java.util.List;

public abstract class SignDataCallBack extends SignetBaseCallBack {

	private String msspID, signId, image, offlineSignText;

	private int requestCode;

	private AlgoPolicy algoPolicy;

	private DataType dataType;

	private SignType signType;

	private String memo;

	private List<SignDataInfos> dataInfoList;

	public SignDataCallBack(Context context, String msspID, String signId) {
		super(context);
		this.msspID = msspID;
		this.signId = signId;
		// With request code 1002, getBundle adds signId under BUNDLE_KEY_SIGN_ID.
		this.requestCode = 1002;
	}

	@Deprecated
	public SignDataCallBack(Context context, String msspID, String signId,
			String image) {
		super(context);
		this.msspID = msspID;
		this.signId = signId;
		this.image = image;
		// With request code 1042, getBundle sends signId under BUNDLE_KEY_DOCU_ID together with
		// the image.
		this.requestCode = 1042;
	}

	public SignDataCallBack(Context context, String msspID) {
		super(context);
		// With request code 1008, the Bundle holds only the request code and MSSP ID.
		this.requestCode = 1008;
		this.msspID = msspID;
	}

	/**
	 * Request code 1036 passes the data list through ResultSession.dataMap rather than the
	 * Bundle.
	 */
	public SignDataCallBack(Context context, String msspID,
			AlgoPolicy algoPolicy, DataType dataType, SignType signType,
			String memo, List<SignDataInfos> list) {
		super(context);
		this.requestCode = 1036;
		this.msspID = msspID;
		this.algoPolicy = algoPolicy;
		this.dataType = dataType;
		this.signType = signType;
		this.memo = memo;
		this.dataInfoList = list;
	}

	public SignDataCallBack(Context context, String msspID,
			AlgoPolicy algoPolicy, DataType dataType, SignType signType,
			String offlineSignText) {
		super(context);
		// With request code 1051, memo and the data list stay null, and getBundle sends the three
		// enum strings plus the offline text.
		this.requestCode = 1051;
		this.msspID = msspID;
		this.algoPolicy = algoPolicy;
		this.dataType = dataType;
		this.offlineSignText = offlineSignText;
		this.signType = signType;
	}

	@Override
	public final Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
		bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		if (requestCode == 1002) {
			bundle.putString("BUNDLE_KEY_SIGN_ID", signId);
		}
		if (requestCode == 1036) {
			// algoPolicy, dataType and signType must be non-null here, because toString is
			// called on each.
			bundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO",
					algoPolicy.toString());
			bundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE",
					dataType.toString());
			bundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE",
					signType.toString());
			bundle.putString("BUNDLE_KEY_ADD_MEMO", memo);

			// getBundle runs while jump builds the Intent, so this static entry is written before
			// the activity is started.
			ResultSession.dataMap.put("SIGN_DATA_LIST", dataInfoList);
		}

		// Sends the same three enum strings as 1036, so the same non-null rule holds.
		if (requestCode == 1051) {
			bundle.putString("BUNDLE_KEY_ADD_SIGN_ALGO",
					algoPolicy.toString());
			bundle.putString("BUNDLE_KEY_ADD_SIGN_DATATYPE",
					dataType.toString());
			bundle.putString("BUNDLE_KEY_ADD_SIGN_TYPE",
					signType.toString());
			bundle.putString("BUNDLE_KEY_OFFLINE_SIGN_TEXT",
					offlineSignText);
		}

		// Here signId travels under a different key than in the 1002 flow.
		if (requestCode == 1042) {
			bundle.putString("BUNDLE_KEY_DOCU_ID", signId);
			bundle.putString("BUNDLE_KEY_DOCU_IMAGE", image);
		}
		return bundle;
	}

	@Override
	public final void onSignetResult() {
		SignDataParser.getInstance();
		SignDataResult result = new SignDataResult();
		result.setErrCode(String.valueOf(SignDataParser.dataMap
				.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(SignDataParser.dataMap
				.get("ERR_MSG")));
		
		// This branch uses REQ_CODE from ResultSession, not this object's field. If the entry
		// is missing, valueOf yields "null" and parseInt throws NumberFormatException.
		int requestCode = Integer.parseInt(String.valueOf(ResultSession.dataMap
				.get("REQ_CODE")));

		// In the offline flow the job ID, certificate and list on result stay unset, and the
		// signature and certificate come from ResultSession instead.
		if (requestCode == 1051) {
			OfflineSignResult offlineSignResult = new OfflineSignResult();
			offlineSignResult.setSignatrue(String.valueOf(ResultSession.dataMap
					.get("OFFLINE_SIGNATURE")));
			offlineSignResult.setSignCert(String.valueOf(ResultSession.dataMap
					.get("OFFLINE_CERT")));
			result.setOfflineSignResult(offlineSignResult);
		} else {
			result.setSignDataJobId(String.valueOf(SignDataParser.dataMap
					.get("SIGN_DATA_JOB_ID")));
			result.setCert(String.valueOf(SignDataParser.dataMap
					.get("USER_CERT")));
			// Raw cast, so a stored value that is not a List throws ClassCastException, while null
			// passes through.
			result.setSignDataInfos((List) SignDataParser.dataMap
					.get("SIGN_DATA_LIST"));
		}

		// Reached only if nothing above threw, so a failed parseInt leaves the session uncleared
		// and the subclass uncalled.
		SignDataParser.clearSession();
		onSignDataResult(result);
	}

	public abstract void onSignDataResult(SignDataResult result);
}
