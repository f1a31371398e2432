/*
 * Packs a signing request for one sign job into a launch bundle and delivers its result: getBundle
 * writes the MSSP ID, job ID and request code, and onSignetResult dismisses the progress dialog
 * and passes the shared SignDataPinResultSource result to onSignDataPinResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.state.SignDataPinResultSource;
import cn.org.bjca.signet.component.core.util.DialogUtils;

public abstract class SignDataBackPinCallBack extends SignetBaseCallBack {
    private String msspID;
    private int requestCode;
    private String signJobId;
    private String pin;
    private Context context;

    /**
     *
     * @param context          应用上下文
     * @param msspID           msspId
     * @param signJobId        待签文件id
     */
    @Deprecated
    public SignDataBackPinCallBack(Context context, String msspID, String signJobId) {
        super(context);
        this.context = context;
        this.msspID = msspID;
        this.signJobId = signJobId;
        // Every instance built here gets request code 1078, which getBundle sends under
        // BUNDLE_KEY_REQ_CODE.
        this.requestCode=1078;
    }


    public Bundle getBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        mBundle.putString("BUNDLE_KEY_SIGN_ID", this.signJobId);
        if (this.requestCode == 1079) {
            mBundle.putString("BUNDLE_KEY_PIN", this.pin);
        }
        mBundle.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
        return mBundle;
    }

    /**
     * Unlike the overrides in the sibling callbacks, this one is not final, so a subclass can
     * replace it; as written, the progress dialog is closed before the subclass sees the result.
     */
    public void onSignetResult() {
        DialogUtils.dismissProgress();
        onSignDataPinResult(SignDataPinResultSource.getInstance().getResult());
    }

    public abstract void onSignDataPinResult(SignDataPinResult result);
}
