/*
 * Holds the user state code string that CheckStateCallBack receives through
 * UserStateResultBuilder, beside the inherited error fields.
 */
package cn.org.bjca.signet.coss.component.core.bean.results;

/**
 * 用户状态结果
 */
public class UserStateResult extends SignetBaseResult {

    private String userStateCode;

    public String getUserStateCode() {
        return userStateCode;
    }

    public void setUserStateCode(String userStateCode) {
        this.userStateCode = userStateCode;
    }
}
