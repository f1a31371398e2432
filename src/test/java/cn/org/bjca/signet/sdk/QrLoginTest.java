/*
 * Registers an RSA user, queues a login job, then scans from the album a QR text of the form
 * {"data": job id}. The PIN signs the job and the result arrives through qrLoginCallBack.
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

/** qrLogin (1009): the sign id comes from a scanned QR code ({"data": id}), then as login. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrLoginTest extends JobTest {

    @Test
    public void qrLogin() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "135790");
        String job = SignChecks.job(server, id, "SHA256withRSA", "扫码登录").id;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sdk.qrLogin(host, id);
        // The job id is wrapped as the "data" field of a JSON object; that is the text the scan
        // hands on.
        SignChecks.scanFromAlbum(startCore(host, 1009), "{\"data\":\"" + job + "\"}");
        enterPin("135790");
        SignChecks.assertSigned(result(host), "SHA256withRSA", "扫码登录");
        // The callback name tells this result apart from a plain login.
        assertEquals("qrLoginCallBack", host.callback);
    }
}
