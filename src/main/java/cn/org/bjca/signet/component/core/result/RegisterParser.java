/*
 * Builds the registration result from the shared data map: error code, message, MSSP ID, user name
 * and mobile number, each as a string. It then clears the session.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.interfaces.RegisterReader;

/**
 * Description: 用户注册返回信息解析类
 */

public final class RegisterParser extends ResultSession implements
		RegisterReader {

	private RegisterParser() {
	}

	private static RegisterParser instance = null;

	public synchronized static RegisterParser getInstance() {

		if (instance == null) {

			instance = new RegisterParser();

		}

		return instance;

	}


	@Override
	public final RegisterResult parse() {

		RegisterResult registerResult = new RegisterResult();

		registerResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));

		registerResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

		// Identity fields are read under the same keys as the other parsers, so a change to the
		// key text in ResultSession must be matched here.
		registerResult.setMsspID(String
				.valueOf(dataMap.get("USER_MSSPID")));

		registerResult.setUserName(String.valueOf(dataMap.get("USER_NAME")));

		registerResult.setUserMobile(String.valueOf(dataMap
				.get("USER_MOBILE")));

		// Clears the shared maps and dialogs after every value has been copied.
		clearSession();

		return registerResult;

	}

}
