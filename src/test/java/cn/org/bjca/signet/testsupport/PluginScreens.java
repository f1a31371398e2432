package cn.org.bjca.signet.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import cn.org.bjca.livecheckplugin.ui.LiveActivity;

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

    private static ArrayList<View> texts(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
