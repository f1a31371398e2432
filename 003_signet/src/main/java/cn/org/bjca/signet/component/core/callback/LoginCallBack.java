/*
 * Starts a login in one of two modes fixed at construction: an MSSP ID with a sign ID (request
 * code 1001), or an MSSP ID alone (1009). getBundle sends the code and both IDs. onSignetResult
 * dismisses the progress dialog and forwards LoginHolder's LoginResult to onLoginResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.state.LoginHolder;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * 登录回调
 */
public abstract class LoginCallBack extends SignetBaseCallBack {

    private String msspID;

    private String signId;

    private int requestCode;

    public LoginCallBack(Context context, String msspID, String signId) {
        super(context);
        this.msspID = msspID;
        this.signId = signId;
        this.requestCode = 1001;
    }

    public LoginCallBack(Context context, String msspID) {
        super(context);
        this.msspID = msspID;
        this.requestCode = 1009;
    }

    @Override
    public final Bundle getBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        // In the 1009 mode signId is never assigned, so this key is present with a null value.
        bundle.putString("BUNDLE_KEY_SIGN_ID", signId);
        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        onLoginResult(LoginHolder.getInstance().getResult());
    }

    public abstract void onLoginResult(LoginResult userLoginResult);
}
