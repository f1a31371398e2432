/*
 * Lists and then unbinds the only device of a freshly registered RSA user, reading the key state
 * before and after. keyState runs job 1080 and returns only once the check itself reported
 * 0x00000000, so the state code it returns is the one compared. Before unbinding the state code is
 * 0; after deleteBindDevice succeeds it is 0x8180000A.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;

import android.os.Build;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.bean.params.DeviceInfo;
import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.callback.CheckStateCallBack;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/**
 * getBindDeviceList (1065) and deleteBindDevice (1066) to the host's ResultCallBack, and the key
 * state (1080, CheckStateCallBack) before and after this phone is unbound.
 */
public class BindDeviceTest extends JobTest {

    @Test
    public void listAndDeleteThisPhone() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "123456");
        assertEquals("0", keyState(id).getUserStateCode());

        // Clears the previous job's result, so that result(host) reads this job's result.
        host.clear();
        sdk.getBindDeviceList(host, id, r -> host.result = r);
        startCore(host, 1065);
        BindDeviceListResult list = result(host);
        assertEquals("0000", list.getErrCode());
        // The mobile number comes back masked: the first three and last four digits of the seeded
        // number are kept.
        assertEquals("138****0001", list.getMobile());
        DeviceInfo phone = list.getList().get(0);
        assertEquals(1, list.getList().size());
        // The single bound device is this phone, named by Build.MODEL.
        assertEquals(Build.MODEL, phone.getDeviceName());

        host.clear();
        sdk.deleteBindDevice(host, id, phone.getId(), r -> host.result = r);
        startCore(host, 1066);
        ResultEntity deleted = result(host);
        assertEquals(deleted.getMsg(), "0000", deleted.getStatus());
        // m2/userlogin now answers 0x80004004 (device not bound), which the SDK reports as 0x8180000A
        assertEquals("0x8180000A", keyState(id).getUserStateCode());
    }

    /**
     * Runs job 1080 through SignetCoreApi with a CheckStateCallBack for the given id, and asserts
     * that the check itself succeeded before handing back the state.
     */
    private UserStateResult keyState(String id) throws InterruptedException {
        host.clear();
        SignetCoreApi.useCoreFunc(new CheckStateCallBack(host, id) {
            @Override
            public void onCheckKeyStateResult(UserStateResult r) {
                // The callback stores the state in host.result, where result(host) picks it up.
                host.result = r;
            }
        });
        startCore(host, 1080);
        UserStateResult r = result(host);
        assertEquals("0x00000000", r.getErrCode());
        return r;
    }
}
