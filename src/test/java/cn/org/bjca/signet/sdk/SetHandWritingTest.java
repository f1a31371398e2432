/*
 * Registers an RSA user, calls setHandWriting, and reaches the seal plugin's screen through the
 * core screen started with request code 1010. It then sends the handwriting page's submit with a
 * base64 PNG. The test checks that the same base64 string appears in three places: the host's
 * result, the server's user record, and what getSignImage reads back on the phone.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;

import cn.org.bjca.signet.component.seal.activity.SignetSealApiActivity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.PluginScreens;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/** setHandWriting (1010): the seal plugin's handwriting page, its picture to m/updatepersonalseal and back to the host. */
public class SetHandWritingTest extends JobTest {

    @Test
    public void setHandWriting() throws Exception {
        // Returns the msspID that both setHandWriting and the server lookup use.
        String id = SignChecks.registered(server, host, "RSA", "135790");
        sdk.setHandWriting(host, id);
        // The core screen for 1010 hands over to the seal screen, which PluginScreens.started
        // returns typed, so that page and transmit act on it.
        SignetSealApiActivity seal = PluginScreens.started(startCore(host, 1010), SignetSealApiActivity.class);
        waitFor("the handwriting page", () -> String.valueOf(page(seal)).endsWith("SignImgPages/signSetting.html"));
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
        // The page sends a data URL; the assertions below expect only the base64 part after the
        // prefix to be kept.
        seal.transmit("seal", "updatepersonalseal", "data:image/png;base64," + png);

        SignImgEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("setHandWritingCallBack", host.callback);
        assertEquals(png, r.getImgCode());
        assertEquals(png, server.state.usersByMsspId.get(id).signImage);
        // getSignImage reads the image locally, so it was stored on the phone as well as on the
        // server.
        assertEquals(png, sdk.getSignImage(host, id));
    }
}
