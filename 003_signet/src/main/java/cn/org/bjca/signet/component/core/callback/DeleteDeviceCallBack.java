/*
 * Requests removal of one bound device. The constructor stores the MSSP ID and device ID, and
 * getBundle sends them with request code 1066. onSignetResult dismisses the progress dialog, then
 * forwards DeleteDeviceHolder's SignetBaseResult to onDeleteDevice.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.state.DeleteDeviceHolder;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * 删除绑定设备回调
 */
public abstract class DeleteDeviceCallBack extends SignetBaseCallBack {

    private String msspID;

    private String deviceId;

    @Deprecated
    public DeleteDeviceCallBack(Context context, String msspID, String deviceId) {
        super(context);
        this.msspID = msspID;
        this.deviceId = deviceId;
    }

    /**
     * Final, so subclasses cannot alter the keys; a null ID is put into the bundle as a null
     * string value.
     */
    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1066);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        bundle.putString("BUNDLE_KEY_DEVICE_ID", deviceId);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        onDeleteDevice(DeleteDeviceHolder.getInstance().getResult());
    }

    public abstract void onDeleteDevice(SignetBaseResult signetBaseResult);
}
