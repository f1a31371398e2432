/*
 * Holds process-wide lookup tables, filled once by a static block, and a loader that copies a JSON
 * asset into stored config. The tables map server error codes to the codes reported in their
 * place, and numeric keys to messages and Android permission names. Sets of numeric codes can be
 * tested for membership, and one code may sit in several sets: 1009 is in the local, server and
 * restricted sets. loadConfig stores the app id, server URL and self-signed-cert flag, may install
 * certificates on HttpClient, and then seeds defaults only where none are stored.
 */
package cn.org.bjca.signet.component.core.config;

import android.Manifest;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import cn.org.bjca.signet.component.core.bean.params.CoreApiConfigBean;
import cn.org.bjca.signet.component.core.common.CoreConstants;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.util.HttpClient;
import cn.org.bjca.signet.component.core.util.JsonUtils;
import cn.org.bjca.signet.component.core.util.SignetCrypto;
import cn.org.bjca.signet.component.core.util.SignetHelper;
import cn.org.bjca.signet.component.core.util.SignetStorage;
import cn.org.bjca.signet.component.core.util.ValidationUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementing the CoreConstants interfaces lets this class use their constants without
 * qualification.
 */
public class SignetConfig implements CoreConstants.ErrorCode, CoreConstants.HandlerMsg, CoreConstants.OperationCode{

    /**
     * permissionNames and permissionTips share keys, so one code gives both the permission to
     * request and the message to show.
     */
    public static HashMap<Integer, String> permissionNames = new HashMap<>();
    public static HashMap<Integer, String> permissionTips = new HashMap<>();
    public static HashMap<Integer, String> errorMessages = new HashMap<>();

    public static Set<Integer> apiErrorCodes = new HashSet<>();

    public static Set<Integer> serverErrorCodes = new HashSet<>();

    public static Set<Integer> specialOperationCodes = new HashSet<>();

    public static Set<Integer> localOperationCodes = new HashSet<>();

    public static Set<Integer> interactiveOperationCodes = new HashSet<>();

    public static Set<Integer> restrictedOperationCodes = new HashSet<>();

    /**
     * loadConfig opens the asset with this name. The field is public and not final, so a different
     * name set before loadConfig runs is the one read.
     */
    public static String configFileName = "signet_config.json";

    /**
     * Keys are incoming codes as strings, and values are the codes reported in their place. "0"
     * and 0x14300001 map to themselves.
     */
    public static HashMap<String, String> errorCodeMap = new HashMap<>();

