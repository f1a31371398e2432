/*
 * Whether a key is used for signing or for authentication.
 */
package cn.org.bjca.signet.coss.component.core.enums;

/**
 * 签名或认证
 */
public enum SignType {
    SIGN, AUTH
}
