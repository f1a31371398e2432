/*
 * Lazily created singleton that fills a SignDataResult from ResultStore.resultMap in one of two
 * shapes, chosen by the request code. For offline signing it reads the signature and certificate
 * that AddSignTask stored; for every other request it reads the token, certificate, job id and
 * signed-data list. Either way, the shared maps are emptied after reading.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.coss.component.core.bean.results.OfflineSignResult;
import cn.org.bjca.signet.coss.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

import java.util.List;

/**
 * 签名结果构造：读取 USER_TOKEN、USER_CERT、SIGN_DATA_JOB_ID、SIGN_DATA_LIST；1051 读取离线签名
 */
public final class SignDataResultBuilder extends TempCache {

    private static SignDataResultBuilder instance = null;

    private SignDataResultBuilder() {
    }

    public static synchronized SignDataResultBuilder getInstance() {
        if (instance == null) {
            instance = new SignDataResultBuilder();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public SignDataResult build() {
        SignDataResult result = new SignDataResult();
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));
        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));
        // REQ_CODE is compared as text, so an Integer 1051 and a String "1051" both select the
        // offline branch. A missing code gives "null" and falls to the else branch.
        if ("1051".equals(String.valueOf(ResultStore.resultMap.get("REQ_CODE")))) {
            OfflineSignResult offlineSignResult = new OfflineSignResult();
            offlineSignResult.setSignatrue(String.valueOf(ResultStore.resultMap.get("OFFLINE_SIGNATURE")));
            offlineSignResult.setSignCert(String.valueOf(ResultStore.resultMap.get("OFFLINE_CERT")));
            result.setOfflineSignResult(offlineSignResult);
        } else {
            result.setToken(String.valueOf(ResultStore.resultMap.get("USER_TOKEN")));
            result.setCert(String.valueOf(ResultStore.resultMap.get("USER_CERT")));
            result.setSignDataJobId(String.valueOf(ResultStore.resultMap.get("SIGN_DATA_JOB_ID")));
            // Unchecked cast: only the List type is checked, and null passes.
            result.setSignDataInfos((List<SignDataInfos>) ResultStore.resultMap.get("SIGN_DATA_LIST"));
        }
        // Clears only after every read above.
        clear();
        return result;
    }
}
