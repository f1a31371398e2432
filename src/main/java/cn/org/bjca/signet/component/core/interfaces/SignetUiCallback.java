/*
 * Methods a host implements to receive UI events; each returns void and takes either nothing or a
 * single String.
 */
package cn.org.bjca.signet.component.core.interfaces;

public interface SignetUiCallback {
    void signSettingBack();
    void alertWarnig(String msg);
    void activeUser(String string);
    void userActiveDevice(String string);
    void enterpriseActiveDevice(String string);
    void reactive();
    void showToast(String msg);
    void messgeErrorBack();
    void onSubmitIDInfo(String string);
    void inputNumber(String string);
}
