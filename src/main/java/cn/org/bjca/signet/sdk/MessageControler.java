/*
 * Routes a result Intent from the signing app to the matching callback on the caller.
 * APPUtils.onSuccess turns the Intent into a ResultEntity, and its request code picks which
 * SignetCallBack method receives it. A null entity and any unlisted code are ignored. Every branch
 * casts the caller to SignetCallBack without a check, so the caller must implement it.
 */
package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class MessageControler {

	public static void messageHandle(Context caller, Intent data) {
		if (data == null || caller == null) {
			Log.d(MSSPConst.TAG, "传入参数:data或Context为空");
			return;
		}
		ResultEntity result = null;
		result = APPUtils.onSuccess(data);
		if (result == null) {
			return;
		}
		int requestCode = result.getRequestCode();
		// Several codes share a handler: 1008 and 1033 go to qrSignDataCallBack, 1010 and 1013 to
		// setHandWritingCallBack, 1005 and 1020 to registerCallBack, and 1031 and 1032 to
		// setFingerCallBack.
		switch (requestCode) {
		case RequestCode.RESQ_SIGN:
			((SignetCallBack) caller).signDataCallBack(result);
			break;
		case RequestCode.RESQ_LOGIN:
			((SignetCallBack) caller).loginCallBack(result);
			break;
		case RequestCode.RESQ_REG:
			((SignetCallBack) caller).registerCallBack(result);
			break;
		case RequestCode.RESQ_QR_LOGIN:
			((SignetCallBack) caller).qrLoginCallBack(result);
			break;
		case RequestCode.RESQ_QR_REG:
			((SignetCallBack) caller).qrRegisterCallBack(result);
			break;
		case RequestCode.RESQ_FIND_BACK_USER:
			((SignetCallBack) caller).findBackUserCallBack(result);
			break;
		case RequestCode.RESQ_QR_SIGN:
			((SignetCallBack) caller).qrSignDataCallBack(result);
			break;
		case 1033:
			((SignetCallBack) caller).qrSignDataCallBack(result);
			break;
		case RequestCode.RESQ_SIGN_DOCU:
			((SignetCallBack) caller).signDocuCallBack(result);
			break;
		case RequestCode.RESQ_SELF_REG:
			((SignetCallBack) caller).findBackUserCallBack(result);
			break;
		case 1012:
			((SignetCallBack) caller).selfRegisterCallBack(result);
			break;
		case 1013:
			((SignetCallBack) caller).setHandWritingCallBack(result);
			break;
		case 1010:
			((SignetCallBack) caller).setHandWritingCallBack(result);
			break;
		case 1020:
			((SignetCallBack) caller).registerCallBack(result);
			break;
		// Only this branch narrows the entity, so a result for code 1014 must be a UserEntity.
		case 1014:
			((SignetCallBack) caller).selfRegInfoCallBack((UserEntity)result);
			break;
		case 1031:
			((SignetCallBack) caller).setFingerCallBack(result);
			break;
		case 1032:
			((SignetCallBack) caller).setFingerCallBack(result);
			break;
		default:;
		}
		return;
	}
}
