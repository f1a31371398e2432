/*
 * Exercises SignetSDKInstance2, whose results reach the host by broadcast. After each call the
 * test starts the core screen with the job's request code, drives it, and uses broadcast to read
 * the result, check the callback name and clear the host. The first test chains 1005, 1036, 1050
 * and 1051 on one SM2 user, so the order matters: offlineSign follows reqOfflineCert, and every
 * step uses the PIN set at activation. The second test covers finding back a person and an
 * enterprise (1007), and getDocuInfo (1063).
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

import standin.server.Seeder;
import standin.server.ServerState;

/**
 * SignetSDKInstance2: the same chains, each result broadcast to the host with its callBackType;
 * its own argument lists of addsigndatajob and offlineSign (SM2 keys, an SM2 offline certificate).
 */
public class SignetSDKInstance2Test extends JobTest {

    private final SignetSDKInstance2 sdk2 = SignetSDKInstance2.getInstance(APP_ID);

    @Test
    public void registerAddSignAndOfflineSign() throws Exception {
        ServerState.User user = server.seeder.createUser("李四", "110101199002021234", "13800000002", "SM2", "SM2_SOFT");
        // The register argument is the text activeCodeText builds from the seeded user.
        sdk2.register(host, Seeder.activeCodeText(user));
        SignetCoreApiActivity core = startCore(host, 1005);
        answerPrivacy(true);
        activate(core, user.otp, "246813");
        // Every later call in this test uses the msspID returned by registration.
        String id = this.<ResultEntity>broadcast("registerCallBack").getMsspID();
        assertEquals(user.msspID, id);

        SignDataInfos item = new SignDataInfos();
        // b64 returns a list; its first element becomes the item's data.
        item.setData(SignChecks.b64("订单 C").get(0));
        sdk2.addsigndatajob(host, id, "SM2", "CLEAR_DATA", "SIGN", "订单", Collections.singletonList(item));
        startCore(host, 1036);
        enterPin("246813");
        SignChecks.assertSigned(broadcast("addSignDataJobCallBack"), "SM3withSM2", "订单 C");

        // The offline certificate must be requested before offlineSign can sign.
        sdk2.reqOfflineCert(host, id);
        startCore(host, 1050);
        enterPin("246813");
        assertEquals("0000", this.<ResultEntity>broadcast("reqOfflineCertCallBack").getStatus());

        sdk2.offlineSign(host, id, "SM2", "CLEAR_DATA", "离线订单");
        startCore(host, 1051);
        enterPin("246813");
        ResultEntity r = broadcast("offlineSignCallBack");
        assertEquals(r.getMsg(), "0000", r.getStatus());
        // The signature is verified over the UTF-8 bytes of the text with the certificate
        // returned.
        SignChecks.assertVerifies(r.getSignCert(), "SM3withSM2", "离线订单".getBytes(StandardCharsets.UTF_8), r.getSignatrue());
    }

    @Test
    public void findBacksAndDocuInfoTakeTheirArgumentsAsNamed() throws Exception {
        ServerState.User person = server.seeder.createUser(FindBackUserTest.spec("李四", "H1234567", "HK", null));
        // The arguments come in the order name, credential type, number, which differs from the
        // order of spec's arguments.
        sdk2.findbackUserWithCredential(host, "李四", "HK", "H1234567");
        SignetCoreApiActivity core = startCore(host, 1007);
        answerPrivacy(true);
        activate(core, person.otp, "135790");
        assertEquals(person.msspID, this.<ResultEntity>broadcast("findBackUserCallBack").getMsspID());

        Seeder.UserSpec spec = FindBackUserTest.spec("北京示例科技有限公司", "91110108MA00000001", "SF", "ORG-001");
        spec.userType = "ENTERPRISE";
        ServerState.User org = server.seeder.createUser(spec);
        // The order here is number, name, then the same "ORG-001" given to spec.
        sdk2.findbackEnterprise(host, "91110108MA00000001", "北京示例科技有限公司", "ORG-001");
        core = startCore(host, 1007);
        answerPrivacy(true);
        activate(core, org.otp, "135790");
        assertEquals(org.msspID, this.<ResultEntity>broadcast("findBackUserCallBack").getMsspID());

        // The location stored with the document is the value getDocuInfo must return.
        ServerState.Document doc = server.seeder.createDocument(person.msspID, "合同.pdf", new byte[] {1}, "SHA256withRSA", "1,120,300");
        sdk2.getDocuInfo(host, doc.id, person.msspID);
        startCore(host, 1063);
        DocInfoResultEntity d = broadcast("getDocuInfoCallBack");
        assertEquals(d.getMsg(), "0000", d.getStatus());
        assertEquals("1,120,300", d.getLocation());
    }

    /** The next broadcast result, checked to come from the named callback; the host is then ready for the next call. */
    private <T> T broadcast(String callBackType) throws InterruptedException {
        T r = result(host);
        assertEquals(callBackType, host.callback);
        // Clearing before returning keeps this result from being read again by the next call.
        host.clear();
        return r;
    }
}
