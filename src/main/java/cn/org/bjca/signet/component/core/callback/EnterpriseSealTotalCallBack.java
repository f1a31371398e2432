/*
 * Requests the summary of enterprise seal information for an MSSP ID with request code 1062.
 * onSignetResult copies the error fields and an EnterpriseResultInfo object out of
 * EnterpriseSealTotalParser's static map into an EnterpriseSealTotalInfo. It then clears that
 * session and calls onEnterpriseSealTotal.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.result.EnterpriseSealTotalParser;

/**
 *  @ObjectName 获取企业印章信息回调接口
 */
public abstract class EnterpriseSealTotalCallBack extends SignetBaseCallBack {

	private String msspID;

	public EnterpriseSealTotalCallBack(Context context, String msspID) {
		super(context);
		this.msspID = msspID;
	}

	@Override
	public final Bundle getBundle() {
		Bundle mBundle = new Bundle();
		mBundle.putInt("BUNDLE_KEY_REQ_CODE", 1062);
		mBundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		return mBundle;
	}

	@Override
	public final void onSignetResult() {
		EnterpriseSealTotalParser.getInstance();
		EnterpriseSealTotalInfo info = new EnterpriseSealTotalInfo();
		info.setErrCode(String.valueOf(EnterpriseSealTotalParser.dataMap.get("ERR_CODE")));
		info.setErrMsg(String.valueOf(EnterpriseSealTotalParser.dataMap.get("ERR_MSG")));
		// The summary is cast, not converted. It is null when the key is absent, and the cast
		// throws ClassCastException if the map holds any other type.
		info.setEnterPriseResultInfo((EnterpriseResultInfo) EnterpriseSealTotalParser.dataMap.get("ENTERPRISE_SEAL_TOTAL"));
		EnterpriseSealTotalParser.clearSession();
		onEnterpriseSealTotal(info);
	}

	public abstract void onEnterpriseSealTotal(EnterpriseSealTotalInfo info);
}
