/*
 * Exposes the signing and certificate operations through one lazily created singleton. Each
 * operation checks its arguments, records the configured app id in preferences, and then either
 * answers at once or hands the request to RequestDispatcher. Asynchronous operations pass an
 * anonymous callback subclass to the dispatcher, and when that subclass reports back,
 * TransResultFactory turns the internal result into the public Coss result given to the caller's
 * callback. Most asynchronous methods share the static apiUsing flag as a one-request gate: they
 * set it before starting, clear it on their early error paths but not after dispatching, and do
 * nothing while it is already set. setAppId should be called first, because every preference write
 * of CURRENT_APPID and every UserInfoStore lookup uses the stored app id, while the synchronous
 * methods are synchronized on the singleton instead of using the flag.
 */
package cn.org.bjca.signet.coss.api;

import android.content.Context;
import android.util.Log;

import cn.org.bjca.signet.coss.bean.CossBatchSignResult;
import cn.org.bjca.signet.coss.bean.CossClearCertResult;
import cn.org.bjca.signet.coss.bean.CossGetBioStatusResult;
import cn.org.bjca.signet.coss.bean.CossGetCertResult;
import cn.org.bjca.signet.coss.bean.CossGetSignListResult;
import cn.org.bjca.signet.coss.bean.CossGetSignPicResult;
import cn.org.bjca.signet.coss.bean.CossGetUserListResult;
import cn.org.bjca.signet.coss.bean.CossGetUserStateResult;
import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.bean.CossSignPinResult;
import cn.org.bjca.signet.coss.bean.CossSignResult;
import cn.org.bjca.signet.coss.component.core.activity.ClearCertHelper;
import cn.org.bjca.signet.coss.component.core.activity.RequestDispatcher;
import cn.org.bjca.signet.coss.component.core.bean.params.SignListInfo;
import cn.org.bjca.signet.coss.component.core.bean.results.BatchSignResult;
import cn.org.bjca.signet.coss.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.coss.component.core.bean.results.GetSignListResult;
import cn.org.bjca.signet.coss.component.core.bean.results.GetSignPicResult;
import cn.org.bjca.signet.coss.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.coss.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.coss.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.coss.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.coss.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.coss.component.core.bean.results.UserStateResult;
import cn.org.bjca.signet.coss.component.core.callback.BatchSignCallBack;
import cn.org.bjca.signet.coss.component.core.callback.CheckStateCallBack;
import cn.org.bjca.signet.coss.component.core.callback.GetCertCallBack;
import cn.org.bjca.signet.coss.component.core.callback.GetSignPicCallBack;
import cn.org.bjca.signet.coss.component.core.callback.GetSignTaskListCallBack;
import cn.org.bjca.signet.coss.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.coss.component.core.callback.SetAutoSignTimeCallBack;
import cn.org.bjca.signet.coss.component.core.callback.SetFingerCallBack;
import cn.org.bjca.signet.coss.component.core.callback.SetSignImageCallBack;
import cn.org.bjca.signet.coss.component.core.callback.SignDataBackPinCallBack;
import cn.org.bjca.signet.coss.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.coss.component.core.callback.SignDataWithPinCallBack;
import cn.org.bjca.signet.coss.component.core.cache.UserInfoStore;
import cn.org.bjca.signet.coss.component.core.exception.CossException;
import cn.org.bjca.signet.coss.component.core.enums.BioType;
import cn.org.bjca.signet.coss.component.core.enums.CertType;
import cn.org.bjca.signet.coss.component.core.enums.RegisterType;
import cn.org.bjca.signet.coss.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.coss.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.coss.component.core.enums.SignWithPinType;
import cn.org.bjca.signet.coss.component.core.utils.PrefUtils;
import cn.org.bjca.signet.coss.component.core.utils.ByteEncoder;
import cn.org.bjca.signet.coss.enums.CossSetFingerType;
import cn.org.bjca.signet.coss.interfaces.CossBatchSignCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetCertCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetSignPicCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetSignatureTaskListCallBack;
import cn.org.bjca.signet.coss.interfaces.CossGetUserStateCallBack;
import cn.org.bjca.signet.coss.interfaces.CossReqCertCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSetAutoSignTimeCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSetFingerCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSignCallBack;
import cn.org.bjca.signet.coss.interfaces.CossSignPinCallBack;
import cn.org.bjca.signet.coss.interfaces.CossUploadSignatureImageCallBack;

import java.util.ArrayList;
import java.util.HashMap;

