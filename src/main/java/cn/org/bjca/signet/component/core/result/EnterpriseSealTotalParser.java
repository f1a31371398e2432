/*
 * Copies the error code and message from the shared data map into an enterprise seal total result.
 * It attaches the EnterpriseResultInfo object stored under ENTERPRISE_SEAL_TOTAL, then clears the
 * session.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.interfaces.EnterpriseSealTotalReader;

/**
 * @Description: EnterpriseSealTotal result resolve
 */

public final class EnterpriseSealTotalParser extends ResultSession implements
        EnterpriseSealTotalReader {

    private EnterpriseSealTotalParser() {
    }

    //单例
    private static EnterpriseSealTotalParser instance = null;

    public synchronized static EnterpriseSealTotalParser getInstance() {
        if (instance == null) {
            instance = new EnterpriseSealTotalParser();
        }
        return instance;
    }

    @Override
    public final EnterpriseSealTotalInfo parse() {
    	EnterpriseSealTotalInfo totalInfo = new EnterpriseSealTotalInfo();

    	totalInfo.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));
		totalInfo.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

		// Cast straight from the map: a missing entry gives null, while an object of another type
		// throws ClassCastException and skips clearSession.
		EnterpriseResultInfo info = (EnterpriseResultInfo) dataMap.get("ENTERPRISE_SEAL_TOTAL");
		totalInfo.setEnterPriseResultInfo(info);

        clearSession();

        return totalInfo;
    }
}
