/*
 * Signs a seeded job for an SM2 user through SignetSDKInstance2 with job 1078. The PIN typed on
 * the pad comes back in the broadcast result, beside a signature that is checked against the job's
 * data.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;

import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/**
 * SignDataBackPinCallBack (1078) through SignetSDKInstance2.signDataAndReturnPin: signed through the
 * PIN pad, the result (with the PIN) arrives by broadcast.
 */
public class SignDataBackPinTest extends JobTest {

    @Test
    public void signDataAndReturnPin() throws Exception {
        String id = SignChecks.registered(server, host, "SM2", "314159");
        SignetSDKInstance2.getInstance(APP_ID).signDataAndReturnPin(host, id, SignChecks.job(server, id, "SM3withSM2", "转账 100 元").id);
        startCore(host, 1078);
        enterPin("314159");
        ResultEntity r = result(host);
        SignChecks.assertSigned(r, "SM3withSM2", "转账 100 元");
        // The result carries the very PIN that was typed.
        assertEquals("314159", r.getPin());
    }
}
