/*
 * Lazily created singleton that reads the error fields and the signed-data list from
 * ResultStore.resultMap into a BatchSignResult. Because the shared maps are emptied afterwards, a
 * second build within the same call sees only missing entries.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.bean.results.BatchSignResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.List;

/**
 * 批量签名结果构造：读取 SIGN_DATA_LIST
 */
public final class BatchSignResultBuilder extends TempCache {

    private static BatchSignResultBuilder instance = null;

    private BatchSignResultBuilder() {
    }

    public static synchronized BatchSignResultBuilder getInstance() {
        if (instance == null) {
            instance = new BatchSignResultBuilder();
        }
        return instance;
    }

    /**
     * The cast is unchecked: only the List type is tested here, and the elements are checked when
     * they are used. An absent entry passes through as null.
     */
    @SuppressWarnings("unchecked")
    public BatchSignResult build() {
        BatchSignResult result = new BatchSignResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        result.setSignDataInfos((List<SignDataInfos>) ResultStore.resultMap.get("SIGN_DATA_LIST"));
        // Clears only after every read above.
        clear();
        return result;
    }
}
