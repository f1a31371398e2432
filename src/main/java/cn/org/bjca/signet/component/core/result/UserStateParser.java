/*
 * Builds a user-state result from the shared data map. The raw USER_STATE_CODE is translated
 * through ConfigLoader.errorCodeMap rather than copied. The session is then cleared, which also
 * marks ConfigLoader as not initialized. Unlike the other parsers, the entry point is
 * getUserState, not parse.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.component.core.common.UserStateReader;
import cn.org.bjca.signet.component.core.config2.ConfigLoader;

/**
 * @Description: UserStateParser result resolve for user state
 */

public final class UserStateParser extends ResultSession implements
        UserStateReader {

    private UserStateParser() {
    }

    private static UserStateParser instance = null;

    public synchronized static UserStateParser getInstance() {
        if (instance == null) {
            instance = new UserStateParser();
        }
        return instance;
    }


    @Override
    public final UserStateResult getUserState() {
        UserStateResult userStateResult = new UserStateResult();

        userStateResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));

        userStateResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));
        // The lookup key is the string form of the stored state code, so an absent code is looked
        // up as "null"; it has to run before clearSession resets the config flag.
        userStateResult.setUserStateCode(ConfigLoader.errorCodeMap.get(String
                .valueOf(dataMap.get("USER_STATE_CODE"))));

        // Clearing resets ConfigLoader.initialized, so the errorCodeMap lookup above must stay
        // before this call.
        clearSession();

        return userStateResult;
    }

}
