/*
 * Exposes signing, login, registration, user recovery, seal, document and certificate operations
 * as calls whose results arrive as a broadcast instead of a return value. Most public methods
 * first store the app id through checkAppId and may turn away enterprise user ids with a Toast.
 * They then hand an anonymous callback to SignetCoreApi.useCoreFunc, which rewrites the result's
 * error code and copies its fields into a ResultEntity tagged with a callBackType string. Every
 * broadcasting path runs revertResult first; most then check method-specific raw codes and end
 * with otherError as a catch-all. Wrappers around SignetToolApi get their result directly, so they
 * broadcast within the call and most also return the data.
 */
package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.AnalyzeCertResult;
import cn.org.bjca.signet.component.core.bean.results.DocuInfoResult;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealBaseInfo;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealImg;
import cn.org.bjca.signet.component.core.bean.results.EnterpriseSealTotalInfo;
import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.bean.results.GetCertResult;
import cn.org.bjca.signet.component.core.bean.results.GetDeviceIdResult;
import cn.org.bjca.signet.component.core.bean.results.GetUserListResult;
import cn.org.bjca.signet.component.core.bean.results.LoginResult;
import cn.org.bjca.signet.component.core.bean.results.RegisterResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataPinResult;
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.DocuInfoCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealBaseCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealImgCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealTotalCallBack;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.LoginCallBack;
import cn.org.bjca.signet.component.core.callback.OcrCallBack;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.component.core.callback.SetFingerCallBack;
import cn.org.bjca.signet.component.core.callback.SetSignImageCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataBackPinCallBack;
import cn.org.bjca.signet.component.core.callback.SignDataCallBack;
import cn.org.bjca.signet.component.core.enums.AlgoPolicy;
import cn.org.bjca.signet.component.core.enums.CertType;
import cn.org.bjca.signet.component.core.enums.DataType;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;
import cn.org.bjca.signet.component.core.enums.OcrOperType;
import cn.org.bjca.signet.component.core.enums.SetFingerOperType;
import cn.org.bjca.signet.component.core.enums.SetSignImgType;
import cn.org.bjca.signet.component.core.enums.SignType;
import cn.org.bjca.signet.component.core.utils.ConfigPrefs;
import cn.org.bjca.signet.component.core.util.ValidationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Singleton facade whose only state is the two static fields; each callback closes over its own
 * final parameters, so overlapping calls share nothing but appId. Receivers tell results apart
 * only by the callBackType string, and several methods share one value, such as
 * findBackUserCallBack, setFingerCallBack or clearCertCallBack.
 */
public class SignetSDKInstance2 {

    /**
     * Created lazily by getInstance and never reset, so once set every later getInstance call
     * returns this same object.
     */
    private static SignetSDKInstance2 appInterface = null;
    /**
     * Holds the id given to the first getInstance call; it starts as an empty string and reaches
     * persistent config only through checkAppId, and only when config holds no id yet.
     */
    private static String appId = "";

    /**
     * Private so instances come only from getInstance; because it is the sole writer of appId and
     * runs once, later getInstance calls leave the first id in place.
     */
    private SignetSDKInstance2(String appId_temp) {
        appId = appId_temp;
    }

    /**
     * Synchronized so two threads racing on the first call cannot build two instances. Example:
     * getInstance("A") followed by getInstance("B") returns the same object both times, and appId
     * stays "A".
     */
    public static synchronized SignetSDKInstance2 getInstance(String appId_temp) {
        if (appInterface == null) {
            appInterface = new SignetSDKInstance2(appId_temp);
        }
        return appInterface;
    }

    /**
     * Reads the APP_ID entry through ConfigPrefs for this context and writes the static appId only
     * when that entry is null or empty. A value already stored wins, so passing a different id to
     * getInstance later does not replace an id recorded earlier.
     */
    private void checkAppId(Context context) {
        if (ValidationUtils.isNullOrEmpty(ConfigPrefs.readConfig(context, "APP_ID"))) {
            ConfigPrefs.writeConfig(context, "APP_ID", SignetSDKInstance2.appId);
        }
    }

