/*
 * Drives the legacy MSSPMainActivity through its handwriting and document jobs against the test
 * server. Each test registers a user, starts the activity with a job code, waits for its page to
 * load and logs in, and only then does the job's own step. The handwriting tests end with the
 * image posted to m/updatepersonalseal and the host receiving setHandWritingCallBack; they check
 * the result by reading the image the server stored. The document tests share signedWithPin, which
 * types the registered PIN, verifies the returned signature over CONTENT and expects the server to
 * mark the document SIGNED.
 */
package cn.org.bjca.signet.main;

import static cn.org.bjca.signet.testsupport.SignetHarness.popup;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import cn.org.bjca.signet.sdk.MSSPConst;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.LegacyPage;
import cn.org.bjca.signet.testsupport.PhotoCamera;
import cn.org.bjca.signet.testsupport.SignChecks;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.ServerState;

/** The legacy screen's handwriting and documents: 1010 (handwriting on the page), 1013 (a photo of it), 1009 (sign a document), 1033 (a document's QR code). */
public class MsspSignDocuTest extends JobTest {

    /**
     * The body given to every seeded document. signedWithPin verifies the returned signature
     * against these exact UTF-8 bytes, so changing one without the other breaks both document
     * tests.
     */
    private static final byte[] CONTENT = "合同正文".getBytes(StandardCharsets.UTF_8);

    /** A registered user who has set a handwriting before (the server hands it back at login). */
    private ServerState.User user() throws Exception {
        ServerState.User u = server.seeder.createUser("张三", "110101199001011237", "13800000001", "RSA", "SM2", "RSA_AUTH", "SM2_AUTH");
        // Seeding the image before registration is what lets signDocument expect this stored
        // handwriting on the signed document.
        u.signImage = "aGFuZHdyaXRpbmc=";
        // Registering with 135790 fixes the PIN that signedWithPin types later.
        LegacyPage.register(host, u, "135790");
        return u;
    }

    /**
     * Shared tail of both document tests, which must already have started and logged in the
     * activity for a document job. It waits for the PIN pad and types 135790. It then checks
     * status 0000, the signDocuCallBack callback, and that the sign id equals the document id. It
     * also checks that the signature verifies under SHA1withRSA over CONTENT with the returned
     * certificate, and that the server's document status became SIGNED.
     */
    private void signedWithPin(MSSPMainActivity m, ServerState.Document d) throws Exception {
        waitFor("the PIN pad", () -> popup() != null && popup().getContentView().findViewById(0x20001000) != null);
        SignetHarness.typePin(popup().getContentView(), "135790");
        ResultEntity r = LegacyPage.result(host, m);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("signDocuCallBack", host.callback);
        assertEquals(d.id, r.getSignId());
        SignChecks.assertVerifies(r.getCert(), "SHA1withRSA", CONTENT, r.getSignData());
        assertEquals("SIGNED", d.status);
    }

