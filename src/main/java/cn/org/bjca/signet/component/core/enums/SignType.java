/*
 * Distinguishes signing from authentication as two SignType constants, SIGN and AUTH.
 */
package cn.org.bjca.signet.component.core.enums;

public enum SignType {
    SIGN,
    AUTH
}
