package cn.org.bjca.signet.main;

import static org.junit.Assert.assertEquals;

import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.LegacyPage;

import org.junit.Test;

import standin.server.ServerState;

/** The legacy screen's activation jobs: 1005 (activation code from the host). */
public class MsspRegisterTest extends JobTest {

    @Test
    public void activationCode() throws Exception {
        ServerState.User u = server.seeder.createUser("张三", "110101199001011234", "13800000001", "RSA", "SM2", "RSA_AUTH", "SM2_AUTH");
        assertEquals(u.msspID, LegacyPage.register(host, u, "135790"));
        assertEquals(ServerState.ACTIVE, u.state);
    }
}
