/*
 * Photographs a handwritten signature through the seal plugin's capture screen. The PNG returned
 * to the host must hold the exact stroke colour. The server must hold the same Base64 image, and
 * getSignImage must return it. NATIVE graphics mode makes the bitmaps decode to real pixels, and
 * the PhotoCamera shadow supplies the camera.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;

import cn.org.bjca.signet.component.seal.activity.SignetSealApiActivity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.PhotoCamera;
import cn.org.bjca.signet.testsupport.PluginScreens;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** pictureHandWriting (1013): a photo of the signature on the seal plugin's capture screen, made black and white, to m/updatepersonalseal and the host. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCamera.class)
public class PictureHandWritingTest extends JobTest {

    @Test
    public void pictureHandWriting() throws Exception {
        String id = SignChecks.registered(server, host, "RSA", "135790");
        // Camera permission is granted before the call, so that the capture screen can open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sdk.pictureHandWriting(host, id);
        // Returns the seal activity that the core screen starts for job 1013.
        SignetSealApiActivity seal = PluginScreens.started(startCore(host, 1013), SignetSealApiActivity.class);
        PluginScreens.photographSignature(seal);

        SignImgEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("setHandWritingCallBack", host.callback);
        byte[] png = Base64.decode(r.getImgCode(), Base64.DEFAULT);
        Bitmap sign = BitmapFactory.decodeByteArray(png, 0, png.length);
        // Scans every pixel for the exact ARGB value 255, 230, 0, 50; one exact match sets the
        // flag, and a blended shade does not count.
        boolean stroke = false;
        for (int x = 0; x < sign.getWidth(); x++) {
            for (int y = 0; y < sign.getHeight(); y++) {
                stroke |= sign.getPixel(x, y) == Color.argb(255, 230, 0, 50);
            }
        }
        assertTrue("the stroke is not in the signature image", stroke);
        // The server's stored image and the SDK's getSignImage are both compared as Base64
        // strings.
        assertEquals(r.getImgCode(), server.state.usersByMsspId.get(id).signImage);
        assertEquals(r.getImgCode(), sdk.getSignImage(host, id));
    }
}
