package cn.org.bjca.signet.coss.api;

import static cn.org.bjca.signet.testsupport.SignetHarness.finishLoading;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.component.core.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.component.core.enums.CertType;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.Seeder;
import standin.server.ServerState;

/** Certificate requests through SignetCossApiCore: the user stored with the certificate the stand-in's CA issued. */
public class CossReqCertTest extends CossJobTest {

    private final AtomicReference<CossReqCertResult> got = new AtomicReference<>();

    /** cossReqCert (1005): the user id the host knows, the PIN set on active_pin.html; an SM2 key. */
    @Test
    public void reqCert() throws Exception {
        ServerState.User user = user("SM2", true);
        assertEquals(user.msspID, registered(user, "123456"));
        assertEquals(ServerState.ACTIVE, user.state);
        assertTrue(storedCert(user.msspID, CertType.SM2_SIGN_CERT).getSubjectDN().getName().contains("张三"));
    }

    /** cossReqCertWithPin (2201): the PIN from the host, no page; an RSA key. */
    @Test
    public void reqCertWithPin() throws Exception {
        ServerState.User user = user("RSA", true);
        coss.cossReqCertWithPin(host, user.account, "112233", got::set);
        startCoss(2201);
        answerPrivacy(true);
        assertSuccess(user);
        storedCert(user.msspID, CertType.RSA_SIGN_CERT);
    }

    /** cossReqCertWithPinCheckUserInfo (2203): olduser.html gets the ID types, sends name and ID number. */
    @Test
    public void reqCertCheckUserInfo() throws Exception {
        ServerState.User user = user("SM2", true);
        coss.cossReqCertWithPinCheckUserInfo(host, user.account, "112233", got::set);
        SignetCossApiActivity a = startCoss(2203);
        answerPrivacy(true);
        waitForPage(a, "olduser.html");
        assertTrue(finishLoading(a).contains("getIDType('{\"idcardType\":[{\"type\":\"SF\",\"description\":\"身份证\"}]}')"));
        a.cossrequest("", "userActiveDevice", "{\"name\":\"张三\",\"idCardNumber\":\"" + user.idCard + "\",\"type\":\"SF\"}");
        assertSuccess(user);
    }

    /** cossQrReqCert (1003): the activation code scanned from a photo in the album, then the PIN page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrReqCert() throws Exception {
        ServerState.User user = user("SM2", true);
        coss.cossQrReqCert(host, got::set);
        setPin(scanned(1003, user), "246810");
        assertSuccess(user);
    }

    /** cossQrReqCertWithPin (1004): the activation code scanned, the PIN from the host. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrReqCertWithPin() throws Exception {
        ServerState.User user = user("RSA", true);
        coss.cossQrReqCertWithPin(host, "246810", got::set);
        scanned(1004, user);
        assertSuccess(user);
    }

    /** The screen the host's QR call started, the privacy notice agreed to and the user's activation code scanned. */
    private SignetCossApiActivity scanned(int reqCode, ServerState.User user) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SignetCossApiActivity a = startCoss(reqCode);
        answerPrivacy(true);
        SignChecks.scanFromAlbum(a, Seeder.activeCodeText(user));
        return a;
    }

    private void assertSuccess(ServerState.User user) throws InterruptedException {
        assertEquals(await(got).getErrMsg(), "0x00000000", got.get().getErrCode());
        assertEquals(user.msspID, got.get().getMsspID());
        assertEquals(user.name, got.get().getName());
        assertEquals(ServerState.ACTIVE, user.state);
    }

    /** The user's certificate as the SDK stored it (cossGetCert), checked to verify under the stand-in's CA. */
    private X509Certificate storedCert(String msspID, CertType type) throws Exception {
        String b64 = coss.cossGetCert(host, msspID, type).getCertMap().get(type);
        BouncyCastleProvider bc = new BouncyCastleProvider();
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", bc)
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(b64)));
        cert.verify(server.ca().publicKey(type.name().substring(0, 3)), bc);
        return cert;
    }
}
