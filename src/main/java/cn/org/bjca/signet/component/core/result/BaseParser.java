/*
 * Turns the shared ResultSession data map into a result that holds only the error code and
 * message, then clears the session.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.interfaces.BaseReader;

/**
 * @Description: BaseParser result resolve for error code and message only
 */

public final class BaseParser extends ResultSession implements BaseReader {

    private BaseParser() {
    }

    private static BaseParser instance = null;

    /**
     * Lazily creates the one shared parser; being synchronized, two threads calling here first
     * cannot each build an instance.
     */
    public static synchronized BaseParser getInstance() {
        if (instance == null) {
            instance = new BaseParser();
        }
        return instance;
    }

    @Override
    public final SignetBaseResult parse() {

        SignetBaseResult signetBaseResult = new SignetBaseResult();

        signetBaseResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));

        signetBaseResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

        // Clearing after the reads means each response can be parsed once; a second call finds an
        // empty map, so both fields become the text "null".
        clearSession();

        return signetBaseResult;
    }
}
