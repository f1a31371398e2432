/*
 * Runs the legacy self registration by ID card (1014) from the host's start to the result. The
 * main screen starts a capture activity, which starts the OCR camera activity. The test builds
 * each of these from the intent the one before it started, gives the camera a preview surface,
 * queues two OCR reads (front, then back) and presses the confirm button twice. The capture result
 * is then handed back to the main screen by hand, and the test plays the page's part: it reads the
 * card callback, uploads the pictures, posts m2/selfreg with the name and number that were read,
 * passes the auth code to the screen and activates the new user.
 */
package cn.org.bjca.signet.main;

import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import cn.org.bjca.anysign.android.R2.api.core.ocr.idcard.IDCardScanner;
import cn.org.bjca.signet.sdk.UserEntity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.LegacyPage;
import cn.org.bjca.signet.testsupport.PhotoCamera;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.ServerState;

/**
 * The legacy screen's self registration with the ID card (1014; 1012 takes the same path and
 * reports only the msspID): both sides photographed and read, the pictures uploaded, the user
 * opened by the server (m2/selfreg) and activated.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCamera.class)
public class MsspIdCardTest extends JobTest {

    @Test
    public void selfRegisterWithIdCard() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MSSPMainActivity m = LegacyPage.start(host, 1014);
        LegacyPage.loaded(m);
        Intent wrap = LegacyPage.started(m, CaptureIdCardActivity.class);
        // Robolectric does not start activities by itself, so each started intent is built into a
        // live activity here.
        CaptureIdCardActivity capture = Robolectric.buildActivity(CaptureIdCardActivity.class, wrap).setup().get();
        cn.org.bjca.signet.component.ocr.activity.CaptureIdCardActivity cam = Robolectric.buildActivity(
                cn.org.bjca.signet.component.ocr.activity.CaptureIdCardActivity.class,
                LegacyPage.started(capture, cn.org.bjca.signet.component.ocr.activity.CaptureIdCardActivity.class)).setup().get();
        // The surface callbacks are called directly, so the camera activity sees a ready preview
        // with the view's own size.
        SurfaceView surface = (SurfaceView) cam.findViewById(0x70000001);
        cam.surfaceCreated(surface.getHolder());
        cam.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
        // PhotoCamera.scene is set to the 600 by 400 sheet that the shadowed camera shoots.
        PhotoCamera.scene = PhotoCamera.sheet(600, 400);
        // Reads are queued in the order the shots are taken. The first fills the front fields and
        // carries a 40 by 50 photo; the second fills only the back's authority and validity fields
        // and has no photo.
        IDCardScanner.offerRead(new String[] {"王五", "男", "汉", "19900307", "北京市东城区", "110101199003071233", null, null},
                PhotoCamera.jpeg(PhotoCamera.sheet(40, 50)));
        IDCardScanner.offerRead(new String[] {null, null, null, null, null, null, "北京市公安局", "2020.01.01-2040.01.01"}, null);
        shoot(cam);
        // The second shot is taken only once the screen asks for the back side.
        waitFor("the back side", () -> found(cam, "国徽面") != null);
        shoot(cam);
        waitFor("both sides read", cam::isFinishing);
        // Both activities must finish first. Their result is then delivered to the main screen as
        // the answer to the intent it started, since Robolectric does not pass it back on its own.
        waitFor("the capture screen", capture::isFinishing);
        shadowOf(m).receiveResult(wrap, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());

        String[] c = LegacyPage.call(m, "captureIdCardCallBack");
        JsonObject card = new Gson().fromJson(c[0], JsonObject.class);
        LegacyPage.send(m, "onSubmitIDInfo", "");
        c = LegacyPage.call(m, "UploadIdPicFinishCallBack");
        JsonObject info = new JsonObject();
        info.add("name", card.get("USER_NAME"));
        // The name and number are copied from the card JSON's USER_NAME and USER_ID_CARD_NUMBER
        // fields, so the server gets what OCR read.
        info.add("idCard", card.get("USER_ID_CARD_NUMBER"));
        info.addProperty("mobile", "13900000003");
        // The first two arguments of UploadIdPicFinishCallBack are the two uploaded pictures, and
        // the third is the appId.
        info.addProperty("idCardPositivePicture", c[0]);
        info.addProperty("idCardNegtivePicture", c[1]);
        JsonObject req = new JsonObject();
        req.add("userInfo", info);
        req.addProperty("appId", c[2]);
        String code = LegacyPage.post(LegacyPage.servURL(m) + "m2/selfreg", req).get("authCode").getAsString();
        // The authCode value is itself a JSON string; its data field is what the screen's
        // OnIdentifyUserInfo takes.
        LegacyPage.send(m, "OnIdentifyUserInfo", new Gson().fromJson(code, JsonObject.class).get("data").getAsString());
        // The user that the server opened for this identity is looked up so that activation can
        // use it.
        ServerState.User u = server.state.userByIdentity("王五", "110101199003071233", null, null);
        LegacyPage.registerScanned(m, u, "112358");

        UserEntity r = LegacyPage.result(host, m);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("selfRegInfoCallBack", host.callback);
        assertEquals(u.msspID, r.getMsspID());
        assertEquals("王五", r.getUserName());
        assertEquals("110101199003071233", r.getUserIdCardNumber());
        assertEquals("13900000003", r.getUserPhoneNumber());
        // One uploaded file for each side of the card.
        assertEquals(2, server.state.files.size());
    }

    /** The person presses 确定 on the capture screen: focus, shot, recognition. */
    private static void shoot(cn.org.bjca.signet.component.ocr.activity.CaptureIdCardActivity cam) throws InterruptedException {
        // Waits until the confirm button shows, which means the preview is up, before clicking it.
        waitFor("the preview", () -> found(cam, "确定") != null);
        found(cam, "确定").performClick();
    }

    /**
     * Returns the first view whose text matches, or null when none is shown, so waitFor can poll
     * on it.
     */
    private static View found(android.app.Activity a, String text) {
        ArrayList<View> views = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.isEmpty() ? null : views.get(0);
    }
}
