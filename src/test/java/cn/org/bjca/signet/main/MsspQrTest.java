/*
 * Tests the legacy screen's jobs that start from its QR scanner: an activation code (1003), a sign
 * job id (1008), and a sign job id after logging in (1033). Each test seeds a user with RSA and
 * SM2 policies, starts the screen with its job code and scans a text built for that job. The
 * signing tests share scanAndSign, which types the PIN, checks the name of the host callback and
 * verifies the signature over the job's data.
 */
package cn.org.bjca.signet.main;

import static cn.org.bjca.signet.testsupport.SignetHarness.popup;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import cn.org.bjca.signet.sdk.MSSPConst;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.LegacyPage;
import cn.org.bjca.signet.testsupport.SignChecks;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Test;

import standin.server.Seeder;
import standin.server.ServerState;

/** The legacy screen's jobs that begin with its QR scanner: 1003 (activation code), 1008/1004 (sign job id), 1033 (sign job id after login). */
public class MsspQrTest extends JobTest {

    /**
     * Seeds a new user with the same identity and policies on each call; each test calls it once.
     */
    private ServerState.User user() {
        return server.seeder.createUser("张三", "110101199001011237", "13800000001", "RSA", "SM2", "RSA_AUTH", "SM2_AUTH");
    }

    @Test
    public void scannedActivationCode() throws Exception {
        ServerState.User u = user();
        MSSPMainActivity m = LegacyPage.start(host, 1003);
        // The scanned text is the activation text the seeder builds for this user.
        LegacyPage.scan(m, Seeder.activeCodeText(u));
        LegacyPage.registerScanned(m, u, "135790");
        ResultEntity r = LegacyPage.result(host, m);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals(u.msspID, r.getMsspID());
        assertEquals("qrRegisterCallBack", host.callback);
    }

    @Test
    public void scannedSignJob() throws Exception {
        String id = LegacyPage.register(host, user(), "135790");
        ServerState.SignJob job = SignChecks.job(server, id, "SM3withSM2", "扫码签署");
        MSSPMainActivity m = LegacyPage.start(host, 1008, MSSPConst.MSSP_ID, id);
        scanAndSign(m, job, "SM3withSM2", "扫码签署");
    }

    /** 1033: the scanner after the page's login; a sign job's code ends in the host's qrSignDataCallBack too. */
    @Test
    public void scannedSignJobAfterLogin() throws Exception {
        String id = LegacyPage.register(host, user(), "135790");
        ServerState.SignJob job = SignChecks.job(server, id, "SHA256withRSA", "登录后扫码");
        MSSPMainActivity m = LegacyPage.start(host, 1033, MSSPConst.MSSP_ID, id);
        LegacyPage.loaded(m);
        // 1033 needs the page's login before the scanner is used, unlike 1008.
        LegacyPage.login(m, id, "getUserDevInfoCallBack");
        scanAndSign(m, job, "SHA256withRSA", "登录后扫码");
    }

    /** The person scans the sign job's code and types the PIN; the host's qrSignDataCallBack gets a signature that verifies. */
    private void scanAndSign(MSSPMainActivity m, ServerState.SignJob job, String algo, String data) throws Exception {
        // The signtoken value is itself a JSON string, so its quotes are escaped twice: operType
        // SignData, data set to the job id, version 1.0.
        LegacyPage.scan(m, "{\"signtoken\":\"{\\\"operType\\\":\\\"SignData\\\",\\\"data\\\":\\\"" + job.id + "\\\",\\\"version\\\":\\\"1.0\\\"}\"}");
        waitFor("the PIN pad", () -> popup() != null && popup().getContentView().findViewById(0x20001000) != null);
        SignetHarness.typePin(popup().getContentView(), "135790");
        ResultEntity r = LegacyPage.result(host, m);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("qrSignDataCallBack", host.callback);
        // The data checked is the same string that was given when the job was seeded.
        SignChecks.assertVerifies(r.getCert(), algo, data.getBytes(StandardCharsets.UTF_8), r.getSignData());
    }
}
