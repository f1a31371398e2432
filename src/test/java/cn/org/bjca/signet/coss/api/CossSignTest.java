package cn.org.bjca.signet.coss.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.bean.CossBatchSignResult;
import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.bean.CossSignPinResult;
import cn.org.bjca.signet.coss.bean.CossSignResult;
import cn.org.bjca.signet.coss.component.core.activity.SignetCossApiActivity;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.ServerState;

/**
 * Signing through SignetCossApiCore: a job the server holds (by id or from a QR code), a challenge
 * the server makes, a batch of jobs. Each signature is checked against the certificate returned.
 */
public class CossSignTest extends CossJobTest {

    private final AtomicReference<CossSignResult> signed = new AtomicReference<>();
    private final AtomicReference<CossSignPinResult> signedPin = new AtomicReference<>();

    /** cossSign (1002): the PIN on the SDK's keyboard. */
    @Test
    public void sign() throws Exception {
        String id = registered(user("SM2", true), "135790");
        ServerState.SignJob job = SignChecks.job(server, id, "SM3withSM2", "合同一");
        coss.cossSign(host, id, job.id, signed::set);
        enterPin(startCoss(1002), "135790");
        assertSigned(await(signed), signed.get().getCert(), signed.get().getSignature(), job);
        assertEquals(job.id, signed.get().getSignId());
    }

    /** A policy without PIN: the SDK asks for a confirmation instead of the PIN. */
    @Test
    public void signConfirmed() throws Exception {
        String id = registered(user("SM2", false), "135790");
        ServerState.SignJob job = SignChecks.job(server, id, "SM3withSM2", "免密签署");
        coss.cossSign(host, id, job.id, signed::set);
        startCoss(1002);
        confirm("确认");
        assertSigned(await(signed), signed.get().getCert(), signed.get().getSignature(), job);
    }

    /** cossSignWithPin (4002): the host gives the PIN it requested the certificate with (2201); an RSA key. */
    @Test
    public void signWithPin() throws Exception {
        String id = registeredWithPin("RSA", "112233");
        ServerState.SignJob job = SignChecks.job(server, id, "SHA256withRSA", "合同二");
        coss.cossSignWithPin(host, id, job.id, "112233", signedPin::set);
        startCoss(4002);
        assertSigned(await(signedPin), signedPin.get().getCert(), signedPin.get().getSignature(), job);
    }

    /** cossSignBackPin (1078): the PIN typed on the keyboard comes back with the signature. */
    @Test
    public void signBackPin() throws Exception {
        String id = registered(user("SM2", true), "246802");
        ServerState.SignJob job = SignChecks.job(server, id, "SM3withSM2", "转账 100 元");
        coss.cossSignBackPin(host, id, job.id, signedPin::set);
        enterPin(startCoss(1078), "246802");
        assertSigned(await(signedPin), signedPin.get().getCert(), signedPin.get().getSignature(), job);
        assertEquals("246802", signedPin.get().getPin());
    }

    /** cossQrSign (1008): the job from a QR code ({"o": Base64 of the job id}), the PIN on the keyboard. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrSign() throws Exception {
        String id = registered(user("RSA", true), "135790");
        ServerState.SignJob job = SignChecks.job(server, id, "SHA256withRSA", "扫码签署");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        coss.cossQrSign(host, id, signed::set);
        SignetCossApiActivity a = startCoss(1008);
        SignChecks.scanFromAlbum(a, "{\"o\":\"" + Base64.getEncoder().encodeToString(job.id.getBytes()) + "\"}");
        enterPin(a, "135790");
        assertSigned(await(signed), signed.get().getCert(), signed.get().getSignature(), job);
    }

    /** cossQrSignWithPin (3002): the job id from a QR code, the PIN from the host. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrSignWithPin() throws Exception {
        String id = registeredWithPin("SM2", "112233");
        ServerState.SignJob job = SignChecks.job(server, id, "SM3withSM2", "扫码签署");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        coss.cossQrSignWithPin(host, id, "112233", signed::set);
        SignChecks.scanFromAlbum(startCoss(3002), job.id);
        assertSigned(await(signed), signed.get().getCert(), signed.get().getSignature(), job);
    }

    /** cossSignChallengePin (3004): a challenge the server makes, the PIN from the host. */
    @Test
    public void signChallenge() throws Exception {
        String id = registered(user("SM2", true), "135790");
        coss.cossSignChallengePin(host, id, "135790", signed::set);
        startCoss(3004);
        await(signed);
        assertSigned(signed.get(), signed.get().getCert(), signed.get().getSignature(), server.state.jobs.get(signed.get().getSignId()));
    }

    /** cossSignChallengePinBackPin (3005): as 3004, the PIN back with the signature. */
    @Test
    public void signChallengeBackPin() throws Exception {
        String id = registered(user("RSA", true), "135790");
        coss.cossSignChallengePinBackPin(host, id, "135790", signedPin::set);
        startCoss(3005);
        await(signedPin);
        assertSigned(signedPin.get(), signedPin.get().getCert(), signedPin.get().getSignature(), server.state.jobs.get(signedPin.get().getSignId()));
        assertEquals("135790", signedPin.get().getPin());
    }

    /** cossBatchSign (4005): the PIN on the keyboard checked with a challenge, then each job of the list signed. */
    @Test
    public void batchSign() throws Exception {
        String id = registered(user("SM2", true), "135790");
        ServerState.SignJob one = SignChecks.job(server, id, "SM3withSM2", "合同一");
        ServerState.SignJob two = SignChecks.job(server, id, "SM3withSM2", "合同二");
        AtomicReference<CossBatchSignResult> got = new AtomicReference<>();
        coss.cossBatchSign(host, id, one.id + "," + two.id, new ArrayList<>(Arrays.asList(one.id, two.id)), got::set);
        enterPin(startCoss(4005), "135790");
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
        for (int i = 0; i < 2; i++) {
            ServerState.SignJob job = i == 0 ? one : two;
            assertEquals(job.id, got.get().getSignDataInfos().get(i).getSignDataJobID());
            SignChecks.assertVerifies(server.state.usersByMsspId.get(id).certs.values().iterator().next(), job.algoPolicy,
                    Base64.getDecoder().decode(job.items.get(0).data), got.get().getSignDataInfos().get(i).getSignature());
        }
    }

    /** 4005 for a user whose certificate came with the host's PIN (2201): the PIN is still typed on the keyboard. */
    @Test
    public void batchSignAfterReqCertWithPin() throws Exception {
        String id = registeredWithPin("SM2", "112233");
        ServerState.SignJob job = SignChecks.job(server, id, "SM3withSM2", "合同一");
        AtomicReference<CossBatchSignResult> got = new AtomicReference<>();
        coss.cossBatchSign(host, id, job.id, new ArrayList<>(Arrays.asList(job.id)), got::set);
        enterPin(startCoss(4005), "112233");
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
    }

    /** A user who asked for a certificate with the PIN given by the host (cossReqCertWithPin, 2201). */
    private String registeredWithPin(String algo, String pin) throws InterruptedException {
        ServerState.User user = user(algo, true);
        AtomicReference<CossReqCertResult> got = new AtomicReference<>();
        coss.cossReqCertWithPin(host, user.account, pin, got::set);
        startCoss(2201);
        answerPrivacy(true);
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
        return user.msspID;
    }
}
