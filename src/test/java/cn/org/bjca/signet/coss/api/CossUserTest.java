package cn.org.bjca.signet.coss.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.bean.CossGetCertResult;
import cn.org.bjca.signet.coss.bean.CossGetUserStateResult;
import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.component.core.enums.CertType;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.SignetHarness;

import org.junit.Test;

import standin.server.ServerState;

/** The users and certificates on the phone: key state, certificates, clearing them, the list; the privacy notice's setting. */
public class CossUserTest extends CossJobTest {

    private final AtomicReference<CossGetUserStateResult> state = new AtomicReference<>();

    /** cossGetUserState (1080): the state of the user's keys on the server. */
    @Test
    public void getUserState() throws Exception {
        String id = registered(user("SM2", true), "135790");
        coss.cossGetUserState(host, id, state::set);
        startCoss(1080);
        assertEquals(await(state).getErrMsg(), "0x00000000", state.get().getErrCode());
        assertEquals("NORMAL", state.get().getUserStateCode());
    }

    /** The server no longer knows the user's session: its answer is the result, not a state. */
    @Test
    public void userStateWithAnExpiredSession() throws Exception {
        String id = registered(user("SM2", true), "135790");
        server.state.msspIdByToken.clear();
        coss.cossGetUserState(host, id, state::set);
        startCoss(1080);
        assertEquals("令牌无效", await(state).getErrMsg());
    }

    /** A user with no certificate on the phone: 0x14300001, also as the state code. */
    @Test
    public void userStateWithoutCertificate() throws Exception {
        coss.cossGetUserState(host, "NOT_REGISTERED", state::set);
        startCoss(1080);
        assertEquals("0x14300001", await(state).getErrCode());
        assertEquals("0x14300001", state.get().getUserStateCode());
    }

    /** cossGetCert through the screen (1081): ALL_CERT gives the certificate the server issued, and none of the other types. */
    @Test
    public void getCertAsync() throws Exception {
        String id = registered(user("SM2", true), "135790");
        AtomicReference<CossGetCertResult> got = new AtomicReference<>();
        coss.cossGetCert(host, id, CertType.ALL_CERT, got::set);
        startCoss(1081);
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
        assertEquals(server.state.usersByMsspId.get(id).certs.values().iterator().next(), got.get().getCertMap().get(CertType.SM2_SIGN_CERT));
        assertNull(got.get().getCertMap().get(CertType.RSA_SIGN_CERT));
    }

    /** cossGetUserList lists the registered user (keyed as stored, msspID||appId); cossClearCert (ALL_CERT) takes the user and the certificates off the phone. */
    @Test
    public void userListThenClearCert() throws Exception {
        String id = registered(user("RSA", true), "135790");
        assertEquals("张三", coss.cossGetUserList(host).getUserListMap().get(id + "||" + SignetHarness.APP_ID));
        assertEquals("0x00000000", coss.cossClearCert(host, id, CertType.ALL_CERT).getErrCode());
        assertTrue(coss.cossGetUserList(host).getUserListMap().isEmpty());
        assertEquals("", coss.cossGetCert(host, id, CertType.RSA_SIGN_CERT).getCertMap().get(CertType.RSA_SIGN_CERT));
    }

    /** setShowPrivacyMode 1: a certificate request goes straight to the PIN page, no privacy notice. */
    @Test
    public void privacyNoticeOff() throws Exception {
        ServerState.User user = user("SM2", true);
        coss.setShowPrivacyMode(host, 1);
        AtomicReference<CossReqCertResult> got = new AtomicReference<>();
        coss.cossReqCert(host, user.account, got::set);
        setPin(startCoss(1005), "135790");
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
    }
}
