/*
 * Five certificate kinds: RSA or SM2, each for signing or authentication, plus ALL_CERT.
 */
package cn.org.bjca.signet.coss.component.core.enums;

/**
 * 证书类型；"_"加名称即本地存储中的证书字段
 */
public enum CertType {
    RSA_SIGN_CERT, RSA_AUTH_CERT, SM2_SIGN_CERT, SM2_AUTH_CERT, ALL_CERT
}
