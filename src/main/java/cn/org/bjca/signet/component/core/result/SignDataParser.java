/*
 * Builds a signing result from the shared data map, choosing the fields by request code. Code 1051
 * yields an offline signature and certificate; any other code yields the job ID, user certificate
 * and list of data to sign. The session is cleared before returning.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.OfflineSignResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.interfaces.SignDataReader;

import java.util.List;

/**
 * Description: 签名原文返回解析类
 */

public final class SignDataParser extends ResultSession implements
		SignDataReader {

	private SignDataParser() {
	}

	private static volatile SignDataParser instance = null;

	public synchronized static SignDataParser getInstance() {

		if (instance == null) {

			instance = new SignDataParser();

		}

		return instance;

	}

	@Override
	public final SignDataResult parse() {

		SignDataResult signDataResult = new SignDataResult();

		// REQ_CODE must be present and numeric: if it is missing, valueOf gives "null" and
		// parseInt throws NumberFormatException before any field is set or the session cleared.
		int reqCode = Integer.parseInt(String.valueOf(dataMap.get("REQ_CODE")));

		signDataResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));
		signDataResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

		// request code 1051 carries an offline signature
		if (reqCode == 1051) {
			// Offline case: for example, REQ_CODE "1051" puts OFFLINE_SIGNATURE and OFFLINE_CERT
			// into a nested result, and the job fields stay unset.
			OfflineSignResult offlineSignResult = new OfflineSignResult();
			offlineSignResult.setSignatrue(String.valueOf(dataMap.get("OFFLINE_SIGNATURE")));
			offlineSignResult.setSignCert(String.valueOf(dataMap.get("OFFLINE_CERT")));
			signDataResult.setOfflineSignResult(offlineSignResult);
		}else {
			// Online case: any other code, such as 1050, fills the job ID, certificate and raw
			// sign-data list, and no offline result is attached.
			signDataResult.setSignDataJobId(String.valueOf(dataMap
					.get("SIGN_DATA_JOB_ID")));
			signDataResult.setCert(String.valueOf(dataMap
					.get("USER_CERT")));

			List signDataInfos = (List) dataMap
					.get("SIGN_DATA_LIST");

			signDataResult.setSignDataInfos(signDataInfos);
		}
		// Runs on both branches once the result is built, emptying dataMap for the next request.
		clearSession();

		return signDataResult;

	}
}
