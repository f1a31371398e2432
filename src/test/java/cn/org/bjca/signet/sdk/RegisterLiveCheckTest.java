package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.answerPrivacy;
import static cn.org.bjca.signet.testsupport.SignetHarness.page;
import static cn.org.bjca.signet.testsupport.SignetHarness.result;
import static cn.org.bjca.signet.testsupport.SignetHarness.startCore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.PluginScreens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.Seeder;
import standin.server.ServerState;

/**
 * Registration whose app policy asks for a live check (mobileLiveCheck): the live-check plugin
 * comes before the activation page; the face-liveness SDK refuses its licence, and leaving the
 * live check ends the call as a cancel.
 */
public class RegisterLiveCheckTest extends JobTest {

    @Test
    public void registerReachesTheRefusedLicenceOfTheLiveCheck() throws Exception {
        Seeder.UserSpec spec = new Seeder.UserSpec();
        spec.name = "张三";
        spec.mobileLiveCheck = true;
        ServerState.User user = server.seeder.createUser(spec);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        sdk.register(host, Seeder.activeCodeText(user));
        SignetCoreApiActivity core = startCore(host, 1005);
        answerPrivacy(true);
        PluginScreens.liveCheckRefusesItsLicence(core);

        ResultEntity r = result(host);
        assertEquals("E0006", r.getStatus());
        assertNull(page(core));
    }
}
