/*
 * Registers an SM2 user, queues an SM3withSM2 job, and scans its id from a QR text of the form
 * {"data": job id}. The PIN then signs the job and the result comes through qrSignDataCallBack.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** qrSignData (1008): the job id comes from a scanned QR code, then as signData. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrSignDataTest extends JobTest {

    @Test
    public void qrSignData() throws Exception {
        // The SM2 key signs with SM3withSM2, so the registration and the job must agree on the
        // algorithm.
        String id = SignChecks.registered(server, host, "SM2", "505050");
        String job = SignChecks.job(server, id, "SM3withSM2", "扫码签署").id;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sdk.qrSignData(host, id);
        SignChecks.scanFromAlbum(startCore(host, 1008), "{\"data\":\"" + job + "\"}");
        enterPin("505050");
        SignChecks.assertSigned(result(host), "SM3withSM2", "扫码签署");
        // The callback name tells this result apart from plain signData.
        assertEquals("qrSignDataCallBack", host.callback);
    }
}
