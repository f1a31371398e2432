/*
 * Offers static helpers that report success or failure through result beans carrying an error code
 * and message, instead of throwing. Each method that reads per-user data first runs
 * checkDataUpdate. It then reaches the CacheManager singleton with a userId and an
 * underscore-prefixed entry name. A SignetException from CacheManager becomes an error code on the
 * result. analyzeCert uses only its argument: it parses an X.509 certificate and splits the
 * certificate's subject name into a map.
 */
package cn.org.bjca.signet.component.core.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import cn.org.bjca.signet.component.core.bean.results.AnalyzeCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetDeviceIdResult;
import cn.org.bjca.signet.component.core.bean.results.GetUserListResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.cache.CacheManager;
import cn.org.bjca.signet.component.core.config.SignetConfig;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.exception.SignetException;
import cn.org.bjca.signet.component.core.util.DeviceInfo2;
import cn.org.bjca.signet.component.core.util.SignetStorage;
import cn.org.bjca.signet.component.core.util.ValidationUtils;

import java.io.ByteArrayInputStream;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

/**
 * The class keeps no state of its own, and every method builds a fresh result object on each call.
 */
public final class SignetToolApi {

    // Re-initialises storage when an old user list entry is still present, then clears that entry
    private static void checkDataUpdate(Context context){
        // The entry is blanked only after initConfig has run, so the re-initialisation happens
        // once for each non-empty value stored under KEY_USER_LIST.
        if(!ValidationUtils.isNullOrEmpty(SignetStorage.getPreference(context, "KEY_USER_LIST"))){
            SignetStorage.initConfig(context);
            SignetStorage.savePreference(context, "KEY_USER_LIST", "");
        }
    }

    public static SignetBaseResult clearCert(Context context, String userId, CertType certType){
        checkDataUpdate(context);
        SignetBaseResult result = new SignetBaseResult();
        // An unknown user is reported as success before certType is checked, so clearing for a
        // missing user does nothing and returns no error.
        if(!CacheManager.getInstance(context).hasUser(userId)){
            result.setErrCode("0x00000000");
            result.setErrMsg("成功");
            return result;
        }
        // Only the two bulk types get past this check. Any single certificate type, and also null,
        // gets the error code and message set here, and nothing is removed.
        if(certType != CertType.ALL_CERT && certType != CertType.ALL_OFFLINE_CERT){
            result.setErrCode("0x12100000");
            result.setErrMsg("参数异常 :  :" + "参数必须为ALL_CERT或ALL_OFFLINE_CERT");
        }else{
            try{
                if(certType == CertType.ALL_CERT){
                    CacheManager.getInstance(context).removeAllCerts(userId);
                }else{
                    // Offline entries are overwritten with empty strings rather than removed. The
                    // eight keys cover RSA and SM2, auth and sign, each as a certificate and as
                    // its companion random value.
                    String[] certIndexs = {
                            "_RSA_OFFLINE_AUTH_CERT",
                            "_RSA_OFFLINE_SIGN_CERT",
                            "_SM2_OFFLINE_AUTH_CERT",
                            "_SM2_OFFLINE_SIGN_CERT",
                            "_RSA_OFFLINE_AUTH_RANDOM",
                            "_RSA_OFFLINE_SIGN_RANDOM",
                            "_SM2_OFFLINE_AUTH_RANDOM",
                            "_SM2_OFFLINE_SIGN_RANDOM"
                    };
                    for(int i = 0; i < certIndexs.length; i ++){
                        CacheManager.getInstance(context).saveCert(userId, certIndexs[i], "");
                    }
                }
                // This is reached only when the bulk removal or all eight saves finished. If a
                // SignetException is thrown part way, keys already saved stay blank.
                result.setErrCode("0x00000000");
                result.setErrMsg("成功");
            }catch (SignetException e){
                result.setErrCode("0x12200000");
                result.setErrMsg("异常" + ":" + e.getMessage());
            }
        }
        return result;
    }

    public static AnalyzeCertResult analyzeCert(String certBase64){
        AnalyzeCertResult result = new AnalyzeCertResult();
        CertificateFactory cf = null;
        X509Certificate k9cert = null;
        HashMap<String,String> infoMap = new HashMap<>();
        try {
            // A failure in the factory lookup or in parsing is caught here and returns early, so
            // k9cert is non-null below.
            cf = CertificateFactory.getInstance("X.509");
            k9cert = (X509Certificate)cf.generateCertificate(new ByteArrayInputStream(ValidationUtils.decodeBase64(certBase64)));
        } catch (CertificateException e) {
            e.printStackTrace();
            result.setErrCode("0x12200000");
            result.setErrMsg("异常" + ":" + e.getMessage());
            return result;
        }
        Principal principal = k9cert.getSubjectDN();
        // The subject is split naively on ',' and then '='. "CN=test, O=Org" gives the keys "CN"
        // and " O", with the leading space kept. Escaped ',' and '=' in a value are kept as part
        // of the value, and a repeated key keeps the last value.
        String[] strings = principal.getName().split("(?<!\\\\),");
        for(int i = 0; i < strings.length; i ++){
            String[] subStrings = strings[i].split("(?<!\\\\)=", 2);
            // A part with no unescaped '=' maps to an empty value. The split limit of 2 keeps any
            // later unescaped '=' inside the value.
            if(subStrings.length  == 1){
                infoMap.put(subStrings[0], "");
            }else {
                infoMap.put(subStrings[0], subStrings[1]);
            }
        }
        result.setErrCode("0x00000000");
        result.setErrMsg("成功");
        result.setInfoMap(infoMap);
        return result;
    }

