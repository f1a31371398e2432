package cn.org.bjca.signet.coss.component.core.store;

import android.content.Context;

import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.exception.CossException;

/**
 * UserInfoStore under the names the 007 tasks use; failures come as CossException.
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

    public void create(String msspId, String appId) throws CossException {
        try {
            store.addUser(msspId, appId);
        } catch (CossException e) {
            throw new CossException(e.getErrCode(), e.getMessage());
        }
    }

    public void saveItem(String msspId, String appId, String key, String value) throws CossException {
        try {
            store.setUserInfo(msspId, appId, key, value);
        } catch (CossException e) {
            throw new CossException(e.getErrCode(), e.getMessage());
        }
    }

    public String getItem(String msspId, String appId, String key) throws CossException {
        try {
            return store.getUserInfo(msspId, appId, key);
        } catch (CossException e) {
            throw new CossException(e.getErrCode(), e.getMessage());
        }
    }
}
