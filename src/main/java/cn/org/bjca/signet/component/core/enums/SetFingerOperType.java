/*
 * Chooses whether fingerprint use is being turned on or off.
 */
package cn.org.bjca.signet.component.core.enums;

public enum SetFingerOperType {
    ENABLE_FINGER,
    DISABLE_FINGER
}
