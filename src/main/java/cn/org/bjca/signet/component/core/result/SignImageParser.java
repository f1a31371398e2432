/*
 * Reads the error code, message and the user's signature image from the shared data map into a
 * SignImageResult, then clears the session.
 */
package cn.org.bjca.signet.component.core.result;

import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.interfaces.SignImageReader;

/**
 * Description: 获取签名图片解析类
 */

public final class SignImageParser extends ResultSession implements
		SignImageReader {

	private SignImageParser() {
	}

	private static SignImageParser instance = null;


	public synchronized static SignImageParser getInstance() {

		if (instance == null) {

			instance = new SignImageParser();

		}

		return instance;

	}

	@Override
	public final SignImageResult parse() {

		SignImageResult signImageResult = new SignImageResult();

		signImageResult.setErrCode(String.valueOf(dataMap.get("ERR_CODE")));

		signImageResult.setErrMsg(String.valueOf(dataMap.get("ERR_MSG")));

		// The image is the string form of USER_SIGN_IMAGE; a missing entry becomes the text
		// "null".
		signImageResult.setSignImageSrc(String.valueOf(dataMap
				.get("USER_SIGN_IMAGE")));

		// Must come after the reads, since it empties dataMap and dismisses the dialogs.
		clearSession();

		return signImageResult;

	}

}