    static {

        errorCodeMap.put("0", "0");
        errorCodeMap.put("0x14300001", "0x14300001");

        errorCodeMap.put("0x8000100D", "0x8120000A");
        errorCodeMap.put("0x8000100C", "0x81200003");
        errorCodeMap.put("0x8000100E", "0x81200006");
        errorCodeMap.put("0x80001008", "0x8120000B");
        errorCodeMap.put("0x8000300A", "0x81800009");
        errorCodeMap.put("0x80004004", "0x8180000A");
        // This key shares its target with 0x80004004, so once mapped the two can no longer be told
        // apart.
        errorCodeMap.put("0x8000402C", "0x8180000A");
        errorCodeMap.put("0x80001009", "0x81200001");

        errorMessages.put(2001, "网络异常");
        errorMessages.put(-1, "未知异常");
        errorMessages.put(2002, "assets目录下未设置可信证书");

        permissionTips.put(256, "为正确使用功能，请开启相机权限");
        permissionTips.put(257, "为正确使用功能，请开启指纹权限");
        permissionTips.put(16777474, "为正确使用功能，请开启设备信息或电话权限");
        permissionTips.put(16777475, "为正确使用功能，请开启存储权限");


        permissionNames.put(16777474, Manifest.permission.READ_PHONE_STATE);
        permissionNames.put(256, Manifest.permission.CAMERA);
        permissionNames.put(257, Manifest.permission.USE_FINGERPRINT);
        permissionNames.put(16777475, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // These sets overlap. 1015, 1016 and 1064 are also server error codes, and 1051 is also a
        // local and a special operation code.
        apiErrorCodes.add(1015);
        apiErrorCodes.add(1051);
        apiErrorCodes.add(1064);
        apiErrorCodes.add(1016);


        localOperationCodes.add(1031);
        localOperationCodes.add(1032);
        localOperationCodes.add(1036);
        localOperationCodes.add(1002);
        localOperationCodes.add(1001);
        localOperationCodes.add(1009);
        localOperationCodes.add(1008);
        localOperationCodes.add(1051);
        localOperationCodes.add(1052);
        localOperationCodes.add(1050);
        localOperationCodes.add(1042);
        localOperationCodes.add(1079);
        localOperationCodes.add(1078);
        localOperationCodes.add(1063);
        localOperationCodes.add(1065);
        localOperationCodes.add(1060);
        localOperationCodes.add(1061);
        localOperationCodes.add(1062);
        localOperationCodes.add(1080);
        localOperationCodes.add(2201);
        localOperationCodes.add(2202);

        serverErrorCodes.add(1003);
        serverErrorCodes.add(1009);
        serverErrorCodes.add(1008);
        serverErrorCodes.add(1016);
        serverErrorCodes.add(1012);
        serverErrorCodes.add(1015);
        serverErrorCodes.add(1013);
        serverErrorCodes.add(1064);


        specialOperationCodes.add(1050);
        specialOperationCodes.add(1051);


        // 2201 and 2202 are also local operation codes, and 1003 and 1012 are also server error
        // codes.
        interactiveOperationCodes.add(1003);
        interactiveOperationCodes.add(1005);
        interactiveOperationCodes.add(1012);
        interactiveOperationCodes.add(1007);
        interactiveOperationCodes.add(1011);
        interactiveOperationCodes.add(2201);
        interactiveOperationCodes.add(2202);

        restrictedOperationCodes.add(1002);
        restrictedOperationCodes.add(1001);
        restrictedOperationCodes.add(1009);
        restrictedOperationCodes.add(1008);
        restrictedOperationCodes.add(1042);
        restrictedOperationCodes.add(1078);
        restrictedOperationCodes.add(1010);
        restrictedOperationCodes.add(1013);
    }

    public static boolean initialized = false;

    /**
     * appId and signetServUrl must be present in the JSON, because each is trimmed before it is
     * stored; a missing useSelfSignCert is stored as "". Any IOException while opening or reading
     * the asset becomes the missing-file SignetException.
     */
    public static void loadConfig(Context context) throws SignetException{
        // Joining the lines drops line breaks, which JSON treats as whitespace, so the parsed bean
        // is the same.
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        BufferedReader bf = null;
        try {
            bf = new BufferedReader(
                    new InputStreamReader(assetManager.open(configFileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
            String configJson = stringBuilder.toString();
            Log.e("configJson", configJson);
            CoreApiConfigBean configBean = JsonUtils.fromJson2(configJson, CoreApiConfigBean.class);
            SignetStorage.saveConfig(context, "APP_ID", configBean.getAppId().trim());
            if(!configBean.getSignetServUrl().contains("/MSSPServer/")){
                SignetStorage.saveConfig(context, "SERV_URL", configBean.getSignetServUrl().trim() + "/MSSPServer/");
            }else{
                SignetStorage.saveConfig(context, "SERV_URL", configBean.getSignetServUrl().trim());
            }
            SignetStorage.saveConfig(context, "USE_SELF_SIGN_CERT", configBean.getUseSelfSignCert() == null ? "" : configBean.getUseSelfSignCert().trim());
            // Case is ignored, so 'TRUE' also enables the certificate loading, and the comparison
            // uses the raw value, not the trimmed one that was stored.
            if(!ValidationUtils.isNullOrEmpty(configBean.getUseSelfSignCert())&&configBean.getUseSelfSignCert().equalsIgnoreCase("true")){
                try {
                    // Any failure here is rethrown with only its message, so the seed and privacy
                    // defaults below are not written on that path.
                    HttpClient.setCertificates(SignetHelper.loadCertificates(context));
                }catch (Exception e){
                    throw  new SignetException(e.getMessage());
                }
            }

            // The seed is created only when absent, so later loads keep the first randomString(32)
            // value.
            if(ValidationUtils.isNullOrEmpty(SignetStorage.getConfig(context,"SEED_RANDOM"))){
                SignetStorage.saveConfig(context,"SEED_RANDOM",SignetCrypto.randomString(32));
            }


            // Privacy mode defaults to "0" only when unset, so a value stored earlier is kept on
            // each later load.
            if(ValidationUtils.isNullOrEmpty(SignetStorage.getConfig(context,"SHOW_PRIVACY_MODE"))){
                SignetStorage.saveConfig(context,"SHOW_PRIVACY_MODE",String.valueOf(0) );
            }

        } catch (IOException e){
            throw new SignetException("assets目录下配置文件缺失");
        }
    }
}
