package cn.org.bjca.signet.coss.api;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.bean.CossSignResult;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/** Signing a job the server holds, through SignetCossApiCore. */
public class CossSignTest extends CossJobTest {

    /** cossSign (1002): the PIN on the SDK's keyboard, an SM2 key. */
    @Test
    public void sign() throws Exception {
        String id = registered(user("SM2", true), "135790");
        String job = SignChecks.job(server, id, "SM3withSM2", "合同一").id;
        AtomicReference<CossSignResult> got = new AtomicReference<>();
        coss.cossSign(host, id, job, got::set);
        enterPin(startCoss(1002), "135790");
        assertSigned(await(got), got.get().getCert(), got.get().getSignature(), "SM3withSM2", "合同一");
        assertEquals(job, got.get().getSignId());
    }

    /** An RSA key. */
    @Test
    public void signRsa() throws Exception {
        String id = registered(user("RSA", true), "135790");
        String job = SignChecks.job(server, id, "SHA256withRSA", "合同二").id;
        AtomicReference<CossSignResult> got = new AtomicReference<>();
        coss.cossSign(host, id, job, got::set);
        enterPin(startCoss(1002), "135790");
        assertSigned(await(got), got.get().getCert(), got.get().getSignature(), "SHA256withRSA", "合同二");
    }
}