    @Test
    public void handwriting() throws Exception {
        ServerState.User u = server.seeder.createUser("张三", "110101199001011237", "13800000001", "RSA", "SM2", "RSA_AUTH", "SM2_AUTH");
        String id = LegacyPage.register(host, u, "135790");
        MSSPMainActivity m = LegacyPage.start(host, 1010, MSSPConst.MSSP_ID, id);
        LegacyPage.loaded(m);
        String token = LegacyPage.login(m, id, "getUserDevInfoCallBack");
        // After the page calls revertScreenCallBackAndroid, the activity must request landscape
        // orientation, as the next assertion checks.
        LegacyPage.call(m, "revertScreenCallBackAndroid");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m.getRequestedOrientation());
        JsonObject seal = new JsonObject();
        seal.addProperty("accessToken", token);
        seal.addProperty("image", "c2lnbmF0dXJl");
        // The seal is posted straight to the server with the login token, as the page would do, so
        // the server's copy changes before the page hands the image to the activity.
        LegacyPage.post(LegacyPage.servURL(m) + "m/updatepersonalseal", seal);
        // The activity is given a data URL, while the server received only the Base64 body; the
        // last assertion expects the server to hold that bare body.
        LegacyPage.send(m, "setUserSignImage", "data:image/png;base64,c2lnbmF0dXJl");
        ResultEntity r = LegacyPage.result(host, m);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("setHandWritingCallBack", host.callback);
        assertEquals("c2lnbmF0dXJl", u.signImage);
    }

    /** 1013: a photo of the signature (main.CaptureSignActivity over the seal plugin's capture screen), uploaded by the page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = PhotoCamera.class)
    public void pictureHandwriting() throws Exception {
        ServerState.User u = server.seeder.createUser("张三", "110101199001011237", "13800000001", "RSA", "SM2", "RSA_AUTH", "SM2_AUTH");
        String id = LegacyPage.register(host, u, "135790");
        // Camera permission is granted before the job starts, so the capture screen can open the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MSSPMainActivity m = LegacyPage.start(host, 1013, MSSPConst.MSSP_ID, id);
        LegacyPage.loaded(m);
        String token = LegacyPage.login(m, id, "getUserDevInfoCallBack");
        // Job 1013 starts main.CaptureSignActivity, which in turn starts the seal component's
        // CaptureSignActivity. Each one is built by hand from the intent its parent started,
        // because Robolectric records started activities but does not launch them.
        Intent wrap = LegacyPage.started(m, CaptureSignActivity.class);
        CaptureSignActivity sign = Robolectric.buildActivity(CaptureSignActivity.class, wrap).setup().get();
        Intent capture = LegacyPage.started(sign, cn.org.bjca.signet.component.seal.activity.CaptureSignActivity.class);
        cn.org.bjca.signet.component.seal.activity.CaptureSignActivity cam = Robolectric.buildActivity(
                cn.org.bjca.signet.component.seal.activity.CaptureSignActivity.class, capture).setup().get();
        SurfaceView surface = (SurfaceView) cam.findViewById(1610612737);
        // The surface callbacks are invoked directly, with the surface's own width and height, so
        // the capture screen sets up its preview before the shutter is pressed.
        cam.surfaceCreated(surface.getHolder());
        cam.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
        // The scene is set before the shutter click, so the shadowed camera returns the picture
        // built by PhotoCamera.sheet(400, 300).
        PhotoCamera.scene = PhotoCamera.sheet(400, 300);
        cam.findViewById(1610612744).performClick();
        // Confirming is only possible once the processed signature view is visible, so the test
        // waits for it before clicking.
        waitFor("the black and white signature", () -> cam.findViewById(1610612739).getVisibility() == View.VISIBLE);
        cam.findViewById(1610612760).performClick();
        // Results travel from the innermost activity outward: first the seal screen's result goes
        // to main.CaptureSignActivity, then that activity's result goes to MSSPMainActivity. The
        // second call reads the result that sign set after the first call.
        shadowOf(sign).receiveResult(capture, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
        shadowOf(m).receiveResult(wrap, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());

        JsonObject seal = new JsonObject();
        seal.addProperty("accessToken", token);
        // Whatever image the activity handed the page through updatepersonalseal is uploaded as it
        // is, so the server stores the capture's own output.
        seal.addProperty("image", LegacyPage.call(m, "updatepersonalseal")[0]);
        LegacyPage.post(LegacyPage.servURL(m) + "m/updatepersonalseal", seal);
        ResultEntity r = LegacyPage.result(host, m);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("setHandWritingCallBack", host.callback);
        // In a PNG file, bytes 1 to 3 spell PNG in ASCII, so this checks that the server received
        // a PNG encoding of the photo.
        byte[] png = Base64.getDecoder().decode(u.signImage);
        assertEquals("PNG", new String(png, 1, 3, StandardCharsets.US_ASCII));
    }

    @Test
    public void signDocument() throws Exception {
        ServerState.User u = user();
        ServerState.Document d = server.seeder.createDocument(u.msspID, "合同", CONTENT, "SHA1withRSA", "");
        MSSPMainActivity m = LegacyPage.start(host, 1009, MSSPConst.MSSP_ID, u.msspID, MSSPConst.DOCU_ID, d.id);
        LegacyPage.loaded(m);
        LegacyPage.login(m, u.msspID, "getUserDevInfoCallBack");
        signedWithPin(m, d);
        // The signed document carries the handwriting that user() stored before login.
        assertEquals("aGFuZHdyaXRpbmc=", d.image);
    }

    /** The result comes back as 1009, the document job. */
    @Test
    public void scannedDocument() throws Exception {
        ServerState.User u = user();
        ServerState.Document d = server.seeder.createDocument(u.msspID, "合同", CONTENT, "SHA1withRSA", "");
        MSSPMainActivity m = LegacyPage.start(host, 1033, MSSPConst.MSSP_ID, u.msspID);
        LegacyPage.loaded(m);
        LegacyPage.login(m, u.msspID, "getUserDevInfoCallBack");
        // The scanned QR text is JSON whose signtoken field is itself a JSON string, with operType
        // SignDocu and the document id as data; the escaped quotes keep that inner object a
        // string. After the scan, the job proceeds as 1009, so signedWithPin's checks apply
        // unchanged.
        LegacyPage.scan(m, "{\"signtoken\":\"{\\\"operType\\\":\\\"SignDocu\\\",\\\"data\\\":\\\"" + d.id + "\\\",\\\"version\\\":\\\"1.0\\\"}\"}");
        signedWithPin(m, d);
    }
}
