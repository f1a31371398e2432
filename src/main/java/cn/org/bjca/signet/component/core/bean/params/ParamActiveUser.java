/*
 * Exposes an otp string and a pinOne string through getters only. No setter or constructor is
 * declared, so both start null.
 */
package cn.org.bjca.signet.component.core.bean.params;

public class ParamActiveUser {
    private String otp;
    private String pinOne;

    public String getOtp() {
        return otp;
    }

    public String getPinOne() {
        return pinOne;
    }
}
