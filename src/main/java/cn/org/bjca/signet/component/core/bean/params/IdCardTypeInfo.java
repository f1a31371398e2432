/*
 * Pairs one ID-card type code with its display text. OcrConfig keeps these in a List and
 * PageIdCardType keeps them in an array.
 */
package cn.org.bjca.signet.component.core.bean.params;

/**
 * 证件类型: type 为 IdCardType 代码 (SF, HK ...), description 为页面显示名称
 */
public class IdCardTypeInfo {
    private String type;
    private String description;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
