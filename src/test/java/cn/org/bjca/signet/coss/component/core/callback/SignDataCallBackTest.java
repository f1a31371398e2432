/*
 * Tests SignDataCallBack through its constructors: data items posted as a new job and signed
 * (1036, with and without a memo), a server-held document signed with a seal image (1042), and
 * signing offline with a key made on the phone (1051). Each test registers a user, dispatches an
 * anonymous callback that stores its SignDataResult in got, starts the coss screen and types the
 * PIN, then awaits got. The offline tests first get an offline certificate through offlineCert
 * (1050). A later offlineCert call is also what carries offline signature records to the server,
 * so the order of these calls matters.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.component.core.activity.RequestDispatcher;
import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.bean.results.OfflineSignResult;
import cn.org.bjca.signet.coss.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.coss.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.coss.component.core.enums.DataType;
import cn.org.bjca.signet.coss.component.core.enums.SignType;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerState;

/**
 * SignDataCallBack, handed to the coss screen as a host constructs it: the host's data posted as a
 * job and signed (1036), a document signed with a seal image (1042), an offline signature (1051).
 */
public class SignDataCallBackTest extends CossJobTest {

    /**
     * Set by every dispatched callback, including the one offlineSign builds, and read through
     * await once per test.
     */
    private final AtomicReference<SignDataResult> got = new AtomicReference<>();

