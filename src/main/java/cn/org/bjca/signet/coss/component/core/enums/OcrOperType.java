/*
 * Three ID-card recognition operations a caller may request.
 */
package cn.org.bjca.signet.coss.component.core.enums;

/**
 * 证件识别操作
 */
public enum OcrOperType {
    GET_INFO, REGISTER, REGISTER_BACKINFO
}
