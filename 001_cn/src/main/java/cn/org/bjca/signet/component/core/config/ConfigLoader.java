/*
 * Holds the static lookup tables shared across the process and loads the app's settings from a
 * JSON file in assets into preferences. The static initializer fills the tables once, when the
 * class loads: a code remap table, messages for error and permission codes, the Android permission
 * behind each permission code, and sets that group error codes by category. loadConfig reads
 * signet_config.json, parses it into CoreApiConfigBean and writes its values to PrefsStore. It
 * also installs the bundled certificates when the config asks for it and seeds two preferences
 * that are set only once. Every field is public, static and mutable.
 */
package cn.org.bjca.signet.component.core.config;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import cn.org.bjca.signet.component.core.bean.params.CoreApiConfigBean;
import cn.org.bjca.signet.component.core.constants.SignetConstants;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.utils.CertUtils;
import cn.org.bjca.signet.component.core.utils.CertificateInstaller;
import cn.org.bjca.signet.component.core.utils.JsonParser;
import cn.org.bjca.signet.component.core.utils.PrefsStore;
import cn.org.bjca.signet.component.core.utils.RandomUtils;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ConfigLoader implements SignetConstants.ConfigKeys, SignetConstants.ErrorCodes, SignetConstants.PermissionCodes {

    public static HashMap<Integer, String> permissionNames = new HashMap<>();
    public static HashMap<Integer, String> permissionMessages = new HashMap<>();
    public static HashMap<Integer, String> errorMessages = new HashMap<>();
    public static Set<Integer> uninitializedErrorCodes = new HashSet<>();
    public static Set<Integer> previousStepErrorCodes = new HashSet<>();
    public static Set<Integer> twoStepsBackErrorCodes = new HashSet<>();
    public static Set<Integer> commonErrorCodes = new HashSet<>();
    public static Set<Integer> certDownloadErrorCodes = new HashSet<>();
    public static Set<Integer> notLoggedInErrorCodes = new HashSet<>();
    
    public static String configFileName = "signet_config.json";

    public static HashMap<String, String> codeRemapTable = new HashMap<>();

    static {
        // 错误码重映射表
        codeRemapTable.put("0", "0");
        // Keys and values are hex strings compared as text, so case and the "0x" prefix must match
        // exactly. Some entries map to themselves, and two keys share the target 0x8180000A, so
        // the mapping cannot be reversed.
        codeRemapTable.put("0x14300001", "0x14300001");
        codeRemapTable.put("0x8000100D", "0x8120000A");
        codeRemapTable.put("0x8000100C", "0x81200003");
        codeRemapTable.put("0x8000100E", "0x81200006");
        codeRemapTable.put("0x80001008", "0x8120000B");
        codeRemapTable.put("0x8000300A", "0x81800009");
        codeRemapTable.put("0x80004004", "0x8180000A");
        codeRemapTable.put("0x8000402C", "0x8180000A");
        codeRemapTable.put("0x80001009", "0x81200001");

        // 错误码描述
        errorMessages.put(2001, "网络异常");
        errorMessages.put(-1, "未知异常");
        errorMessages.put(2002, "assets目录下未设置可信证书");

        // The same four keys appear in permissionMessages and permissionNames, so one code yields
        // both the text to show and the Manifest permission to request.
        permissionMessages.put(0x100, "为正确使用功能，请开启相机权限");
        permissionMessages.put(0x101, "为正确使用功能，请开启指纹权限");
        permissionMessages.put(0x1000102, "为正确使用功能，请开启设备信息或电话权限");
        permissionMessages.put(0x1000103, "为正确使用功能，请开启存储权限");

        permissionNames.put(0x1000102, Manifest.permission.READ_PHONE_STATE);
        permissionNames.put(0x100, Manifest.permission.CAMERA);
        permissionNames.put(0x101, Manifest.permission.USE_FINGERPRINT);
        permissionNames.put(0x1000103, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The sets overlap. 1081 is in the common, previous-step, cert-download and not-logged-in
        // sets, and 1051 is in the uninitialized, common and two-steps-back sets. A code can
        // therefore match several categories, and code that checks them must settle on an order.
        uninitializedErrorCodes.add(1015);
        uninitializedErrorCodes.add(1051);
        uninitializedErrorCodes.add(1064);
        uninitializedErrorCodes.add(1016);

        commonErrorCodes.add(1031);
        commonErrorCodes.add(1032);
        commonErrorCodes.add(1036);
        commonErrorCodes.add(1002);
        commonErrorCodes.add(1001);
        commonErrorCodes.add(1009);
        commonErrorCodes.add(1008);
        commonErrorCodes.add(1051);
        commonErrorCodes.add(1052);
        commonErrorCodes.add(1050);
        commonErrorCodes.add(1042);
        commonErrorCodes.add(1079);
        commonErrorCodes.add(1078);
        commonErrorCodes.add(1063);
        commonErrorCodes.add(1065);
        commonErrorCodes.add(1060);
        commonErrorCodes.add(1061);
        commonErrorCodes.add(1062);
        commonErrorCodes.add(1080);
        commonErrorCodes.add(2201);
        commonErrorCodes.add(2202);
        commonErrorCodes.add(1081);

        previousStepErrorCodes.add(1003);
        previousStepErrorCodes.add(1009);
        previousStepErrorCodes.add(1008);
        previousStepErrorCodes.add(1016);
        previousStepErrorCodes.add(1012);
        previousStepErrorCodes.add(1015);
        previousStepErrorCodes.add(1013);
        previousStepErrorCodes.add(1064);
        previousStepErrorCodes.add(1081);

        twoStepsBackErrorCodes.add(1050);
        twoStepsBackErrorCodes.add(1051);

        certDownloadErrorCodes.add(1003);
        certDownloadErrorCodes.add(1005);
        certDownloadErrorCodes.add(1012);
        certDownloadErrorCodes.add(1007);
        certDownloadErrorCodes.add(1011);
        certDownloadErrorCodes.add(2201);
        certDownloadErrorCodes.add(2202);
        certDownloadErrorCodes.add(1081);

        notLoggedInErrorCodes.add(1002);
        notLoggedInErrorCodes.add(1001);
        notLoggedInErrorCodes.add(1009);
        notLoggedInErrorCodes.add(1008);
        notLoggedInErrorCodes.add(1042);
        notLoggedInErrorCodes.add(1078);
        notLoggedInErrorCodes.add(1010);
        notLoggedInErrorCodes.add(1013);
        notLoggedInErrorCodes.add(1081);

    }

    /**
     * loadConfig never changes this flag.
     */
    public static boolean initialized = false;

    public static void loadConfig(Context context) throws SignetException {

        // 读取assets下的配置文件
        StringBuilder result = new StringBuilder();
        BufferedReader br = null;
        try
        {
            AssetManager am = context.getAssets();
            // Lines are appended without separators. JSON tolerates this, because line breaks are
            // only whitespace between tokens.
            br = new BufferedReader(new InputStreamReader(am.open(configFileName)));
            String next = "";
            while ((next = br.readLine()) != null)
            {
                result.append(next);
            }
            br.close();
        } catch (IOException e) {
            // Any read failure, including a missing file, becomes a SignetException whose message
            // says the config file is missing from assets.
            throw new SignetException("assets目录下配置文件缺失");
        }

        String configJson = result.toString();

        Log.e("configJson", configJson);
        // 解析配置
        CoreApiConfigBean bean = JsonParser.fromJson(configJson, CoreApiConfigBean.class);

        // 初始化APP_ID
        PrefsStore.put(context, "APP_ID", bean.getAppId().trim());

        // 初始化二维码服务地址
        PrefsStore.put(context, "QR_CODE_SERV_URL", bean.getQrCodeServUrl().trim());

        // 初始化服务的地址
        if (!bean.getSignetServUrl().contains("/MSSPServer/")){
            // The contains check runs on the untrimmed URL, and the trimmed value then gets
            // "/MSSPServer/" appended: "srv" becomes "srv/MSSPServer/". A URL that already
            // contains the segment anywhere is stored as it is, only trimmed.
            PrefsStore.put(context, "SERV_URL", bean.getSignetServUrl().trim() + "/MSSPServer/");
        }else{
            PrefsStore.put(context, "SERV_URL", bean.getSignetServUrl().trim());
        }

        // 是否使用自签的证书
        PrefsStore.put(context, "USE_SELF_SIGN_CERT", bean.getUseSelfSignCert() == null ? "" : bean.getUseSelfSignCert().trim());

        // The install runs only when the raw value equals "true", ignoring case. The preferences
        // above are already written by then, so a failed install leaves them updated.
        if (!StringUtils.isEmpty(bean.getUseSelfSignCert()) && bean.getUseSelfSignCert().equalsIgnoreCase("true")){
            // 如果是使用自签的证书，那么则安装
            try {
                CertificateInstaller.install(CertUtils.loadAssetCertificates(context));
            } catch (Exception e) {
                // Any install error is rethrown as a SignetException that carries only the
                // original message.
                throw new SignetException(e.getMessage());
            }
        }

        // The seed is a 32-character random string, created only when none is stored, so it stays
        // the same across later loadConfig calls.
        if (StringUtils.isEmpty(PrefsStore.get(context, "SEED_RANDOM"))){
            String seedRandom = RandomUtils.randomString(32);
            PrefsStore.put(context, "SEED_RANDOM", seedRandom);
        }
        if (StringUtils.isEmpty(PrefsStore.get(context, "SHOW_PRIVACY_MODE"))){
            // Defaults to "0" only when unset, so a value written earlier is kept.
            PrefsStore.put(context, "SHOW_PRIVACY_MODE", String.valueOf(0));
        }


    }
}
