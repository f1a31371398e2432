/*
 * Stand-in for the signing server the SDK talks to (the maker's server cannot be had).
 * A small working server on 127.0.0.1: JSON over HTTP POST under /MSSPServer/, state in memory
 * (ServerState). Endpoints register a handler with route(path, endpoint).
 */
package standin.server;

import com.google.gson.JsonObject;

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

    public final ServerState state = new ServerState();

    /** Registers a handler for a path below /MSSPServer/, e.g. "m2/userlogin". */
    public void route(String path, Endpoint endpoint) {
        throw new UnsupportedOperationException("written by the server stand-in issue");
    }
}
