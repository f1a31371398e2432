/*
 * Holds six String values for a user and app: name, mobile, sign image, an MSSP id, an app id and
 * a checkFinger value, each with a plain getter and setter.
 */
package cn.org.bjca.signet.helper.bean;

public class ParamUserBaseInfo {
    private String userName;
    private String userMobile;
    private String userSignImage;
    private String msspID;
    private String appId;
    /**
     * Kept as a String rather than a boolean, so its accepted values are whatever callers put
     * here; the class itself never reads or checks it.
     */
    private String checkFinger;

    public String getCheckFinger() {
        return checkFinger;
    }

    public void setCheckFinger(String checkFinger) {
        this.checkFinger = checkFinger;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserSignImage() {
        return userSignImage;
    }

    public void setUserSignImage(String userSignImage) {
        this.userSignImage = userSignImage;
    }

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
