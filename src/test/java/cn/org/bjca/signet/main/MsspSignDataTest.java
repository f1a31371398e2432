package cn.org.bjca.signet.main;

import static cn.org.bjca.signet.testsupport.SignetHarness.popup;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import cn.org.bjca.signet.sdk.MSSPConst;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.LegacyPage;
import cn.org.bjca.signet.testsupport.SignChecks;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.server.Seeder;
import standin.server.ServerState;

/** The legacy screen's sign jobs (1001/1002): login, m/getsigndata, the PIN pad or a confirmation, the signature. */
public class MsspSignDataTest extends JobTest {

    private String registered() throws Exception {
        return LegacyPage.register(host, server.seeder.createUser("张三", "110101199001011234", "13800000001",
                "RSA", "SM2", "RSA_AUTH", "SM2_AUTH"), "135790");
    }

    /** 1002 for the job: the screen logs in, and the person types these digits on its PIN pad; the host's result. */
    private ResultEntity signOnThePad(String id, ServerState.SignJob job, String digits) throws Exception {
        MSSPMainActivity m = LegacyPage.start(host, 1002, MSSPConst.MSSP_ID, id, MSSPConst.SIGN_JOB_ID, job.id);
        LegacyPage.loaded(m);
        LegacyPage.login(m, id, "getUserDevInfoCallBack");
        waitFor("the PIN pad", () -> popup() != null && popup().getContentView().findViewById(0x20001000) != null);
        SignetHarness.typePin(popup().getContentView(), digits);
        return LegacyPage.result(host, m);
    }

    /** 1002, a SIGN job: the PIN on the screen's pad, the signature of the user's RSA signing key. */
    @Test
    public void signWithPin() throws Exception {
        String id = registered();
        ServerState.SignJob job = SignChecks.job(server, id, "SHA256withRSA", "合同");
        ResultEntity r = signOnThePad(id, job, "135790");
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals(job.id, r.getSignId());
        assertEquals("loginCallBack", host.callback);
        SignChecks.assertVerifies(r.getCert(), "SHA256withRSA", "合同".getBytes(StandardCharsets.UTF_8), r.getSignData());
        assertEquals("SIGNED", job.status);
    }

    /** A seventh digit tapped before the pad takes the PIN is ignored: the six digits sign. */
    @Test
    public void seventhDigitIgnored() throws Exception {
        String id = registered();
        ServerState.SignJob job = SignChecks.job(server, id, "SHA256withRSA", "合同");
        ResultEntity r = signOnThePad(id, job, "1357902");
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("SIGNED", job.status);
    }

    /** 1001 for an AUTH job: the screen logs in and shows its confirmation. */
    private MSSPMainActivity authConfirmation(String id, ServerState.SignJob job) throws Exception {
        MSSPMainActivity m = LegacyPage.start(host, 1001, MSSPConst.MSSP_ID, id, MSSPConst.SIGN_JOB_ID, job.id);
        LegacyPage.loaded(m);
        LegacyPage.login(m, id, "getUserDevInfoCallBack");
        waitFor("the confirmation", () -> popup() != null && popup().getContentView().findViewById(1073741827) != null);
        return m;
    }

    /** 1001, an AUTH job: a confirmation instead of the PIN, the signature of the user's SM2 login key. */
    @Test
    public void authConfirmed() throws Exception {
        String id = registered();
        ServerState.SignJob job = server.seeder.createSignJob(id, "SM3withSM2", "AUTH", "CLEAR_DATA", "登录", SignChecks.b64("challenge"));
        MSSPMainActivity m = authConfirmation(id, job);
        popup().getContentView().findViewById(1073741827).performClick();
        ResultEntity r = LegacyPage.result(host, m);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("signDataCallBack", host.callback);
        SignChecks.assertVerifies(r.getCert(), "SM3withSM2", "challenge".getBytes(StandardCharsets.UTF_8), r.getSignData());
    }

    /**
     * A user whose policies ask no PIN (stored at the anonymous activation): the confirmed AUTH job
     * fails (the server is gone), and 重试 opens that job's one confirmation again, not one per policy.
     */
    @Test
    public void retryOpensOneDialog() throws Exception {
        Seeder.UserSpec spec = new Seeder.UserSpec();
        spec.account = "user-0042";
        spec.certPolicies = Arrays.asList("RSA", "SM2", "RSA_AUTH", "SM2_AUTH");
        spec.usePin = false;
        ServerState.User u = server.seeder.createUser(spec);
        assertEquals("0000", LegacyPage.registerAnonymous(host, u, "246810").getStatus());
        host.clear();
        ServerState.SignJob job = server.seeder.createSignJob(u.msspID, "SM3withSM2", "AUTH", "CLEAR_DATA", "登录", SignChecks.b64("challenge"));
        MSSPMainActivity m = authConfirmation(u.msspID, job);
        server.stop();
        popup().getContentView().findViewById(1073741827).performClick();
        waitFor("重试", () -> popup() != null && popup().getContentView().findViewById(1342177283) != null);
        popup().getContentView().findViewById(1342177283).performClick();
        ShadowWindowManagerImpl windows = Shadow.extract(m.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().stream().filter(v -> v.findViewById(1073741827) != null).count());
    }
}
