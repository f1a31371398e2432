/*
 * Process-wide static tables are filled once by the static initializer, and the app's JSON
 * configuration is loaded from assets into ConfigPrefs. The tables map integer codes to permission
 * names and user-facing messages, translate one set of hex error code strings to another, and
 * group integer codes into sets that callers test for membership. loadConfig reads
 * signet_config.json, writes its fields to ConfigPrefs, then installs the certificates from
 * SignetCoreUtils.loadCertificates into HttpUtils. Last, it sets SEED_RANDOM and SHOW_PRIVACY_MODE
 * only when they are blank, so repeated calls keep earlier values.
 */
package cn.org.bjca.signet.component.core.config2;

import android.content.Context;
import android.content.res.AssetManager;

import cn.org.bjca.signet.component.core.bean.params.CoreApiConfigBean;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.utils.CertUtil;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.HttpUtils;
import cn.org.bjca.signet.component.core.utils.JsonUtils;
import cn.org.bjca.signet.component.core.utils.SignetCoreUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class ConfigLoader implements BundleKeys {

    /**
     * This map has the same four keys as permissionMessages, so one code yields both the
     * permission to request and the message to show. For example, 256 gives CAMERA and the camera
     * message.
     */
    public static HashMap<Integer, String> permissionNames = new HashMap<>();
    public static HashMap<Integer, String> permissionMessages = new HashMap<>();
    /**
     * Keyed by integer, including -1 for the unknown-error message.
     */
    public static HashMap<Integer, String> errorMessages = new HashMap<>();
    /**
     * 1051 is added twice, but a set keeps one copy, so this holds four codes. 1051 is also in
     * certErrorCodes.
     */
    public static Set<Integer> specialErrorCodes = new HashSet<>();
    private static Set<String> prefixCodes = new HashSet<>();
    /**
     * The code sets overlap: 2201 and 2202 are also in privacyPopupReqCodes, and 1001, 1002, 1008,
     * 1009, 1042 and 1078 are also in privacyStatusReqCodes. A single code can therefore match
     * several checks.
     */
    public static Set<Integer> certErrorCodes = new HashSet<>();
    public static Set<Integer> privacyPopupReqCodes = new HashSet<>();
    public static Set<Integer> privacyStatusReqCodes = new HashSet<>();

    /**
     * Set by SignetCoreApi.useCoreFunc while a call runs; ResultSession.clearSession and the
     * activity's onDestroy clear it.
     */
    public static boolean initialized = false;

    /**
     * The path is relative to the root of the assets directory.
     */
    private static String configFileName = "signet_config.json";

    /**
     * Keys and values are hex strings. "0" and "0x14300001" map to themselves, so a lookup passes
     * them through unchanged. Both "0x80004004" and "0x8000402C" map to "0x8180000A".
     */
    public static HashMap<String, String> errorCodeMap;

    //错误类型，用于错误类型的转换
    static {
        errorCodeMap = new HashMap<>();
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
        errorMessages.put(2001,"网络异常");
        errorMessages.put(-1,"未知异常");
        errorMessages.put(2002,"assets目录下未设置可信证书");

        permissionMessages.put(256, "为正确使用功能，请开启相机权限");
        permissionMessages.put(257, "为正确使用功能，请开启指纹权限");
        permissionMessages.put(16777474, "为正确使用功能，请开启设备信息权限");
        permissionMessages.put(16777475, "为正确使用功能，请开启存储权限");
        prefixCodes.add("HK");
        prefixCodes.add("HZ");
        prefixCodes.add("JG");
        prefixCodes.add("JI");
        prefixCodes.add("JL");
        prefixCodes.add("SB");
        prefixCodes.add("SF");
        prefixCodes.add("SG");
        prefixCodes.add("WZ");

        permissionNames.put(16777474, android.Manifest.permission.READ_PHONE_STATE);
        permissionNames.put(256, android.Manifest.permission.CAMERA);
        permissionNames.put(257, android.Manifest.permission.USE_FINGERPRINT);
        permissionNames.put(16777475, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

        specialErrorCodes.add(1015);
        specialErrorCodes.add(1051);
        specialErrorCodes.add(1051);
        specialErrorCodes.add(1064);
        specialErrorCodes.add(1016);

        certErrorCodes.add(1031);
        certErrorCodes.add(1032);
        certErrorCodes.add(1036);
        certErrorCodes.add(1002);
        certErrorCodes.add(1001);
        certErrorCodes.add(1009);
        certErrorCodes.add(1008);
        certErrorCodes.add(1051);
        certErrorCodes.add(1052);
        certErrorCodes.add(1050);
        certErrorCodes.add(1042);
        certErrorCodes.add(1079);
        certErrorCodes.add(1078);
        certErrorCodes.add(1063);
        certErrorCodes.add(1065);
        certErrorCodes.add(1060);
        certErrorCodes.add(1061);
        certErrorCodes.add(1062);
        certErrorCodes.add(1080);
        certErrorCodes.add(2201);
        certErrorCodes.add(2202);

        privacyPopupReqCodes.add(1003);
        privacyPopupReqCodes.add(1005);
        privacyPopupReqCodes.add(1012);
        privacyPopupReqCodes.add(1007);
        privacyPopupReqCodes.add(1011);
        privacyPopupReqCodes.add(2201);
        privacyPopupReqCodes.add(2202);

        privacyStatusReqCodes.add(1002);
        privacyStatusReqCodes.add(1001);
        privacyStatusReqCodes.add(1009);
        privacyStatusReqCodes.add(1008);
        privacyStatusReqCodes.add(1042);
        privacyStatusReqCodes.add(1078);
        privacyStatusReqCodes.add(1010);
        privacyStatusReqCodes.add(1013);
    }

    /**
     * The getters for app id, server URL and keyboard reset flag must return non-null values,
     * since each is trimmed without a null check. Only useSelfSignCert may be absent, and it is
     * then stored as "".
     */
    public static void loadConfig(Context context) throws SignetException {
        StringBuilder jsonString = new StringBuilder();
        BufferedReader br = null;

        try {
            AssetManager assetManager = context.getAssets();
            br = new BufferedReader(new InputStreamReader(assetManager.open(
                    configFileName)));
            String tempStr;
            // readLine drops line terminators and the lines are joined with no separator, so
            // multi-line JSON becomes one line.
            while ((tempStr = br.readLine()) != null) {
                jsonString.append(tempStr);
            }
        } catch (IOException e) {
            // Any IOException, whether the asset is missing or unreadable, is reported with the
            // same missing-config message.
            throw new SignetException("assets目录下配置文件缺失");
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException ignored) {
                }
            }
        }
        String s = jsonString.toString();
        CoreApiConfigBean coreApiConfigBean = JsonUtils.fromJson2(s, CoreApiConfigBean.class);
        ConfigPrefs.writeConfig(context, "APP_ID", coreApiConfigBean.getAppId().trim());
        if (!coreApiConfigBean.getSignetServUrl().contains("/MSSPServer/"))
            ConfigPrefs.writeConfig(context, "SERV_URL", coreApiConfigBean.getSignetServUrl().trim()+"/MSSPServer/");
        else
            ConfigPrefs.writeConfig(context, "SERV_URL", coreApiConfigBean.getSignetServUrl().trim());
        ConfigPrefs.writeConfig(context, "KEYBOARD_RESET_SHOW", coreApiConfigBean.getKeyBoardResetShow().trim());
        ConfigPrefs.writeConfig(context, "USE_SELF_SIGN_CERT", coreApiConfigBean.getUseSelfSignCert() == null ? "" : coreApiConfigBean.getUseSelfSignCert().trim());

        try {
            // The config values above are already written, so a failure here leaves them stored
            // while the call still throws. Any exception is rethrown as SignetException with only
            // its message kept.
            HttpUtils.setCertificates(SignetCoreUtils.loadCertificates(context));
        } catch (Exception e) {
            throw new SignetException(e.getMessage());
        }

        //设置写死、否则每次都会获取新值。
        String random = ConfigPrefs.readConfig(context, "SEED_RANDOM");
        // A new seed is generated only while the stored value is blank, so later loadConfig calls
        // keep the first seed.
        if (StringUtils.isBlank(random))
            ConfigPrefs.writeConfig(context, "SEED_RANDOM", CertUtil.randomHex(32));

        // The default "0" is written only when the value is unset, so a mode stored elsewhere is
        // not reset.
        if (StringUtils.isBlank(ConfigPrefs.readConfig(context, "SHOW_PRIVACY_MODE")))
            ConfigPrefs.writeConfig(context, "SHOW_PRIVACY_MODE", String.valueOf(0));
    }
}
