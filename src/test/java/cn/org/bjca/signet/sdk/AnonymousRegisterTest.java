/*
 * Registers a seeded user anonymously. The host passes the user's activation code and account to
 * anonymousRegister, and the core activity runs job 1020 with the server's one-time code and
 * 112233. The result must carry the user's MSSP id, and the server must hold an RSA signing
 * certificate for that id.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.activate;
import static cn.org.bjca.signet.testsupport.SignetHarness.result;
import static cn.org.bjca.signet.testsupport.SignetHarness.startCore;
import static cn.org.bjca.signet.testsupport.SignetHarness.storedCert;
import static org.junit.Assert.assertEquals;

import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.testsupport.JobTest;

import org.junit.Test;

import standin.server.Seeder;
import standin.server.ServerState;

/** anonymousRegister (1020, m2/regwithuseraccount): the host's id is the auth code, the X parameter the account. */
public class AnonymousRegisterTest extends JobTest {

    @Test
    public void anonymousRegisterActivatesTheAccountsKeys() throws Exception {
        Seeder.UserSpec spec = new Seeder.UserSpec();
        spec.account = "nick-0042";
        ServerState.User user = server.seeder.createUser(spec);

        // The second argument is null; the seeded activation code and the account matching
        // spec.account identify the user.
        sdk.anonymousRegister(host, null, user.activeCode, "nick-0042");
        activate(startCore(host, 1020), user.otp, "112233");

        ResultEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals(user.msspID, r.getMsspID());
        storedCert(server, user.msspID, CertType.RSA_SIGN_CERT);
    }
}
