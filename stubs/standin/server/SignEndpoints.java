/*
 * Part of the signing server stand-in: key state, sign jobs and documents (m2/getuserkeystate,
 * signinit, addsigndatajob, reqchallengesign, signdatafinish, signdocuinit, signdocufinish,
 * getsignlocation, checkpin, reqlocalcert, recordlocalsigndata). A signature that does not verify
 * counts as a wrong PIN; maxPinFailures of them in a row lock the keys for lockSeconds. The key
 * state tells of a certificate that has expired or expires within a month, by the CA's clock.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.ServerState.CertPolicy;
import standin.server.ServerState.Document;
import standin.server.ServerState.SignItem;
import standin.server.ServerState.SignJob;
import standin.server.ServerState.User;
import standin.server.SignetServer.ServerError;

final class SignEndpoints {

    private final SignetServer server;
    private final ServerState state;
    private final KeyOps keys;

    SignEndpoints(SignetServer server) {
        this.server = server;
        this.state = server.state;
        this.keys = server.keys;
    }

    void register() {
        server.route("m2/getuserkeystate", this::keyState);
        server.route("m2/signinit", this::signInit);
        server.route("m2/addsigndatajob", this::addSignDataJob);
        server.route("m2/reqchallengesign", this::challenge);
        server.route("m2/signdatafinish", this::signDataFinish);
        server.route("m2/signdocuinit", this::signDocuInit);
        server.route("m2/signdocufinish", this::signDocuFinish);
        server.route("m2/getsignlocation", this::signLocation);
        server.route("m2/checkpin", this::checkPin);
        server.route("m2/reqlocalcert", this::reqLocalCert);
        server.route("m2/recordlocalsigndata", this::recordLocalSignData);
    }

    private JsonObject keyState(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        boolean locked = locked(u);
        JsonObject o = new JsonObject();
        o.addProperty("state", locked ? "PIN_LOCKED" : "NORMAL");
        o.addProperty("lockTime", locked ? (u.lockedUntil - System.currentTimeMillis() + 999) / 1000 : 0);
        long now = server.ca().now();
        for (String cert : u.certs.values()) {
            long end = CertAuthority.notAfter(cert);
            if (end < now) {
                o.addProperty("errCode", Codes.CERT_EXPIRED);
                o.addProperty("errMsg", "证书已过期");
                break;
            }
            if (end < now + 30 * 24 * 3600 * 1000L) {
                o.addProperty("errCode", Codes.CERT_EXPIRING);
                o.addProperty("errMsg", "证书一个月内到期");
            }
        }
        return o;
    }

    JsonObject signInit(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        return start(u, job(u, Req.str(req, "signDataGroupId")));
    }

    /** A job the SDK brings itself (the host's data), signed at once by the same user. */
    private JsonObject addSignDataJob(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        List<String> data = new ArrayList<>();
        JsonElement infos = req.get("signDataInfos");
        if (infos == null || !infos.isJsonArray() || infos.getAsJsonArray().size() == 0) {
            throw new ServerError(Codes.PARAM_ERROR, "参数不能为空: signDataInfos");
        }
        for (JsonElement e : infos.getAsJsonArray()) {
            data.add(Req.need(e.getAsJsonObject(), "data"));
        }
        SignJob job = server.seeder.createSignJob(u.msspID, Req.need(req, "algoPolicy"), Req.str(req, "signType"),
                Req.str(req, "dataType"), Req.str(req, "memo"), data);
        JsonArray arr = infos.getAsJsonArray();
        for (int i = 0; i < arr.size(); i++) {
            job.items.get(i).businessId = Req.str(arr.get(i).getAsJsonObject(), "businessId");
        }
        return start(u, job);
    }

    /** A random challenge to sign with the user's first SIGN key, proof for m2/reqlocalcert. */
    JsonObject challenge(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        CertPolicy p = u.coordinationPolicy("RSA", "SIGN");
        if (p == null || !u.certs.containsKey(p.id)) {
            p = u.coordinationPolicy("SM2", "SIGN");
        }
        if (p == null || !u.certs.containsKey(p.id)) {
            throw new ServerError(Codes.NOT_EXECUTABLE_STATE, "用户无签名证书");
        }
        byte[] random = new byte[32];
        new SecureRandom().nextBytes(random);
        SignJob job = server.seeder.createSignJob(u.msspID, "RSA".equals(p.algoPolicy) ? "SHA256withRSA" : "SM3withSM2",
                "SIGN", "CLEAR_DATA", "challenge", Collections.singletonList(Base64.getEncoder().encodeToString(random)));
        job.challenge = true;
        return start(u, job);
    }

    JsonObject signDataFinish(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        SignJob job = job(u, Req.str(req, "signDataGroupId"));
        CertPolicy p = policy(u, job.algoPolicy, job.signType);
        if (locked(u)) {
            throw lockedError(u);
        }
        Map<String, String> clientSigs = new HashMap<>();
        JsonElement infos = req.get("signDataInfos");
        if (infos != null && infos.isJsonArray()) {
            for (JsonElement e : infos.getAsJsonArray()) {
                JsonObject j = e.getAsJsonObject();
                clientSigs.put(Req.str(j, "signDataJobID"), Req.str(j, "signature"));
            }
        }
        Map<SignItem, String> done = new HashMap<>();
        for (SignItem item : job.items) {
            String clientSig = clientSigs.get(item.signDataJobID);
            if (clientSig == null) {
                throw new ServerError(Codes.PARAM_ERROR, "缺少签名值: " + item.signDataJobID);
            }
            if ("SM2".equals(p.algoPolicy) && item.serverPart == null) {
                throw new ServerError(Codes.NOT_EXECUTABLE_STATE, "请重新初始化签名");
            }
            String sig = keys.finishSign(u.keyHalves.get(p.id), job, item, clientSig);
            if (sig == null) {
                for (SignItem i : job.items) {
                    i.serverPart = null;
                }
                pinFailed(u);
            }
            done.put(item, sig);
        }
        u.pinFailures = 0;
        JsonArray out = new JsonArray();
        for (SignItem item : job.items) {
            item.signature = done.get(item);
            JsonObject j = item(item);
            j.addProperty("signature", item.signature);
            out.add(j);
        }
        job.status = "SIGNED";
        for (SignItem i : job.items) {
            i.serverPart = null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("signDataGroupId", job.id);
        o.add("signDataInfos", out);
        return o;
    }

    private JsonObject signDocuInit(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        Document d = document(u, Req.str(req, "id"));
        policy(u, d.signAlgo, "SIGN");
        if (locked(u)) {
            throw lockedError(u);
        }
        if (ServerState.given(Req.str(req, "image"))) {
            d.image = Req.str(req, "image");
        }
        JsonObject o = new JsonObject();
        o.addProperty("signAlgo", d.signAlgo);
        o.addProperty("hash", d.hash);
        return o;
    }

    private JsonObject signDocuFinish(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        Document d = document(u, Req.str(req, "taskID"));
        CertPolicy p = policy(u, d.signAlgo, "SIGN");
        if (locked(u)) {
            throw lockedError(u);
        }
        String sig = keys.finishDocuSign(u.keyHalves.get(p.id), d, bytes(req.get("signData")));
        if (sig == null) {
            pinFailed(u);
        }
        u.pinFailures = 0;
        d.signature = sig;
        d.status = "SIGNED";
        return new JsonObject();
    }

    private JsonObject signLocation(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        Document d = document(u, Req.str(req, "id"));
        JsonObject o = new JsonObject();
        o.addProperty("docuStatus", d.status);
        o.addProperty("viewURL", server.baseUrl() + SignetServer.PREFIX + "docu/" + d.id);
        o.addProperty("location", d.location);
        o.addProperty("image", d.image);
        return o;
    }

    private JsonObject checkPin(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        if (locked(u)) {
            throw lockedError(u);
        }
        if (!keys.pinMatches(u.encPin4Back, Req.str(req, "pin"))) {
            pinFailed(u);
        }
        u.pinFailures = 0;
        return new JsonObject();
    }

    /** Certificates for the SOFT_CERT policies, once the named challenge job is signed. */
    private JsonObject reqLocalCert(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        SignJob job = state.jobs.get(Req.str(req, "signDataJobID"));
        if (job == null || !job.challenge || !u.msspID.equals(job.msspID) || !"SIGNED".equals(job.status)) {
            throw new ServerError(Codes.NOT_EXECUTABLE_STATE, "非可执行状态");
        }
        JsonObject p10s = Req.obj(req, "p10Map");
        JsonObject certs = new JsonObject();
        for (String id : p10s.keySet()) {
            CertPolicy p = u.policy(id);
            if (p == null || !"SOFT_CERT".equalsIgnoreCase(p.certGenType)) {
                throw new ServerError(Codes.PARAM_ERROR, "证书策略不存在: " + id);
            }
            String cert = keys.issueSoftCert(Req.str(p10s, id));
            u.certs.put(id, cert);
            certs.addProperty(id, cert);
        }
        job.status = "USED";
        JsonObject o = new JsonObject();
        o.add("certs", certs);
        return o;
    }

    private JsonObject recordLocalSignData(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        JsonElement infos = req.get("signDataInfos");
        if (infos != null && infos.isJsonArray()) {
            for (JsonElement e : infos.getAsJsonArray()) {
                Map<String, Object> rec = new HashMap<>();
                rec.put("signCert", Req.str(req, "signCert"));
                for (String k : e.getAsJsonObject().keySet()) {
                    rec.put(k, Req.str(e.getAsJsonObject(), k));
                }
                u.offlineSignRecords.add(rec);
            }
        }
        return new JsonObject();
    }

    /** The signinit-style reply for a job; prepares the server's part of each SM2 signature. */
    private JsonObject start(User u, SignJob job) throws ServerError {
        CertPolicy p = policy(u, job.algoPolicy, job.signType);
        if (locked(u)) {
            throw lockedError(u);
        }
        JsonArray infos = new JsonArray();
        for (SignItem item : job.items) {
            if ("SM2".equals(p.algoPolicy)) {
                keys.prepareSm2(u.keyHalves.get(p.id), item);
            }
            JsonObject j = item(item);
            j.addProperty("signParame", item.signParame);
            infos.add(j);
        }
        JsonObject o = new JsonObject();
        o.addProperty("signDataGroupId", job.id);
        o.addProperty("algoPolicy", job.algoPolicy);
        o.addProperty("signType", job.signType);
        o.addProperty("dataType", job.dataType);
        o.addProperty("memo", job.memo);
        o.add("signDataInfos", infos);
        return o;
    }

    private static JsonObject item(SignItem item) {
        JsonObject j = new JsonObject();
        j.addProperty("signDataJobID", item.signDataJobID);
        j.addProperty("businessId", item.businessId);
        j.addProperty("data", item.data);
        return j;
    }

    SignJob job(User u, String id) throws ServerError {
        SignJob job = id == null ? null : state.jobs.get(id);
        if (job == null || !u.msspID.equals(job.msspID)) {
            throw new ServerError(Codes.PARAM_ERROR, "签名任务不存在");
        }
        if (!"WAIT_SIGN".equals(job.status)) {
            throw new ServerError(Codes.PARAM_ERROR, "签名任务已完成");
        }
        return job;
    }

    Document document(User u, String id) throws ServerError {
        Document d = id == null ? null : state.documents.get(id);
        if (d == null || !u.msspID.equals(d.msspID)) {
            throw new ServerError(Codes.PARAM_ERROR, "文档不存在");
        }
        return d;
    }

    /** The user's activated COORDINATION policy for an algorithm and sign type. */
    static CertPolicy policy(User u, String algo, String signType) throws ServerError {
        CertPolicy p = u.coordinationPolicy(algo, signType);
        if (p == null || !u.certs.containsKey(p.id) || u.keyHalves.get(p.id) == null) {
            throw new ServerError(Codes.NOT_EXECUTABLE_STATE, "用户无此算法的证书: " + algo);
        }
        return p;
    }

    /** Whether the keys are locked now; an expired lock is lifted and the count starts over. */
    static boolean locked(User u) {
        if (u.lockedUntil != 0 && !u.locked()) {
            u.lockedUntil = 0;
            u.pinFailures = 0;
        }
        return u.locked();
    }

    ServerError lockedError(User u) {
        long secs = (u.lockedUntil - System.currentTimeMillis() + 999) / 1000;
        return new ServerError(Codes.PIN_LOCKED, "口令错误次数过多,密钥已冻结,请 " + secs + " 秒后重试");
    }

    void pinFailed(User u) throws ServerError {
        u.pinFailures++;
        if (u.pinFailures >= state.maxPinFailures) {
            u.lockedUntil = System.currentTimeMillis() + state.lockSeconds * 1000;
            throw lockedError(u);
        }
        throw new ServerError(Codes.PIN_ERROR, "口令错误,还可尝试 " + (state.maxPinFailures - u.pinFailures) + " 次");
    }

    /** A byte[] as Gson writes it (an array of numbers), or Base64 text. */
    static byte[] bytes(JsonElement e) throws ServerError {
        if (e != null && e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            byte[] b = new byte[a.size()];
            for (int i = 0; i < b.length; i++) {
                b[i] = (byte) a.get(i).getAsInt();
            }
            return b;
        }
        if (e != null && e.isJsonPrimitive()) {
            return Base64.getDecoder().decode(e.getAsString());
        }
        throw new ServerError(Codes.PARAM_ERROR, "参数不能为空: signData");
    }
}
