/*
 * Exposes the ID-card map and a static base-result builder. userInfo reads and writes through to
 * whatever map ResultStore.userInfo currently holds.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * userInfo is the ID-card map, ResultStore.userInfo, followed through every reassignment the
 * activity makes. buildBaseResult() builds the base result.
 */
public final class OcrResultBuilder extends TempCache {

    /**
     * Each call fetches ResultStore.userInfo afresh, so the view keeps working after that field is
     * reassigned. get, size and containsKey go through entrySet, as AbstractMap defines them.
     */
    public static final Map<String, String> userInfo = new AbstractMap<String, String>() {
        @Override
        public Set<Entry<String, String>> entrySet() {
            return ResultStore.userInfo.entrySet();
        }

        @Override
        public String put(String key, String value) {
            return ResultStore.userInfo.put(key, value);
        }
    };

    private OcrResultBuilder() {
    }

    public static SignetBaseResult buildBaseResult() {
        SignetBaseResult result = new SignetBaseResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        // Empties resultMap and tempMap only; ResultStore.userInfo keeps its entries.
        clear();
        return result;
    }
}
