/*
 * Fetches the devices bound to an MSSP ID using request code 1065 and returns them with a masked
 * phone number. onSignetResult takes the error fields from BindDeviceListParser's map but the
 * device list from ResultSession.dataMap. It derives the masked mobile from the first device,
 * clears the parser session, and then calls onGetDeviceList.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.result.BindDeviceListParser;
import cn.org.bjca.signet.component.core.result.ResultSession;

import java.util.List;

/**
 *  @ObjectName 获取绑定设备列表的回调
 */
public abstract class GetDeviceListCallBack extends SignetBaseCallBack {

	/**
	 * The MSSP ID is the only request input; getBundle adds nothing else besides the request code.
	 */
	public GetDeviceListCallBack(Context context, String msspID) {
		super(context);
		this.msspID = msspID;
	}

	private String msspID;

	@Override
	public final Bundle getBundle() {
		Bundle mBundle = new Bundle();
		mBundle.putInt("BUNDLE_KEY_REQ_CODE", 1065);
		mBundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		return mBundle;
	}

	@Override
	public final void onSignetResult() {
		BindDeviceListParser.getInstance();
		BindDeviceListResult result = new BindDeviceListResult();
		result.setErrCode(String.valueOf(BindDeviceListParser.dataMap.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(BindDeviceListParser.dataMap.get("ERR_MSG")));
		// This is an unchecked cast. A missing entry gives a null list, which the masking check
		// below tolerates, while a non-List value fails here with ClassCastException.
		List<DeviceInfo> deviceInfos = (List<DeviceInfo>) ResultSession.dataMap.get("DEVICE_LIST");
		result.setList(deviceInfos);
		// Masking runs only for a non-empty list whose first device's mobile is non-null and at
		// least 4 characters long; otherwise the mobile stays unset. The first device's number is
		// used, e.g. "13812345678" becomes "138****5678".
		if (deviceInfos == null || deviceInfos.size() == 0 || deviceInfos.get(0).getMobile() == null
				|| deviceInfos.get(0).getMobile().length() < 4) {
		} else {
			//只显示手机号前三位和后四位
			result.setMobile(deviceInfos.get(0).getMobile().substring(0, 3)
					+ "****" + deviceInfos.get(0).getMobile().substring(deviceInfos.get(0).getMobile().length() - 4));
		}
		BindDeviceListParser.clearSession();
		onGetDeviceList(result);
	}

	public abstract void onGetDeviceList(BindDeviceListResult bindDeviceListResult);
}
