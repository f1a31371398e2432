/*
 * Drives the offline certificate cycle. The reqOfflineCert helper runs job 1050 with a PIN and
 * requires status 0000. offlineSign (1051) signs locally and leaves one record file in the cache
 * folder. The next reqOfflineCert uploads those records and empties the folder. clearOfflineCert
 * makes later offline signing fail with E0003. Each test registers its user first with
 * registerUser.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;

import cn.org.bjca.signet.component.core.interfaces.ApiPaths;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

import standin.server.ServerState;

/**
 * reqOfflineCert (1050: challenge, PIN, m2/reqlocalcert), offlineSign (1051: the local key, no
 * server; the record cached on external storage until the next reqOfflineCert uploads it) and
 * clearOfflineCert.
 */
public class OfflineSignTest extends JobTest {

    @Test
    public void offlineCertSignAndClear() throws Exception {
        // Seeded with RSA and RSA_SOFT. After one reqOfflineCert the user holds two certificates.
        ServerState.User user = server.seeder.createUser("张三", "110101199001011234", "13800000001", "RSA", "RSA_SOFT");
        String id = registerUser(host, user, "192837");
        reqOfflineCert(id, "192837");
        assertEquals(2, user.certs.size());

        host.clear();
        sdk.offlineSign(host, id, "SHA256withRSA", "CLEAR_DATA", "离线合同");
        startCore(host, 1051);
        enterPin("192837");
        OfflineSignResultEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        // Verified with the certificate the result returns, over the UTF-8 bytes of the signed
        // text; getSignatrue is the accessor's own spelling.
        SignChecks.assertVerifies(r.getSignCert(), "SHA256withRSA", "离线合同".getBytes(StandardCharsets.UTF_8), r.getSignatrue());
        // The cache folder is built from external storage, the offline cache path, APP_ID and the
        // first nine characters of the msspID.
        File cache = new File(Environment.getExternalStorageDirectory() + ApiPaths.offlineCachePath + "/" + APP_ID + "/" + id.substring(0, 9));
        // One offline signature leaves exactly one cached file.
        assertEquals(1, cache.list().length);

        reqOfflineCert(id, "192837");
        // The uploaded record carries the signature from the result, and the upload removes the
        // cached file.
        assertEquals(r.getSignatrue(), user.offlineSignRecords.get(0).get("signature"));
        assertEquals(0, cache.list().length);

        sdk.clearOfflineCert(host, id);
        host.clear();
        sdk.offlineSign(host, id, "SHA256withRSA", "CLEAR_DATA", "离线合同");
        startCore(host, 1051);
        // After clearOfflineCert no PIN is asked; the job fails at once with E0003.
        assertEquals("E0003", ((OfflineSignResultEntity) result(host)).getStatus());
    }

    /** Two cached offline signatures go up as two records, each once. */
    @Test
    public void cachedRecordsUploadOnce() throws Exception {
        ServerState.User user = server.seeder.createUser("张三", "110101199001011234", "13800000001", "RSA", "RSA_SOFT");
        String id = registerUser(host, user, "192837");
        reqOfflineCert(id, "192837");
        for (String text : new String[] {"离线合同 A", "离线合同 B"}) {
            host.clear();
            sdk.offlineSign(host, id, "SHA256withRSA", "CLEAR_DATA", text);
            startCore(host, 1051);
            enterPin("192837");
            assertEquals("0000", ((OfflineSignResultEntity) result(host)).getStatus());
        }
        reqOfflineCert(id, "192837");
        // Two signs give exactly two records with different signatures, so neither record was sent
        // twice.
        assertEquals(2, user.offlineSignRecords.size());
        assertNotEquals(user.offlineSignRecords.get(0).get("signature"), user.offlineSignRecords.get(1).get("signature"));
    }

    @Test
    public void wrongPinGetsNoOfflineCert() throws Exception {
        String id = registerUser(host, server.seeder.createUser("张三", "110101199001011234", "13800000001", "RSA", "RSA_SOFT"), "192837");
        host.clear();
        sdk.reqOfflineCert(host, id);
        startCore(host, 1050);
        // A wrong PIN at 1050 gets E0012, and the message must contain the asserted phrase.
        enterPin("111111");
        ResultEntity r = result(host);
        assertEquals("E0012", r.getStatus());
        assertTrue(r.getMsg(), r.getMsg().contains("还可尝试"));
    }

    /**
     * Clears the host first, so the result read is the one from this request.
     */
    private void reqOfflineCert(String id, String pin) throws InterruptedException {
        host.clear();
        sdk.reqOfflineCert(host, id);
        startCore(host, 1050);
        enterPin(pin);
        ResultEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
    }
}
