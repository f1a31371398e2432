/*
 * Clears a user's locally stored data for the current app and accepts only CertType.ALL_CERT. It
 * reads the app id from SignetCossApiCore and checks UserInfoStore for a stored _MSSP_ID. When one
 * is present it deletes the user's info, and it reports the outcome as an error code and message
 * in a SignetBaseResult.
 */
package cn.org.bjca.signet.coss.component.core.activity;

import android.content.Context;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.enums.CertType;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.utils.ByteEncoder;

/**
 * 清除本地证书：ALL_CERT 删除该用户在当前应用下的全部本地信息
 */
public final class ClearCertHelper {

    /**
     * Private so the class is never instantiated; callers use the static method.
     */
    private ClearCertHelper() {
    }

    public static SignetBaseResult clearCert(Context context, String userId, CertType certType) {
        SignetBaseResult result = new SignetBaseResult();
        // The app id and store are fetched before the type check, so they are obtained even when
        // the call is rejected.
        String appId = SignetCossApiCore.getInstance().getAppId();
        UserInfoStore store = UserInfoStore.getInstance(context);
        // Any other type returns 0x12100000 before the store is read.
        if (certType != CertType.ALL_CERT) {
            result.setErrCode("0x12100000");
            result.setErrMsg("参数异常 :  :参数必须为ALL_CERT");
            return result;
        }
        try {
            // An unknown user has nothing to clear and is reported as success.
            if (!ByteEncoder.isEmpty(store.getUserInfo(userId, appId, "_MSSP_ID"))) {
                store.deleteUserInfo(userId, appId);
            }
            result.setErrCode("0x00000000");
            result.setErrMsg("成功");
        } catch (CossException e) {
            result.setErrCode("0x12200000");
            result.setErrMsg("异常:" + e.getMessage());
        }
        return result;
    }
}
