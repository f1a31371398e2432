/*
 * Static tables the component looks up by code: permission request codes mapped to Android
 * permission names and to user tips, message texts for a few component errors, an error-code
 * translation map, and sets of request codes that change how a request is handled. Every table is
 * filled in the static initializer, so each is complete before any caller reads it. load hands the
 * certificates read from assets to CossHttpClient and reports any failure as a CossException.
 */
package cn.org.bjca.signet.coss.component.core.config;

import android.Manifest;
import android.content.Context;

import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.utils.CossHttpClient;
import cn.org.bjca.signet.coss.component.core.utils.CossUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 组件配置：权限、错误码转换、按请求码区分的处理方式；load 装入服务端可信证书
 */
public class AppConfig {

    /**
     * 权限请求码与权限名
     */
    public static final HashMap<Integer, String> PERMISSION_CODES = new HashMap<Integer, String>();

    /**
     * 权限请求码与提示语，与 PERMISSION_CODES 同键
     */
    public static final HashMap<Integer, String> permissionTips = new HashMap<Integer, String>();

    /**
     * Component error codes mapped to display text; -1 carries the unknown-error text.
     */
    public static final HashMap<Integer, String> errorMessages = new HashMap<Integer, String>();

    /**
     * 错误码转换；键区分大小写，未列出的错误码原样返回
     */
    public static final HashMap<String, String> errorCodeMap = new HashMap<String, String>();

    /**
     * 不经网络检测、直接处理的请求码
     */
    public static final Set<Integer> DIRECT_CODES = new HashSet<Integer>(Arrays.asList(1015, 1032, 1051, 1064));

    /**
     * 不创建页面布局的请求码
     */
    public static final Set<Integer> PRIVACY_CODES = new HashSet<Integer>();

    /**
     * 不显示加载框的请求码
     */
    public static final Set<Integer> reqCodes = new HashSet<Integer>(Arrays.asList(1078, 1079, 3005, 4005));

    static {
        // The tips map below uses exactly these four keys, so any code found here also has a tip.
        PERMISSION_CODES.put(16777474, Manifest.permission.READ_PHONE_STATE);
        PERMISSION_CODES.put(256, Manifest.permission.CAMERA);
        PERMISSION_CODES.put(257, Manifest.permission.USE_FINGERPRINT);
        PERMISSION_CODES.put(16777475, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        permissionTips.put(16777474, "为正确使用功能，请开启设备信息权限");
        permissionTips.put(256, "为正确使用功能，请开启相机权限");
        permissionTips.put(257, "为正确使用功能，请开启指纹权限");
        permissionTips.put(16777475, "为正确使用功能，请开启存储权限");

        errorMessages.put(2001, "网络异常");
        errorMessages.put(2002, "assets目录下未设置可信证书");
        errorMessages.put(-1, "未知异常");

        // Left-hand codes are matched exactly. For example, 0x8000402C and 0x80004004 both become
        // 0x8180000A, while 0 and 0x14300001 map to themselves.
        errorCodeMap.put("0", "0");
        errorCodeMap.put("0x14300001", "0x14300001");
        errorCodeMap.put("0x8000100D", "0x8120000A");
        errorCodeMap.put("0x8000100C", "0x81200003");
        errorCodeMap.put("0x8000100E", "0x81200006");
        errorCodeMap.put("0x80001008", "0x8120000B");
        errorCodeMap.put("0x8000300A", "0x81800009");
        errorCodeMap.put("0x80004004", "0x8180000A");
        errorCodeMap.put("0x8000402C", "0x8180000A");
        errorCodeMap.put("0x80001009", "0x81200001");
    }

    /**
     * 装入 assets/CossPages/certs 下的可信证书；目录为空时不校验服务端证书
     */
    public static void load(Context context) throws CossException {
        // A CossException is rethrown untouched, so its own error code survives. Any other
        // exception is wrapped with only its message and so carries CossException's default code.
        try {
            CossHttpClient.setServerCerts(CossUtils.loadCertificates(context));
        } catch (CossException e) {
            throw e;
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        }
    }
}
