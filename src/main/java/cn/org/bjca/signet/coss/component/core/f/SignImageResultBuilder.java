/*
 * Lazily created singleton that copies the error fields and the handwritten signature image from
 * ResultStore.resultMap into a SignImageResult, then empties the shared maps.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

/**
 * 手写签名结果构造：读取 USER_SIGN_IMAGE
 */
public final class SignImageResultBuilder extends TempCache {

    private static SignImageResultBuilder instance = null;

    private SignImageResultBuilder() {
    }

    public static synchronized SignImageResultBuilder getInstance() {
        if (instance == null) {
            instance = new SignImageResultBuilder();
        }
        return instance;
    }

    public SignImageResult build() {
        SignImageResult result = new SignImageResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        // String.valueOf makes an absent image the text "null", so callers cannot rely on a null
        // check.
        result.setSignImageSrc(String.valueOf(ResultStore.resultMap.get("USER_SIGN_IMAGE")));
        // Clears only after every read above.
        clear();
        return result;
    }
}
