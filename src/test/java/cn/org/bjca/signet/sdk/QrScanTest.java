package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.bean.results.QrScanResult;
import cn.org.bjca.signet.component.core.callback.QrScanCallBack;
import cn.org.bjca.signet.component.qr.activity.QRScanActivity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** QR scan only (1016, QrScanCallBack): the scanned text goes to the host, with no server call. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrScanTest extends JobTest {

    @Test
    public void scanOnly() throws Exception {
        scanForHost();
        SignChecks.scanFromAlbum(startCore(host, 1016), "https://example.com/scan?id=42");
        QrScanResult r = result(host);
        assertEquals(r.getErrMsg(), "0x00000000", r.getErrCode());
        assertEquals("https://example.com/scan?id=42", r.getQrScanCode());
    }

    /** The album hands back no picture: the host gets a failure, not silence. */
    @Test
    public void albumWithoutPicture() throws Exception {
        scanForHost();
        QRScanActivity scan = SignChecks.openAlbum(startCore(host, 1016));
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        QrScanResult r = result(host);
        assertNotEquals("0x00000000", r.getErrCode());
    }

    /** The host asks for a scan (1016); the result comes to it as host.result. */
    private void scanForHost() {
        SignetCoreApi.useCoreFunc(new QrScanCallBack(host) {
            @Override
            public void onQrScanResult(QrScanResult r) {
                host.result = r;
            }
        });
    }
}
