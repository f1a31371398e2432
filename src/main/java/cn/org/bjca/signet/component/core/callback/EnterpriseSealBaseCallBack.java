/*
 * Requests the list of enterprise seals for an MSSP ID with request code 1061 and wraps the reply
 * in an EnterpriseSealBaseInfo. It reads EnterpriseSealInfoParser's static map, clears it, and
 * then calls onGetEnterpriseSealBase.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;
import cn.org.bjca.signet.component.core.result.EnterpriseSealInfoParser;

import java.util.List;

/**
 *  @ObjectName 获取企业印章列表回调接口
 */
public abstract class EnterpriseSealBaseCallBack extends SignetBaseCallBack {

	private String msspID;

	public EnterpriseSealBaseCallBack(Context context, String msspID) {
		super(context);
		this.msspID = msspID;
	}

	@Override
	public final Bundle getBundle() {
		Bundle mBundle = new Bundle();
		mBundle.putInt("BUNDLE_KEY_REQ_CODE", 1061);
		mBundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		return mBundle;
	}

	@Override
	public final void onSignetResult() {
		EnterpriseSealInfoParser.getInstance();
		EnterpriseSealBaseInfo info = new EnterpriseSealBaseInfo();
		info.setErrCode(String.valueOf(EnterpriseSealInfoParser.dataMap.get("ERR_CODE")));
		info.setErrMsg(String.valueOf(EnterpriseSealInfoParser.dataMap.get("ERR_MSG")));
		info.setEnterpriseName(String.valueOf(EnterpriseSealInfoParser.dataMap.get("ENTERPRISE_NAME")));
		// Unlike the string fields, the seal list is cast to a raw List without String.valueOf. A
		// missing ENTERPRISE_SEAL_LIST therefore leaves the list null, and a value of another type
		// fails with ClassCastException.
		info.setList((List) EnterpriseSealInfoParser.dataMap.get("ENTERPRISE_SEAL_LIST"));
		EnterpriseSealInfoParser.clearSession();
		onGetEnterpriseSealBase(info);
	}

	public abstract void onGetEnterpriseSealBase(EnterpriseSealBaseInfo result);
}