public class SignetCossApiCore {
    /**
     * App id written to the CURRENT_APPID preference by most operations and passed to every
     * UserInfoStore lookup in this class. The certificate request methods also store it under
     * APP_ID. It stays null until setAppId is called, and that null is then written and passed
     * along as is.
     */
    private String appId;
    /**
     * Server address held for callers through its getter and setter. None of the operations in
     * this class read it.
     */
    private String servURL;
    /**
     * The single instance, created on the first getInstance call. The private constructor keeps
     * other code from creating more, so getInstance().getAppId() elsewhere in this class reads the
     * same field as appId.
     */
    private static SignetCossApiCore instance = null;
    /**
     * Public static gate read and set by most asynchronous methods. While it is true, those
     * methods return without calling the callback. Because it is static and public, it is shared
     * by all callers rather than kept per user or per request, and any code can set or clear it.
     */
    public static boolean apiUsing = false;
    public static int mode = 0;
    private SignetCossApiCore() {

    }

    /**
     * Synchronized so that two threads calling at the same time cannot both see null and build
     * separate instances. Every later call returns the object created by the first call.
     */
    public synchronized static SignetCossApiCore getInstance() {
        if (instance == null) {
            instance = new SignetCossApiCore();
        }
        return instance;
    }

    /**
     * Stores the mode as its decimal string under the key privacy_mode. For example, 2 is written
     * as "2". The parameter shadows the static mode field, so that field is not changed by this
     * call.
     */
    public void setShowPrivacyMode(Context context, int mode) {
        PrefUtils.putString(context,"privacy_mode", String.valueOf(mode));
    }

    public String getAppId() {
        return appId;
    }

