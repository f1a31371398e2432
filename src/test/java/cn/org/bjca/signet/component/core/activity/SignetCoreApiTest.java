/*
 * Calls SignetSDKInstance.register and checks that it launches SignetCoreApiActivity with request
 * code 1005. It runs that activity until the host's SignetCallBack receives status E0004 and the
 * activity is finishing. A second register must then launch a fresh activity. The host activity
 * records only the register result.
 */
package cn.org.bjca.signet.component.core.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.org.bjca.signet.sdk.OCRInfoBean;
import cn.org.bjca.signet.sdk.OfflineSignResultEntity;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.signet.sdk.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A call through SignetSDKInstance starts SignetCoreApiActivity; once it ends, the next call runs too. */
@RunWith(RobolectricTestRunner.class)
public class SignetCoreApiTest {

    /** The host app's screen: the SDK hands its results to the Context as SignetCallBack. */
    public static class HostActivity extends Activity implements SignetCallBack {
        /**
         * This stays null until the SDK reports, which is what the polling loop waits on.
         */
        ResultEntity registerResult;

        public void registerCallBack(ResultEntity r) { registerResult = r; }
        /**
         * The remaining callbacks are ignored because only registration is exercised.
         */
        public void loginCallBack(ResultEntity r) { }
        public void qrLoginCallBack(ResultEntity r) { }
        public void qrRegisterCallBack(ResultEntity r) { }
        public void signDataCallBack(ResultEntity r) { }
        public void qrSignDataCallBack(ResultEntity r) { }
        public void findBackUserCallBack(ResultEntity r) { }
        public void signDocuCallBack(ResultEntity r) { }
        public void setHandWritingCallBack(ResultEntity r) { }
        public void selfRegisterCallBack(ResultEntity r) { }
        public void setFingerCallBack(ResultEntity r) { }
        public void selfRegInfoCallBack(UserEntity u) { }
        public void selfRegGetOcrCallBack(OCRInfoBean o) { }
        public void enterPriseSealCallBack(ResultEntity r) { }
        public void enterPriseSealSingleCallBack(ResultEntity r) { }
        public void enterPriseSealImageSingleCallBack(ResultEntity r) { }
        public void reqOfflineCertCallBack(ResultEntity r) { }
        public void offlineSignCallBack(OfflineSignResultEntity r) { }
        public void getDocuInfoCallBack(ResultEntity r) { }
    }

    @Test
    public void registerStartsTheActivityAndASecondCallRunsAfterTheFirstEnds() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setup() drives the host through create, start and resume so it can start other
        // activities.
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        SignetSDKInstance sdk = SignetSDKInstance.getInstance("APP_SIGNET_DEMO");

        sdk.register(host, "activation-code-1");
        // getNextStartedActivity consumes the recorded launch, so the later call reads only the
        // second one.
        Intent first = shadowOf(host).getNextStartedActivity();
        assertEquals(SignetCoreApiActivity.class.getName(), first.getComponent().getClassName());
        assertEquals(1005, first.getIntExtra("BUNDLE_KEY_REQ_CODE", 0));

        // Nothing listens at signet_config.json's server address: the network check fails and
        // the activity reports to the host and finishes.
        SignetCoreApiActivity core = Robolectric.buildActivity(SignetCoreApiActivity.class, first).setup().get();
        // The loop polls for up to 30 seconds, sleeping 50 ms and idling the main looper each
        // round so work posted to the main thread, such as the host callback, gets to run.
        for (long end = System.currentTimeMillis() + 30000; host.registerResult == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A null here means the 30-second wait ran out without a callback.
        assertNotNull(host.registerResult);
        assertEquals("E0004", host.registerResult.getStatus());
        assertEquals(true, core.isFinishing());

        // Getting a second launch shows the finished first job no longer blocks new calls.
        sdk.register(host, "activation-code-2");
        Intent second = shadowOf(host).getNextStartedActivity();
        assertNotNull(second);
        assertEquals(1005, second.getIntExtra("BUNDLE_KEY_REQ_CODE", 0));
    }
}
