package cn.org.bjca.signet.coss.component.core.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.component.core.activity.RequestDispatcher;
import cn.org.bjca.signet.coss.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.testsupport.CossJobTest;

import org.junit.Test;

import standin.server.ServerState;

/** RegisterCallBack, handed to the coss screen as a host constructs it: an anonymous account (1020), an offline certificate (1050). */
public class RegisterCallBackTest extends CossJobTest {

    private final AtomicReference<RegisterResult> got = new AtomicReference<>();

    /** 1020: the account and its auth code (m2/regwithuseraccount), then the PIN page and the certificate. */
    @Test
    public void anonymousRegister() throws Exception {
        ServerState.User user = user("SM2", true);
        RequestDispatcher.dispatch(new RegisterCallBack(host, user.activeCode, user.account) {
            @Override
            public void onRegisterResult(RegisterResult result) {
                got.set(result);
            }
        });
        setPin(startCoss(1020), "112233");
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
        assertEquals(user.msspID, got.get().getMsspID());
        assertEquals(ServerState.ACTIVE, user.state);
    }

    /** 1050: the challenge signed with the PIN, then a certificate for the SOFT_CERT policy's key made on the phone. */
    @Test
    public void offlineCert() throws Exception {
        ServerState.User user = user("RSA,RSA_SOFT", true);
        String id = registered(user, "192837");
        RegisterResult r = offlineCert(id, "192837");
        assertEquals(r.getErrMsg(), "0x00000000", r.getErrCode());
        assertEquals(id, r.getMsspID());
        assertTrue(user.certs.containsKey(user.appPolicy.certPolicys.get(1).id));   // RSA_SOFT, the second policy
    }
}
