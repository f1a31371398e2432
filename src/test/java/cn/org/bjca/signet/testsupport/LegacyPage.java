package cn.org.bjca.signet.testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.org.bjca.signet.main.MSSPMainActivity;
import cn.org.bjca.signet.main.QRScanActivity;
import cn.org.bjca.signet.sdk.MSSPConst;
import cn.org.bjca.signet.sdk.MessageControler;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.testsupport.SignetHarness.HostActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import standin.server.Seeder;
import standin.server.ServerState;

/**
 * The legacy screen (MSSPMainActivity) as a host starts it, and its page app MsspClient/index.html
 * played as a person and the page's script would: reading the javascript: calls the screen makes,
 * posting what it prepares to the server, calling transmit with the answers.
 */
public final class LegacyPage {

    private static final Gson GSON = new Gson();

    private LegacyPage() {
    }

    /** The host starts the screen for a request code with extras (MSSPConst names, value pairs); the screen's page has loaded. */
    public static MSSPMainActivity start(HostActivity host, int requestCode, String... extras) throws InterruptedException {
        MSSPMainActivity m = open(host, requestCode, extras);
        SignetHarness.waitFor("the page", () -> String.valueOf(SignetHarness.page(m)).startsWith("file:///android_asset/MsspClient/index.html"));
        return m;
    }

