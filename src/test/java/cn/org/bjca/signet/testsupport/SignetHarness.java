package cn.org.bjca.signet.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.result.ResultSession;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.sdk.OCRInfoBean;
import cn.org.bjca.signet.sdk.OfflineSignResultEntity;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.signet.sdk.UserEntity;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.Seeder;
import standin.server.ServerState;
import standin.server.SignetServer;

/**
 * What the job tests share: the server stand-in on the port signet_config.json names, a host
 * Activity that receives the SDK's results, and a person's part (playing a page, the PIN pad).
 */
public final class SignetHarness {

    /** signet_config.json's signetServUrl points here. */
    public static final int PORT = 18080;
    public static final String APP_ID = "APP_SIGNET_DEMO";
    public static final String IMEI = "860000000000017";

    private SignetHarness() {
    }

    /** Starts the server stand-in; a test stops it with {@link SignetServer#stop()}. */
    public static SignetServer startServer() throws Exception {
        return new SignetServer().start(PORT);
    }

    /** The host app's screen: the SDK hands its results to the Context as SignetCallBack. */
    public static class HostActivity extends Activity implements SignetCallBack {
        /** The last result and the name of the callback that delivered it. */
        public volatile Object result;
        public volatile String callback;

        private void got(String name, Object r) { callback = name; result = r; }

