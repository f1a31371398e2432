/*
 * Static helpers read and clear per-user data held through UserInfoDao, parse the subject of a
 * Base64 X.509 certificate, and build a device identifier. Each returns a result bean carrying an
 * error code and message instead of throwing, with "0x00000000" and "成功" on success. Every method
 * that touches stored data first calls checkDataUpdate, so legacy preferences are migrated before
 * the DAO is read. analyzeCert takes no Context and skips that step. A SignetException raised by
 * the DAO is caught and becomes an error code on the result.
 */
package cn.org.bjca.signet.component.core.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import cn.org.bjca.signet.component.core.bean.results.AnalyzeCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetDeviceIdResult;
import cn.org.bjca.signet.component.core.bean.results.GetUserListResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.config2.ConfigLoader;
import cn.org.bjca.signet.component.core.database.UserInfoDao;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.error.SignetException;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

public final class SignetToolApi {

    /**
     * Migration runs only while the legacy KEY_USER_LIST default preference is non-blank. Writing
     * "" after migrateOldConfig returns makes the check fail on later calls, so the migration runs
     * once per stored value rather than on every API call.
     */
    private static void checkDataUpdate(Context context){
        String deviceId = ConfigPrefs.readDefaultPreference(context, "KEY_USER_LIST");
        if (!StringUtils.isBlank(deviceId)){
            ConfigPrefs.migrateOldConfig(context);
            ConfigPrefs.writeDefaultPreference(context, "KEY_USER_LIST", "");
        }
    }

    /**
     * A user with no certificates gets success at once, even for an invalid certType, because
     * hasCertificates is checked before the parameter. ALL_CERT deletes the whole user record.
     * ALL_OFFLINE_CERT keeps the user and blanks only the offline entries. Any other type returns
     * 0x12100000 and leaves the data untouched.
     */
    public static SignetBaseResult clearCert(Context context, String userId, CertType certType){
        checkDataUpdate(context);
        SignetBaseResult signetBaseResult = new SignetBaseResult();
        if (!UserInfoDao.getInstance(context).hasCertificates(userId)){
            signetBaseResult.setErrCode("0x00000000");
            signetBaseResult.setErrMsg("成功");
            return signetBaseResult;
        }
        if (certType != CertType.ALL_CERT && certType != CertType.ALL_OFFLINE_CERT){
            signetBaseResult.setErrCode("0x12100000");
            signetBaseResult.setErrMsg("参数异常 :参数必须为ALL_CERT或ALL_OFFLINE_CERT");
        }else {
            try {
                if (certType == CertType.ALL_CERT)
                    UserInfoDao.getInstance(context).deleteUser(userId);
                else {
                    // The entries use the same "_" plus type-name form that getUserCert reads. The
                    // offline signing and auth certificates are blanked, along with their matching
                    // random entries.
                    String[] certTypes = {"_RSA_OFFLINE_AUTH_CERT", "_RSA_OFFLINE_SIGN_CERT", "_SM2_OFFLINE_AUTH_CERT",
                            "_SM2_OFFLINE_SIGN_CERT", "_RSA_OFFLINE_AUTH_RANDOM", "_RSA_OFFLINE_SIGN_RANDOM",
                            "_SM2_OFFLINE_AUTH_RANDOM", "_SM2_OFFLINE_SIGN_RANDOM"};
                    // Each entry is overwritten with "" rather than removed. If updateField throws
                    // partway, the entries already handled stay blank and the result reports
                    // 0x12200000.
                    for(int i = 0; i < certTypes.length; i++)
                        UserInfoDao.getInstance(context).updateField(userId, certTypes[i], "");
                }
                signetBaseResult.setErrCode("0x00000000");
                signetBaseResult.setErrMsg("成功");
            }catch (SignetException e){
                signetBaseResult.setErrCode("0x12200000");
                signetBaseResult.setErrMsg("异常:" + e.getMessage());
            }
        }
        return signetBaseResult;
    }

