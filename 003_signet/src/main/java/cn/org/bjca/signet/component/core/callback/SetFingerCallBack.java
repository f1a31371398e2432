/*
 * Turns fingerprint use on or off for an MSSP ID. getBundle sends the ID with request code 1031
 * for ENABLE_FINGER and 1032 for any other operation type. onSignetResult dismisses the progress
 * dialog and passes the SignetBaseResult from CoreState.collectResult to onSetFingerResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.state.CoreState;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * ClassName: SetFingerCallBack
 * 设置指纹结果回调
 */
public abstract class SetFingerCallBack extends SignetBaseCallBack {
    private SetFingerOperType operType;

    private String msspID;

    private SetFingerCallBack(Context context) {
        super(context);
    }

    public SetFingerCallBack(Context context, String msspID, SetFingerOperType operType) {
        super(context);
        this.msspID = msspID;
        this.operType = operType;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        // A null operType is not ENABLE_FINGER, so it also yields 1032.
        bundle.putInt("BUNDLE_KEY_REQ_CODE", operType == SetFingerOperType.ENABLE_FINGER ? 1031 : 1032);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        // Unlike the holder-based callbacks, the result here is assembled by
        // CoreState.collectResult at the moment this runs.
        onSetFingerResult(CoreState.collectResult());
    }

    /**
     * 设置指纹结果回调
     * @param result 设置结果
     */
    public abstract void onSetFingerResult(SignetBaseResult result);
}
