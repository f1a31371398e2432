package cn.org.bjca.signet.component.seal.activity;

/**
 * Loads the local signature settings page. It is posted so it runs after the WebView is set up.
 */
final class SignetSealApiActivity$2 implements Runnable {
    /** activity */
    private SignetSealApiActivity activity;

    /**
     * 构造函数
     * @param ssua
     */
    SignetSealApiActivity$2(SignetSealApiActivity ssua) {
        activity = ssua;
    }

    @Override
    public final void run() {
        activity.webView.loadUrl("file:///android_asset/SignImgPages/signSetting.html");
    }

}
