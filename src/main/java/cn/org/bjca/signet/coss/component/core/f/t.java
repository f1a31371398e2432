package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

/**
 * ap is the ID-card map, ResultStore.userInfo, followed through every reassignment the
 * activity makes. c() builds the base result.
 */
public final class t extends TempCache {

    public static final Map<String, String> ap = new AbstractMap<String, String>() {
        @Override
        public Set<Entry<String, String>> entrySet() {
            return ResultStore.userInfo.entrySet();
        }

        @Override
        public String put(String key, String value) {
            return ResultStore.userInfo.put(key, value);
        }
    };

    private t() {
    }

    public static SignetBaseResult c() {
        SignetBaseResult result = new SignetBaseResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        clear();
        return result;
    }
}
