/*
 * Builds the launch bundle for a signature-image setting request and delivers its outcome: the
 * constructor fixes the request code from the image type, getBundle packs that code with the MSSP
 * ID, and onSignetResult closes the progress dialog before passing the shared
 * SetSignImageResultSource result to the subclass.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.component.core.state.SetSignImageResultSource;
import cn.org.bjca.signet.component.core.util.DialogUtils;

public abstract class SetSignImageCallBack extends SignetBaseCallBack {
    private int requestCode;
    private String msspID;

    public SetSignImageCallBack(Context context, String msspID, SetSignImgType setSignImgType) {
        super(context);
        this.msspID = msspID;
        // SET_HANDWRITING maps to 1010; every other SetSignImgType value, including null, maps to
        // 1013.
        this.requestCode = setSignImgType == SetSignImgType.SET_HANDWRITING ? 1010 : 1013;
    }


    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        onSetSignImageResult(SetSignImageResultSource.getInstance().getResult());
    }

    public abstract void onSetSignImageResult(SignImageResult result);

    public final Bundle getBundle() {
        Bundle mBundle = new Bundle();
        mBundle.putString("BUNDLE_KEY_MSSP_ID", this.msspID);
        mBundle.putInt("BUNDLE_KEY_REQ_CODE", this.requestCode);
        return mBundle;
    }
}
