/*
 * Registration outcome holding the msspID and the name, with the error code and message inherited
 * from SignetBaseResult.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

/**
 * 注册结果
 */
public class RegisterResult extends SignetBaseResult {

    private String msspID;
    private String name;

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
