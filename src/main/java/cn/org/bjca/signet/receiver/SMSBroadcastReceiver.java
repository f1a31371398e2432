/*
 * Holds only a listener interface for handing over received SMS text.
 */
package cn.org.bjca.signet.receiver;

/**
 * 短信验证码接收
 */
public class SMSBroadcastReceiver {

    /**
     * 收到短信时回调，message 为短信内容
     */
    public interface MessageListener {
        void OnReceived(String message);
    }
}
