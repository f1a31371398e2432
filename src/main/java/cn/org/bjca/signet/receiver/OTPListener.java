/*
 * Watches incoming SMS text for a verification-code message that contains the expected check
 * string. It takes up to six characters, starting at the first ASCII digit, and passes them to the
 * page's disPlaySMS JavaScript function.
 */
package cn.org.bjca.signet.receiver;

import android.webkit.WebView;

public class OTPListener implements SMSBroadcastReceiver.MessageListener {

    private String flag = null;
    private WebView webView = null;

    public OTPListener(String checkNum,WebView webview) {
        flag = checkNum;
        webView = webview;
    }
    @Override
    public void OnReceived(String message) {
        if (message.contains(flag) && message.contains("短信验证码")) {
            String _otp = "";
            for(int i=0;i<message.length();i++){
                if(message.charAt(i)>='0' && message.charAt(i)<='9'){
                    // For "code 482913 ok", the first digit is the 4, so _otp becomes "482913".
                    // Near the end of the text fewer than six characters are taken, and the
                    // characters taken need not all be digits.
                    _otp = message.substring(i,Math.min(i+6,message.length()));
                    break;
                }
            }
            webView.loadUrl("javascript:disPlaySMS('"+_otp+"')");
        }
    }
}
