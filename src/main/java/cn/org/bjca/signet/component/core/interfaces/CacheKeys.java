/*
 * Names the keys under which user lists, certificates, tokens, fingerprint data and policies are
 * stored, and declares one abstract method, getUserState, returning a UserStateResult. Because of
 * that method, a class that implements CacheKeys just to reach its constants must still supply
 * getUserState.
 */
package cn.org.bjca.signet.component.core.interfaces;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;

public interface CacheKeys {

    String userListKey = "KEY_USER_LIST";// 用户列表

    String seedRandomKey = "KEY_SEED_RANDOM";

    String offlineSignRsaKey = "KEY_OFFLINE_SIGN_RSA";

    String offlineLoginRsaKey = "KEY_OFFLINE_LOGIN_RSA";

    String offlineSignSm2Key = "KEY_OFFLINE_SIGN_SM2";

    String offlineLoginSm2Key = "KEY_OFFLINE_LOGIN_SM2";

    String userNameInfoKey = "KEY_USER_NAME_INFO"; // 激活用户信息-姓名

    String userIdNumInfoKey = "KEY_USER_IDNUM_INFO"; // 激活用户信息-身份证号码

    String signRsaKey = "KEY_SIGN_RSA";

    String signSm2Key = "KEY_SIGN_SM2";

    String loginRsaKey = "KEY_LOGIN_RSA";

    String loginSm2Key = "KEY_LOGIN_SM2";

    String loginRandomKey = "KEY_LOGIN_RANDOM";

    String fingerIvKey = "KEY_FINGER_IV";

    String fingerEncResultKey = "KEY_FINGER_ENC_RESULT";

    String accessTokenKey = "KEY_ACCESS_TOKEN";

    String userNameKey = "KEY_USER_NAME";

    String signImageKey = "KEY_SIGN_IMAGE"; // 签名图片

    /**
     * appPolicyKey has no KEY_ prefix, unlike the keys above it.
     */
    String appPolicyKey = "APP_POLICY";

    // 离线签名用的证书
    String offlineSignRsaCert = "CERT_OFFLINE_SIGN_RSA";

    String offlineLoginRsaCert = "CERT_OFFLINE_LOGIN_RSA";

    String offlineSignSm2Cert = "CERT_OFFLINE_SIGN_SM2";

    String offlineLoginSm2Cert = "CERT_OFFLINE_LOGIN_SM2";

    String userMobileKey = "KEY_USER_MOBILE";

    /**
     * These values put the words in a different order from the offline certs, e.g. RSA_SIGN_CERT
     * versus CERT_OFFLINE_SIGN_RSA, so the two sets never collide.
     */
    String rsaSignCert = "RSA_SIGN_CERT";

    String sm2SignCert = "SM2_SIGN_CERT";

    String rsaLoginCert = "RSA_LOGIN_CERT";

    String sm2LoginCert = "SM2_LOGIN_CERT";

    UserStateResult getUserState();
}
