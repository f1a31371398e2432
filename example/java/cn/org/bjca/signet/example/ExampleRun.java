package cn.org.bjca.signet.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.SignetServer;

/**
 * Runs the example host app under Robolectric (example.sh starts it through JUnit; it is no test).
 * It starts the server stand-in on 127.0.0.1:18080 (or uses one already there), then runs the jobs
 * given in the file named by -Dexample.args (one word a line) in order, in one app, playing the
 * person's part: the pages (through the bridge the page calls), the PIN pad (its digit keys).
 * What is not given is seeded in the server first. Result lines go to -Dexample.out and stdout.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    static final int PORT = 18080;
    static final String NAME = "张三";
    static final String IMEI = "869000000000004";
    static final String SERVER = "http://127.0.0.1:" + PORT;
    static final List<String> JOBS = Arrays.asList("register", "findback", "login", "sign", "seed-user", "seed-signjob", "server");

    private PrintStream out;
    private ExampleActivity host;
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private final Set<Object> played = new HashSet<>();
    private String msspId;   // the user this run seeded or registered
    private String lastPage;

    @Test
    public void run() throws Exception {
        List<String> words = Files.readAllLines(Paths.get(System.getProperty("example.args")));
        words.removeIf(String::isEmpty);
        String outFile = System.getProperty("example.out");
        out = outFile == null ? System.out : new PrintStream(new FileOutputStream(outFile, true), true, "UTF-8");
        SignetServer server = null;
        try {
            server = new SignetServer().start(PORT);
        } catch (BindException e) {
            // a server stand-in started with `./example.sh server` is already listening
        }
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // the phone the app runs on has an IMEI, which the SDK sends as the device's id
            shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDeviceId(IMEI);
            host = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            host.printer = line -> {
                out.println(line);
                System.out.println(line);
            };
            for (int i = 0; i < words.size(); ) {
                String job = words.get(i++);
                if (!JOBS.contains(job)) {
                    throw new IllegalArgumentException("no job " + job + "; jobs: " + JOBS);
                }
                List<String> args = new ArrayList<>();
                while (i < words.size() && !JOBS.contains(words.get(i))) {
                    args.add(words.get(i++));
                }
                if (!run(job, args)) {
                    throw new AssertionError("the SDK reported no success");
                }
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            out.println("error: " + e);
            throw e;
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    /** Runs one job; false when the SDK's result was not a success. */
    private boolean run(String job, List<String> a) throws Exception {
        int n = a.size();
        switch (job + n) {
            case "seed-user0":
                JsonObject u = seedUser();
                host.printer.accept("seed-user: msspID=" + msspId + " name=" + NAME + " idCard=" + u.get("idCard").getAsString()
                        + " code='" + u.get("activeCodeText").getAsString() + "' otp=" + u.get("otp").getAsString());
                return true;
            case "seed-signjob0":
            case "seed-signjob1":
                host.printer.accept("seed-signjob: jobId=" + seedSignJob(n == 1 ? a.get(0) : msspId));
                return true;
            case "server0":
                host.printer.accept("server: " + SERVER + SignetServer.PREFIX + " (seeding: POST " + SERVER + "/seed/...), Ctrl-C ends it");
                Thread.sleep(Long.MAX_VALUE);
                return true;
            case "register1":
            case "register3":
                JsonObject seeded = n == 1 ? seedUser() : null;
                String otp = n == 3 ? a.get(1) : seeded.get("otp").getAsString();
                host.register(n == 3 ? a.get(0) : seeded.get("activeCodeText").getAsString());
                return play(a.get(n - 1), otp);
            case "findback1":
            case "findback4":
                JsonObject user = n == 1 ? seedUser() : null;
                host.findBack(n == 4 ? a.get(0) : NAME, n == 4 ? a.get(1) : user.get("idCard").getAsString());
                return play(a.get(n - 1), n == 4 ? a.get(2) : user.get("otp").getAsString());
            case "login1":
            case "login3":
            case "sign1":
            case "sign3":
                String id = n == 3 ? a.get(0) : msspId;
                String jobId = n == 3 ? a.get(1) : seedSignJob(id);
                if (job.equals("login")) {
                    host.login(id, jobId);
                } else {
                    host.sign(id, jobId);
                }
                return play(a.get(n - 1), null);
            default:
                throw new IllegalArgumentException("usage: register [<code> <otp>] <pin> | findback [<name> <idCard> <otp>] <pin> | login [<msspID> <jobId>] <pin>"
                        + " | sign [<msspID> <jobId>] <pin> | seed-user | seed-signjob [<msspID>] | server");
        }
    }

    /**
     * Does what Android and the person do until the host has its result: starts the screens the
     * SDK asks for, agrees to its notice, fills the activation page, types the PIN on the PIN pad.
     */
    private boolean play(String pin, String otp) throws Exception {
        host.result = null;
        long end = System.currentTimeMillis() + 120000;
        while (host.result == null) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("no result from the SDK in 120 s; its last page: " + lastPage);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            startAsked(host);
            for (ActivityController<? extends Activity> c : new ArrayList<>(screens)) {
                Activity a = c.get();
                startAsked(a);
                if (a.isFinishing()) {
                    c.pause().stop().destroy();
                    screens.remove(c);
                } else {
                    playPage(a, pin, otp);
                }
            }
            answerPopup(pin);
            Thread.sleep(20);
        }
        if (host.result.getMsspID() != null && !"null".equals(host.result.getMsspID())) {
            msspId = host.result.getMsspID();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        for (ActivityController<? extends Activity> c : screens) {
            c.pause().stop().destroy();
        }
        screens.clear();
        return "0000".equals(host.result.getStatus());
    }

    /** Starts the screen an Activity asked for, as Android would. */
    private void startAsked(Activity a) throws ClassNotFoundException {
        Intent intent = shadowOf(a).getNextStartedActivity();
        if (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            screens.add(Robolectric.buildActivity(screen, intent).setup());
        }
    }

    /** The activation page: the person types the SMS code (OTP) (and the new PIN) and submits. */
    private void playPage(Activity a, String pin, String otp) throws Exception {
        WebView page = find(a.getWindow().getDecorView(), WebView.class);
        String url = page == null ? null : shadowOf(page).getLastLoadedUrl();
        lastPage = url == null ? lastPage : url;
        if (url == null || !url.matches(".*/active_(no)?pin\\.html") || !played.add(page + url)) {
            return;
        }
        JsonObject values = new JsonObject();
        values.addProperty("otp", otp);
        if (url.endsWith("active_pin.html")) {
            values.addProperty("pinOne", pin);
        }
        // what the page's script calls: window.signet.transmit(reqId, action, json)
        Object bridge = shadowOf(page).getJavascriptInterface("signet");
        bridge.getClass().getMethod("transmit", String.class, String.class, String.class)
                .invoke(bridge, "1", "activeUser", values.toString());
    }

    /**
     * The SDK's popups: on the PIN pad (the ten digit keys) the person presses the PIN's digits;
     * on a notice (the privacy notice) the person presses 确定.
     */
    private void answerPopup(String pin) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            played.remove(popup);
            return;
        }
        if (played.contains(popup)) {
            return;
        }
        List<Button> keys = new ArrayList<>();
        collect(popup.getContentView(), Button.class, keys);
        List<Button> press = new ArrayList<>();
        for (char c : pin.toCharArray()) {
            keys.stream().filter(k -> k.getText().toString().equals(String.valueOf(c))).findFirst().ifPresent(press::add);
        }
        if (press.size() != pin.length()) {
            press.clear();
            keys.stream().filter(k -> k.getText().toString().equals("确定")).findFirst().ifPresent(press::add);
        }
        if (!press.isEmpty()) {
            played.add(popup);
            for (Button key : press) {
                key.performClick();
            }
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(v, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> void collect(View v, Class<T> type, List<T> found) {
        if (type.isInstance(v)) {
            found.add(type.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), type, found);
            }
        }
    }

    /** What the operator does: opens a user with an activation code (and OTP) in the server. */
    private JsonObject seedUser() throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("name", NAME);
        req.addProperty("idCard", String.format("1101011990%08d", new Random().nextInt(100000000)));
        req.addProperty("mobile", "13800000000");
        JsonObject u = post("/seed/user", req);
        u.add("idCard", req.get("idCard"));
        msspId = u.get("msspID").getAsString();
        return u;
    }

    /** What a business system does: posts a sign job (one document's text) for the user, in the algorithm of the user's keys. */
    private String seedSignJob(String user) throws Exception {
        JsonObject req = new JsonObject();
        req.addProperty("msspID", user);
        req.addProperty("memo", "合同签署");
        JsonArray data = new JsonArray();
        data.add(Base64.getEncoder().encodeToString("example.sh: a contract to sign".getBytes(StandardCharsets.UTF_8)));
        req.add("data", data);
        return post("/seed/signjob", req).get("signDataGroupId").getAsString();
    }

    private static JsonObject post(String path, JsonObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            JsonObject r = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            if (!"0".equals(r.get("errCode").getAsString())) {
                throw new IllegalStateException(path + ": " + r);
            }
            return r;
        }
    }
}
