/*
 * Lazily created singleton that assembles a SignDataPinResult from ResultStore.resultMap: error
 * fields, certificate, signed-data list, job id and the PIN. It then empties the shared maps, so
 * the PIN does not remain in them.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.List;

/**
 * 签名结果构造（带回PIN码）：读取 USER_CERT、SIGN_DATA_LIST、SIGN_DATA_JOB_ID、USER_PIN
 */
public final class SignDataPinResultBuilder extends TempCache {

    private static SignDataPinResultBuilder instance = null;

    private SignDataPinResultBuilder() {
    }

    public static synchronized SignDataPinResultBuilder getInstance() {
        if (instance == null) {
            instance = new SignDataPinResultBuilder();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public SignDataPinResult build() {
        SignDataPinResult result = new SignDataPinResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        result.setCert(String.valueOf(ResultStore.resultMap.get("USER_CERT")));
        // Unchecked cast: only the List type is checked here, and an absent entry gives null.
        result.setSignDataInfos((List<SignDataInfos>) ResultStore.resultMap.get("SIGN_DATA_LIST"));
        result.setSignDataJobId(String.valueOf(ResultStore.resultMap.get("SIGN_DATA_JOB_ID")));
        // ActivateCodeTask stores the host's PIN under USER_PIN; an absent PIN comes out as the
        // text "null".
        result.setPin(String.valueOf(ResultStore.resultMap.get("USER_PIN")));
        // Clears only after every read above.
        clear();
        return result;
    }
}
