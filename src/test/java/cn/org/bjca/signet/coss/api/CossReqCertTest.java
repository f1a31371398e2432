package cn.org.bjca.signet.coss.api;

import static org.junit.Assert.assertEquals;

import cn.org.bjca.signet.testsupport.CossJobTest;

import org.junit.Test;

import standin.server.ServerState;

/** Certificate requests through SignetCossApiCore. */
public class CossReqCertTest extends CossJobTest {

    /** cossReqCert (1005): the user id the host knows, the PIN set on the page. */
    @Test
    public void reqCert() throws Exception {
        ServerState.User user = user("SM2", true);
        assertEquals(user.msspID, registered(user, "123456"));
        assertEquals(ServerState.ACTIVE, user.state);
    }
}
