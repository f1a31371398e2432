/*
 * Requests the list of devices bound to a user. getBundle sends the MSSP ID with request code
 * 1065. onSignetResult dismisses the progress dialog and delivers DeviceListHolder's
 * BindDeviceListResult to onGetDeviceList.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.state.DeviceListHolder;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * 获取用户绑定设备列表回调
 */
public abstract class GetDeviceListCallBack extends SignetBaseCallBack {

    private String msspID;

    /**
     * Marked deprecated, yet it is the only constructor, so every instance is created through it.
     */
    @Deprecated
    public GetDeviceListCallBack(Context context, String msspID) {
        super(context);
        this.msspID = msspID;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", 1065);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        onGetDeviceList(DeviceListHolder.getInstance().getResult());
    }

    public abstract void onGetDeviceList(BindDeviceListResult bindDeviceListResult);
}
