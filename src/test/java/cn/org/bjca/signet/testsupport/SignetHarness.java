package cn.org.bjca.signet.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.sdk.OCRInfoBean;
import cn.org.bjca.signet.sdk.OfflineSignResultEntity;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.UserEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.SignetServer;

/**
 * What the job tests share: the server stand-in on the port signet_config.json names, a host
 * Activity that receives the SDK's results, and a person's part (playing a page, the PIN pad).
 */
public final class SignetHarness {

    /** signet_config.json's signetServUrl points here. */
    public static final int PORT = 18080;
    public static final String APP_ID = "APP_SIGNET_DEMO";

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

    /** A host screen with the permissions the SDK asks for already granted. */
    public static HostActivity host() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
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
        View pad = AuthDialogs.keyboardPopup.getContentView();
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
}
