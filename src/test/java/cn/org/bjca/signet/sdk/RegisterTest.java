package cn.org.bjca.signet.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.testsupport.SignetHarness;
import cn.org.bjca.signet.testsupport.SignetHarness.HostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerState;
import standin.server.SignetServer;

/** register(ctx, activation code): privacy notice, activation page, keys and certificates, auto login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private SignetServer server;
    private HostActivity host;

    @Before
    public void setUp() throws Exception {
        server = SignetHarness.startServer();
        host = SignetHarness.host();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerStoresCertificatesTheServerIssued() throws Exception {
        ServerState.User user = server.seeder.createUser("张三", "110101199003071234", "13800000001", "RSA", "SM2");

        String msspID = SignetHarness.registerUser(host, user, "123456");

        assertEquals(user.msspID, msspID);
        assertEquals(ServerState.ACTIVE, user.state);
        assertTrue(SignetHarness.storedCert(server, msspID, CertType.RSA_SIGN_CERT).getSubjectDN().getName().contains("张三"));
        SignetHarness.storedCert(server, msspID, CertType.SM2_SIGN_CERT);
    }
}
