package cn.org.bjca.signet.coss.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.bean.CossSignPinResult;
import cn.org.bjca.signet.coss.bean.CossSignResult;
import cn.org.bjca.signet.coss.component.core.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.component.core.enums.CertType;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

import standin.server.CertAuthority;
import standin.server.ServerState;

/** The rules the coss jobs rest on: arguments, one call at a time, the privacy notice, cancel, no certificate, the PIN. */
public class CossRulesTest extends CossJobTest {

    private static final long DAY = 24 * 3600 * 1000L;

    private final AtomicReference<CossReqCertResult> reqCert = new AtomicReference<>();
    private final AtomicReference<CossSignResult> signed = new AtomicReference<>();

    /** An empty argument is 0x12200001, a PIN over 12 characters 0x12100000, both before any screen. */
    @Test
    public void badArgumentsStartNoScreen() {
        AtomicReference<CossSignPinResult> got = new AtomicReference<>();
        coss.cossSign(host, "U1", "", signed::set);
        assertEquals("0x12200001", signed.get().getErrCode());
        coss.cossSignWithPin(host, "U1", "SD_1", "1234567890123", got::set);
        assertEquals("0x12100000", got.get().getErrCode());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /** A call while another runs starts nothing; once that one ends, the next call runs. */
    @Test
    public void oneCallAtATime() throws Exception {
        coss.cossReqCert(host, "U1", reqCert::set);
        startCoss(1005);
        coss.cossSign(host, "U1", "SD_1", signed::set);
        assertNull(shadowOf(host).getNextStartedActivity());
        answerPrivacy(false);
        assertEquals("0x14100002", await(reqCert).getErrCode());
        coss.cossSign(host, "U1", "SD_1", signed::set);
        startCoss(1002);
    }

    /** The back key on the PIN page cancels: 0x11000001, no user. */
    @Test
    public void backKeyCancels() throws Exception {
        ServerState.User user = user("SM2", true);
        coss.cossReqCert(host, user.account, reqCert::set);
        SignetCossApiActivity a = startCoss(1005);
        answerPrivacy(true);
        waitForPage(a, "active_pin.html");
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("0x11000001", await(reqCert).getErrCode());
        assertNull(reqCert.get().getMsspID());
    }

    /** Signing with no certificate on the phone is 0x14300001. */
    @Test
    public void noCertificate() throws Exception {
        coss.cossSign(host, "NOT_REGISTERED", "SD_1", signed::set);
        startCoss(1002);
        assertEquals("0x14300001", await(signed).getErrCode());
    }

    /** Wrong PINs count on the server; the last allowed one locks the key, and the next call stops at the key state. */
    @Test
    public void wrongPinsLockTheKey() throws Exception {
        server.state.maxPinFailures = 2;
        String id = registered(user("SM2", true), "135790");
        String job = SignChecks.job(server, id, "SM3withSM2", "付款").id;
        for (String expected : new String[] {"还可尝试 1 次", "密钥已冻结"}) {
            signed.set(null);
            coss.cossSign(host, id, job, signed::set);
            enterPin(startCoss(1002), "654321");
            assertTrue(await(signed).getErrMsg(), signed.get().getErrMsg().contains(expected));
        }
        signed.set(null);
        coss.cossSign(host, id, job, signed::set);
        startCoss(1002);
        assertTrue(await(signed).getErrMsg(), signed.get().getErrMsg().matches("密钥已冻结,请 (30|29)分钟后重试"));
    }

    /**
     * A certificate that expires within a month (2030): the person agrees to renew it, signs, and the
     * key is proved (authentication, signConfirm) and made anew; the new key signs with the same PIN.
     */
    @Test
    public void expiringCertificateIsRenewedAfterSigning() throws Exception {
        String id = registered(user("SM2", true), "135790");
        server.ca().clockAhead = 350 * DAY;
        signAgreeingToRenew(id, SignChecks.job(server, id, "SM3withSM2", "续期"));
        assertRenewed(id);
        signed.set(null);
        ServerState.SignJob job = SignChecks.job(server, id, "SM3withSM2", "续期后");
        coss.cossSign(host, id, job.id, signed::set);
        enterPin(startCoss(1002), "135790");
        assertSigned(await(signed), signed.get().getCert(), signed.get().getSignature(), job);
    }

    /** An expired certificate (2029): the person agrees, proves the key with the PIN, and the job runs with the new key. */
    @Test
    public void expiredCertificateIsRenewedBeforeSigning() throws Exception {
        String id = registered(user("RSA", true), "135790");
        server.ca().clockAhead = 370 * DAY;
        signAgreeingToRenew(id, SignChecks.job(server, id, "SHA256withRSA", "过期"));
        assertEquals(assertRenewed(id), signed.get().getCert());
    }

    /** cossSign of the job: the renewal the popup offers agreed to, the PIN on the keyboard; the signature checked. */
    private void signAgreeingToRenew(String id, ServerState.SignJob job) throws Exception {
        coss.cossSign(host, id, job.id, signed::set);
        SignetCossApiActivity a = startCoss(1002);
        confirm("确定");
        enterPin(a, "135790");
        assertSigned(await(signed), signed.get().getCert(), signed.get().getSignature(), job);
    }

    /** The certificate stored for the user is valid about a year from the CA's time; returns it. */
    private String assertRenewed(String id) {
        String cert = server.state.usersByMsspId.get(id).certs.values().iterator().next();
        assertTrue(CertAuthority.notAfter(cert) > server.ca().now() + 300 * DAY);
        CertType type = "SM2".equals(server.state.usersByMsspId.get(id).appPolicy.certPolicys.get(0).algoPolicy) ? CertType.SM2_SIGN_CERT : CertType.RSA_SIGN_CERT;
        assertEquals(cert, coss.cossGetCert(host, id, type).getCertMap().get(type));
        return cert;
    }
}
