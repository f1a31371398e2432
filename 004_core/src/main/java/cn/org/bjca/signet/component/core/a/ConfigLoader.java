/*
 * Holds the SDK's shared lookup tables and turns the JSON config file in the app's assets into
 * stored preferences. A static initializer fills the maps and code sets once, when the class
 * loads; other classes then read them directly. For example, the privacy dialog checks
 * recoverableCodes and the tool API reads permissionMessages. loadConfig reads the asset and
 * parses it into CoreApiConfigBean. It then writes APP_ID, SERV_URL and USE_SELF_SIGN_CERT, and
 * installs bundled certificates when the flag asks for it. SEED_RANDOM and SHOW_PRIVACY_MODE are
 * written only while they are still empty.
 */
package cn.org.bjca.signet.component.core.a;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import cn.org.bjca.signet.component.core.bean.params.CoreApiConfigBean;
import cn.org.bjca.signet.component.core.d.SignetException;
import cn.org.bjca.signet.component.core.f.Callbacks;
import cn.org.bjca.signet.component.core.i.CertFiles;
import cn.org.bjca.signet.component.core.i.CertInstaller;
import cn.org.bjca.signet.component.core.i.JsonUtil;
import cn.org.bjca.signet.component.core.i.PreferenceUtil;
import cn.org.bjca.signet.component.core.i.RandomUtil;
import cn.org.bjca.signet.component.core.i.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Every field is public, static and non-final, so the tables are shared across the process and any
 * caller can change them at runtime.
 */
public class ConfigLoader implements Callbacks.ConfigKeys,Callbacks.ResultCodes,Callbacks.PermissionCodes{
    public static HashMap<Integer,String> permissionNames = new HashMap<>();
    public static HashMap<Integer,String> permissionMessages = new HashMap<>();
    public static HashMap<Integer,String> errorMessages = new HashMap<>();
    public static Set<Integer> cancelableCodes = new HashSet<Integer>();
    public static Set<Integer> userErrorCodes = new HashSet<Integer>();
    public static Set<Integer> noticeCodes = new HashSet<Integer>();
    public static Set<Integer> supportedCodes = new HashSet<Integer>();
    public static Set<Integer> fatalCodes = new HashSet<Integer>();
    public static Set<Integer> recoverableCodes = new HashSet<Integer>();
    public static String configFileName = "signet_config.json";
    public static HashMap<String,String> errorCodeMap = new HashMap<String,String>();
    /**
     * Either SignetCoreApi.useCoreFunc overload sets this to true, and both return without calling
     * jump while it is true. It must be set back to false before another core operation can start.
     */
    public static boolean coreFuncInUse = false;
    static{
        // errorCodeMap translates one code string into another. Some entries map to themselves, so
        // looking them up returns the same code. Several keys share one target: both 0x80004004
        // and 0x8000402C translate to 0x8180000A.
        errorCodeMap.put("0","0");
        errorCodeMap.put("0x14300001","0x14300001");
        errorCodeMap.put("0x8000100D","0x8120000A");
        errorCodeMap.put("0x8000100C","0x81200003");
        errorCodeMap.put("0x8000100E","0x81200006");
        errorCodeMap.put("0x80001008","0x8120000B");
        errorCodeMap.put("0x8000300A","0x81800009");
        errorCodeMap.put("0x80004004","0x8180000A");
        errorCodeMap.put("0x8000402C","0x8180000A");

        errorCodeMap.put("0x80001009","0x81200001");

        errorMessages.put(2001,"网络异常");
        errorMessages.put(-1,"未知异常");
        errorMessages.put(2002,"assets目录下未设置可信证书");


        // permissionMessages and permissionNames use the same four integer keys. One code
        // therefore yields both the Android permission string and the text shown when that
        // permission is missing.
        permissionMessages.put(256,"为正确使用功能，请开启相机权限");
        permissionMessages.put(257,"为正确使用功能，请开启指纹权限");
        permissionMessages.put(16777474,"为正确使用功能，请开启设备信息权限");
        permissionMessages.put(16777475,"为正确使用功能，请开启存储权限");


        permissionNames.put(16777474,"android.permission.READ_PHONE_STATE");
        permissionNames.put(256,"android.permission.CAMERA");
        permissionNames.put(257,"android.permission.USE_FINGERPRINT");
        permissionNames.put(16777475,"android.permission.WRITE_EXTERNAL_STORAGE");

        // The code sets overlap, so membership in one says nothing about the others. For example,
        // 1009 and 1008 are each in supportedCodes, userErrorCodes and recoverableCodes.
        cancelableCodes.add(1015);
        cancelableCodes.add(1051);
        cancelableCodes.add(1064);
        cancelableCodes.add(1016);

        supportedCodes.add(1031);
        supportedCodes.add(1032);
        supportedCodes.add(1036);
        supportedCodes.add(1002);
        supportedCodes.add(1001);
        supportedCodes.add(1009);
        supportedCodes.add(1008);
        supportedCodes.add(1051);
        supportedCodes.add(1052);
        supportedCodes.add(1050);
        supportedCodes.add(1042);
        supportedCodes.add(1079);
        supportedCodes.add(1078);
        supportedCodes.add(1063);
        supportedCodes.add(1065);
        supportedCodes.add(1060);
        supportedCodes.add(1061);
        supportedCodes.add(1062);
        supportedCodes.add(1080);
        supportedCodes.add(2201);
        supportedCodes.add(2202);


        userErrorCodes.add(1003);
        userErrorCodes.add(1009);
        userErrorCodes.add(1008);
        userErrorCodes.add(1016);
        userErrorCodes.add(1012);
        userErrorCodes.add(1015);
        userErrorCodes.add(1013);
        userErrorCodes.add(1064);

        noticeCodes.add(1050);
        noticeCodes.add(1051);

        fatalCodes.add(1003);
        fatalCodes.add(1005);
        fatalCodes.add(1012);
        fatalCodes.add(1007);
        fatalCodes.add(1011);
        fatalCodes.add(2201);
        fatalCodes.add(2202);

        // PrivacyClickListener tests an operation's code against this set to decide whether the
        // user's privacy choice is saved to UserCertStore.
        recoverableCodes.add(1002);
        recoverableCodes.add(1001);
        recoverableCodes.add(1009);
        recoverableCodes.add(1008);
        recoverableCodes.add(1042);
        recoverableCodes.add(1078);
        recoverableCodes.add(1010);
        recoverableCodes.add(1013);
    }

