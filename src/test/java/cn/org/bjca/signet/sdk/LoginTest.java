package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;

import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/** login (1001): the job is signed through the PIN pad and the two-party signature. */
public class LoginTest extends JobTest {

    @Test
    public void login() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "135790");
        sdk.login(host, id, SignChecks.job(server, id, "SHA256withRSA", "login challenge").id);
        startCore(host, 1001);
        enterPin("135790");
        SignChecks.assertSigned(result(host), "SHA256withRSA", "login challenge");
    }

    /** A seventh digit tapped before the pad takes the PIN is ignored: the six digits sign. */
    @Test
    public void seventhDigitIgnored() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "135790");
        sdk.login(host, id, SignChecks.job(server, id, "SHA256withRSA", "login challenge").id);
        startCore(host, 1001);
        enterPin("1357902");
        SignChecks.assertSigned(result(host), "SHA256withRSA", "login challenge");
    }
}
