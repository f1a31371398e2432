package cn.org.bjca.signet.coss.component.core.d;

import android.content.Context;

import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.exception.CossException;

import java.util.HashMap;

/**
 * UserInfoStore under the names SignetCossApiCore uses; failures come as CossException.
 */
public class SessionStore {

    private static SessionStore instance = null;

    private UserInfoStore store;

    private SessionStore(Context context) {
        store = UserInfoStore.getInstance(context);
    }

    public static synchronized SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore(context);
        }
        return instance;
    }

    public String getUserValue(String msspId, String appId, String key) throws CossException {
        try {
            return store.getUserInfo(msspId, appId, key);
        } catch (CossException e) {
            throw new CossException(e.getErrCode(), e.getMessage());
        }
    }

    /**
     * 证书齐全的用户（用户标志-用户名）
     */
    public HashMap<String, String> getUserList(Context context, String appId) throws CossException {
        try {
            return store.getIncompleteUsers(context, appId);
        } catch (CossException e) {
            throw new CossException(e.getErrCode(), e.getMessage());
        }
    }
}
