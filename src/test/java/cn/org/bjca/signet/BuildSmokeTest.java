package cn.org.bjca.signet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSmokeTest {
    @Test
    public void assetsAreLoaded() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals('{', a.getAssets().open("signet_config.json").read());
    }
}
