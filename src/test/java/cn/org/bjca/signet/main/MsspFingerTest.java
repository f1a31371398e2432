/*
 * Runs the legacy screen's fingerprint jobs in order for one registered user: turning fingerprint
 * on (1031), signing a job by touch alone (1002), and turning fingerprint off (1032). The enrolled
 * device is touched at each step. Between steps host.clear resets what the host last received, so
 * each result is read fresh. The steps depend on each other: the signing step types no PIN and
 * relies on 1031 having succeeded.
 */
package cn.org.bjca.signet.main;

import static cn.org.bjca.signet.testsupport.SignetHarness.popup;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import java.nio.charset.StandardCharsets;

import cn.org.bjca.signet.sdk.MSSPConst;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.testsupport.FingerprintDevice;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.LegacyPage;
import cn.org.bjca.signet.testsupport.SignChecks;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.server.ServerState;

/** The legacy screen's fingerprint: 1031 (finger, then the PIN checked by the server), a sign job by finger, 1032 (finger, cancelled). */
public class MsspFingerTest extends JobTest {

    @Test
    public void enableSignDisable() throws Exception {
        FingerprintDevice.enrol();
        String id = LegacyPage.register(host, server.seeder.createUser("张三", "110101199001011237", "13800000001",
                "RSA", "SM2", "RSA_AUTH", "SM2_AUTH"), "135790");

        MSSPMainActivity m = LegacyPage.start(host, 1031, MSSPConst.MSSP_ID, id);
        LegacyPage.loaded(m);
        FingerprintDevice.touch();
        // The touch alone does not finish turning fingerprint on: the screen then shows a popup
        // holding the view with this id, which the wait names the PIN pad.
        waitFor("the PIN pad", () -> popup() != null && popup().getContentView().findViewById(0x20001000) != null);
        SignetHarness.typePin(popup().getContentView(), "135790");
        // The argument of the page's FingerSetPinCallBack is posted to m2/checkpin as the page
        // would post it. setPinResult true then tells the screen that the server accepted the PIN.
        LegacyPage.post(LegacyPage.servURL(m) + "m2/checkpin", LegacyPage.call(m, "FingerSetPinCallBack")[0]);
        LegacyPage.send(m, "setPinResult", "true");
        ResultEntity r = LegacyPage.result(host, m);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("setFingerCallBack", host.callback);

        host.clear();
        ServerState.SignJob job = SignChecks.job(server, id, "SHA1withRSA", "指纹签署");
        MSSPMainActivity sign = LegacyPage.start(host, 1002, MSSPConst.MSSP_ID, id, MSSPConst.SIGN_JOB_ID, job.id);
        LegacyPage.loaded(sign);
        LegacyPage.login(sign, id, "getUserDevInfoCallBack");
        // The latest dialog is the one shown while the job is fetched; the finger touches only
        // after that dialog closes.
        Dialog fetching = ShadowDialog.getLatestDialog();
        waitFor("the sign job", () -> !fetching.isShowing());
        FingerprintDevice.touch();
        r = LegacyPage.result(host, sign);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        SignChecks.assertVerifies(r.getCert(), "SHA1withRSA", "指纹签署".getBytes(StandardCharsets.UTF_8), r.getSignData());

        host.clear();
        MSSPMainActivity off = LegacyPage.start(host, 1032, MSSPConst.MSSP_ID, id);
        LegacyPage.loaded(off);
        FingerprintDevice.touch();
        // The page's FingerCancelCallBack call is taken first, and cancelfinger is sent as the
        // page's answer to it.
        LegacyPage.call(off, "FingerCancelCallBack");
        LegacyPage.send(off, "cancelfinger", "");
        r = LegacyPage.result(host, off);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("指纹取消成功", r.getMsg());
    }
}
