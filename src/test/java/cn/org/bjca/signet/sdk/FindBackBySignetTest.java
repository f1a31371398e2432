/*
 * Recovers an existing user through the SDK's own page for job 1011. After the privacy prompt is
 * accepted, the core activity loads olduser.html for a person or olduseren.html for an enterprise.
 * The test then sends the page's activation call with the identity fields. In the person test, a
 * wrong ID number first produces a tip that must be closed before the right number is sent. Each
 * test then activates with the one-time code and checks that the returned MSSP id matches the
 * seeded user.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.activate;
import static cn.org.bjca.signet.testsupport.SignetHarness.answerPrivacy;
import static cn.org.bjca.signet.testsupport.SignetHarness.finishLoading;
import static cn.org.bjca.signet.testsupport.SignetHarness.page;
import static cn.org.bjca.signet.testsupport.SignetHarness.popup;
import static cn.org.bjca.signet.testsupport.SignetHarness.result;
import static cn.org.bjca.signet.testsupport.SignetHarness.startCore;
import static cn.org.bjca.signet.testsupport.SignetHarness.storedCert;
import static cn.org.bjca.signet.testsupport.SignetHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import cn.org.bjca.signet.component.core.activity.SignetCoreApiActivity;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.testsupport.JobTest;

import org.junit.Test;

import standin.server.Seeder;
import standin.server.ServerState;

/** Find back through the SDK's page (1011, m2/getappconfig): olduser.html for a person
 * (who mistypes the ID first: a tip, the page stays), olduseren.html for an enterprise. */
public class FindBackBySignetTest extends JobTest {

    @Test
    public void findbackUserBySignetTakesTheIdFromThePage() throws Exception {
        // The HK type is added to the server's id card types, so the page's loaded data lists it,
        // as the finishLoading assertion expects.
        server.state.idCardTypes.put("HK", "港澳居民来往内地通行证");
        ServerState.User user = server.seeder.createUser(FindBackUserTest.spec("陈七", "H7654321", "HK", null));

        sdk.findbackUserBySignet(host);
        SignetCoreApiActivity core = startCore(host, 1011);
        answerPrivacy(true);
        waitFor("olduser.html", () -> String.valueOf(page(core)).endsWith("MsspClient/olduser.html"));
        // finishLoading's returned text must contain the HK type and its description as a JSON
        // object, showing that the server's type list reached the page.
        assertTrue(finishLoading(core).contains("{\"type\":\"HK\",\"description\":\"港澳居民来往内地通行证\"}"));
        // This number differs from the seeded one in its last character, so the server finds no
        // such user and the SDK shows a tip instead of going on.
        core.transmit("1", "userActiveDevice", "{\"name\":\"陈七\",\"idCardNumber\":\"H7654329\",\"type\":\"HK\"}");
        assertEquals("用户不存在", closeTip());
        // The same call with the seeded number; activation continues on the same core activity,
        // with no restart.
        core.transmit("1", "userActiveDevice", "{\"name\":\"陈七\",\"idCardNumber\":\"H7654321\",\"type\":\"HK\"}");
        activate(core, user.otp, "123123");

        ResultEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        assertEquals(user.msspID, r.getMsspID());
        storedCert(server, user.msspID, CertType.RSA_SIGN_CERT);
    }

    /** Closes the SDK's tip popup (关闭), as a person does; returns its text. */
    private static String closeTip() throws InterruptedException {
        // Any popup counts here: the next popup after the failed call is taken to be the tip.
        waitFor("a tip", () -> popup() != null);
        View tip = popup().getContentView();
        // The content view is kept in a local before the close click, and its text is read from
        // that reference afterwards.
        tip.findViewById(536870915).performClick();
        return ((TextView) tip.findViewById(536870914)).getText().toString();
    }

    @Test
    public void findbackEnterpriseBySignetTakesTheOrgFromThePage() throws Exception {
        // The enterprise is seeded with an ORG value, which the page's call must repeat for the
        // user to be found.
        Seeder.UserSpec spec = FindBackUserTest.spec("经办人甲", "110101198808083333", "SF", "ORG-777");
        spec.userType = "ENTERPRISE";
        ServerState.User user = server.seeder.createUser(spec);

        sdk.findbackEnterpriseBySignet(host);
        SignetCoreApiActivity core = startCore(host, 1011);
        answerPrivacy(true);
        waitFor("olduseren.html", () -> String.valueOf(page(core)).endsWith("MsspClient/olduseren.html"));
        // The enterprise page's call uses the fields name, idCard and ORG, unlike the person
        // page's idCardNumber and type.
        core.transmit("1", "enterpriseActiveDevice", "{\"name\":\"经办人甲\",\"idCard\":\"110101198808083333\",\"ORG\":\"ORG-777\"}");
        activate(core, user.otp, "321321");

        ResultEntity r = result(host);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        // The MSSP id returned for an enterprise user starts with ENA_.
        assertTrue(r.getMsspID().startsWith("ENA_"));
        assertEquals(user.msspID, r.getMsspID());
    }
}
