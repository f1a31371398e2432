/*
 * Asks for one bound device, named by MSSP ID and device ID, to be deleted, and returns only the
 * error code and message. getBundle and onSignetResult are final, so subclasses supply just
 * onDeleteDevice, which receives the result after BaseParser's session has been cleared.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.result.BaseParser;

/**
 *  @ObjectName 删除绑定设备的抽象
 */
public abstract class DeleteDeviceCallBack extends SignetBaseCallBack {

	private String msspID;
	private String deviceId;

	public DeleteDeviceCallBack(Context context, String msspID, String deviceId) {
		super(context);
		this.msspID = msspID;
		this.deviceId = deviceId;
	}

	@Override
	public final Bundle getBundle() {
		Bundle mBundle = new Bundle();
		mBundle.putInt("BUNDLE_KEY_REQ_CODE", 1066);
		mBundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
		mBundle.putString("BUNDLE_KEY_DEVICE_ID", deviceId);
		return mBundle;
	}

	public abstract void onDeleteDevice(SignetBaseResult deleteDeviceResult);

	@Override
	public final void onSignetResult() {
		BaseParser.getInstance();
		SignetBaseResult result = new SignetBaseResult();
		// As with the other fields read here, a missing map entry reaches the result as the string
		// "null" through String.valueOf.
		result.setErrCode(String.valueOf(BaseParser.dataMap.get("ERR_CODE")));
		result.setErrMsg(String.valueOf(BaseParser.dataMap.get("ERR_MSG")));
		BaseParser.clearSession();
		onDeleteDevice(result);
	}
}
