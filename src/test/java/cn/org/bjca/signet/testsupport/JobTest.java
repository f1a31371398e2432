package cn.org.bjca.signet.testsupport;

import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.signet.testsupport.SignetHarness.HostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.SignetServer;

/** What a job test starts from: the server stand-in running, a host screen, the SDK's facade. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected SignetServer server;
    protected HostActivity host;
    protected final SignetSDKInstance sdk = SignetSDKInstance.getInstance(SignetHarness.APP_ID);

    @Before
    public void startServer() throws Exception {
        server = SignetHarness.startServer();
        host = SignetHarness.host();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
