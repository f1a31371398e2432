/*
 * Wraps the SDK instance for APP_ID so a driver can start the register, find-back, login and sign
 * jobs, with this activity passed as the callback target each time. Every SDK callback ends in
 * print, which turns the result into one line for printer and then stores it in result. ExampleRun
 * sets result to null, starts a job, and polls until a callback fills it; it then reads the msspID
 * from it.
 */
package cn.org.bjca.signet.example;

import android.app.Activity;

import java.util.List;
import java.util.function.Consumer;

import cn.org.bjca.signet.sdk.OCRInfoBean;
import cn.org.bjca.signet.sdk.OfflineSignResultEntity;
import cn.org.bjca.signet.sdk.ResultEntity;
import cn.org.bjca.signet.sdk.SignDataReturnInfo;
import cn.org.bjca.signet.sdk.SignetCallBack;
import cn.org.bjca.signet.sdk.SignetSDKInstance;
import cn.org.bjca.signet.sdk.UserEntity;

/**
 * The example host app's one screen: it calls the SDK's public API for a job and prints what the
 * SDK hands back to it as SignetCallBack, one line a result.
 */
public class ExampleActivity extends Activity implements SignetCallBack {

    /**
     * The key handed to getInstance on every call, so all jobs go to the same SDK instance.
     */
    public static final String APP_ID = "APP_SIGNET_DEMO";

    /** Where the result lines go; the last result, for the run to read the msspID from. */
    public Consumer<String> printer = System.out::println;
    /**
     * Volatile, so a write made on one thread is seen by the thread that polls for it; print sets
     * it only after the line is printed.
     */
    public volatile ResultEntity result;

    /**
     * Looked up on each call rather than kept in a field; each job goes through
     * getInstance(APP_ID) again.
     */
    private SignetSDKInstance sdk() {
        return SignetSDKInstance.getInstance(APP_ID);
    }

    public void register(String activationCode) {
        sdk().register(this, activationCode);
    }

    public void findBack(String name, String idCard) {
        sdk().findBackUser(this, name, idCard);
    }

    public void login(String msspId, String signJobId) {
        sdk().login(this, msspId, signJobId);
    }

    public void sign(String msspId, String signJobId) {
        sdk().signData(this, msspId, signJobId);
    }

    /**
     * Builds "job: status=S" and then appends only the fields that carry a value. For example,
     * register with status 0000, msspID abc and a null msg gives "register: status=0000
     * msspID=abc".
     */
    private void print(String job, ResultEntity r) {
        StringBuilder line = new StringBuilder(job).append(": status=").append(r.getStatus());
        add(line, "msspID", r.getMsspID());
        add(line, "signId", r.getSignId());
        // A non-null list of signatures wins over the single signData, and each signature is
        // appended in order; an empty list appends none, and signData is not read.
        List<SignDataReturnInfo> signatures = r.getSignDatas();
        if (signatures != null) {
            for (SignDataReturnInfo s : signatures) {
                add(line, "signature", s.getSignature());
            }
        } else {
            add(line, "signature", r.getSignData());
        }
        add(line, "msg", r.getMsg());
        // The line goes out before result is set, so a poller that sees the result knows its line
        // has already been printed.
        printer.accept(line.toString());
        result = r;
    }

    /**
     * Skips null, empty and the literal text "null", so unset SDK fields leave no "name=" pair
     * behind.
     */
    private static void add(StringBuilder line, String name, String value) {
        if (value != null && !value.isEmpty() && !"null".equals(value)) {
            line.append(' ').append(name).append('=').append(value);
        }
    }

    /**
     * Each callback only tags the result with a job name; print handles every outcome the same
     * way.
     */
    public void registerCallBack(ResultEntity r) { print("register", r); }
    public void loginCallBack(ResultEntity r) { print("login", r); }
    public void signDataCallBack(ResultEntity r) { print("sign", r); }
    public void qrLoginCallBack(ResultEntity r) { print("qrLogin", r); }
    public void qrRegisterCallBack(ResultEntity r) { print("qrRegister", r); }
    public void qrSignDataCallBack(ResultEntity r) { print("qrSignData", r); }
    public void findBackUserCallBack(ResultEntity r) { print("findback", r); }
    public void signDocuCallBack(ResultEntity r) { print("signDocu", r); }
    public void setHandWritingCallBack(ResultEntity r) { print("setHandWriting", r); }
    public void selfRegisterCallBack(ResultEntity r) { print("selfRegister", r); }
    public void setFingerCallBack(ResultEntity r) { print("setFinger", r); }
    public void selfRegInfoCallBack(UserEntity u) { print("selfRegInfo", u); }
    public void selfRegGetOcrCallBack(OCRInfoBean o) { print("selfRegGetOcr", o); }
    public void enterPriseSealCallBack(ResultEntity r) { print("enterPriseSeal", r); }
    public void enterPriseSealSingleCallBack(ResultEntity r) { print("enterPriseSealSingle", r); }
    public void enterPriseSealImageSingleCallBack(ResultEntity r) { print("enterPriseSealImageSingle", r); }
    public void reqOfflineCertCallBack(ResultEntity r) { print("reqOfflineCert", r); }
    public void getDocuInfoCallBack(ResultEntity r) { print("getDocuInfo", r); }

    /**
     * Copies the status, msg and getSignatrue value into a new ResultEntity so print can format
     * it; no msspID is copied, so the run's stored msspID stays as it was.
     */
    public void offlineSignCallBack(OfflineSignResultEntity r) {
        ResultEntity e = new ResultEntity();
        e.setStatus(r.getStatus());
        e.setMsg(r.getMsg());
        e.setSignData(r.getSignatrue());
        print("offlineSign", e);
    }
}
