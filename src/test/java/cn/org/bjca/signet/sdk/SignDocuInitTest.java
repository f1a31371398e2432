package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

import standin.server.ServerState;

/**
 * signDocuInit (1042): m2/signdocuinit, the PIN pad, m2/signdocufinish. The host gets the client's
 * half; the finished signature is the one the server keeps with the document.
 */
public class SignDocuInitTest extends JobTest {

    @Test
    public void signDocuInit() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "975310");
        byte[] pdf = "%PDF-1.4 合同正文".getBytes(StandardCharsets.UTF_8);
        ServerState.Document doc = server.seeder.createDocument(id, "合同.pdf", pdf, "SHA256withRSA", "1,100,100");
        sdk.signDocuInit(host, id, doc.id, "aW1hZ2U=");
        startCore(host, 1042);
        enterPin("975310");
        ResultEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("aW1hZ2U=", doc.image);
        SignChecks.assertVerifies(r.getCert(), "SHA256withRSA", pdf, doc.signature);
    }
}
