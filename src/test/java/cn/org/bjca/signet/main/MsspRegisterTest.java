/*
 * Runs the legacy screen's activation jobs against the test server. These are an activation code
 * from the host (1005), an anonymous account (1020), and finding a user back either by identity
 * (1007, with an 18-digit and a 15-digit ID number) or on the find-back page (1011). The find-back
 * tests read the page callback that carries the person, the device info and the appId. They then
 * share activateFoundBack, which posts m2/activedevice, activates with the user's otp and a new
 * PIN, and checks the host's result.
 */
package cn.org.bjca.signet.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import cn.org.bjca.signet.sdk.MSSPConst;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.testsupport.JobTest;
import cn.org.bjca.signet.testsupport.LegacyPage;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Test;

import standin.server.Seeder;
import standin.server.ServerState;

/** The legacy screen's activation jobs: 1005 (activation code from the host), 1020 (anonymous account), 1007 (find back by identity), 1011 (find back on the page). */
public class MsspRegisterTest extends JobTest {

    @Test
    public void activationCode() throws Exception {
        ServerState.User u = server.seeder.createUser("张三", "110101199001011237", "13800000001", "RSA", "SM2", "RSA_AUTH", "SM2_AUTH");
        // register returns the msspID the host received, which must equal the seeded user's.
        assertEquals(u.msspID, LegacyPage.register(host, u, "135790"));
        assertEquals(ServerState.ACTIVE, u.state);
    }

    @Test
    public void anonymousAccount() throws Exception {
        // The spec sets only the account for the seeded user.
        Seeder.UserSpec spec = new Seeder.UserSpec();
        spec.account = "user-0042";
        ServerState.User u = server.seeder.createUser(spec);
        ResultEntity r = LegacyPage.registerAnonymous(host, u, "246810");
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals(u.msspID, r.getMsspID());
        assertEquals("registerCallBack", host.callback);
        assertEquals(ServerState.ACTIVE, u.state);
    }

    @Test
    public void findBack() throws Exception {
        ServerState.User u = server.seeder.createUser("李四", "110101199003071233", "13800000002", "RSA", "SM2", "RSA_AUTH", "SM2_AUTH");
        MSSPMainActivity m = LegacyPage.start(host, 1007, MSSPConst.USER_NAME, "李四", MSSPConst.ID_CARD_NUMBER, "110101199003071233");
        LegacyPage.loaded(m);
        // Argument 0 of checkOldUserCallBack is the person JSON, 1 the device info and 3 the
        // appId; argument 2 is not used.
        String[] c = LegacyPage.call(m, "checkOldUserCallBack");
        activateFoundBack(m, u, new Gson().fromJson(c[0], JsonObject.class), c[1], c[3]);
    }

    /** 1007 with an ID number of the old 15-digit form. */
    @Test
    public void findBackWithFifteenDigitId() throws Exception {
        // The 15-digit form must pass the same path that findBack takes with the 18-digit form.
        ServerState.User u = server.seeder.createUser("李四", "110101900307123", "13800000002", "RSA", "SM2", "RSA_AUTH", "SM2_AUTH");
        MSSPMainActivity m = LegacyPage.start(host, 1007, MSSPConst.USER_NAME, "李四", MSSPConst.ID_CARD_NUMBER, "110101900307123");
        LegacyPage.loaded(m);
        String[] c = LegacyPage.call(m, "checkOldUserCallBack");
        activateFoundBack(m, u, new Gson().fromJson(c[0], JsonObject.class), c[1], c[3]);
    }

    /** 1011: the find-back page (index.html#/olduser); the person types a name and ID number, the page asks the screen for the device. */
    @Test
    public void findBackByPage() throws Exception {
        ServerState.User u = server.seeder.createUser("李四", "110101199003071233", "13800000002", "RSA", "SM2", "RSA_AUTH", "SM2_AUTH");
        MSSPMainActivity m = LegacyPage.start(host, 1011);
        assertTrue(SignetHarness.page(m).endsWith("#/olduser"));
        // The person JSON uses the same field names checkOldUserCallBack gives (name, paperid,
        // cardType), so activateFoundBack serves both routes.
        JsonObject person = new JsonObject();
        person.addProperty("name", "李四");
        person.addProperty("paperid", "110101199003071233");
        person.addProperty("cardType", "SF");
        LegacyPage.send(m, "getUserDeviceInfo", "");
        // getUserDevInfoCallBack gives the device info at index 0 and the appId at index 2.
        String[] c = LegacyPage.call(m, "getUserDevInfoCallBack");
        activateFoundBack(m, u, person, c[0], c[2]);
    }

    /** The page's m2/activedevice for the person (checkOldUserCallBack) at the server URL it holds, the activation; the host's findBackUserCallBack. */
    private void activateFoundBack(MSSPMainActivity m, ServerState.User u, JsonObject person, String device, String appId) throws Exception {
        JsonObject req = new JsonObject();
        JsonObject info = new JsonObject();
        info.add("name", person.get("name"));
        info.add("idCard", person.get("paperid"));
        // The page's field names map onto the request's: paperid becomes idCard and cardType
        // becomes idCardType.
        info.add("idCardType", person.get("cardType"));
        req.add("userInfo", info);
        req.add("deviceInfo", new Gson().fromJson(device, JsonObject.class));
        req.addProperty("appId", appId);
        // Activation takes the server's answer to m2/activedevice, the user's otp and a new PIN.
        LegacyPage.activate(m, LegacyPage.post(LegacyPage.servURL(m) + "m2/activedevice", req), u.otp, "975310");
        ResultEntity r = LegacyPage.result(host, m);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals(u.msspID, r.getMsspID());
        assertEquals("findBackUserCallBack", host.callback);
    }
}
