package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;

import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.SignetServer;

/** login (1001): the job is signed through the PIN pad and the two-party signature. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private SignetServer server;

    @Before
    public void start() throws Exception {
        server = startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void login() throws Exception {
        HostActivity host = host();
        String id = registerUser(host, server.seeder.createUser("张三", "110101199001011234", "13800000001", "RSA"), "135790");
        String job = SignChecks.job(server, id, "SHA256withRSA", "login challenge").id;
        host.clear();
        SignetSDKInstance.getInstance(APP_ID).login(host, id, job);
        startCore(host, 1001);
        answerPrivacy(true);
        enterPin("135790");
        SignChecks.assertSigned(result(host), "SHA256withRSA", "login challenge");
    }
}
