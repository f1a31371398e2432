/*
 * Runs one data-signing attempt off the UI thread, using a PIN entered on the keypad. onPreExecute
 * shows a wait dialog. doInBackground rejects an empty PIN, otherwise calls SignDataUtil.signData
 * with the job fields from signDataBean and keeps the signature. onPostExecute closes the dialog
 * and branches on the boolean. On success it clears two stored entries, then either returns the
 * signature through CommonSigner.signDataBack or shows a toast. On failure it shows an error
 * dialog whose retry button reopens the matching entry screen and whose back button hides the
 * dialog and, when a request code exists, reports error E0001.
 */
package cn.org.bjca.signet.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.SignetException;
import cn.org.bjca.signet.core.SignDataUtil;
import cn.org.bjca.signet.helper.bean.UserGetSignDataResponse;
import cn.org.bjca.signet.helper.utils.DialogUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;
import cn.org.bjca.signet.main.CommonSigner;

public class KeyBoardSignDataTask extends AsyncTask<Void, Void, Boolean> {
    private Activity activity;
    private String mErrMsg;
    private UserGetSignDataResponse signDataBean;
    /**
     * Set on the worker thread in doInBackground and read on the UI thread in onPostExecute, which
     * AsyncTask runs only after doInBackground returns.
     */
    private String mSignature;
    private String mToken;
    private String mUserPin;
    private String mFunction;
    private ProgressDialog progressDialog;
    /**
     * -1 marks a run with no caller request code. In that case success falls back to a toast, and
     * the back button reports nothing.
     */
    private int mIntentRequestCode;

    private String mMsspID = "";

    private WebView contentWebView;

    /**
     * Copied from signDataBean only after the PIN check passes, so it stays null when an empty PIN
     * fails the task.
     */
    private String mSignType;


    /**
     * Leaves signDataBean, activity and the other references null. Only the full constructor sets
     * up what the callbacks read.
     */
    public KeyBoardSignDataTask() {
    }

    public KeyBoardSignDataTask(String msspID, WebView webView, Activity activity,
                                UserGetSignDataResponse signDataBean, String token, int intentRequestCode, String userPin,
                                String function) {
        mMsspID = msspID;
        this.signDataBean = signDataBean;
        this.contentWebView = webView;
        mToken = token;
        mUserPin = userPin;
        mIntentRequestCode = intentRequestCode;
        this.activity = activity;
        mFunction = function;
    }

    @SuppressLint("NewApi")
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        String onRunToast = "请稍候...";
        progressDialog = DialogUtils.showProcessDialog(activity, onRunToast);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // An empty PIN fails without calling the signer, and mErrMsg becomes the text of the
            // dialog shown by onPostExecute.
            if (StringUtils.isEmpty(mUserPin)) {
                mErrMsg = "请输入6-12位口令";
                return false;
            }

            mSignType = signDataBean.getSignType();

            // Every job parameter comes from signDataBean, while the PIN and token are passed
            // through as given.
            mSignature = SignDataUtil.signData(mMsspID,
                    mToken, signDataBean.getAlgoPolicy(),
                    signDataBean.getSignDataJobID(),
                    signDataBean.getData(), mUserPin,
                    signDataBean.getDataType(),
                    signDataBean.getSignType());

            return true;
        } catch (SignetException e) {
            mErrMsg = e.getMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The wait dialog is closed first, before either branch runs.
        DialogUtils.closeProcessDialog(progressDialog);
        if (result) {
            // Both entries are overwritten with empty strings after a successful signature.
            DeviceStore.setPlainInfo(activity, "KEY_NO_CERT_FLAG", "");
            DeviceStore.setPlainInfo(activity, "KEY_TMP_PIN", "");
            // The result goes back to the caller only when there is both a job id and a request
            // code other than -1. Otherwise the user just sees a toast.
            if (!StringUtils.isEmpty(signDataBean.getSignDataJobID()) && mIntentRequestCode != -1) {
                CommonSigner commonSigner = new CommonSigner(activity);
                commonSigner.signDataBack(mMsspID, mIntentRequestCode,
                        signDataBean.getAlgoPolicy(),
                        mSignature, signDataBean.getSignType(),
                        signDataBean.getSignDataJobID());
            } else {
                String onRunToast = "签名成功";
                Toast.makeText(activity, onRunToast, Toast.LENGTH_SHORT).show();
            }
        } else {
            String title = "提示";
            String msg = mErrMsg;
            String posBtnMsg = "重试";

            View.OnClickListener posListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The button's parent's parent is the dialog container, so hiding it removes
                    // the message before the next screen opens.
                    LinearLayout linearLayout = (LinearLayout) ((LinearLayout) v
                            .getParent()).getParent();
                    linearLayout.setVisibility(View.INVISIBLE);

                    // mSignType is not set yet when the PIN check failed
                    String signType = mSignType != null ? mSignType : signDataBean.getSignType();
                    // The match ignores case, so "auth" or "Auth" also takes the confirm-dialog
                    // path instead of the PIN keypad.
                    if (signType.equalsIgnoreCase("AUTH")) {
                        DialogUtils.showConfirmDlg(mMsspID, contentWebView,
                                activity, signDataBean, mToken,
                                mIntentRequestCode);
                    } else {
                        // Reopens the numeric keypad for another PIN entry under the
                        // "userSignData" function.
                        KeyBoardUtils.showNumKeyBoard(null, mMsspID,
                                contentWebView, activity, signDataBean, mToken,
                                mIntentRequestCode, "userSignData");
                    }
                }
            };

            String negBtnMsg = "返回";
            View.OnClickListener negListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mIntentRequestCode != -1) {
                        LinearLayout linearLayout = (LinearLayout) ((LinearLayout) v
                                .getParent()).getParent();
                        linearLayout.setVisibility(View.INVISIBLE);

                        CommonSigner commonSigner = new CommonSigner(
                                activity);
                        // Reports the failure with an empty signature and certificate, the job id,
                        // and code "E0001".
                        commonSigner.msspBack("", "",
                                signDataBean.getSignDataJobID(),
                                "E0001",
                                mIntentRequestCode);
                    } else {
                        LinearLayout linearLayout = (LinearLayout) ((LinearLayout) v
                                .getParent()).getParent();
                        linearLayout.setVisibility(View.INVISIBLE);
                    }
                }
            };

            DialogUtils.showMsg(activity, title, msg, posBtnMsg,
                    posListener, negBtnMsg, negListener);
        }
    }

}
