/*
 * Tells whether data is supplied as clear content or as an already computed hash.
 */
package cn.org.bjca.signet.component.core.enums;

public enum DataType {
    CLEAR_DATA,
    HASH_DATA
}
