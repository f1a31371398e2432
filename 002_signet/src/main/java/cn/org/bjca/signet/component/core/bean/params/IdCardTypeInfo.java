package cn.org.bjca.signet.component.core.bean.params;

/**
 * 证件类型: type 为 IdCardType 代码 (SF, HK ...), name 为页面显示名称
 */
public class IdCardTypeInfo {
    private String type;
    private String name;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
