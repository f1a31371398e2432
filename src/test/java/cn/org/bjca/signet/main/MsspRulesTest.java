/*
 * Checks the refusals the legacy screen makes before or during a job: a missing, malformed or
 * wrong activation code (1005), a user with no certificate on the phone (1002 and 1008), a wrong
 * PIN while signing, and cancelling the QR scanner. Messages are read from the popup by view id
 * through message(). Closing without a result is checked as the activity finishing with no result
 * intent. The seeded user is not registered on the phone, except in wrongPinThenBack, which
 * registers first.
 */
package cn.org.bjca.signet.main;

import static cn.org.bjca.signet.testsupport.SignetHarness.page;
import static cn.org.bjca.signet.testsupport.SignetHarness.popup;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cn.org.bjca.signet.sdk.MSSPConst;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.LegacyPage;
import cn.org.bjca.signet.testsupport.SignChecks;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import standin.server.Seeder;
import standin.server.ServerState;

/** What the legacy screen's jobs rest on: the activation code, a local certificate, the PIN, cancelling. */
public class MsspRulesTest extends JobTest {

    /**
     * Seeds a new user on each call; it is not registered on the phone unless the test does that
     * itself.
     */
    private ServerState.User user() {
        return server.seeder.createUser("张三", "110101199001011237", "13800000001", "RSA", "SM2", "RSA_AUTH", "SM2_AUTH");
    }

    /** The text of the screen's message (one button: 536870914, two: 1342177282), once it shows. */
    private static String message(int id) throws InterruptedException {
        // Polls until a popup holds a view with the given id, then reads that view's text.
        waitFor("the message", () -> popup() != null && popup().getContentView().findViewById(id) != null);
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    @Test
    public void activationCodes() throws Exception {
        // With no activation code at all, the screen ends at once with E0006 and shows no message.
        MSSPMainActivity m = LegacyPage.start(host, 1005);
        LegacyPage.loaded(m);
        ResultEntity r = LegacyPage.result(host, m);
        assertEquals("E0006", r.getStatus());
        assertEquals("参数不能为空", r.getMsg());

        host.clear();
        ServerState.User u = user();
        // The code is wrapped in a SignData token instead of an activation text, so the screen
        // rejects it itself and shows a message without asking the server.
        m = LegacyPage.start(host, 1005, MSSPConst.ACTIVE_CODE, "{\"version\":\"2.0\",\"operType\":\"SignData\",\"data\":\"" + u.activeCode + "\"}");
        LegacyPage.loaded(m);
        assertEquals("激活码参数错误", message(536870914));
        // Clicking 536870915 on the one-button message finishes the screen, and the host gets no
        // result intent.
        popup().getContentView().findViewById(536870915).performClick();
        assertTrue(m.isFinishing());
        assertNull(shadowOf(m).getResultIntent());

        // A well-formed activation text whose code is replaced by ten zeros reaches the server and
        // is refused there.
        m = LegacyPage.start(host, 1005, MSSPConst.ACTIVE_CODE, Seeder.activeCodeText(u).replace(u.activeCode, "0000000000"));
        LegacyPage.loaded(m);
        JsonObject scanned = new Gson().fromJson(LegacyPage.call(m, "scanActiveCallBack")[0], JsonObject.class);
        JsonObject req = new JsonObject();
        // The scanned qrCode's autCode and appId are posted as the page would post them; the
        // server's errMsg is then shown through alertError.
        req.add("authCode", scanned.getAsJsonObject("qrCode").get("autCode"));
        req.add("appId", scanned.getAsJsonObject("qrCode").get("appId"));
        JsonObject refused = LegacyPage.answer(LegacyPage.servURL(m) + "m2/regwithauthcode", req);
        LegacyPage.send(m, "alertError", refused.get("errMsg").getAsString());
        assertEquals("激活码错误", message(536870914));
        // After the refusal the user is still in the NEW state.
        assertEquals(ServerState.NEW, u.state);
    }

    @Test
    public void withoutLocalCertificates() throws Exception {
        ServerState.User u = user();
        // The user was seeded but never registered here, so no certificate exists on the phone.
        MSSPMainActivity m = LegacyPage.open(host, 1002, MSSPConst.MSSP_ID, u.msspID, MSSPConst.SIGN_JOB_ID,
                SignChecks.job(server, u.msspID, "SHA256withRSA", "合同").id);
        assertEquals("本地无证书", message(536870914));
        popup().getContentView().findViewById(536870915).performClick();
        assertTrue(m.isFinishing());
        assertNull(shadowOf(m).getResultIntent());

        // 1008 without certificates leads to the find-back page instead of the scanner.
        MSSPMainActivity qr = LegacyPage.open(host, 1008, MSSPConst.MSSP_ID, u.msspID);
        waitFor("the find-back page", () -> String.valueOf(page(qr)).startsWith("javascript:setServURL("));
        // Drains every intent started for a result; none may target QRScanActivity.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(qr).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(QRScanActivity.class.getName(), i.intent.getComponent().getClassName());
        }
    }

    /** The server refuses a signature made with a wrong PIN; 返回 on the message ends the job as E0001. */
    @Test
    public void wrongPinThenBack() throws Exception {
        String id = LegacyPage.register(host, user(), "135790");
        ServerState.SignJob job = SignChecks.job(server, id, "SHA256withRSA", "合同");
        MSSPMainActivity m = LegacyPage.start(host, 1002, MSSPConst.MSSP_ID, id, MSSPConst.SIGN_JOB_ID, job.id);
        LegacyPage.loaded(m);
        LegacyPage.login(m, id, "getUserDevInfoCallBack");
        waitFor("the PIN pad", () -> popup() != null && popup().getContentView().findViewById(0x20001000) != null);
        SignetHarness.typePin(popup().getContentView(), "000000");
        // The refused signature shows the two-button message with the tries left; clicking
        // 1342177284 ends the job.
        assertEquals("口令错误,还可尝试 4 次", message(1342177282));
        popup().getContentView().findViewById(1342177284).performClick();
        ResultEntity r = LegacyPage.result(host, m);
        assertEquals("E0001", r.getStatus());
        assertEquals("签名错误", r.getMsg());
        // The job stays WAIT_SIGN on the server, since the signature was refused.
        assertEquals("WAIT_SIGN", job.status);
    }

    /** 取消 on the scanner: the screen closes without a result. (1008 without certificates leads to the find-back page, no scanner.) */
    @Test
    public void scanCancelled() throws Exception {
        MSSPMainActivity m = LegacyPage.start(host, 1003);
        // The scanner is built from the intent the main screen started, because Robolectric does
        // not launch it.
        QRScanActivity scan = org.robolectric.Robolectric.buildActivity(QRScanActivity.class,
                LegacyPage.started(m, QRScanActivity.class)).setup().get();
        java.util.ArrayList<View> cancel = new java.util.ArrayList<>();
        scan.getWindow().getDecorView().findViewsWithText(cancel, "取消", View.FIND_VIEWS_WITH_TEXT);
        cancel.get(0).performClick();
        // The scanner sets result code 800 on cancel. That code is handed to the main screen,
        // which then finishes with no result intent.
        assertEquals(800, shadowOf(scan).getResultCode());
        shadowOf(m).receiveResult(scan.getIntent(), 800, null);
        assertTrue(m.isFinishing());
        assertNull(shadowOf(m).getResultIntent());
    }
}
