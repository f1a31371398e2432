package cn.org.bjca.signet.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;

import cn.org.bjca.anysign.android.R2.api.core.ocr.idcard.IDCardScanner;
import cn.org.bjca.livecheckplugin.ui.LiveActivity;
import cn.org.bjca.signet.component.ocr.activity.CaptureIdCardActivity;
import cn.org.bjca.signet.component.seal.activity.CaptureSignActivity;
import cn.org.bjca.signet.component.seal.activity.SignetSealApiActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** A person's part on the plugins' screens that the core starts. */
public final class PluginScreens {

    private PluginScreens() {
    }

    /** The screen the core started last, created and shown, once the core has started it. */
    public static <T extends Activity> T started(Activity core, Class<T> screen) throws InterruptedException {
        SignetHarness.waitFor(screen.getSimpleName(), () -> shadowOf(core).peekNextStartedActivity() != null);
        Intent intent = shadowOf(core).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * The live check the core started: the face-liveness SDK refuses its licence, the screen tells
     * the person so, and the person leaves it (取消).
     */
    public static void liveCheckRefusesItsLicence(Activity core) throws InterruptedException {
        LiveActivity live = started(core, LiveActivity.class);
        SignetHarness.waitFor("the live check's tip", () -> ShadowDialog.getLatestDialog() != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertFalse(texts(tip.getWindow().getDecorView(), "初始化失败,授权码无效!").isEmpty());
        texts(tip.getWindow().getDecorView(), "取消").get(0).performClick();
        assertEquals(true, live.isFinishing());
    }

    /**
     * The ID-card capture the core started, its camera (PhotoCamera) previewing a card. The OCR
     * engine reads the fields a test hands it with each shot.
     */
    public static CaptureIdCardActivity idCardCamera(Activity core) throws InterruptedException {
        CaptureIdCardActivity cam = started(core, CaptureIdCardActivity.class);
        SurfaceView surface = (SurfaceView) cam.findViewById(0x70000001);
        cam.surfaceCreated(surface.getHolder());
        cam.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
        PhotoCamera.scene = PhotoCamera.sheet(480, 300);
        return cam;
    }

    /**
     * The person shoots the card side in the frame (确定) and the OCR engine reads off it: name,
     * sex, folk, birthday, address, id number, issuer, period (null where the side has none).
     */
    public static void shoot(CaptureIdCardActivity cam, String... fields) {
        IDCardScanner.offerRead(fields, PhotoCamera.jpeg(PhotoCamera.sheet(60, 80)));
        texts(cam.getWindow().getDecorView(), "确定").get(0).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Both sides of a valid ID card (valid until 2035) for this name and number. */
    public static void scanIdCard(Activity core, String name, String idNumber) throws InterruptedException {
        CaptureIdCardActivity cam = idCardCamera(core);
        shoot(cam, name, "男", "汉", "19900307", "北京市东城区", idNumber, null, null);
        shoot(cam, null, null, null, null, null, null, "北京市公安局东城分局", "2015.03.07-2035.03.07");
        assertEquals(true, cam.isFinishing());
    }

    /**
     * The seal plugin's capture screen (its camera a PhotoCamera): the person shoots the signed
     * sheet and takes the black and white result (采用), which goes back to the seal screen.
     */
    public static void photographSignature(SignetSealApiActivity seal) throws InterruptedException {
        Intent capture = shadowOf(seal).getNextStartedActivityForResult().intent;
        CaptureSignActivity cam = Robolectric.buildActivity(CaptureSignActivity.class, capture).setup().get();
        SurfaceView surface = (SurfaceView) cam.findViewById(1610612737);
        cam.surfaceCreated(surface.getHolder());
        cam.surfaceChanged(surface.getHolder(), 0, surface.getWidth(), surface.getHeight());
        PhotoCamera.scene = PhotoCamera.sheet(400, 300);
        cam.findViewById(1610612744).performClick();
        SignetHarness.waitFor("the black and white signature", () -> cam.findViewById(1610612739).getVisibility() == View.VISIBLE);
        cam.findViewById(1610612760).performClick();
        shadowOf(seal).receiveResult(capture, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
    }

    private static ArrayList<View> texts(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
