/*
 * Part of the signing server stand-in: what the legacy screen (cn.org.bjca.signet.main) and its page
 * app call under m/: m/reportbug (the crash log), m/useractive and m/reqcert (one RSA and one SM2 key
 * each for signing and for login, the user's four COORDINATION policies), m/getsigndata, m/signdata,
 * m/signdatafinish, m/signdocuhash and m/signdocufinish. Here the client finishes each signature and
 * the server checks it; one that does not verify counts as a wrong PIN.
 */
package standin.server;

import com.google.gson.JsonObject;

import java.util.Base64;

import standin.server.ServerState.CertPolicy;
import standin.server.ServerState.Document;
import standin.server.ServerState.SignItem;
import standin.server.ServerState.SignJob;
import standin.server.ServerState.User;
import standin.server.SignetServer.ServerError;

final class LegacyEndpoints {

    /** The four keys of m/useractive and m/reqcert: field suffix, algorithm, sign type, certificate field. */
    private static final String[][] KEYS = {
            {"", "RSA", "SIGN", "rsaCert"}, {"", "SM2", "SIGN", "sm2Cert"},
            {"_login", "RSA", "AUTH", "rsaCertLogin"}, {"_login", "SM2", "AUTH", "sm2CertLogin"}};

    private final SignetServer server;
    private final ServerState state;
    private final SignEndpoints sign;

    LegacyEndpoints(SignetServer server) {
        this.server = server;
        this.state = server.state;
        this.sign = new SignEndpoints(server);
    }

    void register() {
        server.route("m/reportbug", this::reportBug);
        server.route("m/useractive", this::userActive);
        server.route("m/reqcert", this::reqCert);
        server.route("m/getsigndata", this::getSignData);
        server.route("m/signdata", this::signData);
        server.route("m/signdatafinish", this::signDataFinish);
        server.route("m/signdocuhash", this::signDocuHash);
        server.route("m/signdocufinish", this::signDocuFinish);
    }

    private JsonObject reportBug(JsonObject req) throws ServerError {
        state.crashLogs.add(Req.need(req, "text"));
        return new JsonObject();
    }

    private JsonObject userActive(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        if (!ServerState.REGISTERED.equals(u.state)) {
            throw new ServerError(Codes.NOT_EXECUTABLE_STATE, "非可执行状态");
        }
        JsonObject o = new JsonObject();
        for (String[] k : KEYS) {
            CertPolicy p = policy(u, k[1], k[2]);
            JsonObject param = new JsonObject();
            if ("RSA".equals(k[1])) {
                param.addProperty("encPin", b64(req, "encPin" + k[0]));
            } else {
                param.addProperty("sm2PubKey", b64(req, "sm2PubKey" + k[0]));
                param.addProperty("sm2Parame", Req.need(req, "sm2Parame" + k[0]));
            }
            CoSigner.Activation a = server.keys.activate(u, p, Base64.getEncoder().encodeToString(param.toString().getBytes()));
            u.keyHalves.put(p.id, a.keyHalf);
            u.certs.remove(p.id);
            JsonObject reply = SignetServer.GSON.fromJson(a.reply, JsonObject.class);
            for (String field : reply.keySet()) {
                o.add(field + k[0], reply.get(field));
            }
        }
        u.encPin4Back = Req.str(req, "encPin4Back");
        return o;
    }

    private JsonObject reqCert(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        JsonObject o = new JsonObject();
        for (String[] k : KEYS) {
            CertPolicy p = policy(u, k[1], k[2]);
            String half = u.keyHalves.get(p.id);
            if (half == null) {
                throw new ServerError(Codes.NOT_EXECUTABLE_STATE, "非可执行状态: " + p.id);
            }
            String cert = server.keys.issueCert(half, Req.need(req, k[1].toLowerCase() + "P10" + (k[0].isEmpty() ? "" : "Login")));
            u.certs.put(p.id, cert);
            o.addProperty(k[3], cert);
        }
        u.state = ServerState.ACTIVE;
        o.addProperty("mobile", u.mobile);
        o.addProperty("msspID", u.msspID);
        return o;
    }

    private JsonObject getSignData(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        SignJob job = sign.job(u, Req.str(req, "signDataJobID"));
        JsonObject o = new JsonObject();
        o.addProperty("signDataJobID", job.id);
        o.addProperty("algoPolicy", job.algoPolicy);
        o.addProperty("signType", job.signType);
        o.addProperty("dataType", job.dataType);
        o.addProperty("data", job.items.get(0).data);
        o.addProperty("memo", job.memo);
        return o;
    }

    /** The server's part of the job's signature over the client's hash; the client finishes it. */
    private JsonObject signData(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        SignJob job = sign.job(u, Req.str(req, "signDataJobID"));
        String half = keyHalf(u, job.algoPolicy, job.signType);
        JsonObject o = new JsonObject();
        o.addProperty("serverSignData", CoSigner.serverPartial(half, job.algoPolicy, Req.need(req, "hashData"), Req.str(req, "signParame")));
        return o;
    }

    private JsonObject signDataFinish(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        SignJob job = sign.job(u, Req.str(req, "signDataJobID"));
        SignItem item = job.items.get(0);
        String signature = Req.need(req, "signature");
        if (!CoSigner.verify(keyHalf(u, job.algoPolicy, job.signType), job.algoPolicy, job.dataType, item.data, signature)) {
            sign.pinFailed(u);
        }
        u.pinFailures = 0;
        item.signature = signature;
        job.status = "SIGNED";
        return new JsonObject();
    }

    private JsonObject signDocuHash(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        Document d = sign.document(u, Req.str(req, "id"));
        if (ServerState.given(Req.str(req, "image"))) {
            d.image = Req.str(req, "image");
        }
        JsonObject o = new JsonObject();
        o.addProperty("hash", d.hash);
        o.addProperty("serverSignData", CoSigner.serverPartial(keyHalf(u, d.signAlgo, "SIGN"), d.signAlgo, d.hash, null));
        return o;
    }

    private JsonObject signDocuFinish(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        Document d = sign.document(u, Req.str(req, "taskID"));
        String signature = Base64.getEncoder().encodeToString(SignEndpoints.bytes(req.get("signData")));
        if (!CoSigner.verify(keyHalf(u, d.signAlgo, "SIGN"), d.signAlgo, "HASH", d.hash, signature)) {
            sign.pinFailed(u);
        }
        u.pinFailures = 0;
        d.signature = signature;
        d.status = "SIGNED";
        return new JsonObject();
    }

    /** The activated key for a job, unless the keys are locked. */
    private String keyHalf(User u, String algo, String signType) throws ServerError {
        CertPolicy p = SignEndpoints.policy(u, algo, signType);
        if (SignEndpoints.locked(u)) {
            throw sign.lockedError(u);
        }
        return u.keyHalves.get(p.id);
    }

    /** The user's policy for one of the four keys; the protocol has all four, so one the user lacks is added. */
    private static CertPolicy policy(User u, String algo, String signType) {
        CertPolicy p = u.coordinationPolicy(algo, signType);
        if (p == null) {
            p = Seeder.policy(algo + ("AUTH".equals(signType) ? "_AUTH" : ""), true);
            p.id = String.valueOf(u.appPolicy.certPolicys.size() + 1);
            u.appPolicy.certPolicys.add(p);
        }
        return p;
    }

    /** A byte[] field (Gson writes an array of numbers) as Base64. */
    private static String b64(JsonObject req, String name) throws ServerError {
        return Base64.getEncoder().encodeToString(SignEndpoints.bytes(req.get(name)));
    }
}
