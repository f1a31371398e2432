package cn.org.bjca.signet.coss.component.core.callback;

import static cn.org.bjca.signet.testsupport.SignetHarness.finishLoading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.component.core.activity.RequestDispatcher;
import cn.org.bjca.signet.coss.component.core.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.component.core.enums.OcrOperType;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.PhotoCamera;
import cn.org.bjca.signet.testsupport.PluginScreens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.ServerState;

/**
 * OcrCallBack, handed to the coss screen as a host constructs it: the ID card read (1015), and a
 * known person registering this phone by their ID card (1012, confirmID.html).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCamera.class)
public class OcrCallBackTest extends CossJobTest {

    /** A number whose check code and birthday (19900307, as PluginScreens shoots it) the OCR plugin accepts. */
    private static final String ID = "110101199003070011";

    private final AtomicReference<Map<String, String>> got = new AtomicReference<>();

    @Before
    public void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** 1015: both sides scanned by the OCR plugin; what it read goes to the host, no server. */
    @Test
    public void readIdCard() throws Exception {
        dispatch(OcrOperType.GET_INFO);
        PluginScreens.scanIdCard(startCoss(1015), "张三", ID);
        assertEquals(await(got).get("ERR_MSG"), "0x00000000", got.get().get("ERR_CODE"));
        assertEquals("张三", got.get().get("USER_NAME"));
        assertEquals(ID, got.get().get("USER_ID_CARD_NUMBER"));
    }

    /** 1012: m2/getappconfig, the card scanned and confirmed, activation by that identity, the PIN page. */
    @Test
    public void selfRegister() throws Exception {
        ServerState.User user = user("SM2", true);
        user.idCard = ID;
        dispatch(OcrOperType.REGISTER);
        SignetCossApiActivity a = startCoss(1012);
        answerPrivacy(true);
        PluginScreens.scanIdCard(a, user.name, user.idCard);
        waitForPage(a, "confirmID.html");
        assertTrue(finishLoading(a).contains("captureIdCardCallBack('{\"name\":\"张三\",\"cardNum\":\"" + user.idCard));
        a.cossrequest("", "userActiveDevice", "{\"name\":\"张三\",\"idCardNumber\":\"" + user.idCard + "\",\"type\":\"SF\"}");
        setPin(a, "135790");
        assertEquals(await(got).get("ERR_MSG"), "0x00000000", got.get().get("ERR_CODE"));
        assertEquals(user.msspID, got.get().get("USER_MSSPID"));
        assertEquals(user.mobile, got.get().get("USER_MOBILE"));
        assertEquals(ServerState.ACTIVE, user.state);
    }

    private void dispatch(OcrOperType type) {
        RequestDispatcher.dispatch(new OcrCallBack(host, type) {
            @Override
            public void onOcrResult(Map<String, String> result) {
                got.set(result);
            }
        });
    }
}
