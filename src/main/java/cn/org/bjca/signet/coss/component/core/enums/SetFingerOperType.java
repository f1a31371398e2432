/*
 * Fingerprint setting operation: turn fingerprint use on or off.
 */
package cn.org.bjca.signet.coss.component.core.enums;

/**
 * 指纹设置操作
 */
public enum SetFingerOperType {
    ENABLE_FINGER, DISABLE_FINGER
}
