/*
 * Registers through a scanned activation code. The privacy notice is accepted, the code text is
 * scanned from the album, and then the OTP and a new PIN finish activation. The result reaches the
 * host through registerCallBack with the server's msspID.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.Seeder;
import standin.server.ServerState;

/** qrRegister (1003): the activation code from a scanned QR code, then as register (1005). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrRegisterTest extends JobTest {

    @Test
    public void qrRegister() throws Exception {
        // An SM2 user; the certificate type plays no part in the asserts here.
        ServerState.User user = server.seeder.createUser("李四", "110101199002021234", "13800000002", "SM2");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sdk.qrRegister(host);
        SignetCoreApiActivity core = startCore(host, 1003);
        answerPrivacy(true);
        // The scan happens after the privacy answer; the scanned text is the same activation code
        // text that register() takes.
        SignChecks.scanFromAlbum(core, Seeder.activeCodeText(user));
        activate(core, user.otp, "246810");
        ResultEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals(user.msspID, r.getMsspID());
        // A QR registration reports through the same callback name as plain register.
        assertEquals("registerCallBack", host.callback);
    }
}
