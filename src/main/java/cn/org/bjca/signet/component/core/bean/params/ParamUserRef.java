/*
 * Carries a single msspID string, which is null until setMsspID stores one.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class ParamUserRef {
    private String msspID;

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }
}
