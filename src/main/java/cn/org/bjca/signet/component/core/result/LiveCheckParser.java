/*
 * Builds a live-check result from the shared data map: error code, message and the best face
 * image. It then clears the session so stale values cannot leak into the next call.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.LiveCheckResult;
import cn.org.bjca.signet.component.core.interfaces.LiveCheckReader;

/**
 * @Description: LiveCheckParser result resolve for LiveCheck
 */

public final class LiveCheckParser extends ResultSession implements
        LiveCheckReader {

    private LiveCheckParser() {
    }

    private static LiveCheckParser instance = null;


    public synchronized static LiveCheckParser getInstance() {
        if (instance == null) {
            instance = new LiveCheckParser();
        }
        return instance;
    }

    @Override
    public final LiveCheckResult parse() {
        LiveCheckResult liveCheckResult = new LiveCheckResult();

        liveCheckResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));

        liveCheckResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

        // The face image is whatever string form is stored under LIVECHECK_BEST_FACE_IMAGE; an
        // absent image becomes the text "null".
        liveCheckResult.setBestFace(String.valueOf(dataMap.get("LIVECHECK_BEST_FACE_IMAGE")));

        clearSession();

        return liveCheckResult;
    }
}
