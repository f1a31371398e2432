/*
 * Wraps an array of IdCardTypeInfo. The setter keeps the caller's array itself, so writes to that
 * array stay visible through the getter.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class PageIdCardType {
    private IdCardTypeInfo[] idcardType;

    public IdCardTypeInfo[] getIdcardType() {
        return idcardType;
    }

    public void setIdcardType(IdCardTypeInfo[] idcardType) {
        this.idcardType = idcardType;
    }
}