    /**
     * The value is read each time an operation runs, so changing it affects only calls made after
     * the change. Requests already dispatched keep the app id they were started with.
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getServURL() {
        return servURL;
    }

    public void setServURL(String servURL) {
        this.servURL = servURL;
    }

    /**
     * 设备和用户申请证书
     *
     * @param context    Context对象
     * @param userId     用户ID
     * @param callBack 结果返回
     */
    public void cossReqCert(Context context, final String userId, final CossReqCertCallBack callBack) {
        // These preference writes run before the apiUsing check. They happen even when the request
        // is then skipped because another request holds the flag. An earlier CERT_UPDATE_STATUS
        // entry is removed on every call.
        PrefUtils.remove(context, "CERT_UPDATE_STATUS");
        PrefUtils.putString(context, "APP_ID", appId);
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        // While another request holds the flag, this method returns without calling the callback,
        // so the caller receives no result at all for this call.
        if (!apiUsing) {
            apiUsing = true;
            // An empty userId is answered immediately with the empty-parameter error code, and
            // nothing is dispatched.
            if (ByteEncoder.isEmpty(userId)){
                CossReqCertResult result = new CossReqCertResult();
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                // The flag is cleared before the callback runs, so code inside the callback can
                // start a new request at once. The callback runs on the caller's thread before
                // this method returns.
                apiUsing = false;
                callBack.onCossReqCert(result);
            } else {
                // Registration uses RegisterType.COORDINATE with no PIN. Nothing in this method
                // clears the flag after dispatch, so on this path it stays set when the method
                // returns.
                RequestDispatcher.dispatch(new RegisterCallBack(context,userId, RegisterType.COORDINATE) {

                    @Override
                    public void onRegisterResult(RegisterResult result) {
                        // TransResultFactory maps the internal RegisterResult onto the public
                        // CossReqCertResult before the caller sees it.
                        CossReqCertResult certResult = TransResultFactory.createResult(result);
                        callBack.onCossReqCert(certResult);
                    }
                });
            }
        }
    }
    /**
     * 设备和用户申请证书
     *
     * @param context    Context对象
     * @param userId     用户ID
     * @param pin     设置PIN码
     * @param callBack 结果返回
     */
    public void cossReqCertWithPin(Context context, final String userId,String pin, final CossReqCertCallBack callBack) {
        PrefUtils.remove(context, "CERT_UPDATE_STATUS");
        PrefUtils.putString(context, "APP_ID", appId);
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        // Uses the same gate as cossReqCert: while the flag is set, the call is dropped without a
        // callback.
        if (!apiUsing) {
            apiUsing = true;
            CossReqCertResult result = new CossReqCertResult();
            // Both userId and pin are required. The empty check comes first, so an empty pin gets
            // the empty-parameter code, not the PIN length code.
            if (ByteEncoder.isEmpty(userId) || ByteEncoder.isEmpty(pin)){
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossReqCert(result);
            } else if(!ByteEncoder.isPinLengthValid(pin)){
                result.setErrCode("0x12100000");
                result.setErrMsg("\u53c2\u6570\u5f02\u5e38 : \u4f20\u5165\u7684pin\u7801\u8fc7\u957f");
                apiUsing = false;
                callBack.onCossReqCert(result);
            } else {
                // Performs the same COORDINATE registration as cossReqCert, but uses the
                // RegisterCallBack constructor that also carries the PIN.
                RequestDispatcher.dispatch(new RegisterCallBack(context,userId, RegisterType.COORDINATE,pin) {

                    @Override
                    public void onRegisterResult(RegisterResult result) {
                        CossReqCertResult certResult = TransResultFactory.createResult(result);
                        callBack.onCossReqCert(certResult);
                    }
                });
            }
        }
    }
    /**
     * 设备和用户申请证书，并校验用户信息
     *
     * @param context    Context对象
     * @param userId     用户ID
     * @param pin     设置PIN码
     * @param callBack 结果返回
     */
    public void cossReqCertWithPinCheckUserInfo(Context context, final String userId,String pin, final CossReqCertCallBack callBack) {
        PrefUtils.remove(context, "CERT_UPDATE_STATUS");
        PrefUtils.putString(context, "APP_ID", appId);
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            // One result object is created up front and filled only on the rejection paths. The
            // dispatch path builds its own result from the callback instead.
            CossReqCertResult result = new CossReqCertResult();
            if (ByteEncoder.isEmpty(userId) || ByteEncoder.isEmpty(pin)){
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossReqCert(result);
            } else if(!ByteEncoder.isPinLengthValid(pin)){
                result.setErrCode("0x12100000");
                result.setErrMsg("\u53c2\u6570\u5f02\u5e38 : \u4f20\u5165\u7684pin\u7801\u8fc7\u957f");
                apiUsing = false;
                callBack.onCossReqCert(result);
            } else {
                // Differs from cossReqCertWithPin only in passing
                // RegisterType.COORDINATE_CHECK_INFO. Validation, preference writes and flag
                // handling are the same.
                RequestDispatcher.dispatch(new RegisterCallBack(context,userId, RegisterType.COORDINATE_CHECK_INFO,pin) {

                    @Override
                    public void onRegisterResult(RegisterResult result) {
                        CossReqCertResult certResult = TransResultFactory.createResult(result);
                        callBack.onCossReqCert(certResult);
                    }
                });
            }
        }
    }

    /**
     * 扫码申请证书
     *
     * @param context    当前应用的上下文
     * @param callBack 结果回调
     */

    public void cossQrReqCert(Context context, final CossReqCertCallBack callBack) {
        // The preference writes come before the gate here as well, so they run even when the call
        // is then skipped.
        PrefUtils.remove(context, "CERT_UPDATE_STATUS");
        PrefUtils.putString(context, "APP_ID", appId);
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            // This scan variant takes no user id and checks no arguments. Once the flag is free,
            // it always dispatches, using the RegisterCallBack constructor that takes only the
            // context.
            RequestDispatcher.dispatch(new RegisterCallBack(context) {

                @Override
                public void onRegisterResult(RegisterResult result) {
                    CossReqCertResult certResult = TransResultFactory.createResult(result);
                    callBack.onCossReqCert(certResult);
                }
            });
        }
    }

    /**
     * 扫码申请证书
     *
     * @param context    当前应用的上下文
     * @param pin      PIN码
     * @param callBack 结果回调
     */

    public void cossQrReqCertWithPin(Context context, String pin, final CossReqCertCallBack callBack) {
        PrefUtils.remove(context, "CERT_UPDATE_STATUS");
        PrefUtils.putString(context, "APP_ID", appId);
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            CossReqCertResult result = new CossReqCertResult();
            // Only the PIN is checked, because the scan flow receives no user id from the caller.
            if (ByteEncoder.isEmpty(pin)){
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossReqCert(result);
            } else if(!ByteEncoder.isPinLengthValid(pin)){
                result.setErrCode("0x12100000");
                result.setErrMsg("\u53c2\u6570\u5f02\u5e38 : \u4f20\u5165\u7684pin\u7801\u8fc7\u957f");
                apiUsing = false;
                callBack.onCossReqCert(result);
            }else{
                // Uses the RegisterCallBack constructor without a user id, together with
                // COORDINATE and the PIN.
                RequestDispatcher.dispatch(new RegisterCallBack(context, RegisterType.COORDINATE, pin) {

                    @Override
                    public void onRegisterResult(RegisterResult result) {
                        CossReqCertResult certResult = TransResultFactory.createResult(result);
                        callBack.onCossReqCert(certResult);
                    }
                });
            }
        }
    }

    /**
     * 签名数据接口
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param data       签名数据
     * @param callBack 结果回调
     */

    public void cossSign(Context context, String userId, String data, final CossSignCallBack callBack) {
        // Signing writes only CURRENT_APPID. Unlike the certificate request methods, it leaves
        // APP_ID and CERT_UPDATE_STATUS untouched.
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            CossSignResult result = new CossSignResult();
            // Both userId and data must be non-empty. An empty string and null are treated the
            // same by ByteEncoder.isEmpty here.
            if (ByteEncoder.isEmpty(userId) || ByteEncoder.isEmpty(data)){
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                // Rejections call back on the caller's thread before this method returns, after
                // the flag has been cleared.
                callBack.onCossSign(result);

            }
            else{
                // The three-argument SignDataCallBack carries the data to sign, and its
                // SignDataResult is converted to CossSignResult for the caller.
                RequestDispatcher.dispatch(new SignDataCallBack(context, userId, data) {

                    @Override
                    public void onSignDataResult(SignDataResult result) {

                        CossSignResult signResult = TransResultFactory.createResult(result);
                        callBack.onCossSign(signResult);
                    }
                });
            }
        }
    }

    /**
     * 挑战签名接口,可传入PIN码
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param pin       PIN码,可为空
     * @param callBack 结果回调
     */

    public void cossSignChallengePin(Context context, String userId, String pin, final CossSignCallBack callBack) {
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            CossSignResult result = new CossSignResult();
            // Only userId is mandatory here, and the PIN may be empty.
            if (ByteEncoder.isEmpty(userId)){
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossSign(result);
            }
            else if (!ByteEncoder.isEmpty(pin) && !ByteEncoder.isPinLengthValid(pin)) {
                result.setErrCode("0x12100000");
                result.setErrMsg("\u53c2\u6570\u5f02\u5e38  : \u4f20\u5165\u7684pin\u7801\u8fc7\u957f");
                apiUsing = false;
                callBack.onCossSign(result);
            }
            else{
                // Passes SignWithPinType.SIGN_CHALLENGE_PIN together with the PIN. The caller
                // supplies no data to sign in this variant.
                RequestDispatcher.dispatch(new SignDataCallBack(context, userId,pin,SignWithPinType.SIGN_CHALLENGE_PIN) {

                    @Override
                    public void onSignDataResult(SignDataResult result) {

                        CossSignResult signResult = TransResultFactory.createResult(result);
                        callBack.onCossSign(signResult);
                    }
                });
            }
        }
    }

    /**
     * 挑战签名接口,返回PIN码
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param data       PIN码,可为空
     * @param callBack 结果回调
     */

    public void cossSignChallengePinBackPin(Context context, String userId, String data, final CossSignPinCallBack callBack) {
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            CossSignPinResult result = new CossSignPinResult();
            // The parameter named data is handled as a PIN. It may be empty, and only a non-empty
            // value is length-checked, the same way cossSignChallengePin checks its pin.
            if (ByteEncoder.isEmpty(userId)){
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossSignPin(result);
            } else if (!ByteEncoder.isEmpty(data) && !ByteEncoder.isPinLengthValid(data)) {
                result.setErrCode("0x12100000");
                result.setErrMsg("\u53c2\u6570\u5f02\u5e38  : \u4f20\u5165\u7684pin\u7801\u8fc7\u957f");
                apiUsing = false;
                callBack.onCossSignPin(result);
            } else{
                // Uses SignDataBackPinCallBack with SIGN_CHALLENGE_PIN_BACKPIN. Its
                // SignDataPinResult is converted to CossSignPinResult, the type this method's
                // callback expects.
                RequestDispatcher.dispatch(new SignDataBackPinCallBack(context, userId, data,SignWithPinType.SIGN_CHALLENGE_PIN_BACKPIN) {

                    @Override
                    public void onSignDataPinResult(SignDataPinResult result) {

                        CossSignPinResult signResult = TransResultFactory.createResult(result);
                        callBack.onCossSignPin(signResult);
                    }
                });
            }
        }
    }

    /**
     * 签名数据接口,返回PIN码
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param data       签名数据
     * @param callBack 结果回调
     */

    public void cossSignBackPin(Context context, String userId, String data, final CossSignPinCallBack callBack) {
        // The flag is cleared before the check, so this method proceeds whatever request is
        // already running, and then sets the flag again for itself.
        apiUsing = false;
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            CossSignPinResult result = new CossSignPinResult();
            // userId and data are both required, and this variant has no PIN to length-check.
            if (ByteEncoder.isEmpty(userId) || ByteEncoder.isEmpty(data)){
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossSignPin(result);
            }else{
                // Uses the three-argument SignDataBackPinCallBack, without a SignWithPinType, for
                // plain data signing.
                RequestDispatcher.dispatch(new SignDataBackPinCallBack(context, userId, data) {

                    @Override
                    public void onSignDataPinResult(SignDataPinResult result) {

                        CossSignPinResult signResult = TransResultFactory.createResult(result);
                        callBack.onCossSignPin(signResult);
                    }
                });
            }
        }
    }

    /**
     * 使用PIN码签名数据接口
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param data       签名数据
     * @param pin      pin
     * @param callBack 结果回调
     */

    public void cossSignWithPin(Context context, String userId, String data,String pin, final CossSignPinCallBack callBack) {
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        // As in cossSignBackPin, the flag is cleared first, so the check on the next line always
        // passes.
        apiUsing = false;
        if (!apiUsing) {
            apiUsing = true;
            CossSignPinResult result = new CossSignPinResult();
            // userId, data and pin must all be non-empty before the PIN length is checked. An
            // empty value among them always gets the empty-parameter code.
            if (ByteEncoder.isEmpty(userId) || ByteEncoder.isEmpty(data) || ByteEncoder.isEmpty(pin)){
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossSignPin(result);
            }else if(!ByteEncoder.isPinLengthValid(pin)){
                result.setErrCode("0x12100000");
                result.setErrMsg("\u53c2\u6570\u5f02\u5e38 : \u4f20\u5165\u7684pin\u7801\u8fc7\u957f");
                apiUsing = false;
                callBack.onCossSignPin(result);
            } else{
                // SignDataWithPinCallBack receives the data and the PIN together, and its
                // SignDataPinResult is converted for the caller.
                RequestDispatcher.dispatch(new SignDataWithPinCallBack(context, userId, data,pin) {

                    @Override
                    public void onSignDataPinResult(SignDataPinResult result) {

                        CossSignPinResult signResult = TransResultFactory.createResult(result);
                        callBack.onCossSignPin(signResult);
                    }
                });
            }
        }
    }

    /**
     * 扫码签名
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param pin       PIN码
     * @param callBack 结果回调
     */
    public void cossQrSignWithPin(Context context, String userId, String pin,final CossSignCallBack callBack) {
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            CossSignResult result = new CossSignResult();
            // The scan signature with a PIN needs both userId and pin, checked for emptiness
            // before length.
            if (ByteEncoder.isEmpty(userId) || ByteEncoder.isEmpty(pin)){
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossSign(result);
            } else if(!ByteEncoder.isPinLengthValid(pin)){
                result.setErrCode("0x12100000");
                result.setErrMsg("\u53c2\u6570\u5f02\u5e38 : \u4f20\u5165\u7684pin\u7801\u8fc7\u957f");
                apiUsing = false;
                callBack.onCossSign(result);
            }else {
                // Passes SignWithPinType.SIGN_QR_WITH_PIN together with the PIN. No data argument
                // is taken from the caller.
                RequestDispatcher.dispatch(new SignDataCallBack(context, userId,pin, SignWithPinType.SIGN_QR_WITH_PIN) {

                    @Override
                    public void onSignDataResult(SignDataResult result) {

                        CossSignResult signResult = TransResultFactory.createResult(result);
                        callBack.onCossSign(signResult);
                    }
                });
            }
        }
    }
    /**
     * 扫码签名
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param callBack 结果回调
     */
    public void cossQrSign(Context context, String userId,final CossSignCallBack callBack) {
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            CossSignResult result = new CossSignResult();
            // Only userId is required for the scan signature without a PIN.
            if (ByteEncoder.isEmpty(userId)) {
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossSign(result);
            } else {
                // Uses the SignDataCallBack constructor that takes only the context and userId,
                // with neither data nor PIN.
                RequestDispatcher.dispatch(new SignDataCallBack(context, userId) {

                    @Override
                    public void onSignDataResult(SignDataResult result) {

                        CossSignResult signResult = TransResultFactory.createResult(result);
                        callBack.onCossSign(signResult);
                    }
                });
            }
        }
    }

    /**
     * 获取用户key状态接口
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param callBack 结果回调
     */

    public void cossGetUserState(Context context, String userId, final CossGetUserStateCallBack callBack) {
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            CossGetUserStateResult result = new CossGetUserStateResult();
            // An empty userId is rejected locally. Otherwise CheckStateCallBack is dispatched, and
            // its UserStateResult is converted to CossGetUserStateResult.
            if (ByteEncoder.isEmpty(userId)){
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onGetUserState(result);

            }
            else{
                RequestDispatcher.dispatch(new CheckStateCallBack(context,userId) {
                    @Override
                    public void onCheckKeyStateResult(UserStateResult result) {
                        CossGetUserStateResult transResult = TransResultFactory.createResult(result);
                        callBack.onGetUserState(transResult);
                    }
                });
            }
        }
    }

    /**
     * 设置指纹状态接口
     *
     * @param context    当前应用的上下文
     * @param userId     当前应用的用户Id
     * @param type      开启或关闭指纹
     * @param callBack 结果回调
     */
    public void cossSetFinger(Context context,String userId, CossSetFingerType type, final CossSetFingerCallBack callBack) {
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            CossResultBase result = new CossResultBase();
            if (ByteEncoder.isEmpty(userId)) {
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onSetFinger(result);
            } else {
                // Only ENABLE_FINGER maps to enabling, and any other value, including null,
                // becomes DISABLE_FINGER. For example, CossSetFingerType.ENABLE_FINGER enables
                // fingerprint use, and everything else disables it.
                SetFingerOperType setFingerOperType = type == CossSetFingerType.ENABLE_FINGER ? SetFingerOperType.ENABLE_FINGER : SetFingerOperType.DISABLE_FINGER;

                RequestDispatcher.dispatch(new SetFingerCallBack(context,userId, setFingerOperType) {

                    @Override
                    public void onSetFingerResult(SignetBaseResult result) {

                        // The callback receives a CossResultBase converted from the
                        // SignetBaseResult, holding just a code and a message.
                        CossResultBase transResult = TransResultFactory.createResult(result);
                        callBack.onSetFinger(transResult);
                    }
                });
            }
        }
    }

    /**
     * 使用PIN码开启指纹接口
     *
     * @param context    当前应用的上下文
     * @param userId     当前应用的用户Id
     * @param pin     pin码
     * @param callBack 结果回调
     */
    public void cossSetFingerWithPin(Context context,String userId,String pin, final CossSetFingerCallBack callBack) {
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            CossResultBase result = new CossResultBase();
            if (ByteEncoder.isEmpty(userId) || ByteEncoder.isEmpty(pin)) {
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onSetFinger(result);
            } else if(!ByteEncoder.isPinLengthValid(pin)){
                result.setErrCode("0x12100000");
                result.setErrMsg("\u53c2\u6570\u5f02\u5e38 : \u4f20\u5165\u7684pin\u7801\u8fc7\u957f");
                apiUsing = false;
                callBack.onSetFinger(result);
            }else {
                // This variant always enables fingerprint use and passes the PIN along. It has no
                // disable path.
                SetFingerOperType setFingerOperType =  SetFingerOperType.ENABLE_FINGER;

                RequestDispatcher.dispatch(new SetFingerCallBack(context,userId, setFingerOperType,pin) {

                    @Override
                    public void onSetFingerResult(SignetBaseResult result) {

                        CossResultBase transResult = TransResultFactory.createResult(result);
                        callBack.onSetFinger(transResult);
                    }
                });
            }
        }
    }

    /**
     * 获取证书接口
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param type     证书类型
     */
    public synchronized CossGetCertResult cossGetCert(Context context, String userId, CertType type) {
        // Synchronous lookup that ignores apiUsing. It reads from UserInfoStore directly instead
        // of dispatching, and the synchronized modifier serializes it with the other synchronous
        // methods on the singleton.
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        CossGetCertResult certResult = new CossGetCertResult();
        if (ByteEncoder.isEmpty(userId)) {
            certResult.setErrCode("0x12200001");
            certResult.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            // The map is keyed by CertType, so each type appears in it at most once.
            HashMap<CertType, String> certMap = new HashMap<>();

            // ALL_CERT expands to four concrete types. Each is looked up with the suffix "_"
            // followed by that type's toString value.
            if (type == CertType.ALL_CERT) {
                CertType[] certTypes = {CertType.RSA_SIGN_CERT, CertType.RSA_AUTH_CERT,
                        CertType.SM2_SIGN_CERT, CertType.SM2_AUTH_CERT};

                for (int i = 0; i < certTypes.length; i++) {
                    // Each lookup has its own try, so a failing type is left out of the map while
                    // the others are still collected. For example, ALL_CERT with one failing
                    // lookup yields three entries.
                    try {
                        certMap.put(certTypes[i], UserInfoStore.getInstance(context).getUserInfo(userId, cn.org.bjca.signet.coss.api.SignetCossApiCore.getInstance().getAppId(), "_" + certTypes[i].toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // A single requested type yields at most one entry. If its lookup throws, the
                    // map stays empty.
                    certMap.put(type, UserInfoStore.getInstance(context).getUserInfo(userId, cn.org.bjca.signet.coss.api.SignetCossApiCore.getInstance().getAppId(), "_" + type.toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The success code is set whatever the lookups did, so an empty map can come back
            // together with a success code.
            certResult.setErrCode("0x00000000");
            certResult.setErrMsg("\u6210\u529f");
            certResult.setCertMap(certMap);
        }

        return certResult;
    }

    /**
     * 获取证书接口
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param type     证书类型
     * @param callBack 回调
     */
    public void cossGetCert(Context context, String userId, CertType type, final CossGetCertCallBack callBack) {
        // Callback form of certificate retrieval. Unlike the synchronous overload, it is gated by
        // apiUsing and hands the work to GetCertCallBack through the dispatcher.
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        if (!apiUsing) {
            apiUsing = true;
            CossGetCertResult certResult = new CossGetCertResult();
            if (ByteEncoder.isEmpty(userId)) {
                certResult.setErrCode("0x12200001");
                certResult.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onGetCert(certResult);
            } else {
                RequestDispatcher.dispatch(new GetCertCallBack(context,userId,type) {
                    @Override
                    public void onGetCertResult(GetCertResult result) {
                        CossGetCertResult transResult = TransResultFactory.createResult(result);
                        callBack.onGetCert(transResult);
                    }
                });
            }
        }
    }

    /**
     * 清除证书接口
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param type     证书类型
     */
    public synchronized CossClearCertResult cossClearCert(Context context,String userId, CertType type ) {
        // Synchronous, and not gated by the flag. Only the error code and message from
        // ClearCertHelper are copied into the public result.
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        CossClearCertResult result = new CossClearCertResult();
        if (ByteEncoder.isEmpty(userId)) {
            result.setErrCode("0x12200001");
            result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
        } else {
            // The given CertType, null included, is passed to ClearCertHelper unchanged, and this
            // method checks only userId.
            SignetBaseResult originResult = ClearCertHelper.clearCert(context, userId, type);
            result.setErrCode(originResult.getErrCode());
            result.setErrMsg(originResult.getErrMsg());
        }
        return result;
    }

    /**
     * 获取本地证书用户列表
     *
     * @param context    当前应用的上下文
     */
    public synchronized CossGetUserListResult cossGetUserList(Context context) {
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        CossGetUserListResult userListResult = new CossGetUserListResult();

        // Read back through getInstance, which on the single instance gives the same value as
        // appId.
        String currentAppId = cn.org.bjca.signet.coss.api.SignetCossApiCore.getInstance().getAppId();
        HashMap map = new HashMap<>();
        try {
            // If the store throws, the empty map created above is kept, and it is still reported
            // with the success code.
            map = UserInfoStore.getInstance(context).getIncompleteUsers(context, currentAppId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        userListResult.setErrCode("0x00000000");
        userListResult.setErrMsg("\u6210\u529f");
        userListResult.setUserListMap(map);
        return userListResult;

    }
    /**
     * 上传签名图片
     *
     * @param context    当前应用的上下文
     * @param callBack       上传回调
     */
    public void CossUploadSignature(Context context, String userId, SetSignImgType type, final CossUploadSignatureImageCallBack callBack) {
        PrefUtils.putString(context, "CURRENT_APPID",appId);

        // Upload is neither gated by apiUsing nor argument-checked. It is dispatched on every
        // call, even while another request holds the flag.
        RequestDispatcher.dispatch(new SetSignImageCallBack(context,userId,type) {
            @Override
            public void onSetSignImageResult(SignImageResult result) {
                callBack.onUploadSignatureImage(TransResultFactory.createResult(result));
            }
        });

    }

    /**
     * 获取生物识别状态接口
     *
     * @param context    当前应用的上下文
     * @param pin     用户Id
     * @param type     生物识别类型
     */
    public synchronized CossGetBioStatusResult cossGetBioStatus(Context context,String pin,BioType type) {
        PrefUtils.putString(context, "CURRENT_APPID",appId);
        CossGetBioStatusResult result = new CossGetBioStatusResult();
        // FACEID is rejected before any lookup, with its own error code and bioStatus false.
        if(type.equals(BioType.FACEID)) {
            result.setErrCode("0x81400009");
            result.setErrMsg("\u76ee\u524d\u6682\u4e0d\u652f\u6301\u4eba\u8138\u8bc6\u522b\u65b9\u5f0f");
            result.setBioStatus(false);
            return result;
        }
        boolean bioStatus = false;
        String fingerIv = "";
        try {
            // The value named pin is passed in the position where other lookups pass the user id.
            // Only CossException is caught. Any other exception from the store propagates to the
            // caller.
            fingerIv = UserInfoStore.getInstance(context).getUserInfo(pin, cn.org.bjca.signet.coss.api.SignetCossApiCore.getInstance().getAppId(), "_FINGER_IV");

        } catch (CossException e) {
            e.printStackTrace();
        }
        // The status is true exactly when a stored finger IV value is non-empty. If a
        // CossException was caught, fingerIv keeps its initial value.
        if (!ByteEncoder.isEmpty(fingerIv)) {
            bioStatus = true;
        }

        result.setErrCode("0x00000000");
        result.setErrMsg("\u6210\u529f");
        result.setBioStatus(bioStatus);
        return result;
    }

    /**
     * 获取签名任务列表接口
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param signListInfo     获取签名信息参数
     * @param callBack 回调
     */
    public void cossGetSignList(Context context, String userId, SignListInfo signListInfo, final CossGetSignatureTaskListCallBack callBack) {
        // This method and the task methods after it do not write CURRENT_APPID. That preference
        // keeps the value from the most recent call that did write it.
        if (!apiUsing) {
            apiUsing = true;
            CossGetSignListResult result = new CossGetSignListResult();
            if (ByteEncoder.isEmpty(userId)) {
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onGetSignatureTaskList(result);

            } else {
                // Both paging values must be positive. For example, pageNum 1 with pageSize 0 is
                // rejected with the paging error code, while pageNum 1 with pageSize 20 is
                // dispatched.
                if(signListInfo.getPageNum() <=0 || signListInfo.getPageSize() <= 0){
                    result.setErrCode("0x81400008");
                    result.setErrMsg("\u9875\u7801\u548c\u6761\u6570\u5fc5\u987b\u5927\u4e8e0");
                    apiUsing = false;
                    callBack.onGetSignatureTaskList(result);
                } else {
                    // Dispatch happens only after both the userId check and the paging check pass,
                    // and the whole SignListInfo goes to GetSignTaskListCallBack.
                    RequestDispatcher.dispatch(new GetSignTaskListCallBack(context,userId, signListInfo) {

                        @Override
                        public void onGetSignTaskList(GetSignListResult signListResult) {

                            CossGetSignListResult transResult = TransResultFactory.createResult(signListResult);
                            callBack.onGetSignatureTaskList(transResult);
                        }
                    });
                }
            }
        }
    }

    /**
     * 获取签名图片
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param signId     获取签名图片id
     * @param callBack 回调
     */
    public void cossGetSignPic(Context context, String userId, String signId, final CossGetSignPicCallBack callBack) {
        if (!apiUsing) {
            apiUsing = true;
            CossGetSignPicResult result = new CossGetSignPicResult();
            // Only userId is checked. signId is passed to GetSignPicCallBack exactly as given.
            if (ByteEncoder.isEmpty(userId)) {
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossGetSignPicResult(result);

            } else {

                RequestDispatcher.dispatch(new GetSignPicCallBack(context,userId, signId) {

                    @Override
                    public void onGetSignPic(GetSignPicResult getSignPicResult) {
                        // Logs at error level with an empty tag each time a picture result
                        // arrives, before the result is converted.
                        Log.e("", "onGetSignPic: " );
                        CossGetSignPicResult transResult = TransResultFactory.createResult(getSignPicResult);
                        callBack.onCossGetSignPicResult(transResult);
                    }
                });
            }
        }
    }

    /**
     * 该方法提供批量签名的能力
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param signIds     签名任务Id
     * @param userIds     人员信息list
     * @param callBack 回调
     */
    public void cossBatchSign(Context context, String userId,String signIds,ArrayList<String> userIds, final CossBatchSignCallBack callBack) {
        if (!apiUsing) {
            apiUsing = true;
            CossBatchSignResult result = new CossBatchSignResult();
            // Only userId is checked. signIds and userIds reach BatchSignCallBack exactly as
            // given, including null.
            if (ByteEncoder.isEmpty(userId)) {
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossBatchSignResult(result);

            } else {
                RequestDispatcher.dispatch(new BatchSignCallBack(context,userId, signIds,userIds) {

                    @Override
                    public void onBatchSign(BatchSignResult getSignPicResult) {
                        CossBatchSignResult transResult = TransResultFactory.createResult(getSignPicResult);
                        callBack.onCossBatchSignResult(transResult);
                    }
                });
            }
        }
    }

    /**
     * 设置自动签名时间接口
     *
     * @param context    当前应用的上下文
     * @param userId     用户Id
     * @param time      时间,取值0-86400
     * @param callBack 回调
     */
    public void cossSetAutoSignTime(Context context, String userId,int time, final CossSetAutoSignTimeCallBack callBack) {
        if (!apiUsing) {
            apiUsing = true;
            // The early error result is a CossBatchSignResult, and it is handed to the
            // auto-sign-time callback in both rejection cases.
            CossBatchSignResult result = new CossBatchSignResult();
            if (ByteEncoder.isEmpty(userId)) {
                result.setErrCode("0x12200001");
                result.setErrMsg("\u53c2\u6570\u4e0d\u80fd\u4e3a\u7a7a");
                apiUsing = false;
                callBack.onCossSetAutoSignTimeResult(result);

            }else if(time < 0 || time > 24 * 60 *60){
                result.setErrCode("0x81400011");
                result.setErrMsg("\u65f6\u95f4\u53c2\u6570\u9700\u57280-86400\u4e4b\u95f4");
                apiUsing = false;
                callBack.onCossSetAutoSignTimeResult(result);

            }else {
                RequestDispatcher.dispatch(new SetAutoSignTimeCallBack(context,userId, time) {

                    @Override
                    public void onSetAutoSignTime(SignetBaseResult signetBaseResult) {
                        // The SignetBaseResult from SetAutoSignTimeCallBack is converted and
                        // passed straight to the caller's callback.
                        callBack.onCossSetAutoSignTimeResult(TransResultFactory.createResult(signetBaseResult));
                    }
                });
            }
        }
    }
}
