/*
 * Each test registers a user and calls CossUploadSignature with one SetSignImgType. It then
 * follows the coss screen into the seal plugin's activity and supplies a picture there. The result
 * reference shared by the tests is filled by the host callback and awaited. The test then checks
 * the success code, the image handed back and the image the server stored for that msspID.
 */
package cn.org.bjca.signet.coss.api;

import static cn.org.bjca.signet.testsupport.SignetHarness.page;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.component.seal.activity.SignetSealApiActivity;
import cn.org.bjca.signet.coss.bean.CossUploadSignatureResult;
import cn.org.bjca.signet.coss.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.PhotoCamera;
import cn.org.bjca.signet.testsupport.PluginScreens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** CossUploadSignature: the seal plugin's signature picture to /mobile/v1/collectSignImage and back to the host. */
public class CossUploadSignatureTest extends CossJobTest {

    /**
     * Filled by the callback given to CossUploadSignature; each test awaits it before reading
     * got.get().
     */
    private final AtomicReference<CossUploadSignatureResult> got = new AtomicReference<>();

    /** SET_HANDWRITING (1010): the handwriting page's picture. */
    @Test
    public void uploadHandwriting() throws Exception {
        String id = registered(user("SM2", true), "135790");
        coss.CossUploadSignature(host, id, SetSignImgType.SET_HANDWRITING, got::set);
        SignetSealApiActivity seal = PluginScreens.started(startCoss(1010), SignetSealApiActivity.class);
        // The picture is only transmitted once the seal activity shows the settings page; matching
        // the path's end ignores the page's base location.
        waitFor("the handwriting page", () -> String.valueOf(page(seal)).endsWith("SignImgPages/signSetting.html"));
        String png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
        // The picture goes in as a data URL, as the page sends it; the assertions below expect
        // only the Base64 after the comma, both in the result and on the server.
        seal.transmit("seal", "updatepersonalseal", "data:image/png;base64," + png);
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
        assertEquals(png, got.get().getImage());
        assertEquals(png, server.state.usersByMsspId.get(id).signImage);
    }

    /** PICTURE_HANDWRITING (1013): a photo of the signature on the capture screen. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PhotoCamera.class)
    public void uploadPicture() throws Exception {
        String id = registered(user("RSA", true), "135790");
        // Granted before the call so the capture screen opened by the seal plugin can reach the
        // camera without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        coss.CossUploadSignature(host, id, SetSignImgType.PICTURE_HANDWRITING, got::set);
        PluginScreens.photographSignature(PluginScreens.started(startCoss(1013), SignetSealApiActivity.class));
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
        assertFalse(got.get().getImage().isEmpty());
        assertEquals(got.get().getImage(), server.state.usersByMsspId.get(id).signImage);
    }
}
