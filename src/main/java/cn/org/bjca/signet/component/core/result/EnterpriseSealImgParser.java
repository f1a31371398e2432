/*
 * Reads the error code, message and enterprise seal image from the shared data map into an
 * EnterpriseSealImg result, then clears the session.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;
import cn.org.bjca.signet.component.core.interfaces.EnterpriseSealImgReader;

/**
 * @Description: EnterpriseSealImg result resolve
 */

public final class EnterpriseSealImgParser extends ResultSession implements
		EnterpriseSealImgReader {

	private EnterpriseSealImgParser() {
	}

	//单例
	private static EnterpriseSealImgParser instance = null;

	public synchronized static EnterpriseSealImgParser getInstance() {
		if (instance == null) {
			instance = new EnterpriseSealImgParser();
		}
		return instance;
	}

	@Override
	public final EnterpriseSealImg parse() {
    	EnterpriseSealImg sealImg = new EnterpriseSealImg();

    	sealImg.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));
    	sealImg.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));
    	// The image is passed on as the stored value's string form; an absent entry turns into the
    	// text "null".
    	sealImg.setEnterpriseImage(String.valueOf(dataMap.get("ENTERPRISE_SEAL_IMAGE")));

		// Called last because it empties dataMap and resets the activity callback that produced
		// these values.
		clearSession();

		return sealImg;
	}
}
