/*
 * Five page commands: two receive a JSON string, showToast receives text, and two take no
 * argument.
 */
package cn.org.bjca.signet.coss.component.core.constants;

/**
 * 页面通过 coss.cossrequest 发来的指令
 */
public interface CossUiCallback {

    void userActiveDevice(String json);

    void activeUser(String json);

    void signSettingBack();

    void showToast(String content);

    void messageErrorBack();
}
