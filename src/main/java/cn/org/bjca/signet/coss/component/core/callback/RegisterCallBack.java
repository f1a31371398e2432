/*
 * Starts user registration in one of several forms. Each constructor stores its own parameters and
 * picks a request code, and getBundle adds only the keys tied to that code. onSignetResult passes
 * RegisterResultBuilder's buildRegisterResult() to onRegisterResult.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.coss.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.coss.component.core.enums.RegisterType;
import cn.org.bjca.signet.coss.component.core.f.RegisterResultBuilder;

/**
 * 注册类
 */
public abstract class RegisterCallBack extends SignetBaseCallBack {

    private String msspID;
    private String activeCode;
    private String userId;
    private String userAuthCode;

    private String userPin;
    private int requestCode;
    /**
     * Unlike the other callbacks, the Bundle is held in a field, so keys put by one getBundle call
     * remain for the next, with same-named keys overwritten.
     */
    private Bundle bundle = new Bundle();

    /**
     * @param aContext  上下文
     */
    public RegisterCallBack(Context aContext) {
        super(aContext);
        this.requestCode = 1003;

    }

    /**
     * 注册方法
     *
     * @param msspID
     *            中心服务云ID
     * @param aContext
     *            上下文
     */
    @Deprecated
    public RegisterCallBack(String msspID, Context aContext) {
        super(aContext);
        this.msspID = msspID;
        this.requestCode = 1050;
    }

    /**
     * 注册方法
     *
     * @param activeCode 激活码
     * @param aContext   上下文
     */
    @Deprecated
    public RegisterCallBack(Context aContext, String activeCode) {
        super(aContext);
        this.activeCode = activeCode;
        this.requestCode = 1005;
    }

    /**
     * 注册方法
     *
     * @param activeCode 激活码
     * @param pin        用户口令
     * @param aContext   上下文
     */
    public RegisterCallBack(Context aContext, String activeCode, RegisterType registerType, String pin) {
        super(aContext);
        this.activeCode = activeCode;
        this.userPin = pin;

        // Only COORDINATE (2201) and COORDINATE_CHECK_INFO (2203) set a code here; any other type
        // leaves requestCode at 0, and getBundle then sends just that code and a null msspID.
        if (registerType == RegisterType.COORDINATE)
            this.requestCode = 2201;
        else if (registerType == RegisterType.COORDINATE_CHECK_INFO)
            this.requestCode = 2203;

    }

    /**
     * 注册方法
     *
     * @param activeCode 激活码；离线注册时为中心服务云ID
     * @param context    上下文
     */
    public RegisterCallBack(Context context, String activeCode, RegisterType registerType) {
        super(context);
        // With COORDINATE the argument is an active code sent under 1005; with OFFLINE the same
        // argument becomes msspID under 1050; any other type leaves requestCode at 0.
        if (registerType == RegisterType.COORDINATE) {
            this.activeCode = activeCode;
            this.requestCode = 1005;
        }

        if (registerType == RegisterType.OFFLINE) {
            this.msspID = activeCode;
            this.requestCode = 1050;
        }

    }


    /**
     * 注册方法(设置用户口令)
     *
     * @param aContext 上下文
     */
    public RegisterCallBack(Context aContext, RegisterType registerType, String pin) {
        super(aContext);
        // registerType is not read; this constructor always uses 1004, and the bundle carries the
        // pin plus a null msspID from the final else below.
        this.requestCode = 1004;
        this.userPin = pin;
    }


    /**
     * 注册方法
     *
     * @param aContext  上下文
     */
    @Deprecated
    public RegisterCallBack(Context aContext, String authCode, String id) {
        super(aContext);
        this.requestCode = 1020;
        userAuthCode = authCode;
        userId = id;
    }

    /**
     * 取得结果
     */
    public abstract void onRegisterResult(RegisterResult registerResult);

    @Override
    public final Bundle getBundle() {

        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);

        // 2201 and 2203 also reach the final else below, so their bundle carries
        // BUNDLE_KEY_MSSP_ID as well, null for these constructors.
        if (requestCode == 2201 || requestCode == 2203) {

            bundle.putString("BUNDLE_KEY_ACTIVE_CODE", activeCode);
            bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", userPin);
        }

        if (requestCode == 1004) {

            bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", userPin);
        }

        // These branches are chained: 1005 sends the active code, 1020 the anonymous id and auth
        // code, and every other code, for example 1003, 1050 or 1004, gets BUNDLE_KEY_MSSP_ID.
        if (requestCode == 1005) {

            bundle.putString("BUNDLE_KEY_ACTIVE_CODE", activeCode);

        } else if (requestCode == 1020) {

            bundle.putString("BUNDLE_KEY_ANONYMOUS_ID", userId);
            bundle.putString("BUNDLE_KEY_ANONYMOUS_AUTHCODE",userAuthCode);

        } else {

            bundle.putString("BUNDLE_KEY_MSSP_ID", msspID);
        }


        return bundle;
    }

    @Override
    public final void onSignetResult() {
        onRegisterResult(RegisterResultBuilder.getInstance().buildRegisterResult());
    }

}
