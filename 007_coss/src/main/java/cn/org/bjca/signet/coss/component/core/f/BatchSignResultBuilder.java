package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.bean.results.BatchSignResult;

import java.util.List;

/**
 * 批量签名结果构造：读取 SIGN_DATA_LIST
 */
public final class BatchSignResultBuilder extends TempCache {

    private static BatchSignResultBuilder instance = null;

    private BatchSignResultBuilder() {
    }

    public static synchronized BatchSignResultBuilder a() {
        if (instance == null) {
            instance = new BatchSignResultBuilder();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public BatchSignResult b() {
        BatchSignResult result = new BatchSignResult();
        result.setErrCode(String.valueOf(cache.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(cache.get("ERR_MSG")));
        result.setSignDataInfos((List<SignDataInfos>) cache.get("SIGN_DATA_LIST"));
        // Clears only after every read above.
        clear();
        return result;
    }
}
