/*
 * Lazily created singleton that turns the current call's ERR_CODE and ERR_MSG from
 * ResultStore.resultMap into a SignetBaseResult, then empties the shared maps.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

/**
 * 基础结果构造：只读取错误码与错误信息
 */
public final class BaseResultBuilder extends TempCache {

    private static BaseResultBuilder instance = null;

    private BaseResultBuilder() {
    }

    public static synchronized BaseResultBuilder getInstance() {
        if (instance == null) {
            instance = new BaseResultBuilder();
        }
        return instance;
    }

    public SignetBaseResult build() {
        SignetBaseResult result = new SignetBaseResult();
        // String.valueOf turns a missing entry into the text "null", so an absent code never
        // yields a null field.
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));

        // Clears only after every read above.
        clear();
        return result;
    }
}
