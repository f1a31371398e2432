/*
 * Lazily created singleton that copies the error fields and the user state code from
 * ResultStore.resultMap into a UserStateResult, then empties the shared maps.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

/**
 * 用户状态结果构造：读取 USER_STATE_CODE
 */
public final class UserStateResultBuilder extends TempCache {

    private static UserStateResultBuilder instance = null;

    private UserStateResultBuilder() {
    }

    public static synchronized UserStateResultBuilder getInstance() {
        if (instance == null) {
            instance = new UserStateResultBuilder();
        }
        return instance;
    }

    public UserStateResult build() {
        UserStateResult result = new UserStateResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        // The state code arrives as text; an absent entry becomes "null" rather than a null field.
        result.setUserStateCode(String.valueOf(ResultStore.resultMap.get("USER_STATE_CODE")));
        // Clears only after every read above.
        clear();
        return result;
    }
}