    /** 1036: m2/addsigndatajob, the PIN on the keyboard, /mobile/v1/signfinish. */
    @Test
    public void addSignDataJob() throws Exception {
        String id = registered(user("RSA", true), "864200");
        List<SignDataInfos> items = new ArrayList<>();
        SignDataInfos item = new SignDataInfos();
        // The item's data is the first entry of the list that SignChecks.b64 returns for the text.
        item.setData(SignChecks.b64("订单 A").get(0));
        items.add(item);
        RequestDispatcher.dispatch(new SignDataCallBack(host, id, AlgoPolicy.SHA1withRSA, DataType.CLEAR_DATA, SignType.SIGN, "订单签署", items) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                got.set(result);
            }
        });
        enterPin(startCoss(1036), "864200");
        SignDataResult r = await(got);
        // The result carries the id of the job the callback created, so that job is looked up in
        // the server state to check its memo and its signature.
        ServerState.SignJob job = server.state.jobs.get(r.getSignDataJobId());
        assertEquals("订单签署", job.memo);
        assertSigned(r, r.getCert(), r.getSignDataInfos().get(0).getSignature(), job);
    }

    /** 1036 without a memo (it is optional): the job is added and signed. */
    @Test
    public void addSignDataJobWithoutMemo() throws Exception {
        String id = registered(user("RSA", true), "864200");
        SignDataInfos item = new SignDataInfos();
        item.setData(SignChecks.b64("订单 B").get(0));
        // Passing null as the memo shows that it may be left out; List.of gives a one-item list of
        // the single data entry.
        RequestDispatcher.dispatch(new SignDataCallBack(host, id, AlgoPolicy.SHA1withRSA, DataType.CLEAR_DATA, SignType.SIGN, null, List.of(item)) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                got.set(result);
            }
        });
        enterPin(startCoss(1036), "864200");
        SignDataResult r = await(got);
        assertSigned(r, r.getCert(), r.getSignDataInfos().get(0).getSignature(), server.state.jobs.get(r.getSignDataJobId()));
    }

    /** 1042: m2/signdocuinit with the seal image, the PIN, m2/signdocufinish; the server's signature verifies over the document. */
    @Test
    public void signDocument() throws Exception {
        String id = registered(user("RSA", true), "975310");
        byte[] pdf = "%PDF-1.4 合同正文".getBytes(StandardCharsets.UTF_8);
        ServerState.Document doc = server.seeder.createDocument(id, "合同.pdf", pdf, "SHA256withRSA", "1,100,100");
        // This constructor takes the document id and the seal image string; the image must reach
        // the server unchanged, as the check on doc.image shows.
        RequestDispatcher.dispatch(new SignDataCallBack(host, id, doc.id, "aW1hZ2U=") {
            @Override
            public void onSignDataResult(SignDataResult result) {
                got.set(result);
            }
        });
        enterPin(startCoss(1042), "975310");
        SignDataResult r = await(got);
        assertEquals(r.getErrMsg(), "0x00000000", r.getErrCode());
        assertEquals("aW1hZ2U=", doc.image);
        SignChecks.assertVerifies(r.getCert(), "SHA256withRSA", pdf, doc.signature);
    }

    /**
     * 1051: the offline certificate's key signs on the phone with the PIN; the record of it goes up
     * with the next offline certificate request (1050).
     */
    @Test
    public void offlineSign() throws Exception {
        ServerState.User user = user("SM2,SM2_SOFT", true);
        String id = registered(user, "192837");
        // The offline certificate must exist before 1051 runs; without it the job fails with the
        // code that offlineSignWithoutOfflineCert expects.
        offlineCert(id, "192837");
        offlineSign(id, AlgoPolicy.SM3withSM2);
        enterPin(startCoss(1051), "192837");
        OfflineSignResult r = await(got).getOfflineSignResult();
        assertEquals(got.get().getErrMsg(), "0x00000000", got.get().getErrCode());
        // certPolicys index 1 is the second policy in the comma list passed to user(), so the
        // returned signing certificate must be the one stored for it.
        assertEquals(user.certs.get(user.appPolicy.certPolicys.get(1).id), r.getSignCert());   // SM2_SOFT, the second policy
        SignChecks.assertVerifies(r.getSignCert(), "SM3withSM2", "离线合同".getBytes(StandardCharsets.UTF_8), r.getSignatrue());

        // The record of the offline signature reaches the server only with this next certificate
        // request, so the record is checked after it; index 0 is the first record stored.
        offlineCert(id, "192837");
        assertEquals(r.getSignatrue(), user.offlineSignRecords.get(0).get("signature"));
    }

    /** A wrong PIN: the challenge fails and no offline certificate comes (1050); the offline key does not open (1051). */
    @Test
    public void wrongPinGetsNoOfflineCertNorSignature() throws Exception {
        ServerState.User user = user("RSA,RSA_SOFT", true);
        String id = registered(user, "192837");
        // With a wrong PIN the 1050 challenge fails, and the message reports the tries left; no
        // certificate is then stored under the soft policy's key.
        assertTrue(offlineCert(id, "111111").getErrMsg().contains("还可尝试"));
        assertFalse(user.certs.containsKey("RSA_SIGN_SOFT"));

        // A correct PIN now gets the certificate, so 1051 reaches its PIN step; the wrong PIN
        // typed there must give this error code.
        offlineCert(id, "192837");
        offlineSign(id, AlgoPolicy.SHA256withRSA);
        enterPin(startCoss(1051), "111111");
        assertEquals("0x12200000", await(got).getErrCode());
    }

    /** 1051 without an offline certificate: 0x14300001 before any PIN. */
    @Test
    public void offlineSignWithoutOfflineCert() throws Exception {
        String id = registered(user("SM2,SM2_SOFT", true), "192837");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        offlineSign(id, AlgoPolicy.SM3withSM2);
        // No PIN is typed: the result arrives as soon as the screen finds no offline certificate.
        startCoss(1051);
        assertEquals("0x14300001", await(got).getErrCode());
    }

    private void offlineSign(String id, AlgoPolicy algo) {
        // The last argument is the memo; the check in offlineSign verifies the signature over this
        // same text, so it is also the data being signed.
        RequestDispatcher.dispatch(new SignDataCallBack(host, id, algo, DataType.CLEAR_DATA, SignType.SIGN, "离线合同") {
            @Override
            public void onSignDataResult(SignDataResult result) {
                got.set(result);
            }
        });
    }
}
