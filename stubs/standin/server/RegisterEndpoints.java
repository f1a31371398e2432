/*
 * Part of the signing server stand-in: registration, key activation, certificates, login and
 * devices (m2/precheck, regwithauthcode, activedevice, regwithuseraccount, selfreg, getappconfig,
 * useractive, reqcert, userlogin, getdevicelist, removeuserdevice, m/reactive, and the uploads).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import standin.server.ServerState.CertPolicy;
import standin.server.ServerState.Device;
import standin.server.ServerState.User;
import standin.server.SignetServer.ServerError;

final class RegisterEndpoints {

    private final SignetServer server;
    private final ServerState state;
    private final KeyOps keys;

    RegisterEndpoints(SignetServer server) {
        this.server = server;
        this.state = server.state;
        this.keys = server.keys;
    }

    void register() {
        server.route("m2/precheck", this::precheck);
        server.route("m2/regwithauthcode", this::regWithAuthCode);
        server.route("m2/activedevice", this::activeDevice);
        server.route("m2/regwithuseraccount", this::regWithUserAccount);
        server.route("m2/selfreg", this::selfReg);
        server.route("m2/getappconfig", this::appConfig);
        server.route("m2/useractive", this::userActive);
        server.route("m2/reqcert", this::reqCert);
        server.route("m2/userlogin", this::userLogin);
        server.route("m/reactive", this::reactive);
        server.route("m2/getdevicelist", this::deviceList);
        server.route("m2/removeuserdevice", this::removeDevice);
        server.route("m2/uploadfile", this::uploadFile);
        server.route("uploadfile", this::uploadFile);
        server.route("m2/uploadidcardimage", this::uploadIdCardImage);
        server.route("m2/uploadliveimage", this::uploadLiveImage);
    }

    /** With an authCode: is it a usable activation code. With userInfo only: is there such a user. */
    private JsonObject precheck(JsonObject req) throws ServerError {
        JsonObject o = new JsonObject();
        if (req.has("authCode")) {
            userForCode(Req.str(req, "authCode"), Req.str(req, "appId"));
            o.addProperty("result", "AUTHCODE_RIGHT");
        } else {
            JsonObject info = Req.obj(req, "userInfo");
            User u = state.userByIdentity(Req.str(info, "name"), Req.str(info, "idCard"), Req.str(info, "idCardType"), null);
            o.addProperty("result", u == null ? "NO_USER" : "USER_EXIST");
        }
        return o;
    }

    private JsonObject regWithAuthCode(JsonObject req) throws ServerError {
        User u = userForCode(Req.str(req, "authCode"), Req.str(req, "appId"));
        JsonObject o = enrol(u, req);
        o.addProperty("msspID", u.msspID);
        o.addProperty("name", u.name);
        return o;
    }

    /** Find back by identity: binds this device to the user, who then activates new keys. */
    private JsonObject activeDevice(JsonObject req) throws ServerError {
        JsonObject info = Req.obj(req, "userInfo");
        String org = "ENTERPRISE".equalsIgnoreCase(Req.str(req, "userType"))
                ? Req.str(Req.obj(req, "enterpriseInfo"), "ORG") : null;
        User u = state.userByIdentity(Req.str(info, "name"), Req.str(info, "idCard"), Req.str(info, "idCardType"), org);
        if (u == null || !appMatches(u, Req.str(req, "appId"))) {
            throw new ServerError(Codes.USER_NOT_EXIST, "用户不存在");
        }
        JsonObject o = enrol(u, req);
        o.addProperty("msspID", u.msspID);
        return o;
    }

    private JsonObject regWithUserAccount(JsonObject req) throws ServerError {
        User u = state.userByAccount(Req.str(Req.obj(req, "userInfo"), "USER_ACCOUNT"));
        if (u == null || !appMatches(u, Req.str(req, "appId"))) {
            throw new ServerError(Codes.USER_NOT_EXIST, "用户不存在");
        }
        if (!u.activeCode.equals(codeOf(Req.str(req, "authCode"))) || ServerState.ACTIVE.equals(u.state)) {
            throw new ServerError(Codes.AUTH_CODE_ERROR, "授权码错误或已使用");
        }
        JsonObject o = enrol(u, req);
        o.addProperty("userId", u.msspID);
        return o;
    }

    /** Self registration after ID card capture: opens a user and hands back an activation code. */
    private JsonObject selfReg(JsonObject req) throws ServerError {
        JsonObject info = Req.obj(req, "userInfo");
        if (state.userByIdentity(null, Req.need(info, "idCard"), null, null) != null) {
            throw new ServerError(Codes.USER_EXISTS, "用户已存在");
        }
        Seeder.UserSpec spec = new Seeder.UserSpec();
        spec.name = Req.need(info, "name");
        spec.idCard = Req.str(info, "idCard");
        spec.mobile = Req.str(info, "mobile");
        spec.appId = Req.str(req, "appId");
        if (Req.str(info, "idCardType") != null) {
            spec.idCardType = Req.str(info, "idCardType");
        }
        User u = server.seeder.createUser(spec);
        JsonObject o = new JsonObject();
        o.addProperty("authCode", Seeder.activeCodeText(u));
        return o;
    }

    private JsonObject appConfig(JsonObject req) {
        JsonObject config = new JsonObject();
        config.addProperty("ocrRetryTime", state.ocrRetryTime);
        JsonArray types = new JsonArray();
        for (Map.Entry<String, String> e : state.idCardTypes.entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("type", e.getKey());
            t.addProperty("description", e.getValue());
            types.add(t);
        }
        config.add("idcardType", types);
        JsonObject o = new JsonObject();
        o.addProperty("appConfig", config.toString());
        return o;
    }

    /** Makes the server's key half for each COORDINATION policy the client sent its part for. */
    private JsonObject userActive(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        if (!ServerState.REGISTERED.equals(u.state)) {
            throw new ServerError(Codes.NOT_EXECUTABLE_STATE, "非可执行状态");
        }
        JsonObject params = Req.obj(req, "certParams");
        JsonObject result = new JsonObject();
        for (String id : params.keySet()) {
            CertPolicy p = u.policy(id);
            if (p == null || !"COORDINATION".equalsIgnoreCase(p.certGenType)) {
                throw new ServerError(Codes.PARAM_ERROR, "证书策略不存在: " + id);
            }
            CoSigner.Activation a = keys.activate(u, p, Req.str(params, id));
            u.keyHalves.put(id, a.keyHalf);
            u.certs.remove(id);
            result.addProperty(id, a.reply);
        }
        u.encPin4Back = Req.str(req, "encPin4Back");
        u.pinFailures = 0;
        u.lockedUntil = 0;
        JsonObject o = new JsonObject();
        o.add("userActiveResult", result);
        return o;
    }

    /** Issues a certificate for each signed request; the user is ACTIVE once every COORDINATION policy has one. */
    private JsonObject reqCert(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        JsonObject p10s = Req.obj(req, "p10Map");
        JsonObject certs = new JsonObject();
        for (String id : p10s.keySet()) {
            CertPolicy p = u.policy(id);
            String half = u.keyHalves.get(id);
            if (p == null || half == null) {
                throw new ServerError(Codes.NOT_EXECUTABLE_STATE, "非可执行状态: " + id);
            }
            String cert = keys.issueCert(half, Req.str(p10s, id));
            u.certs.put(id, cert);
            certs.addProperty(id, cert);
        }
        boolean all = true;
        for (CertPolicy p : u.appPolicy.certPolicys) {
            all &= !"COORDINATION".equalsIgnoreCase(p.certGenType) || u.certs.containsKey(p.id);
        }
        if (all) {
            u.state = ServerState.ACTIVE;
        }
        JsonObject o = new JsonObject();
        o.add("certs", certs);
        return o;
    }

    private JsonObject userLogin(JsonObject req) throws ServerError {
        User u = state.usersByMsspId.get(Req.str(req, "msspID"));
        if (u == null) {
            throw new ServerError(Codes.USER_NOT_EXIST, "用户不存在");
        }
        if (device(u, Req.str(Req.obj(req, "deviceInfo"), "imei")) == null) {
            throw new ServerError(Codes.DEVICE_NOT_EXIST, "用户设备信息不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("accessToken", state.issueToken(u));
        o.addProperty("userName", u.name);
        o.addProperty("signImage", u.signImage);
        return o;
    }

    private JsonObject reactive(JsonObject req) throws ServerError {
        User u = state.usersByMsspId.get(Req.str(req, "msspID"));
        if (u == null) {
            throw new ServerError(Codes.USER_NOT_EXIST, "用户不存在");
        }
        bind(u, Req.obj(req, "deviceInfo"));
        return new JsonObject();
    }

    private JsonObject deviceList(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        JsonArray list = new JsonArray();
        for (Device d : u.devices) {
            JsonObject j = new JsonObject();
            j.addProperty("id", d.id);
            j.addProperty("deviceName", d.deviceName);
            j.addProperty("mobile", d.mobile);
            j.addProperty("imei", d.imei);
            list.add(j);
        }
        JsonObject o = new JsonObject();
        o.add("devices", list);
        return o;
    }

    private JsonObject removeDevice(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        String id = Req.str(req, "deviceID");
        for (Iterator<Device> it = u.devices.iterator(); it.hasNext(); ) {
            if (it.next().id.equals(id)) {
                it.remove();
                return new JsonObject();
            }
        }
        throw new ServerError(Codes.DEVICE_NOT_EXIST, "用户设备信息不存在");
    }

    private JsonObject uploadFile(JsonObject req) throws ServerError {
        String id = "FILE_" + state.hex(8);
        state.files.put(id, Base64.getDecoder().decode(Req.need(req, "file")));
        JsonObject o = new JsonObject();
        o.addProperty("fileId", id);
        return o;
    }

    private JsonObject uploadIdCardImage(JsonObject req) throws ServerError {
        state.idCardImages.put(Req.need(req, "idCard"), Req.str(req, "image"));
        return new JsonObject();
    }

    private JsonObject uploadLiveImage(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        u.liveImage = Req.need(req, "image");
        return new JsonObject();
    }

    /** Binds the request's device, issues a token and waits for key activation; the common reply part. */
    JsonObject enrol(User u, JsonObject req) {
        bind(u, Req.obj(req, "deviceInfo"));
        u.state = ServerState.REGISTERED;
        JsonObject o = new JsonObject();
        o.addProperty("mobile", u.mobile);
        o.addProperty("accessToken", state.issueToken(u));
        o.addProperty("appPolicy", SignetServer.GSON.toJson(u.appPolicy));
        return o;
    }

    User userForCode(String authCode, String appId) throws ServerError {
        User u = state.userByActiveCode(codeOf(authCode));
        if (u == null || !appMatches(u, appId)) {
            throw new ServerError(Codes.AUTH_CODE_ERROR, "激活码错误");
        }
        if (ServerState.ACTIVE.equals(u.state)) {
            throw new ServerError(Codes.AUTH_CODE_ERROR, "激活码已使用");
        }
        return u;
    }

    /**
     * The code inside an authCode: Base64 of the activation JSON {version, operType, data} as the
     * SDK sends it, the JSON itself, or the bare code.
     */
    static String codeOf(String authCode) {
        if (authCode == null) {
            return null;
        }
        for (String text : Arrays.asList(decoded(authCode), authCode)) {
            try {
                JsonObject j = JsonParser.parseString(text).getAsJsonObject();
                if (j.has("data")) {
                    return j.get("data").getAsString();
                }
            } catch (RuntimeException e) {
                // not JSON: try the next reading
            }
        }
        return authCode.trim();
    }

    private static String decoded(String s) {
        try {
            return new String(Base64.getDecoder().decode(s.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    static boolean appMatches(User u, String appId) {
        return u.appId == null || u.appId.equals(appId);
    }

    private static Device device(User u, String imei) {
        for (Device d : u.devices) {
            if (Objects.equals(d.imei, imei)) {
                return d;
            }
        }
        return null;
    }

    private void bind(User u, JsonObject info) {
        Device d = device(u, Req.str(info, "imei"));
        if (d == null) {
            d = new Device();
            d.id = "DEV_" + state.hex(6);
            d.imei = Req.str(info, "imei");
            u.devices.add(d);
        }
        d.imsi = Req.str(info, "imsi");
        d.osVersion = Req.str(info, "osVersion");
        d.deviceName = Req.str(info, "deviceName");
        d.mobile = u.mobile;
    }
}
