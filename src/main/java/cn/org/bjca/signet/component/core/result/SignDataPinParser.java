/*
 * Builds a PIN-based signing result from the shared data map. Like SignDataParser, it branches on
 * the request code between offline signature fields and online job, certificate and list fields.
 * It also returns the user's PIN and blanks it in the map before the session is cleared.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.OfflineSignResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.interfaces.SignDataPinReader;

import java.util.List;

/**
 * Description: 签名原文返回解析类
 */

public final class SignDataPinParser extends ResultSession implements
		SignDataPinReader {


	private SignDataPinParser() {
	}

	private static SignDataPinParser instance = null;

	public synchronized static SignDataPinParser getInstance() {

		if (instance == null) {

			instance = new SignDataPinParser();

		}

		return instance;

	}

	@Override
	public final SignDataPinResult parse() {

		SignDataPinResult signDataPinResult = new SignDataPinResult();

        // A missing REQ_CODE counts as 0, which takes the online branch, so this parser does not
        // fail on that case; a non-numeric value still throws NumberFormatException.
        int reqCode = 0;
        if (dataMap.get("REQ_CODE") == null) {
            reqCode = 0;
        } else {
            reqCode = Integer.parseInt(String.valueOf(dataMap.get("REQ_CODE")));
        }

		signDataPinResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));
		signDataPinResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

        // request code 1051 carries an offline signature
        if (reqCode == 1051) {
            // Used only for code 1051: the signature and signing certificate come from the offline
            // entries.
            OfflineSignResult offlineSignResult = new OfflineSignResult();
            offlineSignResult.setSignatrue(String
                    .valueOf(dataMap.get("OFFLINE_SIGNATURE")));
            offlineSignResult.setSignCert(String.valueOf(dataMap
                    .get("OFFLINE_CERT")));
            signDataPinResult.setOfflineSignResult(offlineSignResult);
        } else {
            // Other codes, including the default 0, copy the certificate, the raw sign-data list
            // (null if absent) and the job ID.
            signDataPinResult.setCert(String.valueOf(dataMap.get("USER_CERT")));
            List signDataInfos = (List) dataMap
                    .get("SIGN_DATA_LIST");
            signDataPinResult.setSignDataInfos(signDataInfos);
            signDataPinResult
                    .setSignDataJobId(String.valueOf(
                            dataMap.get("SIGN_DATA_JOB_ID")));
        }

        // The PIN is returned on both branches; if none was stored it is the text "null".
        signDataPinResult.setPin(String.valueOf(dataMap.get("USER_PIN")));
        // The stored PIN is overwritten with an empty string before clearSession empties the map.
        dataMap.put("USER_PIN", "");

		clearSession();

		return signDataPinResult;

	}
}
