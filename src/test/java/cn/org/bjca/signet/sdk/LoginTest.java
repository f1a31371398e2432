package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;

import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/** login (1001): the job is signed through the PIN pad and the two-party signature. */
public class LoginTest extends JobTest {

    @Test
    public void login() throws Exception {
        loginTyping("135790");
    }

    /** A seventh digit tapped before the pad takes the PIN is ignored: the six digits sign. */
    @Test
    public void seventhDigitIgnored() throws Exception {
        loginTyping("1357902");
    }

    /** A user with the PIN 135790 logs in, typing these digits on the PIN pad; the job is signed. */
    private void loginTyping(String digits) throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "135790");
        sdk.login(host, id, SignChecks.job(server, id, "SHA256withRSA", "login challenge").id);
        startCore(host, 1001);
        enterPin(digits);
        SignChecks.assertSigned(result(host), "SHA256withRSA", "login challenge");
    }
}
