/*
 * Lazily created singleton that assembles a LoginResult from the current call's entries in
 * ResultStore.resultMap: error fields, certificate, signed-data list and job id. The shared maps
 * are emptied afterwards, so build runs once per call.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.List;

/**
 * 登录结果构造：读取 USER_CERT、SIGN_DATA_LIST、SIGN_DATA_JOB_ID
 */
public final class LoginResultBuilder extends TempCache {

    private static LoginResultBuilder instance = null;

    private LoginResultBuilder() {
    }

    public static synchronized LoginResultBuilder getInstance() {
        if (instance == null) {
            instance = new LoginResultBuilder();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public LoginResult build() {
        LoginResult result = new LoginResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        // USER_CERT is turned into text here; a map stored under that key would come out in its
        // toString form.
        result.setCert(String.valueOf(ResultStore.resultMap.get("USER_CERT")));
        // This unchecked cast checks only the List itself; null passes through.
        result.setSignDataInfos((List<SignDataInfos>) ResultStore.resultMap.get("SIGN_DATA_LIST"));
        result.setSignDataJobId(String.valueOf(ResultStore.resultMap.get("SIGN_DATA_JOB_ID")));
        // Clears only after every read above.
        clear();
        return result;
    }
}
