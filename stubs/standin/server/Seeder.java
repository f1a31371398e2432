/*
 * Part of the signing server stand-in: the seeding calls, for what another party does in real
 * life (an operator opening a user and handing out an activation code, a business system posting
 * a sign job, a document or an enterprise seal). As Java methods for tests, and as
 * POST /seed/user, /seed/signjob, /seed/document, /seed/seal for the command line.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import standin.server.SignetServer.ServerError;

public final class Seeder {

    /** What a new user is opened with. Certificate policies: RSA, SM2, RSA_AUTH, SM2_AUTH, RSA_SOFT, SM2_SOFT. */
    public static final class UserSpec {
        public String name;
        public String idCard;
        public String idCardType = "SF";
        public String mobile;
        public String appId;                    // null: any app
        public String userType = "PERSONAL";    // or ENTERPRISE
        public String org;
        public String account;                  // for m2/regwithuseraccount
        public List<String> certPolicies = new ArrayList<>(Arrays.asList("RSA"));
        public boolean usePin = true;
        public boolean mobileLiveCheck;
        public String otp;                      // null: six random digits
        public String activeCode;               // null: ten random digits
    }

    private static final BouncyCastleProvider BC = new BouncyCastleProvider();

    private final SignetServer server;
    private final ServerState state;

    Seeder(SignetServer server) {
        this.server = server;
        this.state = server.state;
    }

    /** Opens a user with an activation code and an app policy. */
    public ServerState.User createUser(UserSpec spec) {
        synchronized (state) {
            ServerState.User u = new ServerState.User();
            u.msspID = ("ENTERPRISE".equalsIgnoreCase(spec.userType) ? "ENA_" : "") + state.hex(10);
            u.name = spec.name;
            u.idCard = spec.idCard;
            u.idCardType = spec.idCardType;
            u.mobile = spec.mobile;
            u.appId = spec.appId;
            u.userType = "ENTERPRISE".equalsIgnoreCase(spec.userType) ? "ENTERPRISE" : "PERSONAL";
            u.org = spec.org;
            u.account = spec.account;
            u.otp = ServerState.given(spec.otp) ? spec.otp : state.digits(6);
            u.activeCode = ServerState.given(spec.activeCode) ? spec.activeCode : state.digits(10);
            u.appPolicy.mobileLiveCheck = spec.mobileLiveCheck;
            for (String p : spec.certPolicies) {
                ServerState.CertPolicy c = policy(p.trim().toUpperCase(), spec.usePin);
                c.id = String.valueOf(u.appPolicy.certPolicys.size() + 1);   // the legacy screen reads policies 1..n
                u.appPolicy.certPolicys.add(c);
            }
            state.usersByMsspId.put(u.msspID, u);
            return u;
        }
    }

    /** Opens a personal user; algos e.g. "RSA", "SM2". */
    public ServerState.User createUser(String name, String idCard, String mobile, String... algos) {
        UserSpec spec = new UserSpec();
        spec.name = name;
        spec.idCard = idCard;
        spec.mobile = mobile;
        spec.certPolicies = new ArrayList<>(Arrays.asList(algos));
        return createUser(spec);
    }

    /** The activation code as the user scans or types it, what SignetSDKInstance.register takes. */
    public static String activeCodeText(ServerState.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("version", "2.0");
        o.addProperty("operType", "ENTERPRISE".equals(u.userType) ? "ActiveEnterprise" : "ActiveUser");
        o.addProperty("data", u.activeCode);
        return o.toString();
    }

    /** Posts a sign job for a user; data items are Base64 (clear data, or hashes for HASH_DATA). */
    public ServerState.SignJob createSignJob(String msspID, String algoPolicy, String signType, String dataType,
                                             String memo, List<String> dataBase64) {
        synchronized (state) {
            ServerState.SignJob job = new ServerState.SignJob();
            job.id = "SD_" + state.hex(8);
            job.msspID = msspID;
            job.algoPolicy = algoPolicy;
            job.signType = ServerState.given(signType) ? signType : "SIGN";
            job.dataType = ServerState.given(dataType) ? dataType : "CLEAR_DATA";
            job.memo = memo == null ? "" : memo;
            for (String d : dataBase64) {
                ServerState.SignItem item = new ServerState.SignItem();
                item.signDataJobID = job.id + "_" + job.items.size();
                item.data = d;
                job.items.add(item);
            }
            state.jobs.put(job.id, job);
            return job;
        }
    }

    /** Posts a document for a user to sign; signAlgo e.g. SHA256withRSA. */
    public ServerState.Document createDocument(String msspID, String name, byte[] content, String signAlgo,
                                               String location) {
        synchronized (state) {
            ServerState.Document d = new ServerState.Document();
            d.id = "DOC_" + state.hex(8);
            d.msspID = msspID;
            d.name = name;
            d.content = content;
            if (ServerState.given(signAlgo)) {
                d.signAlgo = signAlgo;
            }
            d.hash = Base64.getEncoder().encodeToString(digest(d.signAlgo, content));
            d.location = location == null ? "" : location;
            state.documents.put(d.id, d);
            return d;
        }
    }

    /** Gives a user an enterprise seal image (Base64). */
    public ServerState.Seal createSeal(String msspID, String enterpriseName, String name, String imageBase64) {
        synchronized (state) {
            ServerState.Seal s = new ServerState.Seal();
            s.imageID = "IMG_" + state.hex(8);
            s.msspID = msspID;
            s.enterpriseName = enterpriseName;
            s.name = name;
            s.image = imageBase64;
            state.seals.put(s.imageID, s);
            return s;
        }
    }

    /** The digest a signature algorithm (SHA1…, SHA256…, SM3…) signs. */
    static byte[] digest(String signAlgo, byte[] data) {
        String a = signAlgo.toUpperCase();
        try {
            if (a.contains("SM3")) {
                return MessageDigest.getInstance("SM3", BC).digest(data);
            }
            return MessageDigest.getInstance(a.contains("SHA1") ? "SHA-1" : "SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static ServerState.CertPolicy policy(String p, boolean usePin) {
        ServerState.CertPolicy c = new ServerState.CertPolicy();
        c.algoPolicy = p.startsWith("SM2") ? "SM2" : "RSA";
        c.signType = p.contains("AUTH") ? "AUTH" : "SIGN";
        c.certGenType = p.contains("SOFT") ? "SOFT_CERT" : "COORDINATION";
        c.usePINPolicy = usePin ? "USE_PIN" : "NO_PIN";
        c.keyLength = "RSA".equals(c.algoPolicy) ? 2048 : 256;
        return c;
    }

    void register() {
        server.routeAt("/seed/user", req -> {
            UserSpec spec = new UserSpec();
            spec.name = Req.need(req, "name");
            spec.idCard = Req.need(req, "idCard");
            spec.mobile = Req.str(req, "mobile");
            spec.appId = Req.str(req, "appId");
            spec.org = Req.str(req, "org");
            spec.account = Req.str(req, "account");
            spec.otp = Req.str(req, "otp");
            spec.activeCode = Req.str(req, "activeCode");
            if (Req.str(req, "idCardType") != null) {
                spec.idCardType = Req.str(req, "idCardType");
            }
            if (Req.str(req, "userType") != null) {
                spec.userType = Req.str(req, "userType");
            }
            if (req.has("certPolicies")) {
                spec.certPolicies = strings(req, "certPolicies");
            }
            spec.usePin = !req.has("usePin") || req.get("usePin").getAsBoolean();
            spec.mobileLiveCheck = req.has("mobileLiveCheck") && req.get("mobileLiveCheck").getAsBoolean();
            ServerState.User u = createUser(spec);
            JsonObject o = new JsonObject();
            o.addProperty("msspID", u.msspID);
            o.addProperty("activeCode", u.activeCode);
            o.addProperty("activeCodeText", activeCodeText(u));
            o.addProperty("otp", u.otp);
            o.addProperty("appPolicy", SignetServer.GSON.toJson(u.appPolicy));
            return o;
        });
        server.routeAt("/seed/signjob", req -> {
            ServerState.User u = seededUser(req);
            // no algorithm given: that of the user's signing keys (RSA before SM2), which the business system knows
            String algo = ServerState.given(Req.str(req, "algoPolicy")) ? Req.str(req, "algoPolicy")
                    : u.coordinationPolicy("RSA", "SIGN") != null ? "SHA256withRSA" : "SM3withSM2";
            ServerState.SignJob job = createSignJob(u.msspID, algo, Req.str(req, "signType"),
                    Req.str(req, "dataType"), Req.str(req, "memo"), strings(req, "data"));
            JsonObject o = new JsonObject();
            o.addProperty("signDataGroupId", job.id);
            return o;
        });
        server.routeAt("/seed/document", req -> {
            ServerState.User u = seededUser(req);
            ServerState.Document d = createDocument(u.msspID, Req.str(req, "name"),
                    Base64.getDecoder().decode(Req.need(req, "content")), Req.str(req, "signAlgo"), Req.str(req, "location"));
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("hash", d.hash);
            return o;
        });
        server.routeAt("/seed/seal", req -> {
            ServerState.User u = seededUser(req);
            ServerState.Seal s = createSeal(u.msspID, Req.need(req, "enterpriseName"), Req.need(req, "name"),
                    Req.need(req, "image"));
            JsonObject o = new JsonObject();
            o.addProperty("imageID", s.imageID);
            return o;
        });
    }

    private ServerState.User seededUser(JsonObject req) throws ServerError {
        ServerState.User u = state.usersByMsspId.get(Req.need(req, "msspID"));
        if (u == null) {
            throw new ServerError(Codes.USER_NOT_EXIST, "用户不存在");
        }
        return u;
    }

    /** A JSON array of strings, or one comma-separated string. */
    private static List<String> strings(JsonObject req, String name) throws ServerError {
        List<String> out = new ArrayList<>();
        JsonElement e = req.get(name);
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                out.add(x.getAsString());
            }
        } else {
            for (String x : Req.need(req, name).split(",")) {
                out.add(x.trim());
            }
        }
        return out;
    }
}
