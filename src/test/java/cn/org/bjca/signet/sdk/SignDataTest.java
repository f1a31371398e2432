package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;

import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/** signData and signDocu (1002): a seeded job signed through the PIN pad. */
public class SignDataTest extends JobTest {

    /** SM2 keys, two items of clear data. */
    @Test
    public void signData() throws Exception {
        String id = SignChecks.registered(server, host, "SM2", "246802");
        sdk.signData(host, id, SignChecks.job(server, id, "SM3withSM2", "合同一", "合同二").id);
        cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity core = startCore(host, 1002);
        try { enterPin("246802"); } catch (Throwable t) { for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("DBGT " + e.getKey().getName()); for (StackTraceElement el : e.getValue()) if (el.getClassName().startsWith("cn.")) System.out.println("   " + el); }
        ResultEntity r = (ResultEntity) host.result; System.out.println("DBG " + host.callback + " " + (r == null ? null : r.getStatus() + " " + r.getMsg()) + cn.org.bjca.signet.component.core.result.ResultSession.dataMap + " fin=" + core.isFinishing() + " cb=" + cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity.callback + " init=" + cn.org.bjca.signet.component.core.config2.ConfigLoader.initialized); throw t; }
        SignChecks.assertSigned(result(host), "SM3withSM2", "合同一", "合同二");
    }

    /** RSA keys, a job of hash data, delivered to signDocuCallBack. */
    @Test
    public void signDocu() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "112233");
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("文档".getBytes(StandardCharsets.UTF_8));
        sdk.signDocu(host, id, server.seeder.createSignJob(id, "SHA256withRSA", "SIGN", "HASH_DATA", "文档",
                Collections.singletonList(Base64.getEncoder().encodeToString(hash))).id);
        cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity core = startCore(host, 1002);
        try { enterPin("112233"); } catch (Throwable t) { for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { System.out.println("DBGT " + e.getKey().getName()); for (StackTraceElement el : e.getValue()) if (el.getClassName().startsWith("cn.")) System.out.println("   " + el); }
        ResultEntity r = (ResultEntity) host.result; System.out.println("DBG " + host.callback + " " + (r == null ? null : r.getStatus() + " " + r.getMsg()) + cn.org.bjca.signet.component.core.result.ResultSession.dataMap + " fin=" + core.isFinishing() + " cb=" + cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity.callback + " init=" + cn.org.bjca.signet.component.core.config2.ConfigLoader.initialized + " kb=" + cn.org.bjca.signet.component.core.utils.AuthDialogs.keyboardPopup + " latest=" + org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()); throw t; }
        SignChecks.assertSigned(result(host), "SHA256withRSA", "文档");
        assertEquals("signDocuCallBack", host.callback);
    }
}
