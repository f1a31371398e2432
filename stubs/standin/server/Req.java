/*
 * Part of the signing server stand-in: reading fields of a request and finding its user.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.SignetServer.ServerError;

final class Req {

    private Req() {
    }

    /** A string field, or null when absent or JSON null (a nested object is given as its JSON text). */
    static String str(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A string field that must be there. */
    static String need(JsonObject o, String name) throws ServerError {
        String s = str(o, name);
        if (s == null || s.trim().isEmpty()) {
            throw new ServerError(Codes.PARAM_ERROR, "参数不能为空: " + name);
        }
        return s;
    }

    /** An object field, or an empty object. */
    static JsonObject obj(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The user owning the request's accessToken. */
    static ServerState.User user(ServerState state, JsonObject o) throws ServerError {
        ServerState.User u = state.userByToken(str(o, "accessToken"));
        if (u == null) {
            throw new ServerError(Codes.TOKEN_INVALID, "令牌无效");
        }
        return u;
    }
}
