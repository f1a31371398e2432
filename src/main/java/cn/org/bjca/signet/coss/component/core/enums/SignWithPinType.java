/*
 * Three variants of signing that involve a PIN.
 */
package cn.org.bjca.signet.coss.component.core.enums;

/**
 * 带PIN码签名的方式
 */
public enum SignWithPinType {
    SIGN_QR_WITH_PIN, SIGN_CHALLENGE_PIN, SIGN_CHALLENGE_PIN_BACKPIN
}
