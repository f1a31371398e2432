/*
 * Signs one document with a PIN off the UI thread and hands the outcome back through CommonSigner.
 * The constructor reads the access token and signature image from DeviceStore, keyed by name plus
 * mMsspID. doInBackground rejects an empty PIN and otherwise calls SignDataUtil.signDocu.
 * onPostExecute closes the progress dialog. On success it fetches the stored signing certificate
 * and reports result code "0000" with request code 1009. On failure it offers retry through the
 * keypad, or cancel, which finishes the activity.
 */
package cn.org.bjca.signet.keyboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.SignetException;
import cn.org.bjca.signet.core.SignDataUtil;
import cn.org.bjca.signet.helper.utils.DialogUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;
import cn.org.bjca.signet.main.CommonSigner;

public class KeyBoardSignDocuTask extends AsyncTask<Void, Void, Boolean> {
    private String mDocuId;
    private String mToken = null;

    private WebView webView;

    private String mSignImg = "";
    private String mUserPin;

    private String mSignResult;
    private String mError;

    private ProgressDialog mProgressDialog;

    private Activity activity = null;
    private String mMsspID = "";
    private String mFunction;

    public KeyBoardSignDocuTask() {
    }

    public KeyBoardSignDocuTask(String msspID, Activity activity, String docuId, String userPin, WebView webView, String function) {
        this.mMsspID = msspID;
        this.mDocuId = docuId;
        this.mUserPin = userPin;
        this.activity = activity;
        this.webView = webView;
        this.mFunction = function;

        // Read once when the task is built, so a token or image stored later is not seen by this
        // run.
        this.mToken = DeviceStore.getCipherInfo(activity, "KEY_ACCESS_TOKEN" + mMsspID);
        this.mSignImg = DeviceStore.getCipherInfo(activity, "KEY_SIGN_IMAGE" + mMsspID);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = DialogUtils.showProcessDialog(activity, "签名中...");
    }


    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // An empty PIN fails before signDocu is called, and this message becomes the dialog
            // text.
            if (StringUtils.isEmpty(mUserPin)) {
                mError = "请输入6-12位PIN码";
                return false;
            }

            mSignResult = SignDataUtil.signDocu(mMsspID, mDocuId, mUserPin, mToken, mSignImg);
            return true;
        } catch (SignetException e) {
            // Only SignetException is turned into a false result; other exceptions are not caught
            // here.
            mError = e.getMessage();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        DialogUtils.closeProcessDialog(mProgressDialog);
        if (result) {
            // The certificate is looked up with the same mMsspID suffix as the token and image.
            String cert = DeviceStore.getCipherInfo(activity
                    , "RSA_SIGN_CERT" + mMsspID);
            // On success it reports the signature, certificate, document id, code "0000" and the
            // fixed request code 1009.
            new CommonSigner(activity)
                    .msspBack(mSignResult, cert, mDocuId, "0000", 1009);
        } else {

            String title = "提示";
            String msg = mError;
            String posBtnMsg = "重试";

            View.OnClickListener posListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LinearLayout linearLayout = (LinearLayout) ((LinearLayout) v
                            .getParent()).getParent();
                    linearLayout.setVisibility(View.INVISIBLE);

                    // Reopens the keypad with no sign-data bean, request code 0 and the original
                    // function name. The document id goes in the argument slot where the data task
                    // passes its token.
                    KeyBoardUtils.showNumKeyBoard(null, mMsspID,
                            webView, activity, null, mDocuId,
                            0, mFunction);
                }
            };

            String negBtnMsg = "取消";
            View.OnClickListener negListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout linearLayout = (LinearLayout) ((LinearLayout) v
                            .getParent()).getParent();
                    linearLayout.setVisibility(View.INVISIBLE);
                    // Cancel closes the whole activity, not just the message.
                    activity.finish();
                }
            };

            DialogUtils.showMsg(activity, title, msg, posBtnMsg, posListener, negBtnMsg, negListener);
        }
    }
}