    /** The host starts the screen (it checks the network before it loads its page). */
    public static MSSPMainActivity open(HostActivity host, int requestCode, String... extras) {
        Intent intent = new Intent().setClassName(MSSPConst.SIGNET_PACKAGENAME, MSSPConst.SIGNET_CLASSNAME)
                .putExtra(MSSPConst.SIGNET_REQUEST_CODE, requestCode).putExtra(MSSPConst.APP_ID, SignetHarness.APP_ID);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        host.startActivityForResult(intent, requestCode);
        return Robolectric.buildActivity(MSSPMainActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** The page has loaded (the WebView's onPageFinished); returns what the screen then calls. */
    public static void loaded(MSSPMainActivity m) {
        SignetHarness.finishLoading(m);
    }

    /** Waits for the screen to call the page's function fn, and returns its arguments. */
    public static String[] call(MSSPMainActivity m, String fn) throws InterruptedException {
        String prefix = "javascript:" + fn + "(";
        SignetHarness.waitFor(fn + " on the page", () -> String.valueOf(SignetHarness.page(m)).startsWith(prefix));
        return args(SignetHarness.page(m).substring(prefix.length()));
    }

    /** The page calls window.signet.transmit. */
    public static void send(MSSPMainActivity m, String fn, Object param) {
        m.transmit("signet", fn, param instanceof String ? (String) param : GSON.toJson(param));
    }

    /** The page posts JSON to the server and reads its answer (errCode "0" expected). */
    public static JsonObject post(String url, Object body) throws Exception {
        JsonObject r = answer(url, body);
        assertEquals(String.valueOf(r.get("errMsg")), "0", r.get("errCode").getAsString());
        return r;
    }

    /** The server's answer to what the page posts. */
    public static JsonObject answer(String url, Object body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write((body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(buf);
        }
        return GSON.fromJson(buf.toString("UTF-8"), JsonObject.class);
    }

    /**
     * The server URL the page holds, as index.html keeps it: the last one the screen handed it
     * (setServURL, getUserDevInfoCallBack[2]) since its document loaded; "" before that.
     */
    public static String servURL(MSSPMainActivity m) {
        String url = "", document = null;
        for (String load : ((PageWebView) Shadow.extract(SignetHarness.webView(m.getWindow().getDecorView()))).loads) {
            if (!load.startsWith("javascript:")) {
                url = load.split("#")[0].equals(document) ? url : "";
                document = load.split("#")[0];
            } else if (load.startsWith("javascript:setServURL(")) {
                url = args(load)[0];
            } else if (load.startsWith("javascript:getUserDevInfoCallBack")) {
                url = args(load)[3];
            }
        }
        return url;
    }

    /** The Intent with which an activity started a screen of this class for a result (the app's list of them holds all). */
    public static Intent started(Activity a, Class<?> screen) throws InterruptedException {
        Intent[] found = new Intent[1];
        SignetHarness.waitFor(screen.getSimpleName(), () -> {
            for (ShadowActivity.IntentForResult i; (i = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                if (i.intent.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i.intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * The person holds a QR code with this text before the camera of the screen's scanner
     * (main.QRScanActivity): one preview frame (NV21, the code in the middle) is decoded; its result
     * goes back to the screen.
     */
    public static void scan(MSSPMainActivity m, String text) throws Exception {
        Intent started = started(m, QRScanActivity.class);
        ActivityController<QRScanActivity> c = Robolectric.buildActivity(QRScanActivity.class, started).setup();
        QRScanActivity scan = c.get();
        scan.surfaceCreated(((SurfaceView) scan.findViewById(1)).getHolder());
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The scanner reads the centred square of 3/5 of the shorter side. A code drawn to whole
        // pixels per module is not found by zxing at some sizes (as a held phone would move), so
        // the person holds it at the first size at which that square reads.
        int crop = Math.min(size.width, size.height) * 3 / 5;
        byte[] frame = null;
        for (int side = crop; frame == null; side -= 8) {
            frame = frame(text, size.width, size.height, side, crop);
        }
        shadowOf(camera).invokePreviewCallback(frame);
        SignetHarness.waitFor("the scanner to read the code", scan::isFinishing);
        shadowOf(m).receiveResult(started, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
        c.pause().stop().destroy();
    }

    /** An NV21 frame with the code (side pixels) in the middle, or null when the scanner's square does not read. */
    private static byte[] frame(String text, int width, int height, int side, int crop) throws Exception {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int cx = x - (width - side) / 2, cy = y - (height - side) / 2;
                boolean inside = cx >= 0 && cy >= 0 && cx < side && cy < side;
                if (inside || Math.abs(2 * x - width) < crop && Math.abs(2 * y - height) < crop) {
                    frame[y * width + x] = (byte) (inside && code.get(cx, cy) ? 0 : 255);
                }
            }
        }
        try {
            new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(frame, width, height,
                    (width - crop) / 2, (height - crop) / 2, crop, crop, false))));
            return frame;
        } catch (ReaderException e) {
            return null;
        }
    }

    /**
     * A user registered with an activation code (1005), as a person would: the code from the host,
     * then the SMS code and the PIN on the activation form. Returns the msspID the host received.
     */
    public static String register(HostActivity host, ServerState.User u, String pin) throws Exception {
        MSSPMainActivity m = start(host, 1005, MSSPConst.ACTIVE_CODE, Seeder.activeCodeText(u));
        loaded(m);
        registerScanned(m, u, pin);
        ResultEntity r = result(host, m);
        assertEquals(r.getMsg(), "0000", r.getStatus());
        host.clear();
        return r.getMsspID();
    }

    /** The page registers the code the screen hands it (scanActiveCallBack: m2/regwithauthcode), then activates. */
    public static void registerScanned(MSSPMainActivity m, ServerState.User u, String pin) throws Exception {
        JsonObject scanned = GSON.fromJson(call(m, "scanActiveCallBack")[0], JsonObject.class);
        JsonObject req = new JsonObject();
        req.addProperty("authCode", scanned.getAsJsonObject("qrCode").get("autCode").getAsString());
        req.addProperty("appId", scanned.getAsJsonObject("qrCode").get("appId").getAsString());
        req.add("deviceInfo", scanned.get("devInfo"));
        activate(m, post(servURL(m) + "m2/regwithauthcode", req), u.otp, pin);
    }

    /** The activation form after the server registered the device (m2/regwithauthcode, m2/activedevice): m/useractive, m/reqcert, then login. */
    public static void activate(MSSPMainActivity m, JsonObject reg, String otp, String pin) throws Exception {
        String msspID = reg.get("msspID").getAsString();
        JsonObject p = new JsonObject();
        p.add("name", reg.get("name"));
        p.add("mobile", reg.get("mobile"));
        p.add("accessToken", reg.get("accessToken"));
        p.addProperty("msspID", msspID);
        send(m, "setUserRegProperty", p);
        JsonObject a = new JsonObject();
        a.addProperty("pin", pin);
        a.addProperty("otp", otp);
        a.add("token", reg.get("accessToken"));
        a.addProperty("msspID", msspID);
        send(m, "userActive", a);
        String[] c = call(m, "userActiveCallBack");
        JsonObject keys = post(c[1], c[0]);
        keys.addProperty("msspID", msspID);
        keys.addProperty("pin", pin);
        send(m, "userRequestCert", keys);
        c = call(m, "userRequestCertCallBack");
        send(m, "setUserCertProperty", post(c[1], c[0]));
        login(m, msspID, "getUserDevInfoCallBack");
    }

    /** A user registered with an account and its activation code (1020), as a person would; the host's result. */
    public static ResultEntity registerAnonymous(HostActivity host, ServerState.User u, String pin) throws Exception {
        MSSPMainActivity m = start(host, 1020, MSSPConst.ANONYMOUS_USER_ID, u.account, MSSPConst.ANONYMOUS_USER_AUTH_CODE, u.activeCode);
        loaded(m);
        activateAnonymous(m, u.otp, pin);
        return result(host, m);
    }

    /** The anonymous activation (1020, m2/ with the user's policies): the account's registration, the SMS code and the PIN, then login. */
    public static void activateAnonymous(MSSPMainActivity m, String otp, String pin) throws Exception {
        String[] c = call(m, "regWithUserCountCallBack");
        JsonObject reg = post(c[1], c[0]);
        send(m, "setregWithUserAccountResponse", reg);
        call(m, "analyzePolicyCallBack");
        JsonObject a = new JsonObject();
        a.addProperty("pin", pin);
        a.addProperty("otp", otp);
        send(m, "userActive2", a);
        c = call(m, "userActive2CallBack");
        send(m, "userRequestCert2", pin + "*" + post(c[1], c[0]).get("userActiveResult"));
        c = call(m, "userRequestCert2CallBack");
        JsonObject certs = post(c[1], c[0]);
        certs.add("mobile", reg.get("mobile"));
        send(m, "setUserCertProperty2", certs);
        login(m, reg.get("userId").getAsString(), "getUserDevInfoCallBack2");
    }

    /** The page logs the device in (m2/userlogin) when the screen hands it the device (getUserDevInfoCallBack[2]); returns the token. */
    public static String login(MSSPMainActivity m, String msspID, String fn) throws Exception {
        String[] c = call(m, fn);
        JsonObject req = new JsonObject();
        req.addProperty("msspID", msspID);
        req.add("deviceInfo", GSON.fromJson(c[0], JsonObject.class));
        JsonObject r = post(c[3] + "m2/userlogin", req);
        r.addProperty("msspID", msspID);
        send(m, "setUserAutoLoginResponse", r);
        return r.get("accessToken").getAsString();
    }

    /** The result Intent the screen set, handed to the host through MessageControler; the host's callback result. */
    public static <T> T result(HostActivity host, MSSPMainActivity m) throws InterruptedException {
        SignetHarness.waitFor("the screen to finish", m::isFinishing);
        Intent data = shadowOf(m).getResultIntent();
        assertNotNull("no result", data);
        assertEquals(data.getIntExtra(MSSPConst.SIGNET_REQUEST_CODE, 0), shadowOf(m).getResultCode());
        MessageControler.messageHandle(host, data);
        return SignetHarness.result(host);
    }

    /** The arguments of a javascript: call, each a single-quoted string with backslash escapes. */
    private static String[] args(String s) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = null;
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (cur == null) {
                if (ch == '\'') {
                    cur = new StringBuilder();
                }
            } else if (ch == '\\') {
                char n = s.charAt(++i);
                if (n == 'u') {
                    cur.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16));
                    i += 4;
                } else {
                    cur.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
                }
            } else if (ch == '\'') {
                out.add(cur.toString());
                cur = null;
            } else {
                cur.append(ch);
            }
        }
        return out.toArray(new String[0]);
    }
}
