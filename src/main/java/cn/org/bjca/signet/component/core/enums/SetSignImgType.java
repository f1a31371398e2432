/*
 * Two ways of setting the signature image: SET_HANDWRITING or PICTURE_HANDWRITING.
 */
package cn.org.bjca.signet.component.core.enums;

public enum SetSignImgType {
    SET_HANDWRITING,
    PICTURE_HANDWRITING
}
