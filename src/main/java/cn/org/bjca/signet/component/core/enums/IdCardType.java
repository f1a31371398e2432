/*
 * Eleven two-letter codes used as the values of an identity card type.
 */
package cn.org.bjca.signet.component.core.enums;

public enum IdCardType {
    SF,
    SG,
    JG,
    SB,
    JI,
    JL,
    HK,
    GA,
    HZ,
    XJ,
    WZ
}
