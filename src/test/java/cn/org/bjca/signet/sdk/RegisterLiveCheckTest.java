package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.answerPrivacy;
import static cn.org.bjca.signet.testsupport.SignetHarness.page;
import static cn.org.bjca.signet.testsupport.SignetHarness.result;
import static cn.org.bjca.signet.testsupport.SignetHarness.startCore;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;

import cn.org.bjca.livecheckplugin.ui.LiveActivity;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.server.Seeder;
import standin.server.ServerState;

/** Registration whose app policy asks for a live check: the live-check plugin comes before the activation page. */
public class RegisterLiveCheckTest extends JobTest {

    @Test
    public void registerOpensTheLiveCheckAndItsCancelEndsTheCall() throws Exception {
        Seeder.UserSpec spec = new Seeder.UserSpec();
        spec.name = "张三";
        spec.mobileLiveCheck = true;
        ServerState.User user = server.seeder.createUser(spec);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        sdk.register(host, Seeder.activeCodeText(user));
        SignetCoreApiActivity core = startCore(host, 1005);
        answerPrivacy(true);
        Intent[] live = new Intent[1];
        waitFor("the live check", () -> (live[0] = shadowOf(core).getNextStartedActivity()) != null);
        assertEquals(LiveActivity.class.getName(), live[0].getComponent().getClassName());
        assertNull(page(core));

        LiveActivity person = Robolectric.buildActivity(LiveActivity.class, live[0]).setup().get();
        person.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals("E0006", SignetHarness.<ResultEntity>result(host).getStatus());
    }
}
