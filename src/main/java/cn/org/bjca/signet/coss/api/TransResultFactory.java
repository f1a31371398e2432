/*
 * Maps each core result type to its public Coss bean through overloaded static createResult
 * methods, and Java picks the overload from the argument's static type at compile time. Each
 * method builds a new bean, copies the shared fields and then the type-specific ones, and clears
 * the static SignetCossApiCore.apiUsing flag before returning. That flag is the only state the
 * class touches. A null argument throws NullPointerException at the first getter, so the flag is
 * not cleared on that path.
 */
package cn.org.bjca.signet.coss.api;

import cn.org.bjca.signet.coss.bean.CossBatchSignResult;
import cn.org.bjca.signet.coss.bean.CossGetCertResult;
import cn.org.bjca.signet.coss.bean.CossGetSignListResult;
import cn.org.bjca.signet.coss.bean.CossGetSignPicResult;
import cn.org.bjca.signet.coss.bean.CossGetUserStateResult;
import cn.org.bjca.signet.coss.bean.CossReqCertResult;
import cn.org.bjca.signet.coss.bean.CossResultBase;
import cn.org.bjca.signet.coss.bean.CossSignPinResult;
import cn.org.bjca.signet.coss.bean.CossSignResult;
import cn.org.bjca.signet.coss.bean.CossUploadSignatureResult;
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

/**
 * Converts core component results into the public Coss result beans. Every overload copies errCode
 * and errMsg, then sets SignetCossApiCore.apiUsing to false whatever the error code.
 */
public class TransResultFactory {
    /**
     * A subclass instance passed through a SignetBaseResult reference lands here, because
     * overloads bind to the static type, so only errCode and errMsg reach the caller.
     */
    public static CossResultBase createResult(SignetBaseResult result) {
        CossResultBase cossResult = new CossResultBase();
        cossResult.setErrCode(result.getErrCode());
        cossResult.setErrMsg(result.getErrMsg());
        // The flag is cleared in every overload, including this base one. Leaving it out of any
        // overload would leave apiUsing unchanged after that kind of result.
        SignetCossApiCore.apiUsing = false;
        return cossResult;
    }

    /**
     * A registration result maps to a cert-request bean with msspID and name copied across.
     */
    public static CossReqCertResult createResult(RegisterResult result) {
        CossReqCertResult cossResult = new CossReqCertResult();
        cossResult.setErrCode(result.getErrCode());
        cossResult.setErrMsg(result.getErrMsg());
        cossResult.setMsspID(result.getMsspID());
        cossResult.setName(result.getName());
        SignetCossApiCore.apiUsing = false;
        return cossResult;
    }

    /**
     * cert and token are copied unchecked, so a failed signing returns whatever the core result
     * held, null included.
     */
    public static CossSignResult createResult(SignDataResult result) {
        CossSignResult cossResult = new CossSignResult();
        cossResult.setErrCode(result.getErrCode());
        cossResult.setErrMsg(result.getErrMsg());
        cossResult.setCert(result.getCert());
        cossResult.setToken(result.getToken());
        // A null list leaves signature unset. A non-null list must hold at least one entry,
        // because only index 0 is read and later entries are dropped.
        if (result.getSignDataInfos() != null) {
            // Clearing the flag comes after this line, so an exception thrown here leaves apiUsing
            // as it was.
            cossResult.setSignature(result.getSignDataInfos().get(0).getSignature());
        }
        // signId comes from signDataJobId and is copied on failure results as well.
        cossResult.setSignId(result.getSignDataJobId());
        SignetCossApiCore.apiUsing = false;
        return cossResult;
    }

    /**
     * This follows the same order as the plain sign overload, and the pin is set last.
     */
    public static CossSignPinResult createResult(SignDataPinResult result) {
        CossSignPinResult cossResult = new CossSignPinResult();
        cossResult.setErrCode(result.getErrCode());
        cossResult.setErrMsg(result.getErrMsg());
        cossResult.setCert(result.getCert());
        // Same first-entry rule as the plain sign result. This variant carries the pin instead of
        // a token.
        if (result.getSignDataInfos() != null) {
            // An empty non-null list throws here, so the flag reset at the end is skipped, as in
            // the plain sign overload.
            cossResult.setSignature(result.getSignDataInfos().get(0).getSignature());
        }
        cossResult.setSignId(result.getSignDataJobId());
        cossResult.setPin(result.getPin());
        SignetCossApiCore.apiUsing = false;
        return cossResult;
    }

    /**
     * Only userStateCode is added to the shared fields, and its value passes through without
     * mapping.
     */
    public static CossGetUserStateResult createResult(UserStateResult result) {
        CossGetUserStateResult cossResult = new CossGetUserStateResult();
        cossResult.setErrCode(result.getErrCode());
        cossResult.setErrMsg(result.getErrMsg());
        cossResult.setUserStateCode(result.getUserStateCode());
        SignetCossApiCore.apiUsing = false;
        return cossResult;
    }

    /**
     * No entries are read or filtered, so the whole cert map reference goes to the caller.
     */
    public static CossGetCertResult createResult(GetCertResult result) {
        CossGetCertResult cossResult = new CossGetCertResult();
        cossResult.setErrCode(result.getErrCode());
        cossResult.setErrMsg(result.getErrMsg());
        // userCertMap is exposed under the name certMap.
        cossResult.setCertMap(result.getUserCertMap());
        SignetCossApiCore.apiUsing = false;
        return cossResult;
    }

    public static CossUploadSignatureResult createResult(SignImageResult result) {
        CossUploadSignatureResult cossResult = new CossUploadSignatureResult();
        cossResult.setErrCode(result.getErrCode());
        cossResult.setErrMsg(result.getErrMsg());
        // The source field signImageSrc is exposed under the shorter name image.
        cossResult.setImage(result.getSignImageSrc());
        SignetCossApiCore.apiUsing = false;
        return cossResult;
    }

    /**
     * The list reference is handed over with no null check, so a null list stays null.
     */
    public static CossGetSignListResult createResult(GetSignListResult result) {
        CossGetSignListResult cossResult = new CossGetSignListResult();
        cossResult.setErrCode(result.getErrCode());
        cossResult.setErrMsg(result.getErrMsg());
        cossResult.setSignList(result.getSignList());
        SignetCossApiCore.apiUsing = false;
        return cossResult;
    }

    public static CossGetSignPicResult createResult(GetSignPicResult result) {
        CossGetSignPicResult cossResult = new CossGetSignPicResult();
        cossResult.setErrCode(result.getErrCode());
        cossResult.setErrMsg(result.getErrMsg());
        // This holds the same value type as signImage on the core result, with no conversion.
        cossResult.setSignImage(result.getSignImage());
        SignetCossApiCore.apiUsing = false;
        return cossResult;
    }

    public static CossBatchSignResult createResult(BatchSignResult result) {
        CossBatchSignResult cossResult = new CossBatchSignResult();
        cossResult.setErrCode(result.getErrCode());
        cossResult.setErrMsg(result.getErrMsg());
        // Unlike the single-sign overloads, the whole signDataInfos list passes through with no
        // first-entry pick, so null or empty lists cause no exception here.
        cossResult.setSignDataInfos(result.getSignDataInfos());
        SignetCossApiCore.apiUsing = false;
        return cossResult;
    }
}
