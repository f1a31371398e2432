/*
 * Logs in to the signing service for an msspID, with or without a signId. The constructor chosen
 * fixes the request code, getBundle sends msspID and signId, and onSignetResult passes
 * LoginResultBuilder's result to onLoginResult.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.coss.component.core.f.LoginResultBuilder;

/**
 * 签章服务登录类
 */
public abstract class LoginCallBack extends SignetBaseCallBack {

    private String msspID;
    private String signId;
    private int requestCode;

    /**
     * 登录方法
     *
     * @param msspID 中心服务云ID，用户登录唯一ID
     * @param signId 原文签名成功后生成的signId，另见{@link LoginCallBack#LoginCallBack(Context, String)}
     * @param aContext 上下文
     */
    public LoginCallBack(Context aContext, String msspID, String signId) {
        super(aContext);
        this.msspID = msspID;
        this.signId = signId;
        // Code 1001 marks the login that carries a signId; the two-argument constructor uses 1009
        // instead.
        this.requestCode = 1001;
    }

    /**
     * 不带signId的登录方法
     *
     * @param msspID 中心服务云ID，用户登录唯一ID
     * @param aContext  上下文
     */
    public LoginCallBack(Context aContext, String msspID) {
        super(aContext);
        this.msspID = msspID;
        // signId stays null here, and getBundle still writes a BUNDLE_KEY_SIGN_ID entry holding
        // that null.
        this.requestCode = 1009;
    }

    /**
     * 取得结果
     */
    public abstract void onLoginResult(LoginResult loginResult);

    @Override
    public final Bundle getBundle() {
        Bundle mbundle = new Bundle();
        mbundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        mbundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        mbundle.putString("BUNDLE_KEY_SIGN_ID", signId);
        return mbundle;
    }

    @Override
    public final void onSignetResult() {
        onLoginResult(LoginResultBuilder.getInstance().build());
    }

}
