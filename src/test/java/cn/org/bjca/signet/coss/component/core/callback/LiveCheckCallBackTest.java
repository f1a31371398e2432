/*
 * The test dispatches a LiveCheckCallBack subclass, opens the coss screen for request 1064, and
 * lets the plugin screens run until the licence is refused; the result the overridden callback
 * receives must carry the cancel code and its message.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.component.core.activity.RequestDispatcher;
import cn.org.bjca.signet.coss.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.PluginScreens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** LiveCheckCallBack (1064), handed to the coss screen as a host constructs it: the face-liveness SDK refuses its licence; leaving the check is the host's cancel. */
public class LiveCheckCallBackTest extends CossJobTest {

    @Test
    public void liveCheckReachesTheRefusedLicence() throws Exception {
        // The check opens the camera, so permission is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AtomicReference<LiveCheckResult> got = new AtomicReference<>();
        // The anonymous subclass only stores the result; await then blocks on that reference.
        RequestDispatcher.dispatch(new LiveCheckCallBack(host, 2) {
            @Override
            public void onLiveCheckResult(LiveCheckResult result) {
                got.set(result);
            }
        });
        PluginScreens.liveCheckRefusesItsLicence(startCoss(1064));
        assertEquals("0x11000001", await(got).getErrCode());
        assertEquals("用户取消操作", got.get().getErrMsg());
    }
}
