package cn.org.bjca.signet.coss.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.bean.CossGetSignListResult;
import cn.org.bjca.signet.coss.bean.CossGetSignPicResult;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.component.core.bean.params.SignListInfo;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;

/** What the server keeps for a user's signing: the jobs waiting, a signature picture, the time to sign without the PIN. */
public class CossSignListTest extends CossJobTest {

    /** cossGetSignList (4003): the second page of two jobs a page holds the third job waiting. */
    @Test
    public void getSignList() throws Exception {
        String id = registered(user("SM2", true), "135790");
        String third = null;
        for (String memo : new String[] {"一", "二", "三"}) {
            third = SignChecks.job(server, id, "SM3withSM2", memo).id;
        }
        AtomicReference<CossGetSignListResult> got = new AtomicReference<>();
        coss.cossGetSignList(host, id, page(2, 2), got::set);
        startCoss(4003);
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
        assertEquals(1, got.get().getSignList().size());
        assertEquals(third, got.get().getSignList().get(0).get("signJobId"));
    }

    /** cossGetSignPic (4004): the picture the server keeps under this id for the user. */
    @Test
    public void getSignPic() throws Exception {
        String id = registered(user("RSA", true), "135790");
        String image = server.seeder.createSeal(id, "示例公司", "合同章", "iVBORw0KGgo=").imageID;
        AtomicReference<CossGetSignPicResult> got = new AtomicReference<>();
        coss.cossGetSignPic(host, id, image, got::set);
        startCoss(4004);
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
        assertEquals("iVBORw0KGgo=", got.get().getSignImage());
    }

    /** cossSetAutoSignTime (4006): the server keeps the seconds. */
    @Test
    public void setAutoSignTime() throws Exception {
        String id = registered(user("SM2", true), "135790");
        AtomicReference<CossResultBase> got = new AtomicReference<>();
        coss.cossSetAutoSignTime(host, id, 3600, got::set);
        startCoss(4006);
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
        assertEquals(3600, server.state.usersByMsspId.get(id).autoSignSeconds);
    }

    /** A page number or size under 1 is 0x81400008, a time outside 0..86400 is 0x81400011, both before any screen. */
    @Test
    public void badPageOrTimeStartNoScreen() {
        AtomicReference<CossGetSignListResult> list = new AtomicReference<>();
        coss.cossGetSignList(host, "U1", page(1, 0), list::set);
        assertEquals("0x81400008", list.get().getErrCode());
        AtomicReference<CossResultBase> time = new AtomicReference<>();
        coss.cossSetAutoSignTime(host, "U1", 86401, time::set);
        assertEquals("0x81400011", time.get().getErrCode());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static SignListInfo page(int num, int size) {
        SignListInfo info = new SignListInfo();
        info.setPageNum(num);
        info.setPageSize(size);
        return info;
    }
}
