/*
 * Part of the signing server stand-in: the coss part's endpoints under /mobile/v1/. A user asks for
 * a certificate by the host's user id (the seeded account), by an activation code (QR) or by the user
 * id with the identity checked; genkey makes the two-party key from the client's point and reqcert
 * issues the certificate once the client's part of the request's signature checks; signinit,
 * signfinish, challengePin and batchSignFinish sign one-item jobs; authentication and signConfirm
 * prove the key before a certificate is renewed; getSignDataList pages the user's waiting jobs,
 * getSignImage hands out a seal image by its id, updatePerAutoSignRegion keeps the auto-sign time,
 * collectSignImage the user's signature picture. Replies are {status (200 = ok), message, data}.
 * Users, jobs, keys, PIN counting and the CA are those of the m2/ endpoints, whose logic these
 * hand on to.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import standin.server.ServerState.CertPolicy;
import standin.server.ServerState.User;
import standin.server.SignetServer.ServerError;

final class CossEndpoints {

    private final SignetServer server;
    private final ServerState state;
    private final KeyOps keys;
    private final RegisterEndpoints register;
    private final SignEndpoints sign;
    private final SealEndpoints seals;
    /** msspID + "/" + policy id -> the request genkey prepared. */
    private final Map<String, KeyOps.CertRequest> requests = new HashMap<>();

    CossEndpoints(SignetServer server) {
        this.server = server;
        this.state = server.state;
        this.keys = server.keys;
        this.register = new RegisterEndpoints(server);
        this.sign = new SignEndpoints(server);
        this.seals = new SealEndpoints(server);
    }

    void register() {
        v1("askForCert", req -> activated(account(req), req));
        v1("regwithauthcode", req -> activated(register.userForCode(Req.str(req, "authCode"), Req.str(req, "appId")), req));
        v1("regWithAuthCodeWithIdenVerify", this::regWithIdentity);
        v1("genkey", this::genKey);
        v1("reqcert", this::reqCert);
        v1("signinit", req -> flat(sign.signInit(m2(req))));
        v1("signfinish", this::signFinish);
        v1("challengePin", req -> flat(sign.challenge(req)));
        v1("batchSignFinish", this::batchSignFinish);
        v1("authentication", req -> {
            JsonObject o = flat(sign.challenge(req));
            o.add("waitSignJobHash", o.remove("data"));
            return o;
        });
        v1("signConfirm", this::signConfirm);
        v1("getSignDataList", this::signDataList);
        v1("getSignImage", req -> {
            req.add("imageID", req.get("signImageId"));
            return seals.sealImage(req);
        });
        v1("updatePerAutoSignRegion", req -> {
            Req.user(state, req).autoSignSeconds = number(req, "time");
            return new JsonObject();
        });
        v1("collectSignImage", req -> {
            Req.user(state, req).signImage = Req.need(req, "image");
            return new JsonObject();
        });
    }

    /** {accessToken, pageNum (from 1), pageSize} -> {list: that page of the user's jobs waiting to be signed, [{signJobId, memo}]}. */
    private JsonObject signDataList(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        int pageNum = number(req, "pageNum");
        int pageSize = number(req, "pageSize");
        if (pageNum < 1 || pageSize < 1) {
            throw new ServerError(Codes.PARAM_ERROR, "参数异常: pageNum, pageSize");
        }
        JsonArray list = new JsonArray();
        int n = 0;
        for (ServerState.SignJob job : state.jobs.values()) {
            if (!u.msspID.equals(job.msspID) || job.challenge || !"WAIT_SIGN".equals(job.status)) {
                continue;
            }
            if (n++ / pageSize == pageNum - 1) {
                JsonObject j = new JsonObject();
                j.addProperty("signJobId", job.id);
                j.addProperty("memo", job.memo);
                list.add(j);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** A whole-number field. */
    private static int number(JsonObject req, String name) throws ServerError {
        try {
            return Integer.parseInt(Req.need(req, name));
        } catch (NumberFormatException e) {
            throw new ServerError(Codes.PARAM_ERROR, "参数格式错误: " + name);
        }
    }

    /** Routes /mobile/v1/name, wrapping the endpoint's data, or its error, in the coss reply. */
    private void v1(String name, SignetServer.Endpoint endpoint) {
        server.route("mobile/v1/" + name, req -> {
            JsonObject o = new JsonObject();
            try {
                o.add("data", endpoint.handle(req));
                o.addProperty("status", 200);
                o.addProperty("message", "成功");
            } catch (ServerError e) {
                o.addProperty("status", 500);
                o.addProperty("message", e.getMessage());
                o.addProperty("errCode", e.errCode);
            }
            return o;
        });
    }

    /** The user the host's user id (authCode) names, of this app. */
    private User account(JsonObject req) throws ServerError {
        User u = state.userByAccount(Req.need(req, "authCode"));
        if (u == null || !RegisterEndpoints.appMatches(u, Req.str(req, "appId"))) {
            throw new ServerError(Codes.USER_NOT_EXIST, "用户不存在");
        }
        return u;
    }

    /** The user the host's user id names, the identity checked; without a user id (ID card read), the identity's user. */
    private JsonObject regWithIdentity(JsonObject req) throws ServerError {
        User u = state.userByIdentity(Req.need(req, "name"), Req.need(req, "idCardNumber"), Req.str(req, "type"), null);
        if (req.has("authCode") ? !account(req).equals(u) : u == null || !RegisterEndpoints.appMatches(u, Req.str(req, "appId"))) {
            throw new ServerError(Codes.USER_NOT_EXIST, "身份信息与用户不符");
        }
        return activated(u, req);
    }

    /** Binds the device and issues a token, as m2/regwithauthcode. */
    private JsonObject activated(User u, JsonObject req) {
        register.enrol(u, req);
        return confirmed(u);
    }

    /** What the coss part keeps of a user: msspId, name, mobile, the newest token, the app policy (JSON text). */
    private static JsonObject confirmed(User u) {
        JsonObject data = new JsonObject();
        data.addProperty("msspId", u.msspID);
        data.addProperty("name", u.name);
        data.addProperty("mobile", u.mobile);
        data.addProperty("accessToken", u.accessToken);
        data.addProperty("policy", SignetServer.GSON.toJson(u.appPolicy));
        return data;
    }

    /**
     * The renewal of a certificate: {keyId, signature, signJobId} signs the job authentication made
     * with the key genkey named; a new token for genkey and reqcert follows.
     */
    private JsonObject signConfirm(JsonObject req) throws ServerError {
        String keyId = Req.need(req, "keyId");
        User u = keyId.startsWith("KEY_") ? state.usersByMsspId.get(keyId.substring(4)) : null;
        if (u == null) {
            throw new ServerError(Codes.USER_NOT_EXIST, "密钥不存在");
        }
        JsonObject finish = new JsonObject();
        finish.addProperty("accessToken", u.accessToken);
        finish.add("signJobId", req.get("signJobId"));
        finish.add("clientSignature", req.get("signature"));
        signFinish(finish);
        state.issueToken(u);
        return confirmed(u);
    }

    /** data: JSON text [{id, clientSecret}] -> {keyId, data: JSON text [{id, p10, hash, signParam}]}. */
    private JsonObject genKey(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        JsonArray out = new JsonArray();
        for (JsonElement e : items(req)) {
            String id = Req.need(e.getAsJsonObject(), "id");
            CertPolicy p = u.policy(id);
            if (p == null || !"COORDINATION".equalsIgnoreCase(p.certGenType)) {
                throw new ServerError(Codes.PARAM_ERROR, "证书策略不存在: " + id);
            }
            KeyOps.CertRequest r = keys.cossKey(u, p, Base64.getDecoder().decode(Req.need(e.getAsJsonObject(), "clientSecret")));
            requests.put(u.msspID + "/" + id, r);
            JsonObject j = new JsonObject();
            j.addProperty("id", id);
            j.addProperty("p10", Base64.getEncoder().encodeToString(r.requestInfo));
            j.addProperty("hash", r.hash);
            j.addProperty("signParam", r.signParam);
            out.add(j);
        }
        JsonObject data = new JsonObject();
        data.addProperty("keyId", "KEY_" + u.msspID);
        data.addProperty("data", out.toString());
        return data;
    }

    /** data: JSON text [{id, clientSign}] -> {data: JSON text [{id, cert, certStatus}]}; the user is ACTIVE once every key has one. */
    private JsonObject reqCert(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        JsonArray out = new JsonArray();
        for (JsonElement e : items(req)) {
            String id = Req.need(e.getAsJsonObject(), "id");
            KeyOps.CertRequest r = requests.remove(u.msspID + "/" + id);
            if (r == null) {
                throw new ServerError(Codes.NOT_EXECUTABLE_STATE, "非可执行状态: " + id);
            }
            String cert = keys.cossCert(r, Req.need(e.getAsJsonObject(), "clientSign"));
            u.keyHalves.put(id, r.keyHalf);
            u.certs.put(id, cert);
            JsonObject j = new JsonObject();
            j.addProperty("id", id);
            j.addProperty("cert", cert);
            j.addProperty("certStatus", "ISSUED");
            out.add(j);
        }
        boolean all = true;
        for (CertPolicy p : u.appPolicy.certPolicys) {
            all &= !"COORDINATION".equalsIgnoreCase(p.certGenType) || u.certs.containsKey(p.id);
        }
        if (all) {
            u.state = ServerState.ACTIVE;
            u.pinFailures = 0;
            u.lockedUntil = 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("data", out.toString());
        return data;
    }

    /** {accessToken, signJobId, clientSignature} -> {signature}: m2/signdatafinish for the job's one item. */
    private JsonObject signFinish(JsonObject req) throws ServerError {
        ServerState.SignJob job = state.jobs.get(Req.str(req, "signJobId"));
        JsonObject info = new JsonObject();
        info.addProperty("signDataJobID", job == null ? null : job.items.get(0).signDataJobID);
        info.add("signature", req.get("clientSignature"));
        JsonArray infos = new JsonArray();
        infos.add(info);
        JsonObject finish = m2(req);
        finish.add("signDataInfos", infos);
        JsonObject data = new JsonObject();
        data.add("signature", sign.signDataFinish(finish).getAsJsonArray("signDataInfos").get(0).getAsJsonObject().get("signature"));
        return data;
    }

    /** {accessToken, signatures: [{signJobId, clientSignature}]} -> {signatures: [{signJobId, signature}]}. */
    private JsonObject batchSignFinish(JsonObject req) throws ServerError {
        JsonElement signatures = req.get("signatures");
        if (signatures == null || !signatures.isJsonArray() || signatures.getAsJsonArray().size() == 0) {
            throw new ServerError(Codes.PARAM_ERROR, "参数不能为空: signatures");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : signatures.getAsJsonArray()) {
            JsonObject one = e.getAsJsonObject();
            one.add("accessToken", req.get("accessToken"));
            JsonObject j = new JsonObject();
            j.add("signJobId", one.get("signJobId"));
            j.add("signature", signFinish(one).get("signature"));
            out.add(j);
        }
        JsonObject data = new JsonObject();
        data.add("signatures", out);
        return data;
    }

    /** The m2/ request for a coss one: the token, and the job id as signDataGroupId. */
    private static JsonObject m2(JsonObject req) {
        JsonObject o = new JsonObject();
        o.add("accessToken", req.get("accessToken"));
        o.add("signDataGroupId", req.get("signJobId"));
        return o;
    }

    /** An m2/signinit reply as coss sends it: the job id as signJobId, the one item's data and signParame at the top. */
    private static JsonObject flat(JsonObject o) {
        JsonObject item = o.remove("signDataInfos").getAsJsonArray().get(0).getAsJsonObject();
        o.add("signJobId", o.remove("signDataGroupId"));
        o.add("data", item.get("data"));
        o.add("signParame", item.get("signParame"));
        return o;
    }

    /** The request's data: a JSON array given as text. */
    private static JsonArray items(JsonObject req) throws ServerError {
        try {
            return JsonParser.parseString(Req.need(req, "data")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ServerError(Codes.PARAM_ERROR, "参数格式错误: data");
        }
    }
}
