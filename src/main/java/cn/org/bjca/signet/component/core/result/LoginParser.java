/*
 * Builds the login result from the shared data map: error code, message, the user certificate, the
 * list of data to sign and the signing job ID. It then clears the session.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.interfaces.LoginReader;

import java.util.List;

/**
 * Description: 用户登录返回信息解析类
 */

public final class LoginParser extends ResultSession implements LoginReader {

	private LoginParser() {
	}

	private static LoginParser instance = null;

	public synchronized static LoginParser getInstance() {

		if (instance == null) {

			instance = new LoginParser();

		}

		return instance;

	}

	@Override
	public final LoginResult parse() {

		LoginResult loginResult = new LoginResult();

		loginResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));

		loginResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

		loginResult.setCert(String.valueOf(dataMap.get("USER_CERT")));

		// Raw list passed through unchanged; it is null when the key is absent and throws
		// ClassCastException if another type is stored.
		List signDataInfos = (List) dataMap
				.get("SIGN_DATA_LIST");
		loginResult.setSignDataInfos(signDataInfos);

		// The job ID reads "null" when no signing job came back.
		loginResult.setSignDataJobId(String.valueOf(dataMap
				.get("SIGN_DATA_JOB_ID")));

		clearSession();

		return loginResult;

	}

}
