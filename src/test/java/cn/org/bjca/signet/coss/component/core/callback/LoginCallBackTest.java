/*
 * Tests the login job through LoginCallBack in two ways: with a job id already on the server
 * (1001), or with the id taken from a scanned QR text (1009). Each test registers a user with a
 * PIN and seeds a sign job on the server. It then dispatches an anonymous LoginCallBack whose
 * onLoginResult stores the result in got, starts the coss screen and types the PIN. assertLoggedIn
 * waits for got and checks the signature and job id against the seeded job.
 */
package cn.org.bjca.signet.coss.component.core.callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;

import cn.org.bjca.signet.coss.component.core.activity.RequestDispatcher;
import cn.org.bjca.signet.coss.component.core.activity.SignetCossApiActivity;
import cn.org.bjca.signet.coss.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.testsupport.CossJobTest;
import cn.org.bjca.signet.testsupport.SignChecks;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.server.ServerState;

/** LoginCallBack, handed to the coss screen as a host constructs it: the job by its id (1001) or from a QR code (1009). */
public class LoginCallBackTest extends CossJobTest {

    /**
     * Written by onLoginResult and read by assertLoggedIn through await. JUnit makes a new
     * instance for each test method, so a result never carries over into another test.
     */
    private final AtomicReference<LoginResult> got = new AtomicReference<>();

    /** 1001: the job the server holds, the PIN on the keyboard. */
    @Test
    public void login() throws Exception {
        String id = registered(user("SM2", true), "135790");
        ServerState.SignJob job = SignChecks.job(server, id, "SM3withSM2", "登录");
        RequestDispatcher.dispatch(new LoginCallBack(host, id, job.id) {
            @Override
            public void onLoginResult(LoginResult result) {
                got.set(result);
            }
        });
        enterPin(startCoss(1001), "135790");
        assertLoggedIn(job);
    }

    /** 1009: the job id scanned from a QR code ({"o": Base64 of the id}). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrLogin() throws Exception {
        String id = registered(user("RSA", true), "135790");
        ServerState.SignJob job = SignChecks.job(server, id, "SHA256withRSA", "扫码登录");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        RequestDispatcher.dispatch(new LoginCallBack(host, id) {
            @Override
            public void onLoginResult(LoginResult result) {
                got.set(result);
            }
        });
        SignetCossApiActivity a = startCoss(1009);
        // The scanned text is a JSON object whose o field holds the Base64 of the job id's bytes;
        // for example, an id of J1 gives {"o":"SjE="}.
        SignChecks.scanFromAlbum(a, "{\"o\":\"" + Base64.getEncoder().encodeToString(job.id.getBytes()) + "\"}");
        enterPin(a, "135790");
        assertLoggedIn(job);
    }

    private void assertLoggedIn(ServerState.SignJob job) throws Exception {
        LoginResult r = await(got);
        // The returned certificate and the first item's signature are checked against the seeded
        // job. The job id check below confirms that the login answered this job and not another.
        assertSigned(r, r.getCert(), r.getSignDataInfos().get(0).getSignature(), job);
        assertEquals(job.id, r.getSignDataJobId());
    }
}
