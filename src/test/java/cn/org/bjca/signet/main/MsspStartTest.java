/*
 * Checks how the legacy activity starts job 1005 with an activation code. With the server up, a
 * stored crash log is uploaded and deleted, then the pre-activation page loads. With the server
 * stopped, a network notice appears and no page loads.
 */
package cn.org.bjca.signet.main;

import static cn.org.bjca.signet.testsupport.SignetHarness.page;
import static cn.org.bjca.signet.testsupport.SignetHarness.popup;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.LegacyPage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The legacy screen's start: the network check against the server (and the crash log it uploads), then its page. */
public class MsspStartTest extends JobTest {

    @Test
    public void startUploadsTheCrashLogThenLoadsThePage() throws Exception {
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "msspcrash.log");
        // The log is written before start, into the app's files directory as msspcrash.log, so it
        // is already there when the start runs its network check.
        Files.write(log.toPath(), "java.lang.IllegalStateException: 上次崩溃".getBytes(StandardCharsets.UTF_8));
        MSSPMainActivity m = LegacyPage.start(host, 1005, "ACTIVE_CODE", "{}");
        assertEquals("file:///android_asset/MsspClient/index.html#/preActive", page(m));
        assertEquals(Collections.singletonList("java.lang.IllegalStateException: 上次崩溃"), server.state.crashLogs);
        // Once uploaded, the file is gone, so a later start has nothing to send.
        assertFalse(log.exists());
    }

    /** The notice's button ends the process (System.exit): it is left alone. */
    @Test
    public void anUnreachableServerStopsAtTheNotice() throws Exception {
        server.stop();
        MSSPMainActivity m = LegacyPage.open(host, 1005, "ACTIVE_CODE", "{}");
        // With the server stopped, the start's network check fails, and the test waits for the
        // notice popup instead of a page.
        waitFor("the notice", () -> popup() != null && popup().getContentView().findViewById(536870914) != null);
        assertEquals("当前网络不可用，请检查网络连接", ((TextView) popup().getContentView().findViewById(536870914)).getText().toString());
        assertNull(page(m));
        // The activity stays open behind the notice; the test never presses the notice's button,
        // since that ends the process.
        assertFalse(m.isFinishing());
    }
}
