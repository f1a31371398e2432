/*
 * Names six certificate kinds by algorithm and purpose, plus the ALL_CERT and ALL_OFFLINE_CERT
 * values.
 */
package cn.org.bjca.signet.component.core.enums;

/**
 * "_" + toString() 为用户表中证书字段名, 常量名不可更改
 */
public enum CertType {
    RSA_SIGN_CERT,
    RSA_AUTH_CERT,
    SM2_SIGN_CERT,
    SM2_AUTH_CERT,
    RSA_OFFLINE_SIGN_CERT,
    SM2_OFFLINE_SIGN_CERT,
    ALL_CERT,
    ALL_OFFLINE_CERT
}