    /**
     * The string is Base64-decoded and parsed as X.509. Only a CertificateException is turned into
     * 0x12200000, after printing the stack trace. On success the map holds only the attributes of
     * the subject DN.
     */
    public static AnalyzeCertResult analyzeCert(String certStr){
        AnalyzeCertResult analyzeCertResult = new AnalyzeCertResult();
        HashMap<String, String> infoMap = new HashMap<>();
        CertificateFactory certificateFactory;
        X509Certificate x509Certificate;
        try {
            certificateFactory = CertificateFactory.getInstance("X.509");
            x509Certificate = (X509Certificate)certificateFactory.generateCertificate(
                    new ByteArrayInputStream(StringUtils.decodeBase64(certStr)));
        }catch (CertificateException e){
            e.printStackTrace();
            analyzeCertResult.setErrCode("0x12200000");
            analyzeCertResult.setErrMsg("异常:" + e.getMessage());
            return analyzeCertResult;
        }
        String subjectDn = x509Certificate.getSubjectDN().getName();
        // The subject DN is split on unescaped "," and then on the first unescaped "=", so an
        // escaped "\," or "\=" stays in the value. "CN=Li,O=Org" gives {CN:"Li", O:"Org"},
        // while "CN=Li, O=Org" gives the key " O" with its leading space. A part without "=" maps
        // to "". A repeated key such as two OU parts keeps only the last value.
        String[] infoStrArray = subjectDn.split("(?<!\\\\),");
        for (int i = 0; i < infoStrArray.length; i++){
            String infoStr = infoStrArray[i];
            String[] keyAndValue = infoStr.split("(?<!\\\\)=", 2);
            if (keyAndValue.length == 1)
                infoMap.put(keyAndValue[0], "");
            else
                infoMap.put(keyAndValue[0], keyAndValue[1]);
        }
        // An empty subject DN still yields one entry: "" splits to [""], which has no "=", so the
        // map is {"":""}.
        analyzeCertResult.setErrCode("0x00000000");
        analyzeCertResult.setErrMsg("成功");
        analyzeCertResult.setInfoMap(infoMap);
        return analyzeCertResult;
    }

    /**
     * Success is reported with whatever getField returns for "_HANDWRITE_IMG". An absent or empty
     * image is not checked here.
     */
    public static SignImageResult getSignImage(Context context, String userId){
        checkDataUpdate(context);
        SignImageResult signImageResult = new SignImageResult();
        try {
            String signImageSrc = UserInfoDao.getInstance(context).getField(userId, "_HANDWRITE_IMG");
            signImageResult.setErrCode("0x00000000");
            signImageResult.setErrMsg("成功");
            signImageResult.setSignImageSrc(signImageSrc);
        }catch (SignetException e){
            signImageResult.setErrCode("0x12200000");
            signImageResult.setErrMsg("异常:" + e.getMessage());
        }
        return signImageResult;
    }

