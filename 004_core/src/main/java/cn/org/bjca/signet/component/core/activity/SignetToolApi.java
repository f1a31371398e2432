/*
 * Static helpers that read or clear data stored per user and parse certificates. Each returns a
 * result bean holding an error code and message instead of throwing. Every method that touches
 * stored data first calls checkDataUpdate, which migrates a legacy user list once; analyzeCert
 * works on its argument alone and skips that step. Success is 0x00000000, and a SignetException
 * from UserCertStore mostly becomes 0x12200000 with its message. Parameter problems use
 * 0x12100000, and a missing phone-state permission uses 0x14100001.
 */
package cn.org.bjca.signet.component.core.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import cn.org.bjca.signet.component.core.a.ConfigLoader;
import cn.org.bjca.signet.component.core.bean.results.AnalyzeCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetDeviceIdResult;
import cn.org.bjca.signet.component.core.bean.results.GetUserListResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.c.UserCertStore;
import cn.org.bjca.signet.component.core.d.SignetException;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.i.DeviceUtil;
import cn.org.bjca.signet.component.core.i.PreferenceUtil;
import cn.org.bjca.signet.component.core.i.StringUtil;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

public final class SignetToolApi {

    /**
     * Migration runs only while the legacy KEY_USER_LIST value is non-empty, and blanking it
     * afterwards makes later calls skip it. If updateData throws, the blanking is not reached, so
     * the next call tries the migration again.
     */
    private static void checkDataUpdate(Context ctx){
        if (!StringUtil.isEmpty(PreferenceUtil.getLegacyValue(ctx, "KEY_USER_LIST"))){
            PreferenceUtil.updateData(ctx);
            PreferenceUtil.putLegacyValue(ctx, "KEY_USER_LIST", "");
        }
    }

    /**
     * 清理用户本地存储的证书
     * @param ctx  上下文
     * @param userId 待清理用户Id
     * @param certType 待清理类型，支持ALL_CERT，ALL_OFFLINE_CERT
     */
    public static SignetBaseResult clearCert(Context ctx,String userId,CertType certType){
        checkDataUpdate(ctx);
        SignetBaseResult baseResult = new SignetBaseResult();
        // An unknown user counts as already cleared and gets success. This check comes before the
        // type check, so an unsupported certType for an unknown user also returns success rather
        // than the parameter error.
        if(!UserCertStore.getInstance(ctx).hasUser(userId)){
            baseResult.setErrCode("0x00000000");
            baseResult.setErrMsg("成功");
            return baseResult;
        }
        if(certType==CertType.ALL_CERT||certType==CertType.ALL_OFFLINE_CERT) {
            try {
                if (certType == CertType.ALL_CERT) {
                    // ALL_CERT removes the whole user entry. The offline branch blanks the four
                    // offline certificates and their four random values without calling
                    // deleteUser.
                    UserCertStore.getInstance(ctx).deleteUser(userId);
                } else {
                    String[] keys = new String[]{"_RSA_OFFLINE_AUTH_CERT", "_RSA_OFFLINE_SIGN_CERT", "_SM2_OFFLINE_AUTH_CERT",
                            "_SM2_OFFLINE_SIGN_CERT", "_RSA_OFFLINE_AUTH_RANDOM", "_RSA_OFFLINE_SIGN_RANDOM",
                            "_SM2_OFFLINE_AUTH_RANDOM", "_SM2_OFFLINE_SIGN_RANDOM"};
                    for (int i = 0; i < keys.length; i++) {
                        UserCertStore.getInstance(ctx).setValue(userId, keys[i], "");
                    }
                }
                baseResult.setErrCode("0x00000000");
                baseResult.setErrMsg("成功");

            } catch (SignetException e) {
                baseResult.setErrCode("0x12200000");
                baseResult.setErrMsg("异常:" + e.getMessage());
            }
        }else {
            // For a known user, any other type, null included, gets the parameter error and
            // nothing is changed.
            baseResult.setErrCode("0x12100000");
            baseResult.setErrMsg("参数异常 :  :参数必须为ALL_CERT或ALL_OFFLINE_CERT");
        }
        return baseResult;
    }

