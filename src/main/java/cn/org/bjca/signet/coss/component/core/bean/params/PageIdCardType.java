/*
 * Holds an array of IdCardTypeInfo; the array is stored and returned by reference, so changes to
 * it show through.
 */
package cn.org.bjca.signet.coss.component.core.bean.params;

/**
 * 页面可选的证件类型
 */
public class PageIdCardType {

    private IdCardTypeInfo[] idcardType;

    public IdCardTypeInfo[] getIdcardType() {
        return idcardType;
    }

    public void setIdcardType(IdCardTypeInfo[] idcardType) {
        this.idcardType = idcardType;
    }
}
