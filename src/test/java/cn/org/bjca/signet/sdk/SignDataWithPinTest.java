/*
 * Signs with no screen and no startCore. SignetCoreApi.useCoreFunc receives a
 * SignDataWithPinCallBack that carries the host, the msspID, the job id and the PIN. The result
 * arrives in onSignDataPinResult, which fills an AtomicReference that the test polls before
 * checking the error code and the first signature.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/** SignDataWithPinCallBack: no screen, the host's PIN, the result on the SDK's own thread. */
public class SignDataWithPinTest extends JobTest {

    @Test
    public void signDataWithPin() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "271828");
        // The callback runs on the SDK's own thread; the AtomicReference carries its result across
        // to the test thread.
        AtomicReference<SignDataPinResult> got = new AtomicReference<>();
        SignetCoreApi.useCoreFunc(new SignDataWithPinCallBack(host, id, SignChecks.job(server, id, "SHA256withRSA", "无界面签名").id, "271828") {
            @Override
            public void onSignDataPinResult(SignDataPinResult r) {
                got.set(r);
            }
        });
        waitFor("the result", () -> got.get() != null);
        // These results report success as "0x00000000", not the "0000" that ResultEntity uses.
        assertEquals(got.get().getErrMsg(), "0x00000000", got.get().getErrCode());
        // The job has a single item, so only the first signature is checked, over the UTF-8 bytes
        // of the text.
        SignChecks.assertVerifies(got.get().getCert(), "SHA256withRSA", "无界面签名".getBytes(StandardCharsets.UTF_8),
                got.get().getSignDataInfos().get(0).getSignature());
    }
}
