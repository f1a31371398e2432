/*
 * Goes through MSSPUtil's host-page setup in one pass. initWebView must load the host URL and bind
 * the SDK instance for APP_ID as the "Android" interface. A load error must switch the view to the
 * bundled 404 page. showSignResult must call the page's JavaScript function with its three
 * arguments in order.
 */
package cn.org.bjca.signet.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Test;

/** The host-side helper MSSPUtil: the host's page gets the SDK as "Android", an error page, and the sign result. */
public class MSSPUtilTest extends JobTest {

    @Test
    public void hostPage() {
        WebView wv = new WebView(host);
        host.setContentView(wv);
        MSSPUtil.getInstance().initWebView(host, SignetHarness.APP_ID, wv, "https://host.example/sign.html");
        assertEquals("https://host.example/sign.html", shadowOf(wv).getLastLoadedUrl());
        // assertSame requires the very instance that getInstance returns for this app id.
        assertSame(SignetSDKInstance.getInstance(SignetHarness.APP_ID), shadowOf(wv).getJavascriptInterface("Android"));

        // Calls the installed client's error handler directly, with the code -2 and a DNS failure
        // text.
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "net::ERR_NAME_NOT_RESOLVED", "https://host.example/sign.html");
        assertEquals("file:///android_asset/404.html", shadowOf(wv).getLastLoadedUrl());

        MSSPUtil.getInstance().showSignResult(wv, "SD_1", "c2ln", "Y2VydA==");
        // The JavaScript URL only shows as loaded after the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:showSignResult('SD_1','c2ln','Y2VydA==')", shadowOf(wv).getLastLoadedUrl());
    }
}
