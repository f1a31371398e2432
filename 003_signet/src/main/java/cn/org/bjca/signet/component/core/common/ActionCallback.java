/*
 * Declares ten void callbacks, seven taking one String and three taking none, which an implementer
 * must all provide; it holds no state.
 */
package cn.org.bjca.signet.component.core.common;

public interface ActionCallback {

    public void signSettingBack();

    public void alertWarnig(String msg);

    public void activeUser(String msspId);

    public void userActiveDevice(String deviceId);

    public void enterpriseActiveDevice(String deviceId);

    public void reactive();

    public void messgeErrorBack();

    public void onSubmitIDInfo(String cardNum);

    public void showToast(String toast);

    public void inputNumber(String number);
}
