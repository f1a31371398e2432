/*
 * Builds a document result from the shared data map: error code, message, document status, URL,
 * seal location and seal image, each turned into a string. It then clears the session so the next
 * request starts from an empty map.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;
import cn.org.bjca.signet.component.core.interfaces.DocuInfoReader;

/**
 * Description: 文本信息相关结果解析类
 */

public final class DocuInfoParser extends ResultSession implements DocuInfoReader {

	private DocuInfoParser() {

	}

	private static DocuInfoParser instance = null;

	public synchronized static DocuInfoParser  getInstance() {

		if (instance == null) {

			instance = new DocuInfoParser();

		}

		return instance;

	}

	@Override
	public final DocuInfoResult parse() {

		DocuInfoResult docuInfoResult = new DocuInfoResult();

		// String.valueOf on a missing key gives the text "null", not a null reference, so callers
		// must check for that string.
		docuInfoResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));

		docuInfoResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

		docuInfoResult.setDocuStatus(String.valueOf(dataMap.get("DOCU_STATUS")));

		docuInfoResult.setDocuURL(String.valueOf(dataMap.get("DOCU_URL")));

		docuInfoResult.setLocation(String.valueOf(dataMap.get("SEAL_LOCATIONA")));

		docuInfoResult.setPersionSingImage(String.valueOf(dataMap.get("DOCU_SEAL_IMAGE")));

		// Every value is copied out first because clearSession empties dataMap.
		clearSession();

		return docuInfoResult;

	}
	
	

}
