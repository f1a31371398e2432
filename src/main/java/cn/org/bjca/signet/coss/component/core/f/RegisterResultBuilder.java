/*
 * Builds a RegisterResult from entries in ResultStore.resultMap, then calls the inherited clear()
 * only after every read. One instance is shared; the synchronized getInstance() creates it on the
 * first call so concurrent first calls cannot make two.
 */
package cn.org.bjca.signet.coss.component.core.f;

import cn.org.bjca.signet.coss.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.coss.component.core.g.RegisterResultProvider;
import cn.org.bjca.signet.coss.component.core.store.ResultStore;

/**
 * Lazily created singleton; TempCache supplies clear().
 */
public class RegisterResultBuilder extends TempCache implements RegisterResultProvider {

    private static RegisterResultBuilder instance = null;

    private RegisterResultBuilder() {
    }

    public static synchronized RegisterResultBuilder getInstance() {
        if (instance == null) {
            instance = new RegisterResultBuilder();
        }

        return instance;
    }

    @Override
    public RegisterResult buildRegisterResult() {

        RegisterResult result = new RegisterResult();

        // String.valueOf turns a missing entry into the text "null", never a null reference.
        result.setErrCode(String.valueOf(ResultStore.resultMap.get("ERR_CODE")));

        result.setErrMsg(String.valueOf(ResultStore.resultMap.get("ERR_MSG")));

        // 0x11000001 is CossConstants.ErrorCode.code11000001; for that code msspID and name are
        // left unset.
        if (!"0x11000001".equals(result.getErrCode())) {
            result.setMsspID(String.valueOf(ResultStore.resultMap.get("USER_MSSPID")));

            result.setName(String.valueOf(ResultStore.resultMap.get("USER_NAME")));
        }

        clear();

        return result;
    }

}
