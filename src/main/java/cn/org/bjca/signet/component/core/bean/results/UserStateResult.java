/*
 * Result carrying one user state code string next to the inherited error code and message.
 */
package cn.org.bjca.signet.component.core.bean.results;

public class UserStateResult extends SignetBaseResult {
    private String userStateCode;

    public String getUserStateCode() {
        return userStateCode;
    }

    public void setUserStateCode(String userStateCode) {
        this.userStateCode = userStateCode;
    }
}