        /** SignetSDKInstance2 broadcasts its results (action cn.org.bjca.signet): the host takes them the same way. */
        @Override
        protected void onCreate(Bundle saved) {
            super.onCreate(saved);
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent i) {
                    ResultEntity r = (ResultEntity) i.getSerializableExtra("resultEntity");
                    got(r.getCallBackType(), r);
                }
            }, new IntentFilter("cn.org.bjca.signet"), Context.RECEIVER_NOT_EXPORTED);
        }

        public void registerCallBack(ResultEntity r) { got("registerCallBack", r); }
        public void loginCallBack(ResultEntity r) { got("loginCallBack", r); }
        public void qrLoginCallBack(ResultEntity r) { got("qrLoginCallBack", r); }
        public void qrRegisterCallBack(ResultEntity r) { got("qrRegisterCallBack", r); }
        public void signDataCallBack(ResultEntity r) { got("signDataCallBack", r); }
        public void qrSignDataCallBack(ResultEntity r) { got("qrSignDataCallBack", r); }
        public void findBackUserCallBack(ResultEntity r) { got("findBackUserCallBack", r); }
        public void signDocuCallBack(ResultEntity r) { got("signDocuCallBack", r); }
        public void setHandWritingCallBack(ResultEntity r) { got("setHandWritingCallBack", r); }
        public void selfRegisterCallBack(ResultEntity r) { got("selfRegisterCallBack", r); }
        public void setFingerCallBack(ResultEntity r) { got("setFingerCallBack", r); }
        public void selfRegInfoCallBack(UserEntity u) { got("selfRegInfoCallBack", u); }
        public void selfRegGetOcrCallBack(OCRInfoBean o) { got("selfRegGetOcrCallBack", o); }
        public void enterPriseSealCallBack(ResultEntity r) { got("enterPriseSealCallBack", r); }
        public void enterPriseSealSingleCallBack(ResultEntity r) { got("enterPriseSealSingleCallBack", r); }
        public void enterPriseSealImageSingleCallBack(ResultEntity r) { got("enterPriseSealImageSingleCallBack", r); }
        public void reqOfflineCertCallBack(ResultEntity r) { got("reqOfflineCertCallBack", r); }
        public void offlineSignCallBack(OfflineSignResultEntity r) { got("offlineSignCallBack", r); }
        public void getDocuInfoCallBack(ResultEntity r) { got("getDocuInfoCallBack", r); }

        /** Forgets the last result, before the next call. */
        public void clear() { result = null; callback = null; }
    }

    /** A host screen on a phone with an IMEI, the permissions the SDK asks for already granted. */
    public static HostActivity host() {
        ResultSession.clearSession();   // a call an earlier test left running went with that test's app
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    /** Starts the SignetCoreApiActivity that the host's last call asked for, checking its request code. */
    public static SignetCoreApiActivity startCore(Activity host, int reqCode) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the SDK started no screen", intent);
        assertEquals(SignetCoreApiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(reqCode, intent.getIntExtra("BUNDLE_KEY_REQ_CODE", 0));
        return Robolectric.buildActivity(SignetCoreApiActivity.class, intent).setup().get();
    }

    /** Runs the main looper (and its clock) while the SDK's worker threads talk to the server. */
    public static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the host to receive a result and returns it. */
    public static <T> T result(HostActivity host) throws InterruptedException {
        waitFor("the host's callback", () -> host.result != null);
        @SuppressWarnings("unchecked") T r = (T) host.result;
        return r;
    }

    /** Types a PIN on the SDK's PIN pad, as a person would, once the pad is showing. */
    public static void enterPin(String pin) throws InterruptedException {
        waitFor("the PIN pad", () -> AuthDialogs.keyboardPopup != null && AuthDialogs.keyboardPopup.isShowing());
        typePin(AuthDialogs.keyboardPopup.getContentView(), pin);
    }

    /** Presses the digits of a PIN on a pad whose keys have the ids 0x20001000 + 0..9 (the core's and the legacy screen's). */
    public static void typePin(View pad, String pin) {
        for (char digit : pin.toCharArray()) {
            pressDigit(pad, digit);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static void pressDigit(View pad, char digit) {
        for (int i = 0; i < 10; i++) {
            Button key = (Button) pad.findViewById(536875008 + i);
            if (key.getText().toString().equals(String.valueOf(digit))) {
                key.performClick();
                return;
            }
        }
        fail("no key " + digit + " on the PIN pad");
    }

    /**
     * Registers a seeded user through register(ctx, activation code) (1005), as a person would:
     * agrees to the privacy notice, then types the SMS code and the PIN on the activation page.
     * Returns the msspID the host received.
     */
    public static String registerUser(HostActivity host, ServerState.User user, String pin) throws InterruptedException {
        host.clear();
        SignetSDKInstance.getInstance(APP_ID).register(host, Seeder.activeCodeText(user));
        SignetCoreApiActivity core = startCore(host, 1005);
        answerPrivacy(true);
        activate(core, user.otp, pin);
        ResultEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        return r.getMsspID();
    }

    /** Answers the privacy notice the SDK shows (SHOW_PRIVACY_MODE "0", the default): 确定 or 取消. */
    public static void answerPrivacy(boolean agree) throws InterruptedException {
        waitFor("the privacy notice", () -> popup() != null && popup().getContentView().findViewById(1342177283) != null);
        popup().getContentView().findViewById(agree ? 1342177283 : 1342177284).performClick();
    }

    /** Plays active_pin.html / active_nopin.html: waits for the page, then sends what it sends (activeUser {otp, pinOne}; no PIN on active_nopin). */
    public static void activate(SignetCoreApiActivity core, String otp, String pin) throws InterruptedException {
        waitFor("the activation page", () -> String.valueOf(page(core)).contains("MsspClient/active_"));
        core.transmit("1", "activeUser", "{\"otp\":\"" + otp + (pin == null ? "" : "\",\"pinOne\":\"" + pin) + "\"}");
    }

    /** The URL the SDK's page last loaded, or null before it has a page. */
    public static String page(Activity core) {
        WebView web = webView(core.getWindow().getDecorView());
        return web == null ? null : shadowOf(web).getLastLoadedUrl();
    }

    /** Tells the SDK its page has loaded, as the WebView does; returns what the SDK then loads (e.g. javascript:getIDType(...)). */
    public static String finishLoading(Activity core) {
        WebView web = webView(core.getWindow().getDecorView());
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return shadowOf(web).getLastLoadedUrl();
    }

    static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** The popup the SDK shows now (privacy notice, tip), or null. */
    public static PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
    }

    /** The user's certificate of this type in the SDK's database, checked to verify under the server's CA. */
    public static X509Certificate storedCert(SignetServer server, String msspID, CertType type) throws Exception {
        String b64 = SignetToolApi.getUserCert(RuntimeEnvironment.getApplication(), msspID, type).getUserCertMap().get(type);
        assertNotNull("no " + type + " stored for " + msspID, b64);
        BouncyCastleProvider bc = new BouncyCastleProvider();
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", bc)
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
        cert.verify(server.ca().publicKey(type.name().substring(0, 3)), bc);
        return cert;
    }
}
