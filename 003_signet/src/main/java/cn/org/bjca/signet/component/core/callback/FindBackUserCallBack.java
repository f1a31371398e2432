/*
 * Starts key recovery in one of three modes, chosen by the constructor and recorded in
 * requestCode. The modes are name plus ID number (1007), the same plus a user PIN (2202), and a
 * FindBackType sent through the signing service (1011). getBundle writes the code and only the
 * fields its mode uses. onSignetResult dismisses the progress dialog and hands
 * FindBackUserHolder's FindBackUserResult to onFindBackResult.
 */
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.os.Bundle;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.state.FindBackUserHolder;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.util.DialogUtils;

/**
 * ClassName: FindBackUserCallBack
 * 找回密钥回调
 */
public abstract class FindBackUserCallBack extends SignetBaseCallBack {

    private String idCardNumber;

    private String name;

    private FindBackType findBackType;

    /**
     * Defaults to SF. The enteringOrg constructors set SF explicitly, while the IdCardType
     * constructors replace it with the caller's value.
     */
    private IdCardType idCardType = IdCardType.SF;

    /**
     * Starts at 1007; the PIN constructors change it to 2202 and the FindBackType constructor
     * changes it to 1011.
     */
    private int requestCode = 1007;

    private String enterOrg;

    private String userPin;

    /**
     * Kept as a field rather than created per call, so repeated getBundle calls on one instance
     * add to the same Bundle and keys from earlier calls stay in it.
     */
    private Bundle bundle = new Bundle();

    /**
     * 通过身份证找回
     *
     * @param context 上下文
     * @param name    用户姓名
     * @param idNo    用户身份证号
     */
    public FindBackUserCallBack(Context context, String name, String idNo, IdCardType idCardType) {
        super(context);
        this.name = name;
        this.idCardNumber = idNo;
        this.idCardType = idCardType;
    }

    /**
     * Like the constructor above but also stores a PIN, which switches the request to 2202 so the
     * PIN is sent; enterOrg stays null here.
     */
    public FindBackUserCallBack(Context context, String name, String idNo, IdCardType idCardType, String userPin) {
        super(context);
        this.name = name;
        this.idCardNumber = idNo;
        this.idCardType = idCardType;
        this.userPin = userPin;
        this.requestCode = 2202;
    }

    /**
     * 通过身份证找回
     *
     * @param context     上下文
     * @param name        用户姓名
     * @param idNo        用户身份证号
     * @param enteringOrg 接入机构号
     */
    public FindBackUserCallBack(Context context, String name, String idNo, String enteringOrg) {
        super(context);
        this.name = name;
        this.idCardNumber = idNo;
        this.idCardType = IdCardType.SF;
        this.enterOrg = enteringOrg;
    }

    public FindBackUserCallBack(Context context, String name, String idNo, String enteringOrg, String userPin) {
        super(context);
        this.name = name;
        this.idCardNumber = idNo;
        this.idCardType = IdCardType.SF;
        this.enterOrg = enteringOrg;
        this.userPin = userPin;
        this.requestCode = 2202;
    }

    /**
     * 通过签名服务找回
     *
     * @param context      上下文
     * @param findBackType 签名服务找回的业务类型
     */
    public FindBackUserCallBack(Context context, FindBackType findBackType) {
        super(context);
        this.findBackType = findBackType;
        this.requestCode = 1011;
    }

    @Override
    public final Bundle getBundle() {
        bundle.putInt("BUNDLE_KEY_REQ_CODE", requestCode);
        // Example: a callback built with (context, name, idNo, "org", pin) has code 2202 and sends
        // the name, card number, "SF", "org" and the PIN; the 1007 branch sends the same fields
        // without the PIN.
        if (requestCode == 2202) {
            bundle.putString("BUNDLE_KEY_USER_NAME", name);
            bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", idCardNumber);
            bundle.putString("BUNDLE_KEY_CARD_TYPE", idCardType.toString());
            bundle.putString("BUNDLE_KEY_ENTER_ORG", enterOrg);
            bundle.putString("BUNDLE_KEY_GEN_CERT_PIN", userPin);
        } else if (requestCode == 1007) {
            bundle.putString("BUNDLE_KEY_USER_NAME", name);
            bundle.putString("BUNDLE_KEY_USER_CARDNUMBER", idCardNumber);
            bundle.putString("BUNDLE_KEY_CARD_TYPE", idCardType.toString());
            bundle.putString("BUNDLE_KEY_ENTER_ORG", enterOrg);
        } else if (requestCode == 1011) {
            bundle.putString("BUNDLE_KEY_FINDBACK_BY_SIGNET", findBackType.toString());
        }

        return bundle;
    }

    @Override
    public final void onSignetResult() {
        DialogUtils.dismissProgress();
        onFindBackResult(FindBackUserHolder.getInstance().getResult());
    }

    /**
     * 找回成功回调
     *
     * @param userStateResult
     */
    public abstract void onFindBackResult(FindBackUserResult userStateResult);
}
