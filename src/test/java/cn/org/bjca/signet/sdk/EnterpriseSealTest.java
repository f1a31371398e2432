/*
 * Registers an enterprise user, seeds two seals for it and checks three seal jobs in turn. Job
 * 1062 returns the company name and the seals in seeding order. Job 1061 returns the seal list
 * with image ids. Job 1060 returns one seal's image, by image id, as a PNG data URL.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;

import cn.org.bjca.signet.testsupport.JobTest;

import org.junit.Test;

import standin.server.Seeder;
import standin.server.ServerState;

/** enterpriseSeal (1062), getEnterpriseSeal (1061), getEnterpriseSealImage (1060): the seals the stand-in was seeded with. */
public class EnterpriseSealTest extends JobTest {

    @Test
    public void enterpriseSeals() throws Exception {
        Seeder.UserSpec spec = new Seeder.UserSpec();
        spec.name = "王五";
        spec.idCard = "110101199003031234";
        spec.userType = "ENTERPRISE";
        spec.org = "91110000100000000X";
        String id = registerUser(host, server.seeder.createUser(spec), "112233");
        ServerState.Seal contract = server.seeder.createSeal(id, "示例公司", "合同章", "aW1hZ2Ux");
        // This seal is seeded second, so it is at index 1 in the 1062 result; the assertions below
        // rely on seeding order.
        server.seeder.createSeal(id, "示例公司", "财务章", "aW1hZ2Uy");

        host.clear();
        sdk.enterpriseSeal(host, id);
        startCore(host, 1062);
        ResultEntity all = result(host);
        assertEquals(all.getMsg(), "0000", all.getStatus());
        assertEquals("示例公司", all.getEnterPriseResultInfo().getGongsiname());
        assertEquals("财务章", all.getEnterPriseResultInfo().getValue().get(1).getName());
        assertEquals("aW1hZ2Uy", all.getEnterPriseResultInfo().getValue().get(1).getImgurl());

        host.clear();
        sdk.getEnterpriseSeal(host, id);
        startCore(host, 1061);
        ResultEntity list = result(host);
        assertEquals("0000", list.getStatus());
        assertEquals("示例公司", list.getEnterpriseName());
        // The list gives image ids rather than images; the first seal's id is then used to fetch
        // its image with 1060.
        assertEquals(contract.imageID, list.getEnterpriseSeal().get(0).getImageID());

        host.clear();
        sdk.getEnterpriseSealImage(host, id, contract.imageID);
        startCore(host, 1060);
        ResultEntity image = result(host);
        assertEquals("0000", image.getStatus());
        // The stored Base64 image comes back with the data:image/png;base64, prefix added.
        assertEquals("data:image/png;base64,aW1hZ2Ux", image.getEnterpriseImage());
    }
}
