/*
 * Lazily created singleton that copies the error fields and the sign-task list from
 * ResultStore.resultMap into a GetSignListResult, then empties the shared maps.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.results.GetSignListResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.List;
import java.util.Map;

/**
 * 签名任务列表结果构造：读取 SIGN_LIST
 */
public final class SignListResultBuilder extends TempCache {

    private static SignListResultBuilder instance = null;

    private SignListResultBuilder() {
    }

    public static synchronized SignListResultBuilder getInstance() {
        if (instance == null) {
            instance = new SignListResultBuilder();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public GetSignListResult build() {
        GetSignListResult result = new GetSignListResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        // Unchecked cast: the value must be a List or absent, and the element maps are checked
        // only when a caller uses them.
        result.setSignList((List<Map<String, Object>>) ResultStore.resultMap.get("SIGN_LIST"));
        // Clears only after every read above.
        clear();
        return result;
    }
}
