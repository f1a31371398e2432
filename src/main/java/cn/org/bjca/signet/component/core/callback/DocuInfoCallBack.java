/*
 * Fetches the details of a single document for an MSSP ID and document ID using request code 1063.
 * onSignetResult copies six entries of DocuInfoParser's static map into a DocuInfoResult and
 * clears the parser session. Only then does it hand the result to onGetDocuInfo.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;
import cn.org.bjca.signet.component.core.result.DocuInfoParser;

/**
 *  @ObjectName 获取单个文件信息回调
 */
public abstract class DocuInfoCallBack extends SignetBaseCallBack {

	private String msspID;
	private String docuId;

	public DocuInfoCallBack(Context context, String msspID, String docuId) {
		super(context);
		this.msspID = msspID;
		this.docuId = docuId;
	}

	@Override
	public final Bundle getBundle() {
		Bundle mBundle = new Bundle();
		mBundle.putInt("BUNDLE_KEY_REQ_CODE", 1063);
		mBundle.putString("BUNDLE_KEY_DOCU_ID", docuId);
		mBundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		return mBundle;
	}

	@Override
	public final void onSignetResult() {
		DocuInfoParser.getInstance();
		DocuInfoResult result = new DocuInfoResult();
		// Each value, including a missing one, is turned into a String; an absent key yields the
		// text "null", so callers cannot test these fields against null.
		result.setErrCode(String.valueOf(DocuInfoParser.dataMap.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(DocuInfoParser.dataMap.get("ERR_MSG")));
		result.setDocuStatus(String.valueOf(DocuInfoParser.dataMap.get("DOCU_STATUS")));
		result.setDocuURL(String.valueOf(DocuInfoParser.dataMap.get("DOCU_URL")));
		// The key SEAL_LOCATIONA is read exactly as spelled and must match the key under which
		// DocuInfoParser.dataMap was filled.
		result.setLocation(String.valueOf(DocuInfoParser.dataMap.get("SEAL_LOCATIONA")));
		result.setPersionSingImage(String.valueOf(DocuInfoParser.dataMap.get("DOCU_SEAL_IMAGE")));
		DocuInfoParser.clearSession();
		onGetDocuInfo(result);
	}

	public abstract void onGetDocuInfo(DocuInfoResult docuInfoResult);
}
