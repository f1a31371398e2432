/*
 * Turns finger signing on, signs a job by touch, turns it off and signs by PIN again. A second
 * test tries to enable it with no finger enrolled. host.clear() runs between jobs so that
 * result(host) reads only the result of the next job.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;

import cn.org.bjca.signet.component.core.ui.MessageDialog;
import cn.org.bjca.signet.testsupport.FingerprintDevice;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/** enableFingerSign (1031) and disableFingerSign (1032): the PIN kept under a key-store key, then signing by finger. */
public class FingerSignTest extends JobTest {

    @Test
    public void enableSignByFingerThenDisable() throws Exception {
        // A finger must be enrolled before enabling. noEnrolledFinger leaves this out and gets an
        // error instead.
        FingerprintDevice.enrol();
        String id = SignChecks.registered(server, host, "RSA", "314159");
        sdk.enableFingerSign(host, id);
        startCore(host, 1031);
        // Enabling asks for the PIN once, so that it can be kept for later touch signing.
        enterPin("314159");
        assertEquals("0000", ((ResultEntity) result(host)).getStatus());

        host.clear();
        sdk.signData(host, id, SignChecks.job(server, id, "SHA256withRSA", "指纹签署").id);
        startCore(host, 1002);
        // The touch is given only after the fingerprint dialog is showing.
        waitFor("the fingerprint prompt", () -> popup() instanceof MessageDialog);
        FingerprintDevice.touch();
        SignChecks.assertSigned(result(host), "SHA256withRSA", "指纹签署");

        host.clear();
        sdk.disableFingerSign(host, id);
        // Disabling asks for no PIN; the status is read straight away.
        startCore(host, 1032);
        assertEquals("0000", ((ResultEntity) result(host)).getStatus());
        host.clear();
        sdk.signData(host, id, SignChecks.job(server, id, "SHA256withRSA", "密码签署").id);
        startCore(host, 1002);
        // Once finger signing is off, the same job type goes back to the PIN pad.
        enterPin("314159");
        SignChecks.assertSigned(result(host), "SHA256withRSA", "密码签署");
    }

    /** A phone with no finger enrolled: 0x14200007, handed to the host as it is. */
    @Test
    public void noEnrolledFinger() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "314159");
        sdk.enableFingerSign(host, id);
        startCore(host, 1031);
        ResultEntity r = result(host);
        // Without an enrolled finger, the error code is handed to the host in the status.
        assertEquals(r.getMsg(), "0x14200007", r.getStatus());
    }
}
