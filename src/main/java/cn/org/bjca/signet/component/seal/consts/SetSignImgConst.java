package cn.org.bjca.signet.component.seal.consts;

/**
 * 
 * @Description Constants used for setting the signature image
 */
public interface SetSignImgConst {

	/*
	 * Request codes used when starting the signature image activity
	 */
	int REQ_PICTURE = 0x0000001; // picture
	/**
	 * The request codes 1 to 4, the internal codes 0x11 to 0x14 and the camera permission code
	 * 0x100 are all distinct, so one result handler can tell them apart.
	 */
	int REQ_HANDWRITING = 0x0000002; // hwsign
	int REQ_HANDWRITING_ANYSIGN = 0x0000003; // anysign
	int REQ_HANDWRITING_DISTINGUISH = 0x0000004; // recognition

	/*
	 * Bundle keys
	 */
	String BUNDLE_REQ_CODE = "BUNDLE_REQ_CODE";
	String BUNDLE_IMG_SRC = "BUNDLE_IMG_SRC";
	String BUNDLE_DISTINGUISH_CONTENET = "BUNDLE_DISTINGUISH_CONTENET";

	/*
	 * Page paths under assets
	 */
	String PAGE_SIGN_SETTING = "file:///android_asset/SignImgPages/signSetting.html";

	/*
	 * Signature image prefix
	 */
	String SIGN_IMG_PREFIX = "data:image/png;base64,";

	/*
	 * Result codes and messages
	 */
	String SUCCESS_CODE ="0x00000000";
	String SUCCESS_MSG = "成功";
	/**
	 * Result codes are hex-looking strings, not ints, so compare them as text.
	 */
	String ERR_CODE_USER_CANCEL = "0x11000001";
	String ERR_MSG_USER_CANCEL = "用户取消操作";
	String ERR_CODE_EXCEPTION = "0x12200000";
	/**
	 * The message ends with ": " so that the exception text can be appended directly.
	 */
	String ERR_MSG_EXCEPTION = "异常 : ";
	String ERR_CODE_NO_PERMISSION = "0x12200001";
	String ERR_MSG_NO_PERMISSION = "为正确使用功能,请开启相机权限";

	/*
	 * Permission request code (camera)
	 */
	int REQ_PERMISSION_CAMERA = 0x000100;
	String PERMISSION_INFO_CAMERA = "为正确使用功能，请开启相机权限";

	/*
	 * Internal request and result codes, used only inside the module
	 */
	/* take a picture */
	int INTENT_REQ_HAND_PICTURE = 0x00000011;
	/* picture returned successfully */
	int INTENT_BACK_PICTURE_SUCCESS = 0x00000012;
	/* picture cancelled by the user */
	int INTENT_BACK_PICTURE_CANCEL = 0x00000013;
	/* picture failed with an exception */
	int INTENT_BACK_PICTURE_EXCEPTION = 0x00000014;

	/*
	 * Internal bundle keys
	 */
	String BUNDLE_KEY_EXCEPTION_MSG = "BUNDLE_KEY_EXCEPTION_MSG";
	String BUNDLE_KEY_SIGN_IMAGE = "BUNDLE_KEY_SIGN_IMAGE";

}
