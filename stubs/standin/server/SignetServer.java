/*
 * Stand-in for the signing server the SDK talks to (the maker's server cannot be had).
 * A small working server on 127.0.0.1: JSON over HTTP POST under /MSSPServer/, state in memory
 * (ServerState). Endpoints register a handler with route(path, endpoint); the endpoint groups
 * are RegisterEndpoints, SignEndpoints, SealEndpoints, CossEndpoints (/mobile/v1/) and
 * LegacyEndpoints, and Seeder adds the /seed/ calls that stand for what another party does in real life.
 *
 * From the command line: java -cp <classes and deps> standin.server.SignetServer [port]
 */
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SignetServer {

    /** One endpoint: the request's JSON body in, the reply's JSON out (errCode "0" added when absent). */
    public interface Endpoint {
        JsonObject handle(JsonObject request) throws ServerError;
    }

    /** An error reply: errCode and errMsg as the SDK reads them. */
    public static final class ServerError extends Exception {
        public final String errCode;

        public ServerError(String errCode, String errMsg) {
            super(errMsg);
            this.errCode = errCode;
        }
    }

    /** The path prefix of the SDK's requests (SERV_URL ends with it). */
    public static final String PREFIX = "/MSSPServer/";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final ServerState state = new ServerState();
    public final Seeder seeder = new Seeder(this);
    final KeyOps keys = new KeyOps();

    private final Map<String, Endpoint> routes = new HashMap<>();
    private HttpServer http;
    private ExecutorService pool;

    public SignetServer() {
        new RegisterEndpoints(this).register();
        new SignEndpoints(this).register();
        new SealEndpoints(this).register();
        new CossEndpoints(this).register();
        new LegacyEndpoints(this).register();
        seeder.register();
    }

    /** The certificate authority that issues the users' certificates. */
    public CertAuthority ca() {
        return keys.ca();
    }

    /** Registers a handler for a path below /MSSPServer/, e.g. "m2/userlogin". */
    public void route(String path, Endpoint endpoint) {
        routes.put(PREFIX + path, endpoint);
    }

    /** Registers a handler for a full path, e.g. "/seed/user". */
    public void routeAt(String fullPath, Endpoint endpoint) {
        routes.put(fullPath, endpoint);
    }

    /** Starts listening on 127.0.0.1:port (0 picks a free port). */
    public synchronized SignetServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4);
        http.setExecutor(pool);
        http.createContext("/", this::exchange);
        http.start();
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            pool.shutdownNow();
            http = null;
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** http://127.0.0.1:port, what signetServUrl holds. */
    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
            byte[] body = readAll(ex.getRequestBody());
            if (!"POST".equals(ex.getRequestMethod())) {
                ServerState.Document doc = path.startsWith(PREFIX + "docu/") ? document(path.substring(PREFIX.length() + 5)) : null;
                if (doc != null) {
                    send(ex, 200, "application/octet-stream", doc.content);
                } else {
                    send(ex, path.equals("/") ? 200 : 404, "text/plain; charset=utf-8",
                            "signing server stand-in\n".getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no endpoint " + path + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply = dispatch(endpoint, parse(ex.getRequestHeaders().getFirst("Content-Type"), body));
            send(ex, 200, "application/json; charset=utf-8", ascii(GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private ServerState.Document document(String id) {
        synchronized (state) {
            return state.documents.get(id);
        }
    }

    /** Runs an endpoint under the state lock and turns its outcome into the reply. */
    JsonObject dispatch(Endpoint endpoint, JsonObject request) {
        JsonObject reply;
        try {
            synchronized (state) {
                reply = endpoint.handle(request);
            }
            if (reply == null) {
                reply = new JsonObject();
            }
            if (!reply.has("errCode")) {
                reply.addProperty("errCode", "0");
            }
            if (!reply.has("errMsg")) {
                reply.addProperty("errMsg", "成功");
            }
        } catch (ServerError e) {
            reply = error(e.errCode, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(Codes.SYSTEM_ERROR, "系统异常: " + e);
        }
        return reply;
    }

    private static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("errCode", code);
        o.addProperty("errMsg", msg);
        return o;
    }

    /** A JSON body as an object; other text as {text}; a multipart body as {file: Base64 of the first part, filename}. */
    private static JsonObject parse(String contentType, byte[] body) {
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            return multipart(contentType, body);
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            JsonObject o = new JsonObject();
            o.addProperty("text", text);
            return o;
        }
    }

    private static JsonObject multipart(String contentType, byte[] body) {
        JsonObject o = new JsonObject();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return o;
        }
        String boundary = contentType.substring(b + 9).trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("--" + boundary);
        int headEnd = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
        int end = headEnd < 0 ? -1 : text.indexOf("\r\n--" + boundary, headEnd + 4);
        if (end < 0) {
            return o;
        }
        String head = text.substring(start, headEnd);
        int fn = head.indexOf("filename=\"");
        if (fn >= 0) {
            o.addProperty("filename", head.substring(fn + 10, head.indexOf('"', fn + 10)));
        }
        byte[] file = text.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        o.addProperty("file", Base64.getEncoder().encodeToString(file));
        return o;
    }

    /** JSON with every non-ASCII character escaped (backslash-u): the SDK reads replies in the platform charset. */
    private static String ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        SignetServer server = new SignetServer().start(port);
        System.out.println("signing server stand-in on " + server.baseUrl() + PREFIX
                + " (seeding: POST " + server.baseUrl() + "/seed/...)");
    }
}
