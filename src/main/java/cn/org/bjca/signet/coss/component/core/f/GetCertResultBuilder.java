/*
 * Lazily created singleton that copies the error fields and the per-type certificate map from
 * ResultStore.resultMap into a GetCertResult, then empties the shared maps.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.coss.component.core.enums.CertType;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.HashMap;

/**
 * 获取证书结果构造：读取 USER_CERT（证书类型到证书的映射）
 */
public final class GetCertResultBuilder extends TempCache {

    private static GetCertResultBuilder instance = null;

    private GetCertResultBuilder() {
    }

    public static synchronized GetCertResultBuilder getInstance() {
        if (instance == null) {
            instance = new GetCertResultBuilder();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public GetCertResult build() {
        GetCertResult result = new GetCertResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        // USER_CERT must hold a HashMap here, whereas LoginResultBuilder reads the same key as
        // text. Any other object type throws ClassCastException, while an absent entry gives null.
        result.setUserCertMap((HashMap<CertType, String>) ResultStore.resultMap.get("USER_CERT"));
        // Clears only after every read above.
        clear();
        return result;
    }
}