    public static SignImageResult getSignImage(Context context, String userId){
        checkDataUpdate(context);
        SignImageResult result = new SignImageResult();
        try{
            // The handwriting image is read with the same getCert call as certificates, under the
            // '_HANDWRITE_IMG' key, and is returned as getCert gives it.
            String signImageBase64 = CacheManager.getInstance(context).getCert(userId, "_HANDWRITE_IMG");
            result.setErrCode("0x00000000");
            result.setErrMsg("成功");
            result.setSignImageSrc(signImageBase64);
        }catch (SignetException e){
            result.setErrCode("0x12200000");
            result.setErrMsg("异常" + ":" + e.getMessage());
        }
        return result;
    }

    public static GetCertResult getUserCert(Context context, String userId, CertType certType){
        checkDataUpdate(context);
        GetCertResult result = new GetCertResult();
        HashMap<CertType, String> certMap = new HashMap<>();
        // ALL_OFFLINE_CERT returns only the two offline signing certificates. The offline auth
        // entries that clearCert blanks are not read here.
        if(certType == CertType.ALL_OFFLINE_CERT){
            try {
                CertType[] types = {CertType.RSA_OFFLINE_SIGN_CERT, CertType.SM2_OFFLINE_SIGN_CERT};
                for (int i = 0; i < types.length; i++) {
                    // The key is '_' plus the enum's toString. If that is the constant name,
                    // RSA_OFFLINE_SIGN_CERT reads '_RSA_OFFLINE_SIGN_CERT', one of the keys
                    // clearCert blanks.
                    String cert = CacheManager.getInstance(context).getCert(userId, "_" + types[i].toString());
                    certMap.put(types[i], cert);
                }
                result.setErrCode("0x00000000");
                result.setErrMsg("成功");
                result.setUserCertMap(certMap);
            }catch (SignetException e){
                // This branch reports 0x12100000, the same code clearCert uses for a rejected
                // certType, while the other branch below reports 0x12200000.
                result.setErrCode("0x12100000");
                result.setErrMsg("异常: : " + e.getMessage());
            }
        }else{
            try{
                if(certType == CertType.ALL_CERT) {
                    // ALL_CERT returns four online certificates, sign and auth for both RSA and
                    // SM2, each stored under its own type as the map key.
                    CertType[] types = {CertType.RSA_SIGN_CERT, CertType.RSA_AUTH_CERT, CertType.SM2_SIGN_CERT, CertType.SM2_AUTH_CERT};
                    for (int i = 0; i < types.length; i++) {
                        String cert = CacheManager.getInstance(context).getCert(userId, "_" + types[i].toString());
                        certMap.put(types[i], cert);
                    }
                }else{
                    // Any other type, including a single offline one, is read under its own key
                    // and becomes the only entry in the map.
                    String cert = CacheManager.getInstance(context).getCert(userId, "_" + certType.toString());
                    certMap.put(certType, cert);
                }
                result.setErrCode("0x00000000");
                result.setErrMsg("成功");
                result.setUserCertMap(certMap);
            }catch (SignetException e){
                result.setErrCode("0x12200000");
                result.setErrMsg("异常" + ":" + e.getMessage());
            }
        }
        return result;
    }

    public static GetDeviceIdResult getDeviceId(Context context){
        checkDataUpdate(context);
        GetDeviceIdResult result = new GetDeviceIdResult();
        // Without READ_PHONE_STATE the IMEI is never read. The message comes from permissionTips
        // under 16777474, the same key that permissionNames maps to this permission.
        if(ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED){
            result.setErrCode("0x14100001");
            result.setErrMsg(SignetConfig.permissionTips.get(16777474));
        }else {
            String deviceId = DeviceInfo2.getImei(context);
            String seed = SignetStorage.getPreference(context, "KEY_SEED_RANDOM");
            // A non-empty stored seed adds a fixed suffix to the IMEI. The reported id for one
            // device therefore differs depending on whether a seed is stored.
            if(!ValidationUtils.isNullOrEmpty(seed)){
                deviceId += "SIGNET_SDK2.1";
            }
            result.setErrCode("0x00000000");
            result.setErrMsg("成功");
            result.setDeviceId(deviceId);
        }
        return result;
    }

    public static GetUserListResult getUserList(Context context){
        checkDataUpdate(context);
        GetUserListResult result = new GetUserListResult();
        HashMap<String,String> resultMap = new HashMap<>();
        try {
            // The empty map created above is replaced by the one CacheManager returns. On failure
            // the result gets no map at all.
            resultMap = CacheManager.getInstance(context).getUserList(context);
            result.setErrCode("0x00000000");
            result.setErrMsg("成功");
            result.setUserListMap(resultMap);
        }catch (SignetException e){
            result.setErrCode("0x12200000");
            result.setErrMsg("异常" + ":" + e.getMessage());

        }
        return result;

    }
}
