/*
 * Lazily created singleton that copies the error fields and the sign image from
 * ResultStore.resultMap into a GetSignPicResult, then empties the shared maps.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.results.GetSignPicResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

/**
 * 签名图片结果构造：读取 SIGN_IMAGE
 */
public final class SignPicResultBuilder extends TempCache {

    private static SignPicResultBuilder instance = null;

    private SignPicResultBuilder() {
    }

    /**
     * Synchronized so two threads never create separate instances; the builder keeps no state of
     * its own and reads only the static maps.
     */
    public static synchronized SignPicResultBuilder getInstance() {
        if (instance == null) {
            instance = new SignPicResultBuilder();
        }
        return instance;
    }

    public GetSignPicResult build() {
        GetSignPicResult result = new GetSignPicResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        result.setSignImage(String.valueOf(ResultStore.resultMap.get("SIGN_IMAGE")));
        // Clears only after every read above.
        clear();
        return result;
    }
}
