package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.SurfaceView;
import android.view.View;

import cn.org.bjca.signet.component.seal.activity.CaptureSignActivity;
import cn.org.bjca.signet.component.seal.activity.SignetSealApiActivity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.PhotoCamera;
import cn.org.bjca.signet.testsupport.PluginScreens;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        sdk.pictureHandWriting(host, id);
        SignetSealApiActivity seal = PluginScreens.started(startCore(host, 1013), SignetSealApiActivity.class);
        Intent capture = shadowOf(seal).getNextStartedActivityForResult().intent;
        CaptureSignActivity cam = Robolectric.buildActivity(CaptureSignActivity.class, capture).setup().get();

        // The preview surface comes up, then the person shoots the signed sheet and takes the result (采用).
        SurfaceView surface = (SurfaceView) cam.findViewById(1610612737);
        cam.surfaceCreated(surface.getHolder());
        cam.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
        PhotoCamera.scene = PhotoCamera.sheet(400, 300);
        cam.findViewById(1610612744).performClick();
        waitFor("the black and white signature", () -> cam.findViewById(1610612739).getVisibility() == View.VISIBLE);
        cam.findViewById(1610612760).performClick();
        shadowOf(seal).receiveResult(capture, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());

        SignImgEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("setHandWritingCallBack", host.callback);
        byte[] png = Base64.decode(r.getImgCode(), Base64.DEFAULT);
        Bitmap sign = BitmapFactory.decodeByteArray(png, 0, png.length);
        boolean stroke = false;
        for (int x = 0; x < sign.getWidth(); x++) {
            for (int y = 0; y < sign.getHeight(); y++) {
                stroke |= sign.getPixel(x, y) == Color.argb(255, 230, 0, 50);
            }
        }
        assertTrue("the stroke is not in the signature image", stroke);
        assertEquals(r.getImgCode(), server.state.usersByMsspId.get(id).signImage);
        assertEquals(r.getImgCode(), sdk.getSignImage(host, id));
    }
}
