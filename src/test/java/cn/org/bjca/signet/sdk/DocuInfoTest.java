/*
 * Seeds a PDF document for a registered user, with seal location 1,120,300, and fetches it with
 * job 1063. The result must report WAIT_SIGN and return the location unchanged. Because the user
 * set no handwriting, the personal seal image must be an empty PNG data URL. The view URL must
 * serve the seeded bytes.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

import standin.server.ServerState;

/** getDocuInfo (1063, m2/getsignlocation): a seeded document's state, view URL and seal location. */
public class DocuInfoTest extends JobTest {

    @Test
    public void getDocuInfo() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "123456");
        byte[] pdf = "%PDF-1.4 待签合同".getBytes(StandardCharsets.UTF_8);
        ServerState.Document doc = server.seeder.createDocument(id, "合同.pdf", pdf, "SHA256withRSA", "1,120,300");
        sdk.getDocuInfo(host, id, doc.id);
        startCore(host, 1063);
        DocInfoResultEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("WAIT_SIGN", r.getDocuStatus());
        assertEquals("1,120,300", r.getLocation());
        // Only the data URL prefix comes back, because this user never stored a handwriting.
        assertEquals("data:image/png;base64,", r.getPersionSingImage());
        // The view URL is opened and read in full, to check that it serves the exact bytes the
        // document was seeded with.
        try (InputStream in = new URL(r.getDocuURL()).openStream()) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
    }
}
