/*
 * Checks three ways of finding back a user whom the server already holds. Each test seeds a user,
 * makes the SDK call, opens the core screen with the job's code and reads what comes back. The
 * first two tests read the ResultEntity that the host receives. The third hands a
 * FindBackUserCallBack to useCoreFunc and polls until it fires. The order matters: the SDK call
 * comes before startCore, the privacy answer before activate, and activation before the result is
 * read.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.activate;
import static cn.org.bjca.signet.testsupport.SignetHarness.answerPrivacy;
import static cn.org.bjca.signet.testsupport.SignetHarness.result;
import static cn.org.bjca.signet.testsupport.SignetHarness.startCore;
import static cn.org.bjca.signet.testsupport.SignetHarness.storedCert;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;

import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.testsupport.JobTest;

import org.junit.Test;

import standin.server.Seeder;
import standin.server.ServerState;

/** Find back by ID (1007, m2/activedevice): a person's ID, an enterprise's codes, and the variant with the PIN from the host (2202). An unknown user: RegistrationRulesTest. */
public class FindBackUserTest extends JobTest {

    @Test
    public void findbackUserWithCredentialActivatesNewKeysOnThisPhone() throws Exception {
        // Seeded through the spec helper, so this user has no org and the helper's fixed mobile.
        // The same ID and ID type go into the find-back call below, so the server can match this
        // user.
        ServerState.User user = server.seeder.createUser(spec("李四", "H1234567", "HK", null));

        sdk.findbackUserWithCredential(host, "H1234567", "HK", "李四");
        // Opens the core screen for the job that the call above queued, so it must come after that
        // call.
        SignetCoreApiActivity core = startCore(host, 1007);
        answerPrivacy(true);
        // Activation takes the server's OTP for this user and sets the new PIN on this phone.
        activate(core, user.otp, "135790");

        ResultEntity r = result(host);
        // The message is passed as the assertion text, so a failure shows what the server said.
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals(user.msspID, r.getMsspID());
        // Called only for its check of the stored signing certificate; the return value is not
        // used here.
        storedCert(server, user.msspID, CertType.RSA_SIGN_CERT);
    }

    @Test
    public void findbackEnterpriseNamesTheUserAfterTheCertificate() throws Exception {
        Seeder.UserSpec spec = spec("北京示例科技有限公司", "91110108MA00000001", "SF", "ORG-001");
        // The user type marks this spec as an enterprise.
        spec.userType = "ENTERPRISE";
        ServerState.User user = server.seeder.createUser(spec);
        // Set before the call. This test, unlike the other two, gives no privacy answer after
        // startCore.
        SignetCoreApi.setShowPrivacyMode(host, 1);

        sdk.findbackEnterprise(host, "北京示例科技有限公司", "91110108MA00000001", "ORG-001");
        activate(startCore(host, 1007), user.otp, "246810");

        ResultEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals(user.msspID, r.getMsspID());
        // The user list is keyed by msspID; for an enterprise the entry holds the enterprise name
        // that was passed in.
        assertEquals("北京示例科技有限公司", SignetToolApi.getUserList(host).getUserListMap().get(user.msspID));
    }

    @Test
    public void findBackWithPinTakesThePinFromTheHost() throws Exception {
        // The four-argument seeder takes a name, an ID, a mobile and a certificate type.
        ServerState.User user = server.seeder.createUser("赵六", "110101197001012222", "13800000003", "RSA");
        // A one-element array lets the anonymous callback store its result from inside the class
        // body.
        FindBackUserResult[] got = new FindBackUserResult[1];

        // The PIN is given here by the host, so activation below passes null for it.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(host, "赵六", "110101197001012222", IdCardType.SF, "975312") {
            public void onFindBackResult(FindBackUserResult r) { got[0] = r; }
        });
        // Code 2202 is the host-PIN variant of find-back; the plain form uses 1007.
        SignetCoreApiActivity core = startCore(host, 2202);
        answerPrivacy(true);
        activate(core, user.otp, null);
        // Polls until the callback has stored a result, since nothing else signals the end of the
        // job.
        waitFor("the find-back result", () -> got[0] != null);

        // The callback form reports success as "0x00000000", where ResultEntity uses "0000".
        assertEquals(got[0].getErrMsg(), "0x00000000", got[0].getErrCode());
        assertEquals(user.msspID, got[0].getMsspID());
        // The server keeps encPin of the host PIN as encPin4Back. The check holds only if encPin
        // returns the same output for the same PIN.
        assertEquals(SymKeyUtil.encPin("975312"), user.encPin4Back);
    }

    static Seeder.UserSpec spec(String name, String idCard, String idCardType, String org) {
        Seeder.UserSpec spec = new Seeder.UserSpec();
        spec.name = name;
        spec.idCard = idCard;
        spec.idCardType = idCardType;
        spec.org = org;
        // Every spec built here shares this one mobile number.
        spec.mobile = "13900000009";
        return spec;
    }
}
