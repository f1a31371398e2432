/*
 * Whether the data to sign is given as original text or as a digest.
 */
package cn.org.bjca.signet.coss.component.core.enums;

/**
 * 待签数据类型：原文或摘要
 */
public enum DataType {
    CLEAR_DATA, HASH_DATA
}
