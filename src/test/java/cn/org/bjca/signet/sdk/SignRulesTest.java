/*
 * Checks four failure branches, each by its status: E0003 for no local certificate, E0001 with
 * "attempts left" and "locked" messages for wrong PINs, E0006 for a closed PIN pad, and E0008 for
 * a refused camera. Each test calls the facade, starts the core screen with that job's request
 * code and drives the screen up to the failure point.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.utils.AuthDialogs;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/** The rules the signing jobs branch on: no local certificate, wrong PIN and lock, cancel. */
public class SignRulesTest extends JobTest {

    @Test
    public void noLocalCertificateIsE0003() throws Exception {
        // "NOT_REGISTERED" has no certificate on the phone; the privacy notice is answered before
        // the result arrives.
        sdk.login(host, "NOT_REGISTERED", "SD_1");
        startCore(host, 1001);
        answerPrivacy(true);
        ResultEntity r = result(host);
        assertEquals(r.getMsg(), "E0003", r.getStatus());
    }

    /** Wrong PINs count on the server; the last allowed one locks the keys, and the next call stops at the key state. */
    @Test
    public void wrongPinsLockTheKeys() throws Exception {
        // With a limit of 2, the first wrong PIN leaves one try and the second locks the keys,
        // which matches the loop's two expected messages.
        server.state.maxPinFailures = 2;
        String id = SignChecks.registered(server, host, "RSA", "123456");
        String job = SignChecks.job(server, id, "SHA256withRSA", "付款").id;
        for (String expected : new String[] {"还可尝试 1 次", "密钥已冻结"}) {
            // Clearing the host each round makes result read that round's callback.
            host.clear();
            sdk.signData(host, id, job);
            startCore(host, 1002);
            enterPin("654321");
            ResultEntity r = result(host);
            assertEquals("E0001", r.getStatus());
            assertTrue(r.getMsg(), r.getMsg().contains(expected));
        }
        // The third call runs with the keys locked, so no PIN is entered.
        host.clear();
        sdk.signData(host, id, job);
        startCore(host, 1002);
        ResultEntity r = result(host);
        assertEquals("E0001", r.getStatus());
        // Either 30 or 29 minutes is accepted, since the time left on the lock may already be
        // under 30 when the message is built.
        assertTrue(r.getMsg(), r.getMsg().matches("密钥已冻结,请 (30|29)分钟后重试"));
    }

    @Test
    public void closingThePinPadIsE0006() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "123456");
        sdk.login(host, id, SignChecks.job(server, id, "SHA256withRSA", "登录").id);
        startCore(host, 1001);
        waitFor("the PIN pad", () -> AuthDialogs.keyboardPopup != null && AuthDialogs.keyboardPopup.isShowing());
        // Clicks this keyboard view, closing the pad without a PIN.
        AuthDialogs.keyboardPopup.getContentView().findViewById(536879104).performClick();
        assertEquals("E0006", ((ResultEntity) result(host)).getStatus());
    }

    /** Scanning cannot happen when the person refuses the camera: 0x14100001, E0008 for the QR jobs. */
    @Test
    public void refusedCameraIsE0008() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "123456");
        sdk.qrLogin(host, id);
        SignetCoreApiActivity core = startCore(host, 1009);
        // Waits until the screen has asked for a permission, then answers the camera request as
        // denied.
        waitFor("the camera request", () -> shadowOf(core).getLastRequestedPermission() != null);
        core.onRequestPermissionsResult(256, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("E0008", ((ResultEntity) result(host)).getStatus());
    }
}
