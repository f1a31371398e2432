/*
 * Checks two ways to register. The harness's registerUser drives job 1005 and returns the msspID.
 * RegisterCallBack carries a host PIN and runs as job 2201. Both tests check server state
 * afterwards: ACTIVE, stored signing certificates, and the encrypted PIN kept for find-back.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.activate;
import static cn.org.bjca.signet.testsupport.SignetHarness.answerPrivacy;
import static cn.org.bjca.signet.testsupport.SignetHarness.startCore;
import static cn.org.bjca.signet.testsupport.SignetHarness.storedCert;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.RegisterType;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Test;

import standin.server.Seeder;
import standin.server.ServerState;

/** Registration with an activation code: register(ctx, code) (1005) and the variant with the PIN given by the host (2201). */
public class RegisterTest extends JobTest {

    @Test
    public void registerStoresCertificatesTheServerIssued() throws Exception {
        // Seeded with RSA and SM2, so both signing certificates must be stored.
        ServerState.User user = server.seeder.createUser("张三", "110101199003071234", "13800000001", "RSA", "SM2");

        String msspID = SignetHarness.registerUser(host, user, "123456");

        assertEquals(user.msspID, msspID);
        assertEquals(ServerState.ACTIVE, user.state);
        // The subject DN of the RSA certificate must contain the seeded name.
        assertTrue(storedCert(server, msspID, CertType.RSA_SIGN_CERT).getSubjectDN().getName().contains("张三"));
        // Called only for its check of the SM2 certificate.
        storedCert(server, msspID, CertType.SM2_SIGN_CERT);
    }

    @Test
    public void registerWithPinTakesThePinFromTheHost() throws Exception {
        ServerState.User user = server.seeder.createUser("王五", "110101198501011111", "13800000002", "SM2");
        RegisterResult[] got = new RegisterResult[1];

        // COORDINATE type with the PIN given up front, so activation below passes null for the
        // PIN.
        SignetCoreApi.useCoreFunc(new RegisterCallBack(host, Seeder.activeCodeText(user), RegisterType.COORDINATE, "654321") {
            public void onRegisterResult(RegisterResult r) { got[0] = r; }
        });
        SignetCoreApiActivity core = startCore(host, 2201);
        answerPrivacy(true);
        activate(core, user.otp, null);
        // Polls until the callback stores its result.
        waitFor("the register result", () -> got[0] != null);

        assertEquals(got[0].getErrMsg(), "0x00000000", got[0].getErrCode());
        assertEquals(user.msspID, got[0].getMsspID());
        // The server keeps encPin of the host's PIN as encPin4Back; the check holds only if encPin
        // is deterministic.
        assertEquals(SymKeyUtil.encPin("654321"), user.encPin4Back);
        storedCert(server, user.msspID, CertType.SM2_SIGN_CERT);
    }
}
