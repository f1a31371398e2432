/*
 * The two choices a fingerprint setting call takes: enable or disable.
 */
package cn.org.bjca.signet.coss.enums;

/**
 * 指纹设置操作
 */
public enum CossSetFingerType {
    ENABLE_FINGER, DISABLE_FINGER
}