    public ConfigLoader(){

    }

    /**
     * 将config json数据 转换为内存数据
     * @param context
     */
    public static void loadConfig(Context context) throws SignetException {
        BufferedReader br;
        StringBuilder sb = new StringBuilder();
        // Any IOException from opening or reading the asset becomes a SignetException, so a
        // missing file stops loadConfig before any preference is written. readLine drops line
        // terminators, so the lines are joined with nothing between them.
        try {
            AssetManager am = context.getAssets();
            br = new BufferedReader(new InputStreamReader(am.open(configFileName)));
            String readline;
            while ((readline = br.readLine()) != null) {
                sb.append(readline);
            }
            br.close();
        }catch (IOException ex){
            throw new SignetException("assets目录下配置文件缺失");
        }
        String configJson = sb.toString();
        Log.e("configJson",configJson);
        // The app id, URL and self-sign flag are read with trim(). If the app id or URL getter
        // returns null, trim() throws NullPointerException rather than SignetException.
        CoreApiConfigBean coreApiConfigBean = JsonUtil.fromJson(configJson,CoreApiConfigBean.class);
        PreferenceUtil.putValue(context,"APP_ID",coreApiConfigBean.getAppId().trim());
        // The segment is appended, after trimming, only when /MSSPServer/ appears nowhere in the
        // URL. A URL ending at its port, such as one ending in :8080, is stored ending in
        // :8080/MSSPServer/. A URL that already contains the segment is stored trimmed and
        // otherwise unchanged.
        if(!coreApiConfigBean.getSignetServUrl().contains("/MSSPServer/")){
            PreferenceUtil.putValue(context,"SERV_URL",coreApiConfigBean.getSignetServUrl().trim()+"/MSSPServer/");
        }else{
            PreferenceUtil.putValue(context,"SERV_URL",coreApiConfigBean.getSignetServUrl().trim());
        }
        // A missing flag is stored as an empty string rather than null.
        PreferenceUtil.putValue(context,"USE_SELF_SIGN_CERT",coreApiConfigBean.getUseSelfSignCert() == null ? "" : coreApiConfigBean.getUseSelfSignCert().trim());
        // Certificates are read and installed only when the flag equals true, ignoring case. Any
        // failure in reading or installing is rethrown as a SignetException that carries only the
        // original message, and the defaults below are then not written.
        if(!StringUtil.isEmpty(coreApiConfigBean.getUseSelfSignCert())&&
                coreApiConfigBean.getUseSelfSignCert().equalsIgnoreCase("true")){
            try {
                CertInstaller.install(CertFiles.readCerts(context));
            } catch (Exception e) {
                throw new SignetException(e.getMessage());
            }
        }
        // The seed is generated once, as a 32-character random string. Later loads keep it,
        // because it is written only while empty.
        if(StringUtil.isEmpty(PreferenceUtil.getValue(context,"SEED_RANDOM"))){
            PreferenceUtil.putValue(context,"SEED_RANDOM", RandomUtil.randomString(32));
        }
        // Privacy mode defaults to 0 only when unset, so a value saved earlier through
        // SignetCoreApi.setShowPrivacyMode survives a reload.
        if(StringUtil.isEmpty(PreferenceUtil.getValue(context,"SHOW_PRIVACY_MODE"))){
            PreferenceUtil.putValue(context,"SHOW_PRIVACY_MODE",String.valueOf(0));
        }
    }

}
