/*
 * Part of the signing server stand-in: what the server keeps in memory.
 */
package standin.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServerState {

    /** A registered (or seeded) user. */
    public static final class User {
        public String msspID;
        public String name;
        public String idCard;
        public String mobile;
        public String appId;
        public String accessToken;
    }

    public final Map<String, User> usersByMsspId = new ConcurrentHashMap<>();

    public User userByToken(String accessToken) {
        for (User u : usersByMsspId.values()) {
            if (accessToken != null && accessToken.equals(u.accessToken)) {
                return u;
            }
        }
        return null;
    }
}
