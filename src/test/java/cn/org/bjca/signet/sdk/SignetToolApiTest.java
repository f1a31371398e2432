/*
 * Registers users with RSA and SM2 keys, then calls the synchronous tools through the facade. It
 * checks the user list, the certificates by type with their subject CN, the handwriting image,
 * what clearCert removes, and getDeviceId with and without the phone permission.
 */
package cn.org.bjca.signet.sdk;

import static cn.org.bjca.signet.testsupport.SignetHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.HashMap;
import java.util.Map;

import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.testsupport.JobTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerState;

/**
 * The synchronous local tools (SignetToolApi, through the facade) on users that registration
 * stored: getUserList, getUserCert, analyzeCert, getSignImage, clearCert, getDeviceId.
 */
public class SignetToolApiTest extends JobTest {

    @Test
    public void usersCertificatesAndClear() throws Exception {
        ServerState.User zhang = server.seeder.createUser("张三", "110101199001011234", "13800000001", "RSA", "SM2");
        // The image is set before registration, so registration stores it and getSignImage can
        // read it back.
        zhang.signImage = "aGFuZHdyaXRpbmc=";
        String a = registerUser(host, zhang, "123456");
        String b = registerUser(host, server.seeder.createUser("李四", "110101199002021234", "13800000002", "RSA", "SM2"), "654321");
        Map<String, String> users = new HashMap<>();
        users.put(a, "张三");
        users.put(b, "李四");
        assertEquals(users, sdk.getUserList(host));

        // The users hold RSA and SM2 signing keys, so ALL_CERT has no RSA authentication
        // certificate.
        HashMap<CertType, String> certs = sdk.getUserCert(host, a, CertType.ALL_CERT);
        assertNull(certs.get(CertType.RSA_AUTH_CERT));
        for (CertType t : new CertType[] {CertType.RSA_SIGN_CERT, CertType.SM2_SIGN_CERT}) {
            HashMap<String, String> subject = sdk.analyzeCert(certs.get(t));
            assertEquals(t + " " + subject, "张三", subject.get("CN"));
        }
        assertEquals("aGFuZHdyaXRpbmc=", sdk.getSignImage(host, a));

        // Clearing an unknown id leaves the list unchanged.
        sdk.clearCert(host, "NOT_REGISTERED");
        assertEquals(users, sdk.getUserList(host));
        sdk.clearCert(host, a);
        users.remove(a);
        assertEquals(users, sdk.getUserList(host));
        // After clearCert, the certificate of a cleared user reads as an empty string.
        assertEquals("", sdk.getUserCert(host, a, CertType.RSA_SIGN_CERT).get(CertType.RSA_SIGN_CERT));
    }

    /** The IMEI with the phone permission; without it 0x14100001 and no id. */
    @Test
    public void deviceId() {
        assertEquals(IMEI, sdk.getDeviceId(host));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // Without the permission the facade gives null, and SignetToolApi gives error code
        // 0x14100001.
        assertNull(sdk.getDeviceId(host));
        assertEquals("0x14100001", SignetToolApi.getDeviceId(host).getErrCode());
    }
}
