/*
 * Adds a signing job from the host's data through the SDK, then signs it. Each test registers an
 * RSA user with PIN 864200 and calls addsigndatajob. It then starts the core activity with 1036,
 * types the PIN and checks that every item's data was signed with SHA1withRSA.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/** addsigndatajob (1036): the SDK posts the host's data as a job (m2/addsigndatajob), then signs it. */
public class AddSignDataJobTest extends JobTest {

    @Test
    public void addsigndatajob() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "864200");
        List<SignDataInfos> items = new ArrayList<>();
        for (String data : SignChecks.b64("订单 A", "订单 B")) {
            SignDataInfos item = new SignDataInfos();
            // Business ids follow list position: BIZ-0 for the first item and BIZ-1 for the
            // second. The last assertion uses this to check that the result keeps the items in
            // order.
            item.setBusinessId("BIZ-" + items.size());
            item.setData(data);
            items.add(item);
        }
        sdk.addsigndatajob(host, id, "SHA1withRSA", "CLEAR_DATA", "SIGN", "批量签署", items);
        startCore(host, 1036);
        enterPin("864200");
        ResultEntity r = result(host);
        SignChecks.assertSigned(r, "SHA1withRSA", "订单 A", "订单 B");
        assertEquals("BIZ-1", r.getSignDatas().get(1).getBusinessId());
    }

    /** The memo is optional: a job added without one is signed. */
    @Test
    public void addsigndatajobWithoutMemo() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "864200");
        SignDataInfos item = new SignDataInfos();
        item.setData(SignChecks.b64("订单 C").get(0));
        // The memo argument is null, and the job must still come back signed.
        sdk.addsigndatajob(host, id, "SHA1withRSA", "CLEAR_DATA", "SIGN", null, List.of(item));
        startCore(host, 1036);
        enterPin("864200");
        SignChecks.assertSigned(result(host), "SHA1withRSA", "订单 C");
    }
}
