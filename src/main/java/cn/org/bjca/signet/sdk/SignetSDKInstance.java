/*
 * Wraps the Signet core and tool APIs behind a single shared instance whose result codes and
 * result objects are reshaped for the caller. Most public methods first run checkAppId, then build
 * an anonymous core callback for the requested operation and pass it to SignetCoreApi.useCoreFunc.
 * When the core invokes that callback, the raw error code goes through revertResult, then through
 * a method-specific mapping, and the fields are copied into an entity handed to the context cast
 * to SignetCallBack, or to a caller-supplied ResultCallBack. The tool methods instead call
 * SignetToolApi directly and return its value. The static appId, set once through getInstance, is
 * the state every checkAppId call shares.
 */
package cn.org.bjca.signet.sdk;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import cn.org.bjca.signet.component.core.activity.SignetCoreApi;
import cn.org.bjca.signet.component.core.activity.SignetToolApi;
import cn.org.bjca.signet.component.core.bean.params.SignDataInfos;
import cn.org.bjca.signet.component.core.bean.results.AnalyzeCertResult;
import cn.org.bjca.signet.component.core.bean.results.BindDeviceListResult;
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
import cn.org.bjca.signet.component.core.bean.results.SignDataResult;
import cn.org.bjca.signet.component.core.bean.results.SignImageResult;
import cn.org.bjca.signet.component.core.bean.results.SignetBaseResult;
import cn.org.bjca.signet.component.core.callback.DeleteDeviceCallBack;
import cn.org.bjca.signet.component.core.callback.DocuInfoCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealBaseCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealImgCallBack;
import cn.org.bjca.signet.component.core.callback.EnterpriseSealTotalCallBack;
import cn.org.bjca.signet.component.core.callback.FindBackUserCallBack;
import cn.org.bjca.signet.component.core.callback.GetDeviceListCallBack;
import cn.org.bjca.signet.component.core.callback.LoginCallBack;
import cn.org.bjca.signet.component.core.callback.OcrCallBack;
import cn.org.bjca.signet.component.core.callback.RegisterCallBack;
import cn.org.bjca.signet.component.core.callback.SetFingerCallBack;
import cn.org.bjca.signet.component.core.callback.SetSignImageCallBack;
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
import cn.org.bjca.signet.component.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignetSDKInstance {

    /**
     * Singleton slot, null until the first getInstance call creates the one instance that every
     * later call returns.
     */
    private static SignetSDKInstance appInterface = null;

    /**
     * Static application id taken from the first client_id passed to getInstance; checkAppId
     * copies it into the stored config when that config has no APP_ID yet.
     */
    private static String appId = "";

    /**
     * Private so that getInstance is the only way to get an instance; it writes the static appId
     * rather than an instance field.
     */
    private SignetSDKInstance(String client_id) {

        appId = client_id;
    }

    /**
     * Synchronized so that two threads making the first call at the same moment still create only
     * one instance. Later calls return that instance and ignore their argument, so
     * getInstance("a") followed by getInstance("b") leaves appId as "a".
     */
    public static synchronized SignetSDKInstance getInstance(String client_id) {


        if (appInterface == null) {
            appInterface = new SignetSDKInstance(client_id);
        }

        return appInterface;
    }

    /**
     * Writes APP_ID only when the stored value is blank, so a value already in the config is never
     * replaced: with "x" stored and appId "y", "x" stays. Each public method that takes a Context
     * calls this before it calls the core or tool API.
     */
    private void checkAppId(final Context context) {

        if (StringUtils.isBlank(ConfigPrefs.readConfig(context, "APP_ID"))) {
            ConfigPrefs.writeConfig(context, "APP_ID", appId);
        }
    }

    /**
     * Changes the error code in place and returns the same object, which is why callers can cast
     * the return value back to their own result subtype. Matching ignores case, so "0X00000000"
     * also becomes "0000"; any other code is left as it is for the caller's own mapping.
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
     * Map form of the same conversion, used by the OCR callbacks. It works on the "ERR_CODE" entry
     * of the same map it returns, and it expects that entry to be present and non-null.
     */
    private Map<String, String> revertResult(Map<String, String> result) {

        if (result.get("ERR_CODE").equalsIgnoreCase("0x00000000")) {
            result.put("ERR_CODE", "0000");
        } else if (result.get("ERR_CODE").equalsIgnoreCase("0x11000001")) {
            result.put("ERR_CODE", "E0006");
        }
        return result;
    }


    /**
     * True for every code except "0000" and "E0006". Callers test their specific raw codes first,
     * so that for example "0x14300001" becomes "E0003" and is not folded into the generic failure
     * code.
     */
    private boolean otherError(SignetBaseResult result) {
        if (result.getErrCode().equalsIgnoreCase("0000") ||
                result.getErrCode().equalsIgnoreCase("E0006")) {
            return false;
        } else {
            return true;
        }
    }

    // Called after revertResult, so the codes are already converted
    private boolean otherError(Map<String, String> result) {
        if (result.get("ERR_CODE").equalsIgnoreCase("0000") ||
                result.get("ERR_CODE").equalsIgnoreCase("E0006")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 开启手指签名
     *
     * @param context
     * @param userID  用户唯一标识
     */
    @Deprecated
    public void enableFingerSign(final Context context, final String userID) {


        // Makes sure APP_ID is in the config before the core callback is built and run.
        checkAppId(context);

        // The anonymous subclass carries the user id and the ENABLE_FINGER operation;
        // onSetFingerResult is the hook through which the core returns the outcome.
        SetFingerCallBack callBack = new SetFingerCallBack(context, userID, SetFingerOperType.ENABLE_FINGER) {
            @Override
            public void onSetFingerResult(SignetBaseResult result) {
                // Turns the success code into "0000" before the finger-specific check below.
                SignetBaseResult resultTmp = revertResult(result);

                // The only extra mapping here. There is no generic fallback, so a code that is
                // neither converted nor "0x14200004" reaches the caller unchanged.
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14200004")) {
                    resultTmp.setErrCode("E0009");
                }

                // Only status and message are reported for finger operations; no certificate or
                // signature fields are filled.
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());

                ((SignetCallBack) context).setFingerCallBack(resultEntity);

            }
        };


        // The outcome reaches the caller only through setFingerCallBack on the context, so the
        // context passed in must implement SignetCallBack or the cast in the callback throws
        // ClassCastException.
        SignetCoreApi.useCoreFunc(callBack);
    }


    /**
     * 关闭手指签名
     *
     * @param context
     * @param userID  用户唯一标识
     */
    @Deprecated
    public void disableFingerSign(final Context context, final String userID) {


        // Same flow as enableFingerSign; only the operation type passed to the callback differs.
        checkAppId(context);

        // DISABLE_FINGER is the only difference from the enable path; the result goes to the same
        // setFingerCallBack method.
        SetFingerCallBack callBack = new SetFingerCallBack(context, userID, SetFingerOperType.DISABLE_FINGER) {
            @Override
            public void onSetFingerResult(SignetBaseResult result) {
                SignetBaseResult resultTmp = revertResult(result);

                // Same single mapping as the enable path, with no generic fallback.
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14200004")) {
                    resultTmp.setErrCode("E0009");
                }

                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());

                ((SignetCallBack) context).setFingerCallBack(resultEntity);

            }
        };


        // Hands the disable request to the core; as above, the context must implement
        // SignetCallBack.
        SignetCoreApi.useCoreFunc(callBack);
    }


    /**
     * 文件单步签署
     *
     * @param context
     * @param userID  用户唯一标识
     * @param docuID  文件编号
     */
    @JavascriptInterface
    @Deprecated
    public void signDocu(final Context context, final String userID, final String docuID) {

        // Stores APP_ID if absent, before the signing callback is created.
        checkAppId(context);

        // Three-argument constructor of SignDataCallBack taking user id and document id.
        SignDataCallBack callBack = new SignDataCallBack(context, userID, docuID) {
            @Override
            public void onSignDataResult(SignDataResult result) {

                // The cast is sound because revertResult returns the very object it was given.
                SignDataResult resultTmp = (SignDataResult) revertResult(result);

                // Order matters: the raw "0x14300001" is tested before otherError. Traced:
                // "0x00000000" gives "0000", "0x14300001" gives "E0003", and any other unconverted
                // code such as "0x12345678" gives "E0001".
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                } else if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // signId and msspID echo the caller's docuID and userID, not values read from the
                // result.
                resultEntity.setSignId(docuID);
                resultEntity.setMsspID(userID);
                resultEntity.setCert(resultTmp.getCert());
                // signDatas stays null when the core list is null or empty, so the receiver sees
                // null rather than an empty list.
                List<SignDataReturnInfo> signDatas = null;
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<SignDataReturnInfo>();
                    // Each returned entry pairs one signature and its business and job ids with
                    // the single certificate of the whole result.
                    for (int i = 0; i < resultTmp.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = resultTmp.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
                        signDataReturnInfo.setCert(resultTmp.getCert());
                        signDataReturnInfo.setSignature(signDataInfos.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                resultEntity.setSignDatas(signDatas);
                // The shortcut signData field is filled only when there is exactly one signature;
                // with three entries it stays unset and only signDatas carries them.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() == 1) {
                    SignDataInfos signDataInfo = resultTmp.getSignDataInfos().get(0);
                    resultEntity.setSignData(signDataInfo.getSignature());
                }

                ((SignetCallBack) context).signDocuCallBack(resultEntity);
            }
        };

        // The result is delivered through signDocuCallBack on the context, which must implement
        // SignetCallBack.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 文件单步签署
     *
     * @param context
     * @param userID  用户唯一标识
     * @param docuID  文件编号
     */
    @Deprecated
    public void signDocuInit(final Context context, final String userID, final String docuID, final String urlDocu) {

        // Stores APP_ID if absent before the prefix check below.
        checkAppId(context);

        // User ids starting with "ENA_" get a Toast and an early return; no callback is built, so
        // signDocuCallBack is never called for them.
        if (userID.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持带图片签署文档", Toast.LENGTH_SHORT).show();
            return;
        }

        // The four-argument constructor adds urlDocu; the result handling below is the same as in
        // signDocu.
        SignDataCallBack callBack = new SignDataCallBack(context, userID, docuID, urlDocu) {
            @Override
            public void onSignDataResult(SignDataResult result) {

                SignDataResult resultTmp = (SignDataResult) revertResult(result);

                // Same code mapping order as signDocu: "0x14300001" to "E0003" first, then every
                // other failure to "E0001".
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                } else if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // As in signDocu, signId is the caller's docuID and msspID the caller's userID.
                resultEntity.setSignId(docuID);
                resultEntity.setMsspID(userID);
                resultEntity.setCert(resultTmp.getCert());
                List<SignDataReturnInfo> signDatas = null;
                // Null or empty signature lists leave signDatas null.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<SignDataReturnInfo>();
                    for (int i = 0; i < resultTmp.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = resultTmp.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
                        signDataReturnInfo.setCert(resultTmp.getCert());
                        signDataReturnInfo.setSignature(signDataInfos.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                resultEntity.setSignDatas(signDatas);
                // signData is set only when the list holds exactly one signature.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() == 1) {
                    SignDataInfos signDataInfo = resultTmp.getSignDataInfos().get(0);
                    resultEntity.setSignData(signDataInfo.getSignature());
                }

                ((SignetCallBack) context).signDocuCallBack(resultEntity);
            }
        };

        // Delivers through the same signDocuCallBack as signDocu, so the receiver handles both the
        // same way.
        SignetCoreApi.useCoreFunc(callBack);
    }


    /**
     * 个人通过Signet手写签名初始化
     *
     * @param context
     * @param userID  用户唯一标识
     */
    @JavascriptInterface
    @Deprecated
    public void setHandWriting(final Context context, final String userID) {

        // Stores APP_ID if absent before the user id is checked.
        checkAppId(context);

        // Handwriting setup is rejected for "ENA_" ids with a Toast and an early return, so no
        // callback fires.
        if (userID.startsWith("ENA_")) {
            Toast.makeText(context, "此接口不允许企业用户调用", Toast.LENGTH_SHORT).show();
            return;
        }

        // SET_HANDWRITING tells the core which handwriting flow to run.
        SetSignImageCallBack callBack = new SetSignImageCallBack(context, userID, SetSignImgType.SET_HANDWRITING) {
            @Override
            public void onSetSignImageResult(SignImageResult result) {
                // Cast is sound because revertResult returns its argument.
                SignImageResult resultTmp = (SignImageResult) revertResult(result);

                // No specific raw codes are checked here; every result other than "0000" or
                // "E0006" becomes "E0005".
                if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0005");
                }

                SignImgEntity resultEntity = new SignImgEntity();
                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // imgCode carries the image source string from the result as it was returned.
                resultEntity.setImgCode(resultTmp.getSignImageSrc());

                ((SignetCallBack) context).setHandWritingCallBack(resultEntity);
            }
        };

        // Result goes to setHandWritingCallBack on the context, which must implement
        // SignetCallBack.
        SignetCoreApi.useCoreFunc(callBack);
    }


    /**
     * 个人通过Signet手写签名初始化（本地图片拍照）
     *
     * @param context
     * @param userID  用户唯一标识
     */
    @Deprecated
    public void pictureHandWriting(final Context context, final String userID) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // Same "ENA_" rejection as setHandWriting: a Toast, then no callback.
        if (userID.startsWith("ENA_")) {
            Toast.makeText(context, "此接口不允许企业用户调用", Toast.LENGTH_SHORT).show();
            return;
        }


        // Differs from setHandWriting only in the PICTURE_HANDWRITING operation type.
        SetSignImageCallBack callBack = new SetSignImageCallBack(context, userID, SetSignImgType.PICTURE_HANDWRITING) {
            @Override
            public void onSetSignImageResult(SignImageResult result) {
                SignImageResult resultTmp = (SignImageResult) revertResult(result);

                // Same blanket mapping of every failure to "E0005".
                if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0005");
                }

                SignImgEntity resultEntity = new SignImgEntity();
                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // The image source is passed on untouched, as in setHandWriting.
                resultEntity.setImgCode(resultTmp.getSignImageSrc());

                ((SignetCallBack) context).setHandWritingCallBack(resultEntity);

            }
        };

        // Shares setHandWritingCallBack with setHandWriting, so one receiver handles both flows.
        SignetCoreApi.useCoreFunc(callBack);
    }


    /**
     * 单步（多步）签名
     *
     * @param context
     * @param useriD    用户唯一标识
     * @param signJobId 签名批次号
     */
    @Deprecated
    public void signData(final Context context, final String useriD, final String signJobId) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // Uses the same three-argument constructor as signDocu, with signJobId in the second id
        // position.
        SignDataCallBack callBack = new SignDataCallBack(context, useriD, signJobId) {
            @Override
            public void onSignDataResult(SignDataResult result) {

                SignDataResult resultTmp = (SignDataResult) revertResult(result);

                // "0x14300001" maps to "E0003" before the generic "E0001" mapping.
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                } else if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // signId echoes signJobId and msspID echoes useriD.
                resultEntity.setSignId(signJobId);
                resultEntity.setMsspID(useriD);
                resultEntity.setCert(resultTmp.getCert());
                List<SignDataReturnInfo> signDatas = null;
                // Null or empty lists leave signDatas null; each entry gets the result's single
                // certificate.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<SignDataReturnInfo>();
                    for (int i = 0; i < resultTmp.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = resultTmp.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
                        signDataReturnInfo.setCert(resultTmp.getCert());
                        signDataReturnInfo.setSignature(signDataInfos.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                resultEntity.setSignDatas(signDatas);
                // The signData shortcut is set only for a single-signature result.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() == 1) {
                    SignDataInfos signDataInfo = resultTmp.getSignDataInfos().get(0);
                    resultEntity.setSignData(signDataInfo.getSignature());
                }

                ((SignetCallBack) context).signDataCallBack(resultEntity);
            }
        };

        // Unlike signDocu, the result goes to signDataCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 单步（多步）签名
     *
     * @param context
     * @param useriD   用户唯一标识
     * @param hashAlog 摘要算法：SHA256withRSA,SHA1withRSA,SM3withSM2
     * @param imgCode  数据类型：CLEAR_DATA，否则为摘要数据
     * @param reason   签名类型：SIGN，否则为认证
     * @param location
     */
    @Deprecated
    public void addsigndatajob(final Context context, final String useriD, final String hashAlog, final String imgCode, final String reason, final String location, final List<SignDataInfos> signdatas) {

        // Stores APP_ID if absent before the string arguments are turned into enums.
        checkAppId(context);

        // Algorithm choice is by case-sensitive substring, with "SM2" tested before "SHA1":
        // "SM3withSM2" gives SM3withSM2, "SHA1withRSA" gives SHA1withRSA, and "SHA256withRSA" or
        // any other text keeps SHA256withRSA.
        AlgoPolicy algoPolicy = AlgoPolicy.SHA256withRSA;

        if (hashAlog.contains("SM2")) {
            algoPolicy = AlgoPolicy.SM3withSM2;
        } else if (hashAlog.contains("SHA1")) {
            algoPolicy = AlgoPolicy.SHA1withRSA;
        }

        // The initial value is replaced in both branches: any imgCode containing "CLEAR_DATA"
        // gives CLEAR_DATA, everything else HASH_DATA.
        DataType dataType = DataType.CLEAR_DATA;
        if (imgCode.contains("CLEAR_DATA")) {
            dataType = DataType.CLEAR_DATA;
        } else {
            dataType = DataType.HASH_DATA;
        }

        // Also a substring test, so "SIGN" and "UNSIGNED" both give SIGN, while "AUTH" or an empty
        // string gives AUTH.
        SignType signType = SignType.SIGN;
        if (reason.contains("SIGN")) {
            signType = SignType.SIGN;
        } else {
            signType = SignType.AUTH;
        }

        // The caller's location and signdatas list are passed straight into the core callback
        // along with the three chosen enums.
        SignDataCallBack callBack = new SignDataCallBack(context, useriD, algoPolicy, dataType, signType, location, signdatas) {
            @Override
            public void onSignDataResult(SignDataResult result) {

                SignDataResult resultTmp = (SignDataResult) revertResult(result);

                // Same order as the other signing paths: "E0003" for "0x14300001", then "E0001"
                // for any other failure.
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                } else if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // No signId is set here because no job id is passed in; msspID echoes useriD.
                resultEntity.setMsspID(useriD);
                resultEntity.setCert(resultTmp.getCert());
                List<SignDataReturnInfo> signDatas = null;
                // Entries are copied as in the other signing paths; a null or empty list leaves
                // signDatas null.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<SignDataReturnInfo>();
                    for (int i = 0; i < resultTmp.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = resultTmp.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
                        signDataReturnInfo.setCert(resultTmp.getCert());
                        signDataReturnInfo.setSignature(signDataInfos.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                // Unlike signData, the single-signature signData shortcut is not filled here.
                resultEntity.setSignDatas(signDatas);

                ((SignetCallBack) context).signDataCallBack(resultEntity);
            }
        };

        // Result goes to signDataCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }


    /**
     * 离线签名
     *
     * @param context
     * @param useriD     用户唯一标识
     * @param hashAlog   摘要算法：SHA256withRSA,SHA1withRSA,SM3withSM2
     * @param imgCode    数据类型：CLEAR_DATA，否则为摘要数据
     * @param signedData 待签名数据
     */
    @Deprecated
    public void offlineSign(final Context context, final String useriD, final String hashAlog, final String imgCode, final String signedData) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // Offline signing is refused for "ENA_" ids with a Toast and an early return.
        if (useriD.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
            return;
        }

        // Same substring rules as addsigndatajob: "SM2" first, then "SHA1", else SHA256withRSA.
        AlgoPolicy algoPolicy = AlgoPolicy.SHA256withRSA;

        if (hashAlog.contains("SM2")) {
            algoPolicy = AlgoPolicy.SM3withSM2;
        } else if (hashAlog.contains("SHA1")) {
            algoPolicy = AlgoPolicy.SHA1withRSA;
        }

        // "CLEAR_DATA" anywhere in imgCode gives CLEAR_DATA; anything else gives HASH_DATA.
        DataType dataType = DataType.CLEAR_DATA;
        if (imgCode.contains("CLEAR_DATA")) {
            dataType = DataType.CLEAR_DATA;
        } else {
            dataType = DataType.HASH_DATA;
        }

        // Offline signing always uses SIGN; no argument can select AUTH.
        SignType signType = SignType.SIGN;

        // This constructor takes the data to sign, signedData, instead of a job id or a signature
        // list.
        SignDataCallBack callBack = new SignDataCallBack(context, useriD, algoPolicy, dataType, signType, signedData) {
            @Override
            public void onSignDataResult(SignDataResult result) {

                SignDataResult resultTmp = (SignDataResult) revertResult(result);

                // "0x14300001" maps to "E0003", then any other failure to "E0001".
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                } else if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0001");
                }

                OfflineSignResultEntity resultEntity = new OfflineSignResultEntity();
                // Signature and certificate come from the offline result object rather than from
                // the signature list used by the online paths.
                resultEntity.setSignatrue(resultTmp.getOfflineSignResult().getSignatrue());
                resultEntity.setSignCert(resultTmp.getOfflineSignResult().getSignCert());
                // text echoes the caller's signedData so the receiver can pair it with the
                // signature.
                resultEntity.setText(signedData);
                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                ((SignetCallBack) context).offlineSignCallBack(resultEntity);
            }
        };

        // Result goes to offlineSignCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }


    /**
     * 扫码签名
     *
     * @param context
     * @param jobID   签名任务编号
     */
    @JavascriptInterface
    @Deprecated
    public void qrSignData(final Context context, final String jobID) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // Only the job id is supplied; no user id is passed to this constructor.
        SignDataCallBack callBack = new SignDataCallBack(context, jobID) {
            @Override
            public void onSignDataResult(SignDataResult result) {

                SignDataResult resultTmp = (SignDataResult) revertResult(result);

                // Three-step chain tested in order: "0x14300001" to "E0003", "0x14100001" to
                // "E0008", then every other failure to "E0001".
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                } else if (resultTmp.getErrCode().equalsIgnoreCase("0x14100001")) {
                    resultTmp.setErrCode("E0008");
                } else if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // With no user id available, msspID carries the jobID.
                resultEntity.setMsspID(jobID);
                resultEntity.setCert(resultTmp.getCert());
                List<SignDataReturnInfo> signDatas = null;
                // Entries are copied as in the other signing paths; a null or empty list leaves
                // signDatas null.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<SignDataReturnInfo>();
                    for (int i = 0; i < resultTmp.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = resultTmp.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
                        signDataReturnInfo.setCert(resultTmp.getCert());
                        signDataReturnInfo.setSignature(signDataInfos.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                resultEntity.setSignDatas(signDatas);
                // signData is set only when exactly one signature comes back.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() == 1) {
                    SignDataInfos signDataInfo = resultTmp.getSignDataInfos().get(0);
                    resultEntity.setSignData(signDataInfo.getSignature());
                }

                ((SignetCallBack) context).qrSignDataCallBack(resultEntity);
            }
        };

        // Result goes to qrSignDataCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }


    /**
     * 登录
     *
     * @param context
     * @param userID
     * @param debviceID
     */
    @JavascriptInterface
    @Deprecated
    public void login(final Context context, final String userID, final String debviceID) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // LoginCallBack built with user id and device id.
        LoginCallBack callBack = new LoginCallBack(context, userID, debviceID) {
            @Override
            public void onLoginResult(LoginResult result) {

                LoginResult resultTmp = (LoginResult) revertResult(result);

                // Login uses the signing code mapping: "E0003" for "0x14300001", "E0001" for any
                // other failure.
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                } else if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // msspID echoes the caller's userID.
                resultEntity.setMsspID(userID);
                resultEntity.setCert(resultTmp.getCert());
                List<SignDataReturnInfo> signDatas = null;
                // Login results are copied like signing results, certificate and signature entries
                // included.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<SignDataReturnInfo>();
                    for (int i = 0; i < resultTmp.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = resultTmp.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
                        signDataReturnInfo.setCert(resultTmp.getCert());
                        signDataReturnInfo.setSignature(signDataInfos.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                resultEntity.setSignDatas(signDatas);
                // signData is set only for a single-signature result.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() == 1) {
                    SignDataInfos signDataInfo = resultTmp.getSignDataInfos().get(0);
                    resultEntity.setSignData(signDataInfo.getSignature());
                }

                ((SignetCallBack) context).loginCallBack(resultEntity);
            }
        };

        // Result goes to loginCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }


    /**
     * 扫码登录
     *
     * @param context
     * @param deviceID 设备标识
     */
    @Deprecated
    public void qrLogin(final Context context, final String deviceID) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // Two-argument LoginCallBack taking only a device id.
        LoginCallBack callBack = new LoginCallBack(context, deviceID) {
            @Override
            public void onLoginResult(LoginResult result) {

                LoginResult resultTmp = (LoginResult) revertResult(result);

                // Same three-step chain as qrSignData, with "0x14100001" becoming "E0008".
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                } else if (resultTmp.getErrCode().equalsIgnoreCase("0x14100001")) {
                    resultTmp.setErrCode("E0008");
                } else if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0001");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // msspID carries the deviceID because no user id is passed in.
                resultEntity.setMsspID(deviceID);
                resultEntity.setCert(resultTmp.getCert());
                List<SignDataReturnInfo> signDatas = null;
                // Entries are copied as in login; a null or empty list leaves signDatas null.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() > 0) {
                    signDatas = new ArrayList<SignDataReturnInfo>();
                    for (int i = 0; i < resultTmp.getSignDataInfos().size(); i++) {
                        SignDataInfos signDataInfos = resultTmp.getSignDataInfos().get(i);
                        SignDataReturnInfo signDataReturnInfo = new SignDataReturnInfo();
                        signDataReturnInfo.setBusinessId(signDataInfos.getBusinessId());
                        signDataReturnInfo.setCert(resultTmp.getCert());
                        signDataReturnInfo.setSignature(signDataInfos.getSignature());
                        signDataReturnInfo.setSignDataJobID(signDataInfos.getSignDataJobID());
                        signDatas.add(signDataReturnInfo);
                    }
                }
                resultEntity.setSignDatas(signDatas);
                // signData is set only for a single-signature result.
                if (resultTmp.getSignDataInfos() != null && resultTmp.getSignDataInfos().size() == 1) {
                    SignDataInfos signDataInfo = resultTmp.getSignDataInfos().get(0);
                    resultEntity.setSignData(signDataInfo.getSignature());
                }

                ((SignetCallBack) context).qrLoginCallBack(resultEntity);
            }
        };

        // Result goes to qrLoginCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);

    }

    /**
     * 查询企业印章总数信息
     *
     * @param context
     * @param enterPriseID 企业用户唯一标识
     */
    @Deprecated
    public void enterpriseSeal(final Context context, final String enterPriseID) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // Built from the context and enterprise id only.
        EnterpriseSealTotalCallBack callBack = new EnterpriseSealTotalCallBack(context, enterPriseID) {
            @Override
            public void onEnterpriseSealTotal(EnterpriseSealTotalInfo result) {
                EnterpriseSealTotalInfo resultTmp = (EnterpriseSealTotalInfo) revertResult(result);

                // Only "0x14300001" is remapped; there is no generic fallback, so other failure
                // codes pass through as received.
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                }

                ResultEntity resultEntity = new ResultEntity();
                // The enterprise info object from the result is passed on as it is.
                resultEntity.setEnterPriseResultInfo(resultTmp.getEnterPriseResultInfo());
                resultEntity.setMsg(resultTmp.getErrMsg());
                resultEntity.setStatus(resultTmp.getErrCode());

                ((SignetCallBack) context).enterPriseSealCallBack(resultEntity);
            }
        };

        // Result goes to enterPriseSealCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }


    /**
     * 查询企业印章信息
     *
     * @param context
     * @param enterPriseID 企业用户唯一标识
     */
    @Deprecated
    public void getEnterpriseSeal(final Context context, final String enterPriseID) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // Same enterprise id input as enterpriseSeal, with a different callback type.
        EnterpriseSealBaseCallBack callBack = new EnterpriseSealBaseCallBack(context, enterPriseID) {
            @Override
            public void onGetEnterpriseSealBase(EnterpriseSealBaseInfo result) {

                EnterpriseSealBaseInfo resultTmp = (EnterpriseSealBaseInfo) revertResult(result);

                // Only "0x14300001" is remapped; other codes are left as revertResult left them.
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                }

                ResultEntity resultEntity = new ResultEntity();
                // Seal list and enterprise name are copied from the result unchanged.
                resultEntity.setEnterpriseSeal(resultTmp.getList());
                resultEntity.setEnterpriseName(resultTmp.getEnterpriseName());
                resultEntity.setMsg(resultTmp.getErrMsg());
                resultEntity.setStatus(resultTmp.getErrCode());

                ((SignetCallBack) context).enterPriseSealSingleCallBack(resultEntity);
            }
        };

        // Result goes to enterPriseSealSingleCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 查询企业印章图片信息
     *
     * @param context
     * @param enterPriseID 企业用户唯一标识
     */
    @Deprecated
    public void getEnterpriseSealImage(final Context context, final String enterPriseID, final String sealID) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // Takes both the enterprise id and the seal id.
        EnterpriseSealImgCallBack callBack = new EnterpriseSealImgCallBack(context, enterPriseID, sealID) {
            @Override
            public void onGetEnterpriseSealImgResult(EnterpriseSealImg result) {

                EnterpriseSealImg resultTmp = (EnterpriseSealImg) revertResult(result);

                // Only "0x14300001" is remapped to "E0003".
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                }

                ResultEntity resultEntity = new ResultEntity();
                // The PNG data-URI header is put in front of whatever image string the result
                // holds, whatever the status, so the field can be used directly as an image
                // source.
                resultEntity.setEnterpriseImage("data:image/png;base64," + resultTmp.getEnterpriseImage());
                resultEntity.setMsg(resultTmp.getErrMsg());
                resultEntity.setStatus(resultTmp.getErrCode());

                ((SignetCallBack) context).enterPriseSealImageSingleCallBack(resultEntity);

            }
        };

        // Result goes to enterPriseSealImageSingleCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 查询业务单号信息
     *
     * @param context
     * @param userID  用户唯一标识
     * @param signId  签名批次号
     */
    @Deprecated
    public void getDocuInfo(final Context context, final String userID, final String signId) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // Looks up the document details for the given user id and sign id.
        DocuInfoCallBack callBack = new DocuInfoCallBack(context, userID, signId) {
            @Override
            public void onGetDocuInfo(DocuInfoResult result) {


                DocuInfoResult resultTmp = (DocuInfoResult) revertResult(result);

                // Only "0x14300001" is remapped; other codes pass through as they are after
                // revertResult.
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {

                    resultTmp.setErrCode("E0003");
                }

                DocInfoResultEntity docInfoResultEntity = new DocInfoResultEntity();
                // Status, URL and location are copied from the result unchanged.
                docInfoResultEntity.setDocuStatus(resultTmp.getDocuStatus());
                docInfoResultEntity.setDocuURL(resultTmp.getDocuURL());
                docInfoResultEntity.setLocation(resultTmp.getLocation());
                // As with the seal image, the PNG data-URI header is prefixed whatever the status.
                docInfoResultEntity.setPersionSingImage("data:image/png;base64," + resultTmp.getPersionSingImage());
                docInfoResultEntity.setMsg(resultTmp.getErrMsg());
                docInfoResultEntity.setStatus(resultTmp.getErrCode());
                ((SignetCallBack) context).getDocuInfoCallBack(docInfoResultEntity);
            }
        };

        // Result goes to getDocuInfoCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 注册
     *
     * @param context
     * @param userName 用户姓名
     */
    @JavascriptInterface
    @Deprecated
    public void register(final Context context, final String userName) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // RegisterCallBack constructed as (context, userName); reqOfflineCert uses a (userID,
        // context) order, and the order picks the constructor.
        RegisterCallBack callBack = new RegisterCallBack(context, userName) {

            @Override
            public void onRegisterResult(RegisterResult result) {

                RegisterResult resultTmp = (RegisterResult) revertResult(result);

                // Registration has no specific raw codes; any result other than "0000" or "E0006"
                // becomes "E0004".
                if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // msspID is read from the registration result rather than from an argument.
                resultEntity.setMsspID(resultTmp.getMsspID());

                ((SignetCallBack) context).registerCallBack(resultEntity);
            }
        };

        // Result goes to registerCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 申请离线证书
     *
     * @param context
     * @param userID  用户唯一标识
     */
    @Deprecated
    public void reqOfflineCert(final Context context, final String userID) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // Offline certificates are refused for "ENA_" ids with a Toast and an early return.
        if (userID.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
            return;
        }

        // Putting userID before context selects a different RegisterCallBack constructor from the
        // (context, userName) one used by register.
        RegisterCallBack callBack = new RegisterCallBack(userID, context) {
            @Override
            public void onRegisterResult(RegisterResult result) {

                RegisterResult resultTmp = (RegisterResult) revertResult(result);

                // "0x14300001" maps to "E0003", and any other failure to "E0012" rather than
                // register's "E0004".
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14300001")) {
                    resultTmp.setErrCode("E0003");
                } else if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0012");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // msspID echoes the caller's userID.
                resultEntity.setMsspID(userID);

                ((SignetCallBack) context).reqOfflineCertCallBack(resultEntity);
            }
        };

        // Result goes to reqOfflineCertCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 匿名注册-匿名获取签名能力
     *
     * @param context
     * @param type    匿名注册类型
     * @param userID  用户唯一标识
     * @param randomX X参数
     */
    @Deprecated
    public void anonymousRegister(final Context context, final AnonymousUserType type, final String userID, final String randomX) {

        // Stores APP_ID if absent.
        checkAppId(context);

        // Three-argument constructor taking the user id and randomX.
        RegisterCallBack callBack = new RegisterCallBack(context, userID, randomX) {

            @Override
            public void onRegisterResult(RegisterResult result) {

                RegisterResult resultTmp = (RegisterResult) revertResult(result);

                // Any result other than "0000" or "E0006" becomes "E0004", as in register.
                if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // msspID is read from the result.
                resultEntity.setMsspID(resultTmp.getMsspID());

                ((SignetCallBack) context).registerCallBack(resultEntity);
            }
        };

        // Shares registerCallBack with register and qrRegister, so the receiver gets all three
        // through one method.
        SignetCoreApi.useCoreFunc(callBack);
    }


    /**
     * 基于二维码注册
     *
     * @param context 当前上下文
     */
    @Deprecated
    public void qrRegister(final Context context) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // Context-only constructor; no user data is passed in.
        RegisterCallBack callBack = new RegisterCallBack(context) {

            @Override
            public void onRegisterResult(RegisterResult result) {

                RegisterResult resultTmp = (RegisterResult) revertResult(result);

                // "0x14100001" becomes "E0008" before the generic "E0004" mapping.
                if (resultTmp.getErrCode().equalsIgnoreCase("0x14100001")) {
                    resultTmp.setErrCode("E0008");
                } else if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // msspID is read from the result.
                resultEntity.setMsspID(resultTmp.getMsspID());

                ((SignetCallBack) context).registerCallBack(resultEntity);

            }
        };

        // Result goes to registerCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 自主开户
     *
     * @param context 当前上下文
     */
    @Deprecated
    public void selfRegister(final Context context) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // OCR callback with the REGISTER operation; its result arrives as a string map rather than
        // a result object.
        OcrCallBack callBack = new OcrCallBack(context, OcrOperType.REGISTER) {
            @Override
            public void onOcrResult(Map<String, String> result) {
                // The map overload of revertResult returns the same map it was given, so this cast
                // refers to the same object.
                Map<String, String> resultTmp = (Map<String, String>) revertResult(result);

                // revertResult changes only two codes, so the raw "0x14100001" is still there to
                // test; it becomes "E0008", and any other failure becomes "E0004".
                if ((resultTmp.get("ERR_CODE")).equalsIgnoreCase("0x14100001")) {
                    resultTmp.put("ERR_CODE", "E0008");
                } else if (otherError(resultTmp)) {
                    resultTmp.put("ERR_CODE", "E0004");
                }

                ResultEntity resultEntity = new ResultEntity();

                // Status, message and user id are read from the fixed keys "ERR_CODE", "ERR_MSG"
                // and "USER_MSSPID".
                resultEntity.setStatus(resultTmp.get("ERR_CODE"));
                resultEntity.setMsg(resultTmp.get("ERR_MSG"));
                resultEntity.setMsspID(resultTmp.get("USER_MSSPID"));

                ((SignetCallBack) context).selfRegisterCallBack(resultEntity);
            }
        };
        // Result goes to selfRegisterCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 自主开户返回身份证信息
     *
     * @param context 当前上下文
     */
    @Deprecated
    public void selfRegisterandBackUserInfo(final Context context) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // Runs the same REGISTER OCR operation as selfRegister; only the reported fields and the
        // receiving method differ.
        OcrCallBack callBack = new OcrCallBack(context, OcrOperType.REGISTER) {
            @Override
            public void onOcrResult(Map<String, String> result) {
                Map<String, String> resultTmp = (Map<String, String>) revertResult(result);

                // Same mapping as selfRegister: "E0008" for "0x14100001", "E0004" for any other
                // failure.
                if ((resultTmp.get("ERR_CODE")).equalsIgnoreCase("0x14100001")) {
                    resultTmp.put("ERR_CODE", "E0008");
                } else if (otherError(resultTmp)) {
                    resultTmp.put("ERR_CODE", "E0004");
                }

                // UserEntity adds ID card number, name and mobile, read from their own map keys.
                UserEntity resultEntity = new UserEntity();
                resultEntity.setStatus(resultTmp.get("ERR_CODE"));
                resultEntity.setMsg(resultTmp.get("ERR_MSG"));
                resultEntity.setMsspID(resultTmp.get("USER_MSSPID"));
                resultEntity.setUserIdCardNumber(resultTmp.get("USER_ID_CARD_NUMBER"));
                resultEntity.setUserName(resultTmp.get("USER_NAME"));
                resultEntity.setUserPhoneNumber(resultTmp.get("USER_MOBILE"));

                ((SignetCallBack) context).selfRegInfoCallBack(resultEntity);
            }
        };
        // Result goes to selfRegInfoCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);

    }

    /**
     * OCR获取身份证信息
     *
     * @param context 当前上下文
     */
    @Deprecated
    public void selfRegGetOCR(final Context context) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // GET_INFO selects the OCR flow that only collects identity data.
        OcrCallBack callBack = new OcrCallBack(context, OcrOperType.GET_INFO) {
            @Override
            public void onOcrResult(Map<String, String> result) {
                Map<String, String> resultTmp = (Map<String, String>) revertResult(result);

                // Only "0x14100001" is remapped; there is no generic fallback, so other failure
                // codes reach the receiver as they are.
                if ((resultTmp.get("ERR_CODE")).equalsIgnoreCase("0x14100001")) {
                    resultTmp.put("ERR_CODE", "E0008");
                }

                // The same UserEntity fields are filled as in selfRegisterandBackUserInfo.
                UserEntity resultEntity = new UserEntity();
                resultEntity.setStatus(resultTmp.get("ERR_CODE"));
                resultEntity.setMsg(resultTmp.get("ERR_MSG"));
                resultEntity.setMsspID(resultTmp.get("USER_MSSPID"));
                resultEntity.setUserIdCardNumber(resultTmp.get("USER_ID_CARD_NUMBER"));
                resultEntity.setUserName(resultTmp.get("USER_NAME"));
                resultEntity.setUserPhoneNumber(resultTmp.get("USER_MOBILE"));

                ((SignetCallBack) context).selfRegInfoCallBack(resultEntity);

            }
        };
        // Shares selfRegInfoCallBack with selfRegisterandBackUserInfo.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 根据身份信息,请求查询可用通道基本信息
     *
     * @param context      当前上下文
     * @param userName     用户姓名
     * @param userPersonId 用户身份证号
     */
    @Deprecated
    public void findBackUser(final Context context, final String userName, final String userPersonId) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // The ID type is fixed to SF; findbackUserWithCredential is the variant that lets the
        // caller choose it.
        FindBackUserCallBack callBack = new FindBackUserCallBack(context, userName, userPersonId, IdCardType.SF) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {

                FindBackUserResult resultTmp = (FindBackUserResult) revertResult(result);

                // Any result other than "0000" or "E0006" becomes "E0004".
                if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                // msspID is read from the result.
                resultEntity.setMsspID(resultTmp.getMsspID());

                ((SignetCallBack) context).findBackUserCallBack(resultEntity);

            }
        };
        // Result goes to findBackUserCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 找回现有可用通道
     *
     * @param context      当前上下文
     * @param userPersonId 用户证件号
     * @param idCardCode   用户证件类型
     * @param userName     用户姓名
     */
    @Deprecated
    public void findbackUserWithCredential(final Context context, final String userPersonId, final String idCardCode, final String userName) {
        checkAppId(context);

        // SF is the default. The switch is case-sensitive, so "sg", "SF" or any unlisted code
        // keeps SF, and idCardCode must not be null because a switch on a null String throws
        // NullPointerException.
        IdCardType sf = IdCardType.SF;
        switch (idCardCode) {
            case "SG":
                sf = IdCardType.SG;
                break;
            case "JG":
                sf = IdCardType.JG;
                break;
            case "SB":
                sf = IdCardType.SB;
                break;
            case "JI":
                sf = IdCardType.JI;
                break;
            case "JL":
                sf = IdCardType.JL;
                break;
            case "HK":
                sf = IdCardType.HK;
                break;
            case "GA":
                sf = IdCardType.GA;
                break;
            case "HZ":
                sf = IdCardType.HZ;
                break;
            case "XJ":
                sf = IdCardType.XJ;
                break;
            case "WZ":
                sf = IdCardType.WZ;
                break;
        }

        // The constructor takes userName before userPersonId, the reverse of this method's
        // parameter order.
        FindBackUserCallBack callBack = new FindBackUserCallBack(context, userName, userPersonId, sf) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {

                FindBackUserResult resultTmp = (FindBackUserResult) revertResult(result);

                // Same blanket "E0004" mapping as findBackUser.
                if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                resultEntity.setMsspID(resultTmp.getMsspID());

                ((SignetCallBack) context).findBackUserCallBack(resultEntity);

            }
        };
        // Result goes to findBackUserCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 批量查询所有个人用户信息
     *
     * @param context 当前上下文
     */
    @Deprecated
    public void findbackUserBySignet(final Context context) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // FINDBACK_USER selects the personal-user query; there are no identity arguments.
        FindBackUserCallBack callBack = new FindBackUserCallBack(context, FindBackType.FINDBACK_USER) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {

                FindBackUserResult resultTmp = (FindBackUserResult) revertResult(result);

                // Any result other than "0000" or "E0006" becomes "E0004".
                if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                resultEntity.setMsspID(resultTmp.getMsspID());

                ((SignetCallBack) context).findBackUserCallBack(resultEntity);

            }
        };
        // Result goes to findBackUserCallBack, shared with the other find-back methods.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 批量查询所有企业用户信息
     *
     * @param context 当前上下文
     */
    @Deprecated
    public void findbackEnterpriseBySignet(final Context context) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // FINDBACK_ENTERPRISE is the only difference from findbackUserBySignet.
        FindBackUserCallBack callBack = new FindBackUserCallBack(context, FindBackType.FINDBACK_ENTERPRISE) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {

                FindBackUserResult resultTmp = (FindBackUserResult) revertResult(result);

                // Same "E0004" mapping for any other failure.
                if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                resultEntity.setMsspID(resultTmp.getMsspID());

                ((SignetCallBack) context).findBackUserCallBack(resultEntity);

            }
        };
        // Result goes to findBackUserCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 根据企业信息,请求查询可用通道基本信息
     *
     * @param context       当前上下文
     * @param enterCode     企业信用代码
     * @param organULAPCode 企业社会信用代码
     * @param bizId         企业法人代表人id
     */
    @Deprecated
    public void findbackEnterprise(final Context context, final String enterCode, final String organULAPCode, final String bizId) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // Three-string constructor taking the enterprise code, organisation code and bizId in the
        // method's own order.
        FindBackUserCallBack callBack = new FindBackUserCallBack(context, enterCode, organULAPCode, bizId) {
            @Override
            public void onFindBackResult(FindBackUserResult result) {

                FindBackUserResult resultTmp = (FindBackUserResult) revertResult(result);

                // Same "E0004" mapping for any other failure.
                if (otherError(resultTmp)) {
                    resultTmp.setErrCode("E0004");
                }

                ResultEntity resultEntity = new ResultEntity();

                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());
                resultEntity.setMsspID(resultTmp.getMsspID());

                ((SignetCallBack) context).findBackUserCallBack(resultEntity);

            }
        };
        // Result goes to findBackUserCallBack on the context.
        SignetCoreApi.useCoreFunc(callBack);
    }

    /**
     * 删除用户证书
     *
     * @param context 当前上下文
     * @param userID  用户唯一标识
     */
    @JavascriptInterface
    @Deprecated
    public void clearCert(final Context context, String userID) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // A blank id gets a Toast and an early return; unlike clearOfflineCert, "ENA_" ids are
        // accepted here.
        if (StringUtils.isBlank(userID)) {
            Toast.makeText(context, "请传入正确的用户唯一标识", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Synchronous tool call removing ALL_CERT for the user; nothing is returned and no
        // callback fires.
        SignetToolApi.clearCert(context, userID, CertType.ALL_CERT);

    }

    /**
     * 删除用户离线证书
     *
     * @param context 当前上下文
     * @param userID  用户唯一标识
     */
    @Deprecated
    public void clearOfflineCert(final Context context, String userID) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // Only the "ENA_" prefix is checked here, not blankness.
        if (userID.startsWith("ENA_")) {
            Toast.makeText(context, "企业用户不支持离线接口调用", Toast.LENGTH_SHORT).show();
            return;
        }


        // Removes ALL_OFFLINE_CERT for the user; no result reaches the caller.
        SignetToolApi.clearCert(context, userID, CertType.ALL_OFFLINE_CERT);
    }


    /**
     * 证书解析
     *
     * @param certCode 证书内容
     * @return HashMap<String, String>
     */
    @Deprecated
    public HashMap<String, String> analyzeCert(String certCode) {
        // Takes no context, so this is the one public method that does not run checkAppId.
        AnalyzeCertResult analyzeCertResult = SignetToolApi.analyzeCert(certCode);
        // Returns the map built by the tool API directly.
        return analyzeCertResult.getInfoMap();
    }

    /**
     * 获取本地SDK已绑定用户列表
     *
     * @param context 当前上下文
     * @return HashMap<String, String>
     */
    @Deprecated
    public HashMap<String, String> getUserList(final Context context) {
        // Stores APP_ID if absent before the local user list is read.
        checkAppId(context);
        // Synchronous; the map from the tool result is returned as it is.
        GetUserListResult userListResult = SignetToolApi.getUserList(context);
        return userListResult.getUserListMap();

    }

    /**
     * 获取本地SDK特定用户证书
     *
     * @param context  当前上下文
     * @param userID   用户唯一标识
     * @param certType 证书类型
     * @return HashMap<CertType, String>
     */
    @Deprecated
    public HashMap<CertType, String> getUserCert(final Context context, final String userID, final CertType certType) {
        // Stores APP_ID if absent.
        checkAppId(context);
        // Returns the certificate map from the tool API for the requested certType.
        GetCertResult certResult = SignetToolApi.getUserCert(context, userID, certType);
        return certResult.getUserCertMap();

    }

    /**
     * Synchronous lookup that returns the device id string from the tool API.
     */
    public String getDeviceId(final Context context) {
        checkAppId(context);
        // Runs after checkAppId, so the tool call sees a stored APP_ID.
        GetDeviceIdResult deviceIdResult = SignetToolApi.getDeviceId(context);

        return deviceIdResult.getDeviceId();
    }


    /**
     * 获取签名图片
     *
     * @param context 当前上下文
     * @param userID  用户唯一标识
     */
    @Deprecated
    public String getSignImage(final Context context, String userID) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // Blank and "ENA_" ids both get a Toast and an empty string back instead of a tool call.
        if (StringUtils.isBlank(userID) || userID.startsWith("ENA_")) {
            Toast.makeText(context, "请传入正确的个人用户唯一标识", Toast.LENGTH_SHORT).show();
            return "";
        }
        // Returns the image source string from the tool result.
        SignImageResult signImageResult = SignetToolApi.getSignImage(context, userID);

        return signImageResult.getSignImageSrc();
    }


    /**
     * 获取当前用户绑定的当前使用设备
     *
     * @param context 当前上下文
     * @param userID  用户唯一标识
     */
    @Deprecated
    public void getBindDeviceList(final Context context, final String userID, final ResultCallBack<BindDeviceListResult> callBack) {
        // Stores APP_ID if absent.
        checkAppId(context);


        // The outcome goes to the caller's ResultCallBack, so this path does not cast the context
        // to SignetCallBack.
        GetDeviceListCallBack getDeviceListCallBack = new GetDeviceListCallBack(context, userID) {
            @Override
            public void onGetDeviceList(BindDeviceListResult result) {

                // Only the shared revertResult conversion is applied; every other code reaches the
                // caller unchanged.
                BindDeviceListResult resultTmp = (BindDeviceListResult) revertResult(result);

                // The core result object itself is passed on, without copying into an entity.
                callBack.onResult(resultTmp);
            }
        };

        // Hands the device-list request to the core.
        SignetCoreApi.useCoreFunc(getDeviceListCallBack);
    }


    /**
     * 删除当前用户绑定的当前使用设备
     *
     * @param context  当前上下文
     * @param userID   用户唯一标识
     * @param deviceId 当前绑定设备ID
     */
    @Deprecated
    public void deleteBindDevice(final Context context, final String userID, final String deviceId, final ResultCallBack<ResultEntity> callBack) {
        // Stores APP_ID if absent.
        checkAppId(context);

        // Built with the user id and the device id to remove.
        DeleteDeviceCallBack deleteDeviceCallBack = new DeleteDeviceCallBack(context, userID, deviceId) {

            @Override
            public void onDeleteDevice(SignetBaseResult result) {

                // Only the shared conversion; no method-specific mapping follows.
                SignetBaseResult resultTmp = revertResult(result);


                // Status and message are the only fields reported.
                ResultEntity resultEntity = new ResultEntity();
                resultEntity.setStatus(resultTmp.getErrCode());
                resultEntity.setMsg(resultTmp.getErrMsg());

                // Delivered to the caller's ResultCallBack rather than to the context.
                callBack.onResult(resultEntity);
            }
        };
        // Hands the delete request to the core.
        SignetCoreApi.useCoreFunc(deleteDeviceCallBack);
    }

}
