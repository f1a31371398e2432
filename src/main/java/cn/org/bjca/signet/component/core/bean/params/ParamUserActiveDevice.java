/*
 * Offers getters for a name, an idCardNumber and a type string. With no setters or constructors
 * declared, each field starts null.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class ParamUserActiveDevice {
    private String name;
    private String idCardNumber;
    private String type;

    public String getName() {
        return name;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getType() {
        return type;
    }
}
