/*
 * Lazily created singleton that copies the error fields and the best face image from
 * ResultStore.resultMap into a LiveCheckResult, then empties the shared maps.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

/**
 * 活体检测结果构造：读取 LIVECHECK_BEST_FACE_IMAGE
 */
public final class LiveCheckResultBuilder extends TempCache {

    private static LiveCheckResultBuilder instance = null;

    private LiveCheckResultBuilder() {
    }

    public static synchronized LiveCheckResultBuilder getInstance() {
        if (instance == null) {
            instance = new LiveCheckResultBuilder();
        }
        return instance;
    }

    public LiveCheckResult build() {
        LiveCheckResult result = new LiveCheckResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        // A missing image becomes the text "null", not a null field, because String.valueOf is
        // applied to whatever the map holds.
        result.setBestFace(String.valueOf(ResultStore.resultMap.get("LIVECHECK_BEST_FACE_IMAGE")));
        // Clears only after every read above.
        clear();
        return result;
    }
}
