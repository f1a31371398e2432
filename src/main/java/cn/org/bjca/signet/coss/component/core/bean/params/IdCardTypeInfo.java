/*
 * Pairs a document type code with a text description; both are plain strings and null until set.
 */
package cn.org.bjca.signet.coss.component.core.bean.params;

/**
 * 证件类型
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

    public void setDescription(String description) {
        this.description = description;
    }
}
