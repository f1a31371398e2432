package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

/**
 * 活体检测结果构造：读取 LIVECHECK_BEST_FACE_IMAGE
 */
public final class m extends TempCache {

    private static m instance = null;

    private m() {
    }

    public static synchronized m a() {
        if (instance == null) {
            instance = new m();
        }
        return instance;
    }

    public LiveCheckResult b() {
        LiveCheckResult result = new LiveCheckResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        result.setBestFace(String.valueOf(ResultStore.resultMap.get("LIVECHECK_BEST_FACE_IMAGE")));
        // Clears only after every read above.
        clear();
        return result;
    }
}
