package cn.org.bjca.signet.testsupport;

import java.lang.reflect.Field;

import cn.org.bjca.signet.component.core.database.SignetDbHelper;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.coss.component.core.cache.DbHelper;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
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
        // The SDK keeps its database helpers in statics, bound to the app of the test that made
        // them; each Robolectric test has a fresh app, so they start over.
        for (Class<?> c : new Class<?>[] {UserInfoDao.class, SignetDbHelper.class, UserInfoStore.class, DbHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        server = SignetHarness.startServer();
        host = SignetHarness.host();
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
