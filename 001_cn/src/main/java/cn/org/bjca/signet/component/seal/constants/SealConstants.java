/*
 * Shared constants for the seal and signature component: integer request and result codes, bundle
 * key names, an asset page URL and a PNG data-URI prefix, and paired code and message strings for
 * success, user cancel, exceptions and missing camera permission.
 */
package cn.org.bjca.signet.component.seal.constants;

public interface SealConstants {
    /**
     * Request codes 0x01 to 0x04 are distinct from one another, and each is also distinct from the
     * 0x11 to 0x14 group below.
     */
    int REQ_CAPTURE_SEAL = 0x01;
    int REQ_SIGN_IMAGE = 0x02;
    int REQ_PERSONAL_SEAL = 0x03;
    int REQ_DISTINGUISH = 0x04;
    String KEY_REQ_CODE = "BUNDLE_REQ_CODE";
    String KEY_IMG_SRC = "BUNDLE_IMG_SRC";
    String KEY_DISTINGUISH_CONTENT = "BUNDLE_DISTINGUISH_CONTENET";
    String URL_SIGN_SETTING = "file:///android_asset/SignImgPages/signSetting.html";
    String DATA_PNG_PREFIX = "data:image/png;base64,";
    /**
     * Each CODE_ string pairs with the MSG_ string declared after it.
     */
    String CODE_SUCCESS = "0x00000000";
    String MSG_SUCCESS = "成功";
    String CODE_USER_CANCEL = "0x11000001";
    String MSG_USER_CANCEL = "用户取消操作";
    String CODE_EXCEPTION = "0x12200000";
    String MSG_EXCEPTION_PREFIX = "异常 : ";
    String CODE_NO_CAMERA_PERMISSION = "0x12200001";
    String MSG_NO_CAMERA_PERMISSION = "为正确使用功能,请开启相机权限";
    int REQUEST_CAMERA_PERMISSION = 0x100;
    String MSG_NO_CAMERA_PERMISSION_WIDE = "为正确使用功能，请开启相机权限";
    int REQ_CAPTURE_SIGN = 0x11;
    int RESULT_SIGNED = 0x12;
    int RESULT_USER_CANCELED = 0x13;
    int RESULT_EXCEPTION = 0x14;
    String KEY_EXCEPTION_MSG = "BUNDLE_KEY_EXCEPTION_MSG";
    String KEY_SIGN_IMAGE = "BUNDLE_KEY_SIGN_IMAGE";
}
