/*
 * Exercises fingerprint binding through the COSS API on a fingerprint device enrolled before each
 * test. It enables binding with the PIN typed on the keyboard (1031) or passed by the host (1033),
 * signs a server job by finger (1002), and disables binding (1032). It also checks that a FACEID
 * query is refused. bioStatus asserts that the query succeeded and returns the flag.
 */
package cn.org.bjca.signet.coss.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.bean.CossGetBioStatusResult;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.bean.CossSignResult;
import cn.org.bjca.signet.coss.component.core.enums.BioType;
import cn.org.bjca.signet.coss.enums.CossSetFingerType;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.FingerprintDevice;
import cn.org.bjca.signet.testsupport.SignChecks;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowBiometricPrompt;

import standin.server.ServerState;

/** Signing by fingerprint: the PIN kept under a key of the device's key store, given back when the enrolled finger is laid on. */
public class CossFingerTest extends CossJobTest {

    /**
     * This is shared by the set-finger calls and cleared before the disable call, so the earlier
     * enable result is not read again.
     */
    private final AtomicReference<CossResultBase> set = new AtomicReference<>();

    @Before
    public void enrol() {
        FingerprintDevice.enrol();
    }

    /** cossSetFinger ENABLE (1031) with the PIN on the keyboard; a sign by finger; DISABLE (1032); cossGetBioStatus along. */
    @Test
    public void enableSignByFingerThenDisable() throws Exception {
        // The PIN 135790 fixed at registration is the one later typed to enable the fingerprint.
        String id = registered(user("SM2", true), "135790");
        coss.cossSetFinger(host, id, CossSetFingerType.ENABLE_FINGER, set::set);
        // enterPin types the PIN on the keyboard of the core screen started for 1031.
        enterPin(startCoss(1031), "135790");
        // The error message serves as the assertion text, so a failure shows the reported reason.
        assertEquals(await(set).getErrMsg(), "0x00000000", set.get().getErrCode());
        assertTrue(bioStatus(id));

        AtomicReference<CossSignResult> signed = new AtomicReference<>();
        ServerState.SignJob job = SignChecks.job(server, id, "SM3withSM2", "指纹签署");
        coss.cossSign(host, id, job.id, signed::set);
        startCoss(1002);
        // The touch must wait until the biometric prompt exists, otherwise there is no prompt to
        // answer.
        SignetHarness.waitFor("the fingerprint prompt", () -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        FingerprintDevice.touch();
        // The certificate and signature come from the sign result and are checked against the job
        // that was created.
        assertSigned(await(signed), signed.get().getCert(), signed.get().getSignature(), job);

        set.set(null);
        coss.cossSetFinger(host, id, CossSetFingerType.DISABLE_FINGER, set::set);
        startCoss(1032);
        assertEquals(await(set).getErrMsg(), "0x00000000", set.get().getErrCode());
        assertFalse(bioStatus(id));
    }

    /** cossSetFingerWithPin (1033): the PIN from the host, no keyboard. */
    @Test
    public void setFingerWithPin() throws Exception {
        String id = registered(user("RSA", true), "135790");
        coss.cossSetFingerWithPin(host, id, "135790", set::set);
        // No enterPin call is needed because the PIN came with the call itself.
        startCoss(1033);
        assertEquals(await(set).getErrMsg(), "0x00000000", set.get().getErrCode());
        assertTrue(bioStatus(id));
    }

    /** Face recognition is not offered: 0x81400009. */
    @Test
    public void faceIdIsNotSupported() {
        // FACEID is answered directly, without starting a screen, with 0x81400009 and a false
        // status.
        CossGetBioStatusResult r = coss.cossGetBioStatus(host, "U1", BioType.FACEID);
        assertEquals("0x81400009", r.getErrCode());
        assertFalse(r.isBioStatus());
    }

    /**
     * Asserting success first means a false return means disabled rather than a failed query.
     */
    private boolean bioStatus(String id) {
        CossGetBioStatusResult r = coss.cossGetBioStatus(host, id, BioType.FINGERPRINT);
        assertEquals("0x00000000", r.getErrCode());
        return r.isBioStatus();
    }
}
