/*
 * Two ways of setting the handwritten signature image.
 */
package cn.org.bjca.signet.coss.component.core.enums;

/**
 * 手写签名设置方式
 */
public enum SetSignImgType {
    SET_HANDWRITING, PICTURE_HANDWRITING
}
