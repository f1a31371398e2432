package cn.org.bjca.signet.coss.component.core.callback;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.component.core.activity.RequestDispatcher;
import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.coss.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.coss.component.core.enums.DataType;
import cn.org.bjca.signet.coss.component.core.enums.SignType;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

import standin.server.ServerState;

/**
 * SignDataCallBack, handed to the coss screen as a host constructs it: the host's data posted as a
 * job and signed (1036), a document signed with a seal image (1042).
 */
public class SignDataCallBackTest extends CossJobTest {

    private final AtomicReference<SignDataResult> got = new AtomicReference<>();

    /** 1036: m2/addsigndatajob, the PIN on the keyboard, /mobile/v1/signfinish. */
    @Test
    public void addSignDataJob() throws Exception {
        String id = registered(user("RSA", true), "864200");
        List<SignDataInfos> items = new ArrayList<>();
        SignDataInfos item = new SignDataInfos();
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
        ServerState.SignJob job = server.state.jobs.get(r.getSignDataJobId());
        assertEquals("订单签署", job.memo);
        assertSigned(r, r.getCert(), r.getSignDataInfos().get(0).getSignature(), job);
    }

    /** 1042: m2/signdocuinit with the seal image, the PIN, m2/signdocufinish; the server's signature verifies over the document. */
    @Test
    public void signDocument() throws Exception {
        String id = registered(user("RSA", true), "975310");
        byte[] pdf = "%PDF-1.4 合同正文".getBytes(StandardCharsets.UTF_8);
        ServerState.Document doc = server.seeder.createDocument(id, "合同.pdf", pdf, "SHA256withRSA", "1,100,100");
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
}
