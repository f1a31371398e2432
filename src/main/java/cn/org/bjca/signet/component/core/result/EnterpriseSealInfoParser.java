/*
 * Builds enterprise seal base info from the shared data map: error code, message, enterprise name
 * and the seal list. The list is passed through as stored, and the session is cleared before
 * returning.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;
import cn.org.bjca.signet.component.core.interfaces.EnterpriseSealInfoReader;

import java.util.List;

/**
 * @Description: EnterpriseSealInfo result resolve
 */

public final class EnterpriseSealInfoParser extends ResultSession implements
        EnterpriseSealInfoReader {

    private EnterpriseSealInfoParser() {
    }

    //单例
    private static EnterpriseSealInfoParser instance = null;

    public synchronized static EnterpriseSealInfoParser getInstance() {
        if (instance == null) {
            instance = new EnterpriseSealInfoParser();
        }
        return instance;
    }

    @Override
    public final EnterpriseSealBaseInfo parse() {
    	EnterpriseSealBaseInfo baseInfo = new EnterpriseSealBaseInfo();

    	baseInfo.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));
    	baseInfo.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));
    	baseInfo.setEnterpriseName(String.valueOf(dataMap.get("ENTERPRISE_NAME")));

		// Unchecked cast of the stored object: an absent key leaves the list null (unlike the
		// string fields), and a value that is not a List throws ClassCastException before the
		// session is cleared.
		List list = (List) dataMap.get("ENTERPRISE_SEAL_LIST");
		baseInfo.setList(list);

        // The list reference survives the clear, since only the map entries are removed.
        clearSession();

        return baseInfo;
    }
}
