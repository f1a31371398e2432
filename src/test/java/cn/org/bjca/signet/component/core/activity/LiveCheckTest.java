/*
 * Grants the camera permission, then registers a LiveCheckCallBack with the core API. It starts
 * the core activity for job 1064 and drives the plugin screen through its licence refusal. It then
 * polls until the callback fires and checks the error code and message it delivers.
 */
package cn.org.bjca.signet.component.core.activity;

import static cn.org.bjca.signet.testsupport.SignetHarness.startCore;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.component.core.callback.LiveCheckCallBack;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.PluginScreens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The live check (1064, LiveCheckCallBack): the face-liveness SDK refuses its licence; leaving the check is the host's cancel. */
public class LiveCheckTest extends JobTest {

    @Test
    public void liveCheckReachesTheRefusedLicence() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A one-element array lets the anonymous callback store its result, because a captured
        // local cannot be reassigned.
        LiveCheckResult[] got = new LiveCheckResult[1];
        SignetCoreApi.useCoreFunc(new LiveCheckCallBack(host, 2) {
            @Override
            public void onLiveCheckResult(LiveCheckResult result) {
                got[0] = result;
            }
        });
        PluginScreens.liveCheckRefusesItsLicence(startCore(host, 1064));

        waitFor("the live check's result", () -> got[0] != null);
        assertEquals("0x11000001", got[0].getErrCode());
        assertEquals("用户取消操作", got[0].getErrMsg());
    }
}