    /**
     * Puts the entity into a Bundle as a Serializable under the key resultEntity and sends it with
     * the fixed action string. setPackage confines delivery to components in the calling app's own
     * package, so only receivers registered inside this app for that action get the result.
     * sendBroadcast is asynchronous, so the receiver runs after this method has returned.
     */
    private void sendResultBroadcast(Context context, ResultEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("resultEntity", entity);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("cn.org.bjca.signet");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Builds exactly the same intent as the ResultEntity overload, so a receiver reads both kinds
     * from the one resultEntity extra and can tell them apart only by the deserialized type.
     */
    private void sendResultBroadcast(Context context, OfflineSignResultEntity entity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("resultEntity", entity);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction("cn.org.bjca.signet");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Rewrites two codes in place and returns the very object it was given, which is why callers
     * can cast the return back to its subtype: 0x00000000 becomes 0000 and 0x11000001 becomes
     * E0006, compared without case. Every other code is left untouched, so callers can still test
     * raw codes such as 0x14300001 afterwards.
     */
    private SignetBaseResult revertResult(SignetBaseResult result) {
        if (result.getErrCode().equalsIgnoreCase("0x00000000")) {
            result.setErrCode("0000");
        } else if (result.getErrCode().equalsIgnoreCase("0x11000001")) {
            result.setErrCode("E0006");
        }
        return result;
    }

    /**
     * Map form of the same rewrite, used by the OCR flows; it reads and replaces the ERR_CODE
     * entry in place and returns the passed map itself, so the caller's later puts act on that
     * same map.
     */
    private  Map<String, String>   revertResult(Map<String, String>   result) {
        if (result.get("ERR_CODE").equalsIgnoreCase("0x00000000")) {
            result.put("ERR_CODE", "0000");
        } else if (result.get("ERR_CODE").equalsIgnoreCase("0x11000001")) {
            result.put("ERR_CODE", "E0006");
        }
        return result;
    }

    /**
     * Returns true for any code other than 0000 or E0006, which only gives the intended answer
     * after revertResult has run; on a raw 0x00000000 it would return true. Callers use it as the
     * last branch so that specific raw codes are mapped before it can turn them into a generic
     * code.
     */
    private boolean otherError(SignetBaseResult result) {
        if (!result.getErrCode().equalsIgnoreCase("0000") && !result.getErrCode().equalsIgnoreCase("E0006")) {
            return true;
        } else {
            return false;
        }
    }

    // 在revertResult之后调用，因此比较转换后的错误码
    private boolean otherError(Map<String, String> temp_result) {
        // Same test as the result-object overload but on the ERR_CODE entry. Example: E0006 gives
        // false, while a raw 0x14100001 still present gives true.
        if(!temp_result.get("ERR_CODE").equalsIgnoreCase("0000") && !temp_result.get("ERR_CODE").equalsIgnoreCase("E0006")){
            return true;
        }else{
            return false;
        }
    }


    /**
     * @param context  上下文
     * @param USER_ID  使用者对应唯一标识
     * 开启手机指纹签名
     */
    @Deprecated
    public void enableFingerSign(final Context context, String USER_ID) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Starts the enable operation; the outcome reaches the app only through onSetFingerResult
        // and the broadcast it sends, never as a return value.
        SignetCoreApi.useCoreFunc(new SetFingerCallBack(context,USER_ID,SetFingerOperType.ENABLE_FINGER) {
            @Override
            public void onSetFingerResult(SignetBaseResult signetBaseResult) {
                signetBaseResult = revertResult(signetBaseResult);
                // Only 0x14200004 gets a dedicated code here and there is no otherError fallback,
                // so any raw code other than the three handled ones reaches the receiver
                // unchanged. Example: 0x00000000 becomes 0000 and 0x14200004 becomes E0009.
                if (signetBaseResult.getErrCode().equalsIgnoreCase("0x14200004")) {
                    signetBaseResult.setErrCode("E0009");
                }
                // Only status, message and callback type are set; no user id is echoed back, so
                // the receiver has to keep track of which user the request was for.
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(signetBaseResult.getErrCode());
                resultEntity.setMsg(signetBaseResult.getErrMsg());
                resultEntity.setCallBackType("setFingerCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });
    }

    /**
     * @param context  上下文
     * @param USER_ID  使用者对应唯一标识
     * 关闭手机指纹签名
     */
    @Deprecated
    public void disableFingerSign(final Context context, String USER_ID) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Mirror of enableFingerSign that differs only in passing DISABLE_FINGER to the callback.
        SignetCoreApi.useCoreFunc(new SetFingerCallBack(context,USER_ID,SetFingerOperType.DISABLE_FINGER) {
            @Override
            public void onSetFingerResult(SignetBaseResult signetBaseResult) {
                signetBaseResult = revertResult(signetBaseResult);
                if (signetBaseResult.getErrCode().equalsIgnoreCase("0x14200004")) {
                    signetBaseResult.setErrCode("E0009");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(signetBaseResult.getErrCode());
                resultEntity.setMsg(signetBaseResult.getErrMsg());
                // Same callBackType as enableFingerSign, so the broadcast alone does not show
                // whether enabling or disabling finished.
                resultEntity.setCallBackType("setFingerCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });
    }

    /**
     * @param context 上下文
     * @param USER_ID 使用者对应唯一标识
     * @param SIGN_ID 签名ID
     * （H5 JS接口）文档签名接口
     */
    @Deprecated
    @JavascriptInterface
    public void signDocu(final Context context, final String USER_ID, final String SIGN_ID) {

        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Three-argument SignDataCallBack with just the user and sign id, without the EXTRA value
        // that signDocuInit adds.
        SignetCoreApi.useCoreFunc(new SignDataCallBack(context, USER_ID, SIGN_ID) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                // Order matters: 0x14300001 is tested before otherError, which would otherwise
                // rewrite it to E0001. Example: raw 0x14300001 becomes E0003, raw 0x00000000
                // becomes 0000, and any other unhandled code becomes E0001.
                result = (SignDataResult) revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (otherError(result)) {
                    result.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                // Echoes the caller's SIGN_ID and USER_ID, not values from the result, so the
                // receiver can match the broadcast to the request it made.
                resultEntity.setSignId(SIGN_ID);
                resultEntity.setMsspID(USER_ID);
                resultEntity.setCert(result.getCert());
                // Stays null, not an empty list, when the result has no sign data, so receivers
                // must null-check signDatas. Each entry copies the result-level certificate,
                // because only business id, signature and job id are read from each SignDataInfos.
                List<SignDataReturnInfo> mSignDatas = null;
                if (result.getSignDataInfos() !=null&&result.getSignDataInfos().size() > 0) {

                    mSignDatas = new ArrayList<>();
                    for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = result.getSignDataInfos().get(i);
                        SignDataReturnInfo mSignData = new SignDataReturnInfo();
                        mSignData.setBusinessId(signDataInfos.getBusinessId());
                        mSignData.setCert(result.getCert());
                        mSignData.setSignature(signDataInfos.getSignature());
                        mSignData.setSignDataJobID(signDataInfos.getSignDataJobID());
                        mSignDatas.add(mSignData);
                    }
                }
                resultEntity.setSignDatas(mSignDatas);
                // signData is a shortcut filled only when there is exactly one entry. Example:
                // with three entries signDatas holds three items and signData is left unset; with
                // one entry both carry the same signature.
                if (result.getSignDataInfos() != null&&result.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                }

                // signDocu and signDocuInit both broadcast under signDocuCallBack, so receivers
                // handle them the same way.
                resultEntity.setCallBackType("signDocuCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });

    }


    /**
     * @param context 上下文
     * @param USER_ID 使用者对应唯一标识，企业用户（ENA_前缀）不支持
     * @param SIGN_ID 签名ID
     * @param EXTRA   附加参数
     *                文档签名接口
     */
    @Deprecated
    public void signDocuInit(final Context context, final String USER_ID, final String SIGN_ID, final String EXTRA) {

        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Enterprise ids starting with ENA_ get a Toast and no broadcast, so a receiver waiting on
        // signDocuCallBack hears nothing. checkAppId has already run by this point, and USER_ID
        // must be non-null because startsWith is called on it.
        if(USER_ID.startsWith("ENA_")){
            Toast.makeText(context,"企业用户不支持带图片签署文档",Toast.LENGTH_SHORT).show();
            return;
        }

        // Four-argument SignDataCallBack carrying EXTRA; the result handling after it matches
        // signDocu step for step.
        SignetCoreApi.useCoreFunc(new SignDataCallBack(context, USER_ID, SIGN_ID,EXTRA) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                result = (SignDataResult) revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (otherError(result)) {
                    result.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setSignId(SIGN_ID);
                resultEntity.setMsspID(USER_ID);
                resultEntity.setCert(result.getCert());
                List<SignDataReturnInfo> mSignDatas = null;
                if (result.getSignDataInfos() !=null&&result.getSignDataInfos().size() > 0) {

                    mSignDatas = new ArrayList<>();
                    for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = result.getSignDataInfos().get(i);
                        SignDataReturnInfo mSignData = new SignDataReturnInfo();
                        mSignData.setBusinessId(signDataInfos.getBusinessId());
                        mSignData.setCert(result.getCert());
                        mSignData.setSignature(signDataInfos.getSignature());
                        mSignData.setSignDataJobID(signDataInfos.getSignDataJobID());
                        mSignDatas.add(mSignData);
                    }
                }
                resultEntity.setSignDatas(mSignDatas);
                if (result.getSignDataInfos() != null&&result.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                }

                resultEntity.setCallBackType("signDocuCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });
    }


    /**
     * @param context 上下文
     * @param USER_ID 使用者对应唯一标识
     *                （H5 JS接口）个人设置手写签名接口
     */
    @Deprecated
    @JavascriptInterface
    public void setHandWriting(final Context context, final String USER_ID) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Only personal users may set a handwritten image, so enterprise ids are turned away
        // before the core is called and no broadcast follows.
        if(USER_ID.startsWith("ENA_")){
            Toast.makeText(context,"此接口不允许企业用户调用",Toast.LENGTH_SHORT).show();
            return;
        }
        SignetCoreApi.useCoreFunc(new SetSignImageCallBack(context, USER_ID,SetSignImgType.SET_HANDWRITING) {
            @Override
            public void onSetSignImageResult(SignImageResult result) {
                result = (SignImageResult) revertResult(result);
                // Any code other than 0000 or E0006 becomes E0005; with no method-specific branch,
                // a raw 0x14300001 also ends up as E0005 here.
                if (otherError(result)) {
                    result.setErrCode("E0005");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                // The image source is passed on as the result gives it, without the data URI
                // prefix that the seal and document image fields receive.
                resultEntity.setImgCode(result.getSignImageSrc());
                resultEntity.setCallBackType("setHandWritingCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });
    }

    /**
     * @param context 上下文
     * @param USER_ID 使用者对应唯一标识
     *                选择手机相册图片接口
     */
    @Deprecated
    public void pictureHandWriting(final Context context, final String USER_ID) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Same ENA_ rejection as setHandWriting, with the same Toast text.
        if(USER_ID.startsWith("ENA_")){
            Toast.makeText(context,"此接口不允许企业用户调用",Toast.LENGTH_SHORT).show();
            return;
        }
        // Same flow as setHandWriting but with PICTURE_HANDWRITING, and it broadcasts under the
        // same setHandWritingCallBack type.
        SignetCoreApi.useCoreFunc(new SetSignImageCallBack(context, USER_ID,SetSignImgType.PICTURE_HANDWRITING) {
            @Override
            public void onSetSignImageResult(SignImageResult result) {
                result = (SignImageResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0005");
                }
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setImgCode(result.getSignImageSrc());
                resultEntity.setCallBackType("setHandWritingCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });
    }

    /**
     * @param context 上下文
     * @param USER_ID       使用者对应的唯一标识
     * @param SIGN_ID       签名ID
     *                      签名信息接口
     */
    @Deprecated
    public void signData(final Context context,final String USER_ID,final String SIGN_ID){

        // No ENA_ filtering here, unlike signDocuInit, so enterprise ids reach the core.
        checkAppId(context);
            // Mapping and entity match signDocu except for the callBackType signDataCallBack,
            // which signDataAndReturnPin uses as well.
            SignetCoreApi.useCoreFunc(new SignDataCallBack(context, USER_ID, SIGN_ID) {
                @Override
                public void onSignDataResult(SignDataResult result) {
                    result = (SignDataResult) revertResult(result);
                    if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                        result.setErrCode("E0003");
                    } else if (otherError(result)) {
                        result.setErrCode("E0001");
                    }

                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(result.getErrCode());
                    resultEntity.setMsg(result.getErrMsg());
                    resultEntity.setSignId(SIGN_ID);
                    resultEntity.setMsspID(USER_ID);
                    resultEntity.setCert(result.getCert());
                    List<SignDataReturnInfo> mSignDatas = null;
                    if (result.getSignDataInfos() !=null&&result.getSignDataInfos().size() > 0) {

                        mSignDatas = new ArrayList<SignDataReturnInfo>();
                        for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                            SignDataInfos signDataInfos = result.getSignDataInfos().get(i);
                            SignDataReturnInfo mSignData = new SignDataReturnInfo();
                            mSignData.setBusinessId(signDataInfos.getBusinessId());
                            mSignData.setCert(result.getCert());
                            mSignData.setSignature(signDataInfos.getSignature());
                            mSignData.setSignDataJobID(signDataInfos.getSignDataJobID());
                            mSignDatas.add(mSignData);
                        }
                    }
                    resultEntity.setSignDatas(mSignDatas);
                    if (result.getSignDataInfos() != null&&result.getSignDataInfos().size() == 1) {
                        resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                    }
                    resultEntity.setCallBackType("signDataCallBack");
                    sendResultBroadcast(context, resultEntity);
                }
            });


    }



    /**
     * @param context 上下文
     * @param USER_ID    使用者对应唯一标识
     * @param ALGO       摘要算法，含SM2为SM3withSM2，含SHA1为SHA1withRSA，否则为SHA256withRSA
     * @param DATA_TYPE  类型，含CLEAR_DATA为原文，否则为摘要
     * @param SIGN_TYPE  含SIGN为数字签名，否则为身份鉴别签名
     * @param SIGN_ID    签名ID
     * @param mSignDatas 数据集合
     *                      按条添加签名队列
     */
    @Deprecated
    public void addsigndatajob(final Context context,final String USER_ID, final String ALGO,final String DATA_TYPE ,final String SIGN_TYPE,
                               final String SIGN_ID, List<SignDataInfos> mSignDatas) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);

        // Picks an AlgoPolicy by case-sensitive substring, testing SM2 first. Examples: SM3withSM2
        // gives SM3withSM2, SHA1withRSA gives SHA1withRSA, and SHA256withRSA or any text with
        // neither token gives SHA256withRSA. A text containing both SM2 and SHA1 gives SM3withSM2,
        // and lower-case sm2 falls through to SHA256withRSA. The initial value is overwritten in
        // every branch, and ALGO must be non-null.
        AlgoPolicy temp_algo = AlgoPolicy.SM3withSM2;
        if(ALGO.contains("SM2")) {
            temp_algo = AlgoPolicy.SM3withSM2;
        }else{
            if(ALGO.contains("SHA1")) {
                temp_algo = AlgoPolicy.SHA1withRSA;
            }else{
                temp_algo = AlgoPolicy.SHA256withRSA;
            }
        }

        // Only text containing CLEAR_DATA selects CLEAR_DATA; anything else, including HASH_DATA
        // or lower-case clear_data, selects HASH_DATA. DATA_TYPE must be non-null.
        DataType temp_datatype = DataType.HASH_DATA;
        if(DATA_TYPE.contains("CLEAR_DATA")){
            temp_datatype = DataType.CLEAR_DATA;
        }else{
            temp_datatype = DataType.HASH_DATA;
        }


        // Any SIGN_TYPE containing SIGN selects SIGN, otherwise AUTH. Example: AUTH gives AUTH,
        // but SIGN_AUTH gives SIGN because the substring test matches it first.
        SignType temp_signtype = SignType.SIGN;
        if(SIGN_TYPE.contains("SIGN")){
            temp_signtype = SignType.SIGN;
        }else{
            temp_signtype = SignType.AUTH;
        }

            // The caller's list goes to the core along with the three enums. The mSignDatas
            // declared inside the callback is a new local holding the returned signatures, not
            // this parameter.
            SignetCoreApi.useCoreFunc(new SignDataCallBack(context, USER_ID,temp_algo,temp_datatype ,temp_signtype,
                    SIGN_ID, mSignDatas) {
                @Override
                public void onSignDataResult(SignDataResult result) {
                    result = (SignDataResult) revertResult(result);
                    if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                        result.setErrCode("E0003");
                    } else if (otherError(result)) {
                        result.setErrCode("E0001");
                    }

                    ResultEntity resultEntity = new ResultEntity();
                    resultEntity.setStatus(result.getErrCode());
                    resultEntity.setMsg(result.getErrMsg());
                    // Unlike signDocu, no sign id is echoed and signData is never set, even for a
                    // single entry, so receivers of addSignDataJobCallBack read signatures only
                    // from signDatas.
                    resultEntity.setMsspID(USER_ID);
                    resultEntity.setCert(result.getCert());
                    List<SignDataReturnInfo> mSignDatas = null;
                    if (result.getSignDataInfos() !=null&&result.getSignDataInfos().size() > 0) {

                        mSignDatas = new ArrayList<>();
                        for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                            SignDataInfos signDataInfos = result.getSignDataInfos().get(i);
                            SignDataReturnInfo mSignData = new SignDataReturnInfo();
                            mSignData.setBusinessId(signDataInfos.getBusinessId());
                            mSignData.setCert(result.getCert());
                            mSignData.setSignature(signDataInfos.getSignature());
                            mSignData.setSignDataJobID(signDataInfos.getSignDataJobID());
                            mSignDatas.add(mSignData);
                        }
                    }
                    resultEntity.setSignDatas(mSignDatas);
                    resultEntity.setCallBackType("addSignDataJobCallBack");
                    sendResultBroadcast(context, resultEntity);
                }
            });
    }

    /**
     * @param context 上下文
     * @param USER_ID    使用者对应唯一标识，企业用户（ENA_前缀）不支持
     * @param ALGO       摘要算法，含SM2为SM3withSM2，含SHA1为SHA1withRSA，否则为SHA256withRSA
     * @param DATA_TYPE  类型，含CLEAR_DATA为原文，否则为摘要
     * @param SIGN_DATA  签名数据
     * 离线签名
     */
    @Deprecated
    public void offlineSign(final Context context, String USER_ID, String ALGO, String DATA_TYPE, final String SIGN_DATA) {

        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Offline signing is refused for enterprise ids before any algorithm parsing; the Toast
        // takes the place of a broadcast.
        if(USER_ID.startsWith("ENA_")){
            Toast.makeText(context,"企业用户不支持离线接口调用",Toast.LENGTH_SHORT).show();
            return;
        }

        // Same substring rules as addsigndatajob for ALGO and DATA_TYPE; there is no SIGN_TYPE
        // input because the sign type is fixed to SIGN below.
        AlgoPolicy temp_algo = AlgoPolicy.SM3withSM2;
        if(ALGO.contains("SM2")) {
            temp_algo = AlgoPolicy.SM3withSM2;
        }else{
            if(ALGO.contains("SHA1")) {
                temp_algo = AlgoPolicy.SHA1withRSA;
            }else{
                temp_algo = AlgoPolicy.SHA256withRSA;
            }
        }

        DataType temp_datatype = DataType.HASH_DATA;
        if(DATA_TYPE.contains("CLEAR_DATA")){
            temp_datatype = DataType.CLEAR_DATA;
        }else{
            temp_datatype = DataType.HASH_DATA;
        }

            // SIGN_DATA is handed to the core directly as the last constructor argument, where
            // other forms take a sign id or a data list.
            SignetCoreApi.useCoreFunc(new SignDataCallBack(context, USER_ID, temp_algo,temp_datatype, SignType.SIGN,
                    SIGN_DATA) {
                @Override
                public void onSignDataResult(SignDataResult result) {
                    result = (SignDataResult) revertResult(result);
                    if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                        result.setErrCode("E0003");
                    } else if (otherError(result)) {
                        result.setErrCode("E0001");
                    }
                    ResultEntity resultEntity = new ResultEntity();
                    // Signature and signing certificate come from the nested offline result rather
                    // than from signDatas or cert, and SIGN_DATA is echoed as text so the receiver
                    // can pair each signature with its input.
                    resultEntity.setSignatrue(result.getOfflineSignResult().getSignatrue());
                    resultEntity.setSignCert(result.getOfflineSignResult().getSignCert());
                    resultEntity.setText(SIGN_DATA);
                    resultEntity.setStatus(result.getErrCode());
                    resultEntity.setMsg(result.getErrMsg());
                    resultEntity.setCallBackType("offlineSignCallBack");
                    sendResultBroadcast(context, resultEntity);
                }

            });


    }


    /**
     * @param context 上下文
     * @param USER_ID 使用者对应唯一标识
     *                （H5 JS接口）扫描二维码签名接口
     */
    @Deprecated
    @JavascriptInterface
    public void qrSignData(final Context context, final String USER_ID) {

        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Only the user id is given; no sign id is passed in, and none is echoed in the entity.
        SignetCoreApi.useCoreFunc(new SignDataCallBack(context, USER_ID) {
            @Override
            public void onSignDataResult(SignDataResult result) {
                result = (SignDataResult) revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (result.getErrCode().equalsIgnoreCase("0x14100001")) {
                    result.setErrCode("E0008");
                } else if (otherError(result)) {
                    result.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(USER_ID);
                resultEntity.setCert(result.getCert());
                List<SignDataReturnInfo> mSignDatas = null;
                if (result.getSignDataInfos() !=null&&result.getSignDataInfos().size() > 0) {

                    mSignDatas = new ArrayList<>();
                    for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = result.getSignDataInfos().get(i);
                        SignDataReturnInfo mSignData = new SignDataReturnInfo();
                        mSignData.setBusinessId(signDataInfos.getBusinessId());
                        mSignData.setCert(result.getCert());
                        mSignData.setSignature(signDataInfos.getSignature());
                        mSignData.setSignDataJobID(signDataInfos.getSignDataJobID());
                        mSignDatas.add(mSignData);
                    }
                }
                resultEntity.setSignDatas(mSignDatas);
                if (result.getSignDataInfos() != null&&result.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                }
                resultEntity.setCallBackType("qrSignDataCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });

    }

    /**
     * （H5 JS接口）签名登录接口
     *
     * @param context    上下文
     * @param USER_ID    使用者对应唯一标识
     * @param SIGN_ID    签名ID
     */
    @Deprecated
    @JavascriptInterface
    public void login(final Context context, final String USER_ID, final String SIGN_ID) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Login reuses the signing result shape, with the same error mapping and sign data copy as
        // signDocu, but SIGN_ID is only passed to the core and not echoed in the entity.
        SignetCoreApi.useCoreFunc(new LoginCallBack(context, USER_ID, SIGN_ID) {
            @Override
            public void onLoginResult(LoginResult result) {
                result = (LoginResult) revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (otherError(result)) {
                    result.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(USER_ID);
                resultEntity.setCert(result.getCert());
                List<SignDataReturnInfo> mSignDatas = null;
                if (result.getSignDataInfos() !=null&&result.getSignDataInfos().size() > 0) {
                    mSignDatas = new ArrayList<>();
                    for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = result.getSignDataInfos().get(i);
                        SignDataReturnInfo mSignData = new SignDataReturnInfo();
                        mSignData.setBusinessId(signDataInfos.getBusinessId());
                        mSignData.setCert(result.getCert());
                        mSignData.setSignature(signDataInfos.getSignature());
                        mSignData.setSignDataJobID(signDataInfos.getSignDataJobID());
                        mSignDatas.add(mSignData);
                    }
                }
                resultEntity.setSignDatas(mSignDatas);
                if (result.getSignDataInfos() != null&&result.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                }
                resultEntity.setCallBackType("loginCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });

    }


    /**
     * 扫描二维码签名登录接口
     *
     * @param context    上下文
     * @param USER_ID    使用者对应唯一标识
     */
    @Deprecated
    public void qrLogin(final Context context, final String USER_ID) {

        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Variant of login that takes no sign id and adds the E0008 branch also found in
        // qrSignData.
        SignetCoreApi.useCoreFunc(new LoginCallBack(context, USER_ID) {
            @Override
            public void onLoginResult(LoginResult result) {
                result = (LoginResult) revertResult(result);
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (result.getErrCode().equalsIgnoreCase("0x14100001")) {
                    result.setErrCode("E0008");
                } else if (otherError(result)) {
                    result.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(USER_ID);
                resultEntity.setCert(result.getCert());
                List<SignDataReturnInfo> mSignDatas = null;
                if (result.getSignDataInfos() !=null&&result.getSignDataInfos().size() > 0) {
                    mSignDatas = new ArrayList<>();
                    for (int i = 0; i < result.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = result.getSignDataInfos().get(i);
                        SignDataReturnInfo mSignData = new SignDataReturnInfo();
                        mSignData.setBusinessId(signDataInfos.getBusinessId());
                        mSignData.setCert(result.getCert());
                        mSignData.setSignature(signDataInfos.getSignature());
                        mSignData.setSignDataJobID(signDataInfos.getSignDataJobID());
                        mSignDatas.add(mSignData);
                    }
                }
                resultEntity.setSignDatas(mSignDatas);
                if (result.getSignDataInfos() != null&&result.getSignDataInfos().size() == 1) {
                    resultEntity.setSignData(result.getSignDataInfos().get(0).getSignature());
                }
                resultEntity.setCallBackType("qrLoginCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });
    }


    /**
     * 查询企业用户企业印章列表
     *
     * @param context    上下文
     * @param USER_ID    用户userId
     */
    @Deprecated
    public void enterpriseSeal(final Context context, final String USER_ID) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // The seal list arrives as a single enterPriseResultInfo object that is handed on to the
        // entity unchanged.
        SignetCoreApi.useCoreFunc(new EnterpriseSealTotalCallBack(context, USER_ID) {
            @Override
            public void onEnterpriseSealTotal(EnterpriseSealTotalInfo enterpriseSealTotalInfo) {
                enterpriseSealTotalInfo = (EnterpriseSealTotalInfo) revertResult(enterpriseSealTotalInfo);

                // No otherError fallback: apart from the two codes revertResult rewrites and
                // 0x14300001, raw codes reach the receiver as they came. enterpriseSeal,
                // getEnterpriseSeal, getEnterpriseSealImage and getDocuInfo all follow this
                // pattern.
                if (enterpriseSealTotalInfo.getErrCode().equalsIgnoreCase("0x14300001")) {
                    enterpriseSealTotalInfo.setErrCode("E0003");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setEnterPriseResultInfo(enterpriseSealTotalInfo.getEnterPriseResultInfo());
                resultEntity.setMsg(enterpriseSealTotalInfo.getErrMsg());
                resultEntity.setStatus(enterpriseSealTotalInfo.getErrCode());
                resultEntity.setCallBackType("enterpriseSealCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });

    }

    /**
     * 查询企业用户企业印章信息列表
     *
     * @param context    上下文
     * @param USER_ID    用户userId
     */
    @Deprecated
    public void getEnterpriseSeal(final Context context, final String USER_ID) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new EnterpriseSealBaseCallBack(context, USER_ID) {
            @Override
            public void onGetEnterpriseSealBase(EnterpriseSealBaseInfo enterpriseSealBaseInfo) {
                enterpriseSealBaseInfo = (EnterpriseSealBaseInfo) revertResult(enterpriseSealBaseInfo);
                if (enterpriseSealBaseInfo.getErrCode().equalsIgnoreCase("0x14300001")) {
                    enterpriseSealBaseInfo.setErrCode("E0003");
                }

                ResultEntity resultEntity = new ResultEntity();
                // Copies the seal list and enterprise name; the callBackType
                // enterpriseSealSingleCallBack keeps it apart from enterpriseSeal's broadcast.
                resultEntity.setEnterpriseSeal(enterpriseSealBaseInfo.getList());
                resultEntity.setEnterpriseName(enterpriseSealBaseInfo.getEnterpriseName());
                resultEntity.setMsg(enterpriseSealBaseInfo.getErrMsg());
                resultEntity.setStatus(enterpriseSealBaseInfo.getErrCode());
                resultEntity.setCallBackType("enterpriseSealSingleCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });

    }


    /**
     * 查询企业用户企业印章图片信息
     *
     * @param context    上下文
     * @param USER_ID    用户userId
     * @param ENTERPRISE_SEAL    印章ID
     */
    @Deprecated
    public void getEnterpriseSealImage(final Context context, final String USER_ID, String ENTERPRISE_SEAL) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // ENTERPRISE_SEAL names the seal whose image is requested; it is not echoed back, so a
        // receiver with several requests in flight cannot pair the replies by seal.
        SignetCoreApi.useCoreFunc(new EnterpriseSealImgCallBack(context, USER_ID,ENTERPRISE_SEAL) {
            @Override
            public void onGetEnterpriseSealImgResult(EnterpriseSealImg enterpriseSealImg) {
                enterpriseSealImg = (EnterpriseSealImg) revertResult(enterpriseSealImg);
                if (enterpriseSealImg.getErrCode().equalsIgnoreCase("0x14300001")) {
                    enterpriseSealImg.setErrCode("E0003");
                }

                ResultEntity resultEntity = new ResultEntity();
                // Prepends a PNG data URI header to the base64 image so the string can be used
                // directly as a data URI. The prefix is added whatever the status, so an error
                // broadcast still carries a prefixed value.
                resultEntity.setEnterpriseImage("data:image/png;base64," + enterpriseSealImg.getEnterpriseImage());
                resultEntity.setMsg(enterpriseSealImg.getErrMsg());
                resultEntity.setStatus(enterpriseSealImg.getErrCode());
                resultEntity.setCallBackType("enterpriseSealImageCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });

    }

    /**
     * 获取电子合同/文档信息
     * @param context    上下文
     * @param DOCU_ID     要查询电子合同/文档信息的 签署 ID
     * @param USER_ID     使用者对应唯一标识
     */
    @Deprecated
    public void getDocuInfo(final Context context, final String DOCU_ID, final String USER_ID) {

        checkAppId(context);
        // The method takes DOCU_ID before USER_ID, while the callback is built with USER_ID first;
        // keep this swap when editing either signature.
        SignetCoreApi.useCoreFunc(new DocuInfoCallBack(context, USER_ID, DOCU_ID) {
            @Override
            public void onGetDocuInfo(DocuInfoResult docuInfoResult) {
                docuInfoResult = (DocuInfoResult) revertResult(docuInfoResult);
                if (docuInfoResult.getErrCode().equalsIgnoreCase("0x14300001")) {
                    docuInfoResult.setErrCode("E0003");
                }

                // Built as the DocInfoResultEntity subtype so the document fields can be set, then
                // sent through the ResultEntity overload; receivers must downcast to read them.
                // The personal sign image gets the same data URI prefix as seal images.
                ResultEntity resultEntity = new DocInfoResultEntity();
                ((DocInfoResultEntity)resultEntity).setDocuStatus(docuInfoResult.getDocuStatus());
                ((DocInfoResultEntity)resultEntity).setDocuURL(docuInfoResult.getDocuURL());
                ((DocInfoResultEntity)resultEntity).setLocation(docuInfoResult.getLocation());
                ((DocInfoResultEntity)resultEntity).setPersionSingImage("data:image/png;base64," + docuInfoResult.getPersionSingImage());
                resultEntity.setMsg(docuInfoResult.getErrMsg());
                resultEntity.setStatus(docuInfoResult.getErrCode());
                resultEntity.setCallBackType("getDocuInfoCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });

    }



    /**
     * （H5 JS接口）注册接口
     *
     * @param context    上下文
     * @param USER_ID    使用者对应唯一标识
     */
    @Deprecated
    @JavascriptInterface
    public void register(final Context context, final String USER_ID) {

        //本地未记录APPID时将其记录到本地
        checkAppId(context);

        // Any code other than 0000 or E0006 becomes E0004, with no method-specific branch.
        SignetCoreApi.useCoreFunc(new RegisterCallBack(context, USER_ID) {
            @Override
            public void onRegisterResult(RegisterResult result) {
                result = (RegisterResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                // The MSSP id comes from the result, not from USER_ID, so the receiver learns the
                // id the core reported.
                resultEntity.setMsspID(result.getMsspID());
                resultEntity.setCallBackType("registerCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });

    }

    /**
     * 请求离线证书接口
     *
     * @param context    上下文
     * @param USER_ID     使用者用户userId，企业用户（ENA_前缀）不支持
     */
    @Deprecated
    public void reqOfflineCert(final Context context, final String USER_ID) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Offline certificates are refused for enterprise ids with a Toast and no broadcast.
        if(USER_ID.startsWith("ENA_")){
            Toast.makeText(context,"企业用户不支持离线接口调用",Toast.LENGTH_SHORT).show();
            return;
        }
        // Arguments are (USER_ID, context), reversed from register's (context, USER_ID); Java
        // picks the overload by parameter types, so this reaches a different RegisterCallBack
        // constructor.
        SignetCoreApi.useCoreFunc(new RegisterCallBack(USER_ID,context) {
            @Override
            public void onRegisterResult(RegisterResult result) {
                result = (RegisterResult) revertResult(result);
                // 0x14300001 becomes E0003, and every other unhandled code becomes E0012, a code
                // no other method in this class produces.
                if (result.getErrCode().equalsIgnoreCase("0x14300001")) {
                    result.setErrCode("E0003");
                } else if (otherError(result)) {
                    result.setErrCode("E0012");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                // Echoes the input USER_ID, whereas register reports the MSSP id from the result.
                resultEntity.setMsspID(USER_ID);
                resultEntity.setCallBackType("reqOfflineCertCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });

    }

    /**
     * 匿名注册接口
     *
     * @param context    上下文
     * @param ANONYMOUS_ID    匿名用户类型（未使用）
     * @param USER_NICKNAME   用户昵称
     * @param EXTRA           附加参数
     */
    @Deprecated
    public void anonymousRegister(final Context context, AnonymousUserType ANONYMOUS_ID,String USER_NICKNAME,String EXTRA) {
        checkAppId(context);
        // Three-argument constructor of context, nickname and extra; the mapping and fields match
        // register, under the anonymousRegCallBack type.
        SignetCoreApi.useCoreFunc(new RegisterCallBack(context, USER_NICKNAME,EXTRA) {
            @Override
            public void onRegisterResult(RegisterResult result) {
                result = (RegisterResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                resultEntity.setCallBackType("anonymousRegCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });
    }

    /**
     * 扫码注册接口，回调注册结果和MSSPID
     *
     * @param context    上下文
     */
    @Deprecated
    public void qrRegister(final Context context) {

        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Takes only the context, so the receiver learns the user's MSSP id solely from the
        // broadcast.
        SignetCoreApi.useCoreFunc(new RegisterCallBack(context) {
            @Override
            public void onRegisterResult(RegisterResult result) {
                result = (RegisterResult) revertResult(result);
                // E0008 is tested before otherError so it is not folded into E0004.
                if (result.getErrCode().equalsIgnoreCase("0x14100001")) {
                    result.setErrCode("E0008");
                } else if (otherError(result)) {
                    result.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                resultEntity.setCallBackType("qrRegisterCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });

    }

    /**
     * 自助注册接口，回调注册结果和MSSPID
     *
     * @param context    上下文
     */
    @Deprecated
    public void selfRegister(final Context context) {
       //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // OCR-driven registration whose result is a String map rather than a result object, so
        // codes are read and written under ERR_CODE using the map overloads of revertResult and
        // otherError.
        SignetCoreApi.useCoreFunc(new OcrCallBack(context, OcrOperType.REGISTER) {
            @Override
            public void onOcrResult(Map<String, String> result) {
                result = (Map<String, String>) revertResult(result);
                // Order: revertResult, then 0x14100001 to E0008, then anything other than 0000 or
                // E0006 to E0004.
                if (result.get("ERR_CODE").equalsIgnoreCase("0x14100001")) {
                    result.put("ERR_CODE","E0008");
                } else if (otherError(result)) {
                    result.put("ERR_CODE","E0004");
                }

                ResultEntity resultEntity = new ResultEntity();
                // Reads the ERR_MSG and USER_MSSPID keys; with a standard Map, a missing key
                // leaves null in the entity instead of raising an error.
                resultEntity.setStatus(result.get("ERR_CODE"));
                resultEntity.setMsg(result.get("ERR_MSG"));
                resultEntity.setMsspID(result.get("USER_MSSPID"));
                resultEntity.setCallBackType("selfRegisterCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });

    }

    /**
     * 自助注册接口，回调注册结果、MSSPID、证件号码、用户姓名、手机号码
     *
     * @param context    上下文
     */
    @Deprecated
    public void selfRegisterandBackUserInfo(final Context context) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Same OCR registration as selfRegister, but it also copies card number, name and mobile
        // from the USER_ID_CARD_NUMBER, USER_NAME and USER_MOBILE keys.
        SignetCoreApi.useCoreFunc(new OcrCallBack(context, OcrOperType.REGISTER) {
            @Override
            public void onOcrResult(Map<String, String> result) {
                result = (Map<String, String>) revertResult(result);
                if (result.get("ERR_CODE").equalsIgnoreCase("0x14100001")) {
                    result.put("ERR_CODE","E0008");
                } else if (otherError(result)) {
                    result.put("ERR_CODE","E0004");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.get("ERR_CODE"));
                resultEntity.setMsg(result.get("ERR_MSG"));
                resultEntity.setMsspID(result.get("USER_MSSPID"));
                resultEntity.setUserIdCardNumber(result.get("USER_ID_CARD_NUMBER"));
                resultEntity.setUserName(result.get("USER_NAME"));
                resultEntity.setUserPhoneNumber(result.get("USER_MOBILE"));
                resultEntity.setCallBackType("selfRegInfoCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });
    }


    /**
     * 获取OCR识图信息并回调返回
     *
     * @param context    上下文
     */
    @Deprecated
    public void selfRegGetOCR(final Context context) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Asks the core for GET_INFO instead of REGISTER and copies the same identity fields as
        // selfRegisterandBackUserInfo.
        SignetCoreApi.useCoreFunc(new OcrCallBack(context, OcrOperType.GET_INFO) {
            @Override
            public void onOcrResult(Map<String, String> result) {
                result = (Map<String, String>) revertResult(result);
                // No otherError fallback here, so codes other than the three handled ones pass
                // through raw, unlike selfRegister, where they become E0004.
                if (result.get("ERR_CODE").equalsIgnoreCase("0x14100001")) {
                    result.put("ERR_CODE","E0008");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.get("ERR_CODE"));
                resultEntity.setMsg(result.get("ERR_MSG"));
                resultEntity.setMsspID(result.get("USER_MSSPID"));
                resultEntity.setUserIdCardNumber(result.get("USER_ID_CARD_NUMBER"));
                resultEntity.setUserName(result.get("USER_NAME"));
                resultEntity.setUserPhoneNumber(result.get("USER_MOBILE"));
                resultEntity.setCallBackType("selfRegGetOcrCallBack");
                sendResultBroadcast(context, resultEntity);
            }
        });
    }

    /**
     * 找回用户，回调找回结果和MSSPID
     *
     * @param context    上下文
     * @param USER_ID   使用者对应唯一标识
     * @param USER_NAME 用户姓名
     */
    @Deprecated
    public void findBackUser(final Context context, final String USER_ID, final String USER_NAME) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Uses IdCardType.SF in every call, and the core receives the name before the id, the
        // reverse of this method's parameter order.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, USER_NAME, USER_ID, IdCardType.SF) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                result = (FindBackUserResult) revertResult(result);
                // All five find-back methods map only through otherError to E0004 and broadcast
                // under the same findBackUserCallBack type, so the type alone does not reveal
                // which variant answered.
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                resultEntity.setCallBackType("findBackUserCallBack");
                sendResultBroadcast(context, resultEntity);
            }

        });

    }

    /**
     * 按证件找回用户，回调找回结果和MSSPID
     *
     * @param context    上下文
     * @param USER_NAME  使用者姓名
     * @param USER_ID_CARD_TPYE  证件类型，未识别时按SF处理
     * @param USER_ID    证件号码
     */
    @Deprecated
    public void findbackUserWithCredential(final Context context, String USER_NAME, String USER_ID_CARD_TPYE,String USER_ID) {
        checkAppId(context);
        // Maps the two-letter code to an IdCardType by exact, case-sensitive match. Example: HK
        // gives HK, hk gives SF, and SF or any unlisted code gives SF. The String switch requires
        // a non-null type.
        IdCardType idCardType = IdCardType.SF;
        switch (USER_ID_CARD_TPYE){
            case "SB":
                idCardType = IdCardType.SB;
                break;
            case "HK":
                idCardType = IdCardType.HK;
                break;
            case "HZ":
                idCardType = IdCardType.HZ;
                break;
            case "JG":
                idCardType = IdCardType.JG;
                break;
            case "JI":
                idCardType = IdCardType.JI;
                break;
            case "JL":
                idCardType = IdCardType.JL;
                break;
            case "SG":
                idCardType = IdCardType.SG;
                break;
            case "WZ":
                idCardType = IdCardType.WZ;
                break;
            case "GA":
                idCardType = IdCardType.GA;
                break;
            case "XJ":
                idCardType = IdCardType.XJ;
                break;
            case "SF":
                idCardType = IdCardType.SF;
                break;
                default:
                    idCardType = IdCardType.SF;
        }

        // Same constructor as findBackUser, but with the card type chosen above instead of a fixed
        // SF.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, USER_NAME, USER_ID, idCardType) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                result = (FindBackUserResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                resultEntity.setCallBackType("findBackUserCallBack");
                sendResultBroadcast(context, resultEntity);
            }

        });
    }

    /**
     * @param context 上下文
     *                找回个人用户
     */
    @Deprecated
    public void findbackUserBySignet(final Context context) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Uses the FindBackType constructor with no user data; FINDBACK_USER here versus
        // FINDBACK_ENTERPRISE in findbackEnterpriseBySignet is the only difference between the
        // two.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, FindBackType.FINDBACK_USER) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                result = (FindBackUserResult) revertResult(result);

                if (otherError(result)) {
                    result.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                resultEntity.setCallBackType("findBackUserCallBack");
                sendResultBroadcast(context, resultEntity);
            }

        });

    }

    /**
     * @param context 上下文
     *                找回企业用户
     */
    @Deprecated
    public void findbackEnterpriseBySignet(final Context context) {
        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, FindBackType.FINDBACK_ENTERPRISE) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                result = (FindBackUserResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                resultEntity.setCallBackType("findBackUserCallBack");
                sendResultBroadcast(context, resultEntity);
            }

        });

    }
    /**
     * 找回企业用户，回调找回结果和MSSPID
     *
     * @param context    上下文
     * @param USER_ID   使用者对应唯一标识
     * @param USER_NAME 用户姓名
     * @param ENTERPRISE_CODE  企业法人编码
     */
    @Deprecated
    public void findbackEnterprise(final Context context, final String USER_ID, final String USER_NAME, final String ENTERPRISE_CODE) {
        checkAppId(context);

        // Four-argument form with ENTERPRISE_CODE where the personal variants pass an IdCardType;
        // the name again comes before the id.
        SignetCoreApi.useCoreFunc(new FindBackUserCallBack(context, USER_NAME, USER_ID, ENTERPRISE_CODE) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {
                result = (FindBackUserResult) revertResult(result);
                if (otherError(result)) {
                    result.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(result.getErrCode());
                resultEntity.setMsg(result.getErrMsg());
                resultEntity.setMsspID(result.getMsspID());
                resultEntity.setCallBackType("findBackUserCallBack");
                sendResultBroadcast(context, resultEntity);
            }

        });
    }

    /**
     * @param context 上下文
     * @param USER_ID 使用者对应唯一标识
     *                （H5 JS接口）证书清理，根据USER_ID
     */
    @JavascriptInterface
    @Deprecated
    public void clearCert(Context context, String USER_ID) {

        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        // Null or empty ids are rejected with a Toast and no broadcast; unlike the ENA_ checks
        // elsewhere, enterprise ids are allowed here.
        if(ValidationUtils.isNullOrEmpty(USER_ID)){
            Toast.makeText(context, "请传入正确的用户唯一标识", Toast.LENGTH_SHORT).show();
            return;
        }
        // SignetToolApi returns the result directly, so mapping and broadcasting happen within
        // this call with no callback. ALL_CERT sets the scope here; clearOfflineCert passes
        // ALL_OFFLINE_CERT.
        SignetBaseResult baseResult = SignetToolApi.clearCert(context, USER_ID,CertType.ALL_CERT);
        baseResult = revertResult(baseResult);
        if (baseResult.getErrCode().equalsIgnoreCase("0x14300001")) {
            baseResult.setErrCode("E0003");
        } else if (otherError(baseResult)) {
            baseResult.setErrCode("E0001");
        }

        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(baseResult.getErrMsg());
        resultEntity.setStatus(baseResult.getErrCode());
        resultEntity.setCallBackType("clearCertCallBack");
        sendResultBroadcast(context, resultEntity);

    }

    /**
     * @param context 上下文
     * @param USER_ID 使用者对应唯一标识，企业用户（ENA_前缀）不支持
     *                离线证书清理，根据USER_ID
     */
    @Deprecated
    public void clearOfflineCert(Context context, String USER_ID) {

        //本地未记录APPID时将其记录到本地
        checkAppId(context);
        if(USER_ID.startsWith("ENA_")){
            Toast.makeText(context,"企业用户不支持离线接口调用",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the certificate scope differs from clearCert, and it broadcasts the same
        // clearCertCallBack type, so receivers cannot tell which clear finished.
        SignetBaseResult baseResult = SignetToolApi.clearCert(context, USER_ID,CertType.ALL_OFFLINE_CERT);
        baseResult = revertResult(baseResult);
        if (baseResult.getErrCode().equalsIgnoreCase("0x14300001")) {
            baseResult.setErrCode("E0003");
        } else if (otherError(baseResult)) {
            baseResult.setErrCode("E0001");
        }

        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(baseResult.getErrMsg());
        resultEntity.setStatus(baseResult.getErrCode());
        resultEntity.setCallBackType("clearCertCallBack");
        sendResultBroadcast(context, resultEntity);

    }

    /**
     * @param certificateChain 证书链字符串
     *                         解析证书接口，同步返回
     */
    @Deprecated
    public HashMap<String, String> analyzeCert(String certificateChain) {
        // Returns the parsed fields without revertResult, error mapping or a broadcast, and needs
        // no context; the result's error code is dropped, so callers see only the map.
        return SignetToolApi.analyzeCert(certificateChain).getInfoMap();
    }

    /**
     * @param context          上下文
     * @param certificateChain 证书链字符串
     *                         解析证书接口，同时广播结果
     */
    @Deprecated
    public HashMap<String, String> analyzeCert(Context context, String certificateChain) {
        // Same parsing with the usual code mapping; the map is both broadcast and returned. No
        // checkAppId runs on either analyzeCert overload.
        AnalyzeCertResult analyzeCertResult = (AnalyzeCertResult) revertResult(SignetToolApi.analyzeCert(certificateChain));
        if (analyzeCertResult.getErrCode().equalsIgnoreCase("0x14300001")) {
            analyzeCertResult.setErrCode("E0003");
        } else if (otherError(analyzeCertResult)) {
            analyzeCertResult.setErrCode("E0001");
        }

        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(analyzeCertResult.getErrMsg());
        resultEntity.setStatus(analyzeCertResult.getErrCode());
        resultEntity.setInfoMap(analyzeCertResult.getInfoMap());
        resultEntity.setCallBackType("analyzeCertCallBack");

        sendResultBroadcast(context, resultEntity);

        return analyzeCertResult.getInfoMap();
    }

    /**
     * @param context 上下文
     *                获取本地app中证书用户列表
     */
    @Deprecated
    public HashMap<String, String> getUserList(Context context) {
        checkAppId(context);

        // Fetches the user list synchronously; the map is returned to the caller and also
        // broadcast as getUserListCallBack.
        GetUserListResult userListResult = (GetUserListResult) revertResult(SignetToolApi.getUserList(context));
        if (userListResult.getErrCode().equalsIgnoreCase("0x14300001")) {
            userListResult.setErrCode("E0003");
        } else if (otherError(userListResult)) {
            userListResult.setErrCode("E0001");
        }

        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(userListResult.getErrMsg());
        resultEntity.setStatus(userListResult.getErrCode());
        resultEntity.setUserListMap(userListResult.getUserListMap());
        resultEntity.setCallBackType("getUserListCallBack");

        sendResultBroadcast(context, resultEntity);

        return userListResult.getUserListMap();
    }

    /**
     * @param context 上下文
     * @param userId  用户ID
     * @param cerType  证书类型
     *                获取userID对应证书
     */
    @Deprecated
    public HashMap<CertType, String> getUserCert(Context context, String userId, CertType cerType) {
        checkAppId(context);

        // cerType narrows which certificates are looked up, and the returned map is keyed by
        // CertType.
        GetCertResult cerResult = (GetCertResult) revertResult(SignetToolApi.getUserCert(context, userId, cerType));

        if (cerResult.getErrCode().equalsIgnoreCase("0x14300001")) {
            cerResult.setErrCode("E0003");
        } else if (otherError(cerResult)) {
            cerResult.setErrCode("E0001");
        }

        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(cerResult.getErrMsg());
        resultEntity.setStatus(cerResult.getErrCode());
        resultEntity.setUserCertMap(cerResult.getUserCertMap());
        resultEntity.setCallBackType("getUserCertCallBack");

        sendResultBroadcast(context, resultEntity);

        return cerResult.getUserCertMap();
    }

    /**
     * 设备号接口
     */
    public String getDeviceId(Context context) {

        checkAppId(context);
        // Broadcasts getDeviceIdCallBack and returns the id even when the status holds an error
        // code, so callers read success from the broadcast status, not from the return value.
        GetDeviceIdResult deviceIdResult = (GetDeviceIdResult) revertResult(SignetToolApi.getDeviceId(context));
        if (deviceIdResult.getErrCode().equalsIgnoreCase("0x14300001")) {
            deviceIdResult.setErrCode("E0003");
        } else if (otherError(deviceIdResult)) {
            deviceIdResult.setErrCode("E0001");
        }

        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(deviceIdResult.getErrMsg());
        resultEntity.setStatus(deviceIdResult.getErrCode());
        resultEntity.setDeviceId(deviceIdResult.getDeviceId());
        resultEntity.setCallBackType("getDeviceIdCallBack");

        sendResultBroadcast(context, resultEntity);

        return deviceIdResult.getDeviceId();
    }

    /**
     * @param context 上下文
     * @param userId  个人用户ID
     *                获取用户签名图片
     */
    @Deprecated
    public String getSignImage(Context context, String userId) {

        checkAppId(context);
        // Personal ids only: null, empty or ENA_-prefixed ids get a Toast and an empty-string
        // return with no broadcast, so the return value alone cannot tell a rejection from an
        // empty image.
        if (ValidationUtils.isNullOrEmpty(userId)||userId.startsWith("ENA_")) {
            Toast.makeText(context, "请传入正确的个人用户唯一标识", Toast.LENGTH_SHORT).show();
            return "";
        }

        // Same synchronous mapping as the other tool wrappers; the image source is returned and
        // broadcast as getSignImageCallBack.
        SignImageResult signImageResult = (SignImageResult) revertResult(SignetToolApi.getSignImage(context, userId));
        if (signImageResult.getErrCode().equalsIgnoreCase("0x14300001")) {
            signImageResult.setErrCode("E0003");
        } else if (otherError(signImageResult)) {
            signImageResult.setErrCode("E0001");
        }

        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setMsg(signImageResult.getErrMsg());
        resultEntity.setStatus(signImageResult.getErrCode());
        resultEntity.setSignImageSrc(signImageResult.getSignImageSrc());
        resultEntity.setCallBackType("getSignImageCallBack");

        sendResultBroadcast(context, resultEntity);

        return signImageResult.getSignImageSrc();
    }
    /**
     *
     * 签署并返回pin
     *
     * @param context    上下文
     * @param USER_ID   使用者对应唯一标识
     * @param SIGN_ID   签名ID
     */
    public void signDataAndReturnPin(final Context context, final String USER_ID, final String SIGN_ID) {
          // No checkAppId call here, unlike the other callback-based entry points, so the app id
          // is stored only if some earlier call did so. The result type SignDataPinResult adds a
          // PIN to the usual sign data.
          SignetCoreApi.useCoreFunc(new SignDataBackPinCallBack(context, USER_ID, SIGN_ID){

              @Override
              public void onSignDataPinResult(SignDataPinResult mSignDataPinResult) {
                  // Same order as signDocu: revertResult, then 0x14300001 to E0003, then the E0001
                  // catch-all.
                  mSignDataPinResult = (SignDataPinResult) revertResult(mSignDataPinResult);
                  if (mSignDataPinResult.getErrCode().equalsIgnoreCase("0x14300001")) {
                      mSignDataPinResult.setErrCode("E0003");
                  } else if (otherError(mSignDataPinResult)) {
                      mSignDataPinResult.setErrCode("E0001");
                  }

                  ResultEntity resultEntity = new ResultEntity();
                  resultEntity.setStatus(mSignDataPinResult.getErrCode());
                  resultEntity.setMsg(mSignDataPinResult.getErrMsg());
                  resultEntity.setSignId(SIGN_ID);
                  resultEntity.setMsspID(USER_ID);
                  resultEntity.setCert(mSignDataPinResult.getCert());
                  List<SignDataReturnInfo> mSignDatas = null;
                  if (mSignDataPinResult.getSignDataInfos() !=null&&mSignDataPinResult.getSignDataInfos().size() > 0) {

                      mSignDatas = new ArrayList<>();
                      for (int i = 0; i < mSignDataPinResult.getSignDataInfos().size(); i++) {
                          SignDataInfos signDataInfos = mSignDataPinResult.getSignDataInfos().get(i);
                          SignDataReturnInfo mSignData = new SignDataReturnInfo();
                          mSignData.setBusinessId(signDataInfos.getBusinessId());
                          mSignData.setCert(mSignDataPinResult.getCert());
                          mSignData.setSignature(signDataInfos.getSignature());
                          mSignData.setSignDataJobID(signDataInfos.getSignDataJobID());
                          mSignDatas.add(mSignData);
                      }
                  }
                  resultEntity.setSignDatas(mSignDatas);
                  if (mSignDataPinResult.getSignDataInfos() != null&&mSignDataPinResult.getSignDataInfos().size() == 1) {
                      resultEntity.setSignData(mSignDataPinResult.getSignDataInfos().get(0).getSignature());
                  }

                  // Shares signDataCallBack with signData, so receivers tell the two apart only by
                  // whether pin is set on the entity.
                  resultEntity.setCallBackType("signDataCallBack");
                  resultEntity.setPin(mSignDataPinResult.getPin());
                  sendResultBroadcast(context, resultEntity);
              }
          });

    }
}
