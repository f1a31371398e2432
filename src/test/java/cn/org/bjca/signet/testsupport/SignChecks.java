package cn.org.bjca.signet.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

import cn.org.bjca.signet.component.qr.activity.QRScanActivity;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignDataReturnInfo;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.Robolectric;

import standin.server.ServerState;
import standin.server.SignetServer;

/** What the sign-job tests share: seeding a job, and checking signatures with a standard verifier. */
public final class SignChecks {

    private SignChecks() {
    }

    /** A user with keys of one algorithm ("RSA", "SM2"), registered through the public API with this PIN. */
    public static String registered(SignetServer server, SignetHarness.HostActivity host, String algo, String pin)
            throws InterruptedException {
        String id = SignetHarness.registerUser(host, server.seeder.createUser("张三", "110101199001011234", "13800000001", algo), pin);
        host.clear();
        return id;
    }

    /**
     * The person picks a photo of a QR code holding this text from the album (相册) on the SDK's scan
     * screen; the scanner decodes it (needs GraphicsMode NATIVE). The camera preview never starts
     * under Robolectric.
     */
    public static void scanFromAlbum(Activity core, String text) throws Exception {
        QRScanActivity scan = openAlbum(core);
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        File photo = File.createTempFile("photo", ".png");
        ImageIO.write(img, "png", photo);
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
    }

    /** Opens the scan screen the SDK started and presses 相册 on it; returns the scan screen. */
    public static QRScanActivity openAlbum(Activity core) throws InterruptedException {
        SignetHarness.waitFor("the scan screen", () -> shadowOf(core).peekNextStartedActivity() != null);
        QRScanActivity scan = Robolectric.buildActivity(QRScanActivity.class, shadowOf(core).getNextStartedActivity()).setup().get();
        ArrayList<View> album = new ArrayList<>();
        scan.getWindow().getDecorView().findViewsWithText(album, "相册", View.FIND_VIEWS_WITH_TEXT);
        album.get(0).performClick();
        return scan;
    }

    /** Base64 of each text, the form sign jobs carry their data in. */
    public static List<String> b64(String... texts) {
        List<String> out = new ArrayList<>();
        for (String t : texts) {
            out.add(Base64.getEncoder().encodeToString(t.getBytes(StandardCharsets.UTF_8)));
        }
        return out;
    }

    /** A CLEAR_DATA SIGN job for the user, as a business system would post it. */
    public static ServerState.SignJob job(SignetServer server, String msspID, String algo, String... texts) {
        return server.seeder.createSignJob(msspID, algo, "SIGN", "CLEAR_DATA", "合同签署", b64(texts));
    }

    /** Asserts success, and that the i-th signature verifies over the i-th text with the result's certificate. */
    public static void assertSigned(ResultEntity r, String algo, String... texts) throws Exception {
        assertEquals(r.getMsg(), "0000", r.getStatus());
        List<SignDataReturnInfo> sigs = r.getSignDatas();
        assertEquals(texts.length, sigs.size());
        for (int i = 0; i < texts.length; i++) {
            assertVerifies(r.getCert(), algo, texts[i].getBytes(StandardCharsets.UTF_8), sigs.get(i).getSignature());
        }
    }

    /** java.security.Signature over BouncyCastle (SM3withSM2 with the default user id). */
    public static void assertVerifies(String certB64, String algo, byte[] data, String sigB64) throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509", new BouncyCastleProvider())
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(certB64)));
        Signature s = Signature.getInstance(algo, new BouncyCastleProvider());
        s.initVerify(cert.getPublicKey());
        s.update(data);
        assertTrue("signature does not verify", s.verify(Base64.getDecoder().decode(sigB64)));
    }
}
