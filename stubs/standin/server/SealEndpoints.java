/*
 * Part of the signing server stand-in: seals (m2/getenterpriseseal, m2/getenterprisesealimage,
 * m/updatepersonalseal). Enterprise seals are seeded per user (Seeder.createSeal); the personal
 * seal is the handwriting image the SDK uploads, handed back at m2/userlogin as signImage.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.ServerState.Seal;
import standin.server.ServerState.User;
import standin.server.SignetServer.ServerError;

final class SealEndpoints {

    private final SignetServer server;
    private final ServerState state;

    SealEndpoints(SignetServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("m2/getenterpriseseal", this::sealList);
        server.route("m2/getenterprisesealimage", this::sealImage);
        server.route("m/updatepersonalseal", this::updatePersonalSeal);
    }

    private JsonObject sealList(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        String name = u.org == null ? "" : u.org;
        JsonArray list = new JsonArray();
        for (Seal s : state.seals.values()) {
            if (u.msspID.equals(s.msspID)) {
                JsonObject j = new JsonObject();
                j.addProperty("imageID", s.imageID);
                j.addProperty("name", s.name);
                list.add(j);
                name = s.enterpriseName;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("enterpriseSeal", list);
        return o;
    }

    JsonObject sealImage(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        Seal s = state.seals.get(Req.str(req, "imageID"));
        if (s == null || !u.msspID.equals(s.msspID)) {
            throw new ServerError(Codes.PARAM_ERROR, "印章不存在");
        }
        JsonObject o = new JsonObject();
        o.addProperty("image", s.image);
        return o;
    }

    private JsonObject updatePersonalSeal(JsonObject req) throws ServerError {
        User u = Req.user(state, req);
        u.signImage = Req.need(req, "image");
        return new JsonObject();
    }
}
