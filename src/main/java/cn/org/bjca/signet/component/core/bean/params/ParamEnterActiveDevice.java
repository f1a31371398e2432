/*
 * Gives read access to a name, an idCard and an ORG string. The class declares no setters or
 * constructors, so all three fields start null.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class ParamEnterActiveDevice {
    private String name;
    private String idCard;
    private String ORG;

    public String getName() {
        return name;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getORG() {
        return ORG;
    }
}
