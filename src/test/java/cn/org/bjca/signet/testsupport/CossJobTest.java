package cn.org.bjca.signet.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.api.SignetCossApiCore;
import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.component.core.activity.RequestDispatcher;
import cn.org.bjca.signet.coss.component.core.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.coss.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.coss.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.coss.component.core.enums.RegisterType;
import cn.org.bjca.signet.coss.component.core.f.TempCache;
import cn.org.bjca.signet.coss.component.core.utils.PopupHelper;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.Seeder;
import standin.server.ServerState;

/**
 * What a coss job test starts from, beside JobTest's server stand-in and host screen:
 * SignetCossApiCore pointed at the stand-in (setAppId, setServURL), and a person's part on the
 * coss screens (the privacy notice, a page played through the bridge call it makes, the PIN on the
 * SDK's keyboard).
 */
public abstract class CossJobTest extends JobTest {

    protected final SignetCossApiCore coss = SignetCossApiCore.getInstance();

    @Before
    public void pointCoss() {
        // a call an earlier test left running went with that test's app
        SignetCossApiCore.apiUsing = false;
        TempCache.clear();
        PopupHelper.dismissMainPopup();
        PopupHelper.dismissSubPopup();
        coss.setAppId(SignetHarness.APP_ID);
        coss.setServURL(server.baseUrl() + "/MSSPServer");  // no "/" at the end: the SDK joins its paths
    }

    /** Waits for the host's callback to receive a result and returns it. */
    public static <T> T await(AtomicReference<T> got) throws InterruptedException {
        SignetHarness.waitFor("the host's callback", () -> got.get() != null);
        return got.get();
    }

    /** Starts the SignetCossApiActivity that the host's last call asked for, checking its request code. */
    public SignetCossApiActivity startCoss(int reqCode) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the SDK started no screen", intent);
        assertEquals(SignetCossApiActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(reqCode, intent.getIntExtra("BUNDLE_KEY_REQ_CODE", 0));
        return Robolectric.buildActivity(SignetCossApiActivity.class, intent).setup().get();
    }

    /** Answers the privacy notice the SDK shows before a certificate request (privacy_mode "0"): 同意 or 暂不. */
    public static void answerPrivacy(boolean agree) throws InterruptedException {
        SignetHarness.waitFor("the privacy notice", () -> button(SignetHarness.popup(), "暂不") != null);
        button(SignetHarness.popup(), agree ? "同意" : "暂不").performClick();
    }

    /** Answers a confirmation popup (the no-PIN policy's, the certificate expiry's) with its button of this text. */
    public static void confirm(String text) throws InterruptedException {
        SignetHarness.waitFor("the popup with " + text, () -> button(SignetHarness.popup(), text) != null);
        button(SignetHarness.popup(), text).performClick();
    }

    private static View button(PopupWindow popup, String text) {
        ArrayList<View> found = new ArrayList<>();
        if (popup != null) {
            popup.getContentView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(text)) {
                return v;
            }
        }
        return null;
    }

    /** Types a PIN on the SDK's keyboard (digits 1-9, 0 on ids 805371905..) and confirms, once the screen shows it. */
    public static void enterPin(SignetCossApiActivity screen, String pin) throws InterruptedException {
        SignetHarness.waitFor("the PIN keyboard", () -> PopupHelper.keyboardPopup != null && PopupHelper.keyboardPopup.isShowing()
                && PopupHelper.keyboardPopup.getContentView().getContext() == screen);
        View keyboard = PopupHelper.keyboardPopup.getContentView();
        for (char digit : pin.toCharArray()) {
            View key = keyboard.findViewById(805371905 + "1234567890".indexOf(digit));
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                long now = SystemClock.uptimeMillis();
                key.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, 0, 0));
            }
        }
        keyboard.findViewById(805306373).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits for the screen to load this page of CossPages, e.g. "active_pin.html". */
    public static void waitForPage(SignetCossApiActivity screen, String name) throws InterruptedException {
        SignetHarness.waitFor(name, () -> String.valueOf(SignetHarness.page(screen)).endsWith("CossPages/" + name));
    }

    /** Plays active_pin.html: waits for the page, then sends what it sends (activeUser {pin}). */
    public static void setPin(SignetCossApiActivity screen, String pin) throws InterruptedException {
        waitForPage(screen, "active_pin.html");
        screen.cossrequest("", "activeUser", "{\"pin\":\"" + pin + "\"}");
    }

    /** Opens a user with keys of these policies ("RSA", "SM2", or more: "RSA,RSA_SOFT") whose user id in the host app is its account. */
    public ServerState.User user(String algo, boolean usePin) {
        Seeder.UserSpec spec = new Seeder.UserSpec();
        spec.name = "张三";
        spec.idCard = "110101199001011234";
        spec.mobile = "13800000001";
        spec.account = "U" + server.state.digits(8);
        spec.certPolicies = Arrays.asList(algo.split(","));
        spec.usePin = usePin;
        return server.seeder.createUser(spec);
    }

    /** A user who asked for a certificate with cossReqCert (1005) and set this PIN on the page; returns the msspID. */
    public String registered(ServerState.User user, String pin) throws InterruptedException {
        AtomicReference<CossReqCertResult> got = new AtomicReference<>();
        coss.cossReqCert(host, user.account, got::set);
        SignetCossApiActivity a = startCoss(1005);
        answerPrivacy(true);
        setPin(a, pin);
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
        return got.get().getMsspID();
    }

    /** The user's offline certificates asked for with RegisterCallBack (1050): the server's challenge signed with this PIN. */
    public RegisterResult offlineCert(String msspId, String pin) throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AtomicReference<RegisterResult> got = new AtomicReference<>();
        RequestDispatcher.dispatch(new RegisterCallBack(host, msspId, RegisterType.OFFLINE) {
            @Override
            public void onRegisterResult(RegisterResult result) {
                got.set(result);
            }
        });
        enterPin(startCoss(1050), pin);
        return await(got);
    }

    /** Asserts success, and that the signature verifies over the job's data with the certificate returned. */
    public static void assertSigned(CossResultBase r, String cert, String signature, ServerState.SignJob job) throws Exception {
        assertSigned(r.getErrCode(), r.getErrMsg(), cert, signature, job);
    }

    /** As above, for the result a 009 callback hands over. */
    public static void assertSigned(SignetBaseResult r, String cert, String signature, ServerState.SignJob job) throws Exception {
        assertSigned(r.getErrCode(), r.getErrMsg(), cert, signature, job);
    }

    private static void assertSigned(String errCode, String errMsg, String cert, String signature, ServerState.SignJob job) throws Exception {
        assertEquals(errMsg, "0x00000000", errCode);
        SignChecks.assertVerifies(cert, job.algoPolicy, Base64.getDecoder().decode(job.items.get(0).data), signature);
    }
}
