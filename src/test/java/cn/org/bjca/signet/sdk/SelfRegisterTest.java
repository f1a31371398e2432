/*
 * Drives self-registration, job 1012, against the test server. Each test first calls the SDK entry
 * point on the host. scanAndConfirm then starts the core screen, agrees to the privacy notice,
 * scans the card and submits the confirmed details. After that, the new-person test answers the
 * mobile-number page, while the known-person test goes straight to activation. Results are read
 * from the host's callback with result(host) and compared with the server's user records.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.PhotoCamera;
import cn.org.bjca.signet.testsupport.PluginScreens;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.ServerState;

/**
 * Self-registration (1012): m2/getappconfig, the ID card scan, confirmID.html, the card's images
 * and details to the server, m2/precheck; a new person gives a mobile number (m2/selfreg), a
 * known one finds back their account; both then activate keys on this phone.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCamera.class)
public class SelfRegisterTest extends JobTest {

    /**
     * Both tests scan and submit this card number. It must equal the number of the seeded user so
     * that the server recognises the known person.
     */
    static final String ID = "110101199003070011";

    @Before
    public void camera() {
        // Runs before each test so that the card scan in scanAndConfirm holds the camera
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void selfRegisterANewPerson() throws Exception {
        // This only asks for the job; the core screen is started by scanAndConfirm with the same
        // request code, 1012.
        sdk.selfRegister(host);
        SignetCoreApiActivity core = scanAndConfirm();
        // A person the server does not know is asked for a mobile number after confirmation.
        // Waiting for this page keeps the transmit below from reaching a page that has not loaded
        // yet.
        waitFor("the mobile number page", () -> String.valueOf(page(core)).endsWith("MsspClient/inputPhoneNum.html"));
        core.transmit("inputNumber", "inputNumber", "13800000009");
        // The account is created on the server after the number is sent, so the test polls for it
        // by name, card number and type "SF" before reading it.
        waitFor("the new account", () -> server.state.userByIdentity("张三", ID, "SF", null) != null);
        ServerState.User user = server.state.userByIdentity("张三", ID, "SF", null);
        // The OTP comes from the server record just created, and "135790" becomes the PIN on this
        // phone.
        activate(core, user.otp, "135790");

        ResultEntity r = result(host);
        // "0000" means success; the SDK's message is the assertion text, so a failure shows its
        // reason.
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals("selfRegisterCallBack", host.callback);
        assertEquals(user.msspID, r.getMsspID());
        assertEquals("13800000009", user.mobile);
        storedCert(server, user.msspID, CertType.RSA_SIGN_CERT);
    }

    @Test
    public void selfRegisterAndBackUserInfoFindsBackAKnownPerson() throws Exception {
        // The seeded name and card number are the ones scanAndConfirm submits, so no mobile-number
        // page appears and activation can follow the scan directly.
        ServerState.User user = server.seeder.createUser("张三", ID, "13800000001", "RSA");
        sdk.selfRegisterandBackUserInfo(host);
        activate(scanAndConfirm(), user.otp, "135790");

        UserEntity u = result(host);
        assertEquals(u.getMsg(), "0000", u.getStatus());
        assertEquals("selfRegInfoCallBack", host.callback);
        assertEquals(user.msspID, u.getMsspID());
        assertEquals("13800000001", u.getUserPhoneNumber());
        assertEquals("张三", u.getUserName());
        assertEquals(ID, u.getUserIdCardNumber());
        // The card's uploads reached the server: two entries in its files and one ID card image.
        assertEquals(2, server.state.files.size());
        assertEquals(1, server.state.idCardImages.size());
    }

    /** Agrees to the privacy notice, scans 张三's card and confirms what was read on confirmID.html. */
    private SignetCoreApiActivity scanAndConfirm() throws InterruptedException {
        SignetCoreApiActivity core = startCore(host, 1012);
        answerPrivacy(true);
        PluginScreens.scanIdCard(core, "张三", ID);
        waitFor("the confirmation page", () -> String.valueOf(page(core)).endsWith("MsspClient/confirmID.html"));
        // The page must have finished loading before onSubmitIDInfo is sent to it.
        finishLoading(core);
        // The submitted JSON repeats the name and number the scan read, plus a validity period.
        core.transmit("onSubmitIDInfo", "onSubmitIDInfo", "{\"name\":\"张三\",\"cardNum\":\"" + ID + "\",\"period\":\"2015.03.07-2035.03.07\"}");
        return core;
    }
}