    /**
     * ALL_OFFLINE_CERT reads just the two offline signing entries and no auth entries. ALL_CERT
     * reads the four online signing and auth entries. Any other type reads the single entry "_"
     * plus its toString. The branches report failure differently: the offline branch gives
     * 0x12100000 with the bare exception message, the others 0x12200000 with an "异常:" prefix. On
     * failure the partly filled map is not attached to the result.
     */
    public static GetCertResult getUserCert(Context context, String userId, CertType certType){
        checkDataUpdate(context);
        GetCertResult getCertResult = new GetCertResult();
        HashMap<CertType, String> infoMap = new HashMap<>();
        if (certType == CertType.ALL_OFFLINE_CERT){
            try{
                CertType[] certTypes = {CertType.RSA_OFFLINE_SIGN_CERT, CertType.SM2_OFFLINE_SIGN_CERT};
                for (int i = 0; i < certTypes.length; i++){
                    // The entry name has to match the names under which the DAO stores
                    // certificates, the same form clearCert blanks.
                    String singCertEntryName = "_" + certTypes[i].toString();
                    String signCertSrc = UserInfoDao.getInstance(context).getField(userId, singCertEntryName);
                    infoMap.put(certTypes[i], signCertSrc);
                }
                getCertResult.setErrCode("0x00000000");
                getCertResult.setErrMsg("成功");
                getCertResult.setUserCertMap(infoMap);
            }catch (SignetException e){
                getCertResult.setErrCode("0x12100000");
                getCertResult.setErrMsg(e.getMessage());
            }
        }else {
            try {
                if (certType == CertType.ALL_CERT){
                    CertType[] certTypes = {CertType.RSA_SIGN_CERT, CertType.RSA_AUTH_CERT, CertType.SM2_SIGN_CERT,
                            CertType.SM2_AUTH_CERT};
                    for (int i = 0; i < certTypes.length; i++){
                        String singCertEntryName = "_" + certTypes[i].toString();
                        String signCertSrc = UserInfoDao.getInstance(context).getField(userId, singCertEntryName);
                        infoMap.put(certTypes[i], signCertSrc);
                    }

                }else {
                    String certEntryName = "_" + certType.toString();
                    String certSrc = UserInfoDao.getInstance(context).getField(userId, certEntryName);
                    infoMap.put(certType, certSrc);
                }
                getCertResult.setErrCode("0x00000000");
                getCertResult.setErrMsg("成功");
                getCertResult.setUserCertMap(infoMap);
            }catch (SignetException e){
                getCertResult.setErrCode("0x12200000");
                getCertResult.setErrMsg("异常:" + e.getMessage());
            }
        }
        return getCertResult;
    }

    /**
     * If READ_PHONE_STATE is not granted, no identifier is returned: the code is 0x14100001 and
     * the message comes from ConfigLoader.permissionMessages. Key 16777474 is the key ConfigLoader
     * also maps to READ_PHONE_STATE in permissionNames.
     */
    public static GetDeviceIdResult getDeviceId(Context context){
        checkDataUpdate(context);
        GetDeviceIdResult getDeviceIdResult = new GetDeviceIdResult();
        boolean permissionAllower = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (!permissionAllower) {
            getDeviceIdResult.setErrCode("0x14100001");
            getDeviceIdResult.setErrMsg(ConfigLoader.permissionMessages.get(16777474));
        } else {
            @SuppressLint("MissingPermission")
            String deviceId;
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);//获取IMEI必须加此权限
            deviceId = tm.getDeviceId();
            // A null or blank TelephonyManager value falls back to Build.SERIAL.
            if (StringUtils.isBlank(deviceId))
                deviceId = Build.SERIAL;
            String hasMigrate = ConfigPrefs.readDefaultPreference(context, "KEY_SEED_RANDOM");
            // When the KEY_SEED_RANDOM default preference is non-blank, the suffix is appended, so
            // a device value "X" is returned as "XSIGNET_SDK2.1". The same device can therefore
            // give different identifiers depending on that preference.
            if (!StringUtils.isBlank(hasMigrate))
                deviceId += "SIGNET_SDK2.1";
            getDeviceIdResult.setErrCode("0x00000000");
            getDeviceIdResult.setErrMsg("成功");
            getDeviceIdResult.setDeviceId(deviceId);
        }
        return getDeviceIdResult;
    }

    /**
     * The map from getIncompleteUsers replaces the empty map created here and is passed through
     * unchanged. If the DAO throws, no map is set on the result.
     */
    public static GetUserListResult getUserList(Context context){
        checkDataUpdate(context);
        GetUserListResult getUserListResult = new GetUserListResult();
        HashMap<String, String> userListMap = new HashMap<>();
        try {
            userListMap = UserInfoDao.getInstance(context).getIncompleteUsers(context);
            getUserListResult.setErrCode("0x00000000");
            getUserListResult.setErrMsg("成功");
            getUserListResult.setUserListMap(userListMap);
        }catch (SignetException e){
            getUserListResult.setErrCode("0x12200000");
            getUserListResult.setErrMsg("异常:" + e.getMessage());
        }
        return getUserListResult;
    }
}
