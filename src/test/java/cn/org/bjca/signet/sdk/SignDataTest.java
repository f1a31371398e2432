/*
 * Each test registers a user, seeds a sign job for that user, calls the facade, starts the core
 * screen with request code 1002 and reads the host's result. signData and signDocu differ in
 * algorithm, in data kind (clear data or hash) and in callback. signDataConfirmed seeds a user
 * without a PIN and clicks a popup instead of using the pad.
 */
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

import standin.server.Seeder;

/** signData and signDocu (1002): a seeded job signed through the PIN pad. */
public class SignDataTest extends JobTest {

    /** SM2 keys, two items of clear data. */
    @Test
    public void signData() throws Exception {
        String id = SignChecks.registered(server, host, "SM2", "246802");
        // Two items go into one job, and assertSigned is given both texts.
        sdk.signData(host, id, SignChecks.job(server, id, "SM3withSM2", "合同一", "合同二").id);
        startCore(host, 1002);
        enterPin("246802");
        SignChecks.assertSigned(result(host), "SM3withSM2", "合同一", "合同二");
    }

    /** RSA keys, a job of hash data, delivered to signDocuCallBack. */
    @Test
    public void signDocu() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "112233");
        // The job carries the base64 of the SHA-256 digest of the UTF-8 text, seeded as HASH_DATA.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest("文档".getBytes(StandardCharsets.UTF_8));
        sdk.signDocu(host, id, server.seeder.createSignJob(id, "SHA256withRSA", "SIGN", "HASH_DATA", "文档",
                Collections.singletonList(Base64.getEncoder().encodeToString(hash))).id);
        startCore(host, 1002);
        enterPin("112233");
        SignChecks.assertSigned(result(host), "SHA256withRSA", "文档");
        assertEquals("signDocuCallBack", host.callback);
    }

    /** A policy without PIN: the SDK asks for a confirmation instead of the PIN pad. */
    @Test
    public void signDataConfirmed() throws Exception {
        Seeder.UserSpec spec = new Seeder.UserSpec();
        spec.name = "赵六";
        spec.idCard = "110101199004041234";
        spec.usePin = false;
        // No PIN is passed because the spec turns the PIN off. host.clear then drops the
        // registration's callback, so that result reads the signing one.
        String id = registerUser(host, server.seeder.createUser(spec), null);
        host.clear();
        sdk.signData(host, id, SignChecks.job(server, id, "SHA256withRSA", "免密签署").id);
        startCore(host, 1002);
        // The test polls until the popup holds the view with this id, then clicks it in place of
        // entering a PIN.
        waitFor("the confirmation", () -> popup() != null && popup().getContentView().findViewById(536870915) != null);
        popup().getContentView().findViewById(536870915).performClick();
        SignChecks.assertSigned(result(host), "SHA256withRSA", "免密签署");
    }
}
