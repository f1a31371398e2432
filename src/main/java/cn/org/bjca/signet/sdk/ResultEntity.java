/*
 * Serves as the shared, serializable result object handed to most SignetCallBack hooks: one flat
 * bag of optional fields covering login, registration, user lookup, signing, enterprise seals and
 * certificates, plus status, msg and requestCode. Each accessor reads or writes one field with no
 * checks or copying. Which fields are filled depends on the code that built the object; the rest
 * stay null, or 0 for requestCode. OCRInfoBean extends it to add OCR fields.
 */
package cn.org.bjca.signet.sdk;

import cn.org.bjca.signet.component.core.bean.params.EnterpriseResultInfo;
import cn.org.bjca.signet.component.core.bean.params.EnterpriseSeal;
import cn.org.bjca.signet.component.core.enums.CertType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Java serialization of an instance works only if every non-null field is serializable too;
 * SignDataReturnInfo is, and EnterpriseResultInfo and EnterpriseSeal must be as well.
 */
public class ResultEntity implements Serializable {
    private String imgCode;/*返回图片验证码，Base64*/
    private String pin;/*密码*/
    /**
     * signCert and cert are separate fields; setting one leaves the other unchanged.
     */
    private String signCert;/*证书*/
    private String text;/*原文*/
    /**
     * Kept apart from signData and from the per-item signatures in signDatas; filling one does not
     * fill the others.
     */
    private String signatrue;/*签名*/
    private String userName;/*用户姓名*/
    private String userIdCardNumber;/*用户身份证号*/
    private String userPhoneNumber;/*用户手机号*/
    private String deviceId;/*设备ID*/
    private String signImageSrc;/*手写图片地址*/
    private HashMap<String, String> infoMap;/* 证据链 */

    private HashMap<String, String> userListMap;/*用户列表*/
    /**
     * Keyed by the CertType enum, so it holds one certificate string per certificate type; putting
     * a second certificate under the same type replaces the first.
     */
    private HashMap<CertType, String> userCertMap;/* <证书类型: 证书> */

    private String callBackType;

    /**
     * A primitive int, so it reads 0 when never set, while the object fields read null.
     */
    private int requestCode;
    /**
     * Status is a String, like the ResultCode codes, so compare it with equals rather than ==.
     */
    private String status;
    private String msg;

    private String signData;
    private String signId;


    /**
     * A list lets one result carry several signature records, each with its own job ID, business
     * ID and certificate.
     */
    private List<SignDataReturnInfo> signDatas;
    private EnterpriseResultInfo enterPriseResultInfo;
    private String enterpriseImage;  //印章图片
    private List<EnterpriseSeal> enterpriseSeal;  //序列号和印章名称
    private String enterpriseName; //公司名字
    private String cert;
    private String msspID;

    public String getImgCode() {
        return imgCode;
    }

    public void setImgCode(String imgCode) {
        this.imgCode = imgCode;
    }

    public String getCallBackType() {
        return callBackType;
    }

    public void setCallBackType(String callBackType) {
        this.callBackType = callBackType;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getSignCert() {
        return signCert;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSignatrue() {
        return signatrue;
    }

    public void setSignatrue(String signatrue) {
        this.signatrue = signatrue;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIdCardNumber() {
        return userIdCardNumber;
    }

    public void setUserIdCardNumber(String userIdCardNumber) {
        this.userIdCardNumber = userIdCardNumber;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSignImageSrc() {
        return signImageSrc;
    }

    public void setSignImageSrc(String signImageSrc) {
        this.signImageSrc = signImageSrc;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through the returned map show up
     * in this entity; the other map and list getters behave the same way.
     */
    public HashMap<String, String> getInfoMap() {
        return infoMap;
    }

    /**
     * Stores the given reference directly; a caller that keeps and later edits its map also
     * changes this entity's contents.
     */
    public void setInfoMap(HashMap<String, String> infoMap) {
        this.infoMap = infoMap;
    }

    public HashMap<String, String> getUserListMap() {
        return userListMap;
    }

    public void setUserListMap(HashMap<String, String> userListMap) {
        this.userListMap = userListMap;
    }

    public HashMap<CertType, String> getUserCertMap() {
        return userCertMap;
    }

    public void setUserCertMap(HashMap<CertType, String> userCertMap) {
        this.userCertMap = userCertMap;
    }

    public EnterpriseResultInfo getEnterPriseResultInfo() {
        return enterPriseResultInfo;
    }

    public void setEnterPriseResultInfo(EnterpriseResultInfo enterPriseResultInfo) {
        this.enterPriseResultInfo = enterPriseResultInfo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSignData() {
        return signData;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    public String getSignId() {
        return signId;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getMsspID() {
        return msspID;
    }

    public void setMsspID(String msspID) {
        this.msspID = msspID;
    }

    public List<SignDataReturnInfo> getSignDatas() {
        return signDatas;
    }

    public void setSignDatas(List<SignDataReturnInfo> signDatas) {
        this.signDatas = signDatas;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseImage() {
        return enterpriseImage;
    }

    public void setEnterpriseImage(String enterpriseImage) {
        this.enterpriseImage = enterpriseImage;
    }

    public List<EnterpriseSeal> getEnterpriseSeal() {
        return enterpriseSeal;
    }

    public void setEnterpriseSeal(List<EnterpriseSeal> enterpriseSeal) {
        this.enterpriseSeal = enterpriseSeal;
    }
}
