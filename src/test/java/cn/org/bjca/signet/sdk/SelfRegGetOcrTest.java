/*
 * Runs the OCR plugin for job 1015 three ways. In the first, both sides are read in one go. In the
 * second, an unread first shot is followed by a front shot and a back shot. In the third, an ID
 * number with a bad check code keeps the screen on the front side, and pressing back returns
 * E0006. The PhotoCamera shadow supplies the camera, and NATIVE graphics mode gives real bitmaps.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.result;
import static cn.org.bjca.signet.testsupport.SignetHarness.startCore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;

import cn.org.bjca.signet.component.ocr.activity.CaptureIdCardActivity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.PhotoCamera;
import cn.org.bjca.signet.testsupport.PluginScreens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** selfRegGetOCR (1015): the OCR plugin scans both sides of the ID card; what it read goes to the host. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCamera.class)
public class SelfRegGetOcrTest extends JobTest {

    /**
     * Runs before each test, so every startCore in this class can open the camera.
     */
    @Before
    public void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void selfRegGetOcr() throws Exception {
        sdk.selfRegGetOCR(host);
        PluginScreens.scanIdCard(startCore(host, 1015), "张三", "110101199003070011");

        // The read fields come back to the host in a UserEntity.
        UserEntity u = result(host);
        assertEquals(u.getMsg(), "0000", u.getStatus());
        assertEquals("selfRegInfoCallBack", host.callback);
        assertEquals("张三", u.getUserName());
        assertEquals("110101199003070011", u.getUserIdCardNumber());
    }

    /** A shot the engine reads nothing off leaves the camera ready: the next shots read the card. */
    @Test
    public void anUnreadShotIsTakenAgain() throws Exception {
        sdk.selfRegGetOCR(host);
        // Returns the ID card capture activity that the core screen starts.
        CaptureIdCardActivity cam = PluginScreens.idCardCamera(startCore(host, 1015));
        ArrayList<View> ok = new ArrayList<>();
        // Finds the confirm button by its text and clicks it with no prepared card data, so the
        // engine reads nothing from this shot.
        cam.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick();
        // Lets a second of delayed main-looper work run, so the camera is ready before the next
        // shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Front side: name, sex, ethnicity, birth date, address and ID number. The two back-side
        // fields are null.
        PluginScreens.shoot(cam, "张三", "男", "汉", "19900307", "北京市东城区", "110101199003070011", null, null);
        // Back side only: the issuing authority and the validity period.
        PluginScreens.shoot(cam, null, null, null, null, null, null, "北京市公安局东城分局", "2015.03.07-2035.03.07");

        UserEntity u = result(host);
        assertEquals(u.getMsg(), "0000", u.getStatus());
        assertEquals("110101199003070011", u.getUserIdCardNumber());
    }

    @Test
    public void anIdNumberWithAWrongCheckCodeIsNotTaken() throws Exception {
        sdk.selfRegGetOCR(host);
        CaptureIdCardActivity cam = PluginScreens.idCardCamera(startCore(host, 1015));
        // Differs from the valid number only in its last digit, the check code, so the read is
        // rejected.
        PluginScreens.shoot(cam, "张三", "男", "汉", "19900307", "北京市东城区", "110101199003070012", null, null);

        assertEquals("辨识失败,请重新拍摄", ShadowToast.getTextOfLatestToast());
        ArrayList<View> front = new ArrayList<>();
        cam.getWindow().getDecorView().findViewsWithText(front, "头像面", View.FIND_VIEWS_WITH_TEXT);
        // The front-side prompt text is still shown, so the screen waits for the front again.
        assertFalse("the screen no longer asks for the front side", front.isEmpty());
        // Leaving the capture screen ends the call, and the host gets E0006.
        cam.onBackPressed();
        UserEntity u = result(host);
        assertEquals("E0006", u.getStatus());
    }
}
