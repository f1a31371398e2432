/*
 * Covers the failure paths of registration and find-back. A wrong code and an unknown ID both come
 * back as E0004 with the server's message and leave the user NEW. Going back from the activation
 * page ends the call with E0006 and finishes the screen. Refusing the privacy notice sends
 * 0x14100002 through the callback.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.answerPrivacy;
import static cn.org.bjca.signet.testsupport.SignetHarness.page;
import static cn.org.bjca.signet.testsupport.SignetHarness.result;
import static cn.org.bjca.signet.testsupport.SignetHarness.startCore;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Test;

import standin.server.Seeder;
import standin.server.ServerState;

/** What the registration jobs rest on: the server refuses a wrong code or an unknown person, a person may cancel or refuse the privacy notice. */
public class RegistrationRulesTest extends JobTest {

    @Test
    public void theServerRefusesAWrongCodeAndAnUnknownPerson() throws Exception {
        ServerState.User user = server.seeder.createUser("张三", "110101199003071234", "13800000001", "RSA");

        // Only the code inside the activation text is replaced, with ten zeros, so the rest of the
        // text still parses.
        sdk.register(host, Seeder.activeCodeText(user).replace(user.activeCode, "0000000000"));
        startCore(host, 1005);
        answerPrivacy(true);
        ResultEntity r = result(host);
        assertEquals("E0004", r.getStatus());
        assertEquals("激活码错误", r.getMsg());

        // Cleared so that the second result read is the find-back one.
        host.clear();
        // The name matches the seeded user but the ID does not, so no user is found.
        sdk.findBackUser(host, "张三", "110101199003079999");
        startCore(host, 1007);
        answerPrivacy(true);
        r = result(host);
        assertEquals("E0004", r.getStatus());
        assertEquals("用户不存在", r.getMsg());
        // Neither failed call changed the seeded user's state.
        assertEquals(ServerState.NEW, user.state);
    }

    @Test
    public void goingBackFromTheActivationPageCancels() throws Exception {
        ServerState.User user = server.seeder.createUser("张三", "110101199003071234", "13800000001", "RSA");

        sdk.register(host, Seeder.activeCodeText(user));
        SignetCoreApiActivity core = startCore(host, 1005);
        answerPrivacy(true);
        // String.valueOf turns a null page into "null" while loading, so the wait keeps polling
        // instead of throwing.
        waitFor("the activation page", () -> String.valueOf(page(core)).endsWith("MsspClient/active_pin.html"));
        // Sends the message that the page's back button would send.
        core.transmit("back", "signSettingBack", "");

        // The explicit type argument is needed because result is generic and the value is used
        // directly.
        assertEquals("E0006", SignetHarness.<ResultEntity>result(host).getStatus());
        assertEquals(true, core.isFinishing());
    }

    @Test
    public void refusingThePrivacyNoticeEndsTheCall() throws Exception {
        ServerState.User user = server.seeder.createUser("张三", "110101199003071234", "13800000001", "RSA");
        RegisterResult[] got = new RegisterResult[1];

        SignetCoreApi.useCoreFunc(new RegisterCallBack(host, Seeder.activeCodeText(user)) {
            public void onRegisterResult(RegisterResult r) { got[0] = r; }
        });
        startCore(host, 1005);
        answerPrivacy(false);
        waitFor("the register result", () -> got[0] != null);

        // Refusing the notice sends this code to the callback, and the server user stays NEW.
        assertEquals("0x14100002", got[0].getErrCode());
        assertEquals(ServerState.NEW, user.state);
    }
}
