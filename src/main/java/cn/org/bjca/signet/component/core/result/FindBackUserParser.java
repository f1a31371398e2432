/*
 * Builds the result of recovering a user from the shared data map: error code, message and the
 * user's MSSP ID read from USER_MSSPID. It then clears the session.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.interfaces.FindBackUserReader;

/**
 * @Description: FindBackUserParser result resolve for finding back a user
 */

public final class FindBackUserParser extends ResultSession implements
        FindBackUserReader {

    private FindBackUserParser() {
    }

    private static FindBackUserParser instance = null;

    public synchronized static FindBackUserParser getInstance() {
        if (instance == null) {
            instance = new FindBackUserParser();
        }
        return instance;
    }

    @Override
    public final FindBackUserResult parse() {

        FindBackUserResult findBackUserResult = new FindBackUserResult();

        findBackUserResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));

        findBackUserResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

        // The ID comes back as a string; when the key is absent, for example on an error response,
        // it is the text "null".
        findBackUserResult.setMsspID(String
                .valueOf(dataMap.get("USER_MSSPID")));

        // Clearing must follow the reads, because it empties dataMap and drops the pending
        // callback.
        clearSession();

        return findBackUserResult;
    }

}
