/*
 * Selects between the two OCR operations, REGISTER and GET_INFO, for callers.
 */
package cn.org.bjca.signet.component.core.enums;

public enum OcrOperType {
    REGISTER,
    GET_INFO
}