    /**
     * 解析用户证书
     * @param cert  证书数据
     * @return  map类型，包含证书主体信息
     */
    public static AnalyzeCertResult analyzeCert(String cert){
        AnalyzeCertResult analyzeCertResult = new AnalyzeCertResult();
        X509Certificate x509Certificate = null;
        HashMap<String,String> resultMap = new HashMap<String,String>();
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            // The string is Base64-decoded and parsed as X.509. A CertificateException returns the
            // 0x12200000 error before any subject parsing.
            x509Certificate = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(StringUtil.decodeBase64(cert)));
        } catch (CertificateException e) {
            e.printStackTrace();
            analyzeCertResult.setErrCode("0x12200000");
            analyzeCertResult.setErrMsg("异常:" + e.getMessage());
            return analyzeCertResult;
        }
        // The subject is split on every comma and on equals signs, and nothing is trimmed. So
        // CN=a, O=b gives the keys CN and O with a leading space. CN=a=b keeps only a, and a part
        // such as CN= becomes CN with an empty value. A repeated attribute, such as two OU parts,
        // keeps only the last one.
        String[] dnArray = x509Certificate.getSubjectDN().getName().split(",");
        for(int i=0;i<dnArray.length;i++){
            String[] ss = dnArray[i].split("=");
            if(ss.length==1){
                resultMap.put(ss[0],"");
            }else{
                resultMap.put(ss[0],ss[1]);
            }
        }
        analyzeCertResult.setErrCode("0x00000000");
        analyzeCertResult.setErrMsg("成功");
        analyzeCertResult.setInfoMap(resultMap);
        return analyzeCertResult;
    }

    /**
     * 获取指定用户的签名图片
     * @param ctx  上下文
     * @param userId 指定用户标识
     * @return  签名图片数据
     */
    public static SignImageResult getSignImage(Context ctx,String userId){
        checkDataUpdate(ctx);
        SignImageResult signImageResult = new SignImageResult();
        try {
            // The stored handwriting image value is returned as read, and success is reported
            // without checking whether it is empty.
            String signSrc = UserCertStore.getInstance(ctx).getValue(userId,"_HANDWRITE_IMG");
            signImageResult.setErrCode("0x00000000");
            signImageResult.setErrMsg("成功");
            signImageResult.setSignImageSrc(signSrc);
        } catch (SignetException e) {
            signImageResult.setErrCode("0x12200000");
            signImageResult.setErrMsg("异常:" + e.getMessage());
        }
        return signImageResult;
    }

    /**
     * 获取指定用户的指定证书
     * @param ctx  上下文
     * @param userId 用户id
     * @param certType 证书类型
     * @return  map类型，证书类型 ：证书数据实体
     */
    public static GetCertResult getUserCert(Context ctx,String userId,CertType certType){
        checkDataUpdate(ctx);
        GetCertResult getCertResult = new GetCertResult();
        HashMap<CertType,String> resultMap = new HashMap<CertType,String>();
        // ALL_OFFLINE_CERT returns only the two offline sign certificates, not the offline auth
        // ones that clearCert also blanks. Its failure code is 0x12100000, unlike the 0x12200000
        // used by the other branch.
        if(certType==CertType.ALL_OFFLINE_CERT){
            try {
                CertType[] certTypes = new CertType[]{CertType.RSA_OFFLINE_SIGN_CERT,CertType.SM2_OFFLINE_SIGN_CERT};
                for(int i=0;i<certTypes.length;i++){
                    // The store is keyed by an underscore followed by the type's toString value,
                    // while the result map is keyed by the CertType itself.
                    String cert = UserCertStore.getInstance(ctx).getValue(userId,"_"+certTypes[i].toString());
                    resultMap.put(certTypes[i],cert);
                }
                getCertResult.setErrCode("0x00000000");
                getCertResult.setErrMsg("成功");
                getCertResult.setUserCertMap(resultMap);
            } catch (SignetException e) {
                getCertResult.setErrCode("0x12100000");
                getCertResult.setErrMsg("异常: : " + e.getMessage());
            }
        }
        else {
            try {
                // ALL_CERT fetches the four RSA and SM2 sign and auth certificates without the
                // offline prefix; any other single type is read alone under the same key scheme.
                if(certType==CertType.ALL_CERT) {
                    CertType[] certTypes = new CertType[]{CertType.RSA_SIGN_CERT,
                            CertType.RSA_AUTH_CERT, CertType.SM2_SIGN_CERT, CertType.SM2_AUTH_CERT};
                    for(int i=0;i<certTypes.length;i++){
                        String cert = UserCertStore.getInstance(ctx).getValue(userId,"_"+certTypes[i].toString());
                        resultMap.put(certTypes[i],cert);
                    }
                }else{
                    String cert = UserCertStore.getInstance(ctx).getValue(userId,"_"+certType.toString());
                    resultMap.put(certType,cert);
                }

                getCertResult.setErrCode("0x00000000");
                getCertResult.setErrMsg("成功");
                getCertResult.setUserCertMap(resultMap);

            } catch (SignetException e) {
                getCertResult.setErrCode("0x12200000");
                getCertResult.setErrMsg("异常:" + e.getMessage());
            }
        }
        return getCertResult;
    }

    /**
     * 获取设备标识
     *
     * @return 设备标识
     */
    public static GetDeviceIdResult getDeviceId(Context ctx) {
        checkDataUpdate(ctx);
        GetDeviceIdResult getDeviceIdResult = new GetDeviceIdResult();
        // Without READ_PHONE_STATE no id is read. The message comes from permissionMessages under
        // 16777474, the key that permissionNames ties to this permission.
        if (ContextCompat.checkSelfPermission(ctx, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            getDeviceIdResult.setErrCode("0x14100001");
            getDeviceIdResult.setErrMsg(ConfigLoader.permissionMessages.get(16777474));
        }else {
            String deviceId = DeviceUtil.getDeviceId(ctx);
            // A non-empty legacy KEY_SEED_RANDOM value appends a fixed suffix, so the same device
            // reports a different id when that legacy data is present.
            if(!StringUtil.isEmpty(PreferenceUtil.getLegacyValue(ctx,"KEY_SEED_RANDOM"))){
                deviceId = deviceId+"SIGNET_SDK2.1";
            }
            getDeviceIdResult.setErrCode("0x00000000");
            getDeviceIdResult.setErrMsg("成功");
            getDeviceIdResult.setDeviceId(deviceId);
        }
        return getDeviceIdResult;
    }

    /**
     * 获取用户列表
     * @param ctx  上下文
     * @return  map类型，用户列表
     */
    public static GetUserListResult getUserList(Context ctx){
        checkDataUpdate(ctx);
        GetUserListResult getUserListResult = new GetUserListResult();
        HashMap<String,String> resultMap = new HashMap<String,String>();
        try {
            // On failure the result carries only the error code and message, and no user map is
            // set.
            resultMap = UserCertStore.getInstance(ctx).getUserList(ctx);

            getUserListResult.setErrCode("0x00000000");
            getUserListResult.setErrMsg("成功");
            getUserListResult.setUserListMap(resultMap);
        } catch (SignetException e) {
            getUserListResult.setErrCode("0x12200000");
            getUserListResult.setErrMsg("异常:" + e.getMessage());
        }
        return getUserListResult;
    }
}
