/*
 * Two biometric methods, fingerprint or face, as plain enum constants.
 */
package cn.org.bjca.signet.coss.component.core.enums;

/**
 * 生物识别方式
 */
public enum BioType {
    FINGERPRINT, FACEID
}
