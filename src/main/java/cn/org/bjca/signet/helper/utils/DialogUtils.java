/*
 * Builds the helper's prompts: finger-check builder setup, a spinner progress dialog, and popup
 * windows for two-button, one-button and signing-confirmation messages. The popup methods follow
 * one sequence. Each takes a layout from LayoutUtils, creates a focusable PopupWindow, and
 * registers a dismiss listener that puts the activity's window alpha back to 1 through
 * setBackgroundAlpha. It then shows the window, finds child views by fixed numeric ids and binds
 * their text and listeners. The confirmation popup reads a stored value from DeviceStore; pressing
 * confirm dismisses the popup and runs a SignDataTask with that value and the caller's data.
 */
package cn.org.bjca.signet.helper.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.helper.bean.UserGetSignDataResponse;
import cn.org.bjca.signet.main.QRScanActivity;
import cn.org.bjca.signet.task.SignDataTask;
import cn.org.bjca.signet.view.FingerCheckDialog;

import java.io.IOException;
import java.io.InputStream;

public class DialogUtils {

    /**
     * Despite its name, this only configures the builder with title, tip and an asset image;
     * showing the dialog is left to the caller.
     */
    public static void showFingerCheckDlg(Context context, FingerCheckDialog.Builder builder) {

        builder.setTitle("验证指纹");
        builder.setTip("使用指纹来验证身份");

        Drawable logo=null;
        AssetManager am = context.getAssets();
        InputStream ims = null;
        // If the asset cannot be opened, the exception is swallowed, ims stays null, and that null
        // stream is what gets passed to createFromStream.
        try {
            ims = am.open("1-42.png");
        }catch(Exception e){
        }
        logo = Drawable.createFromStream(ims, "");
        // The stream is closed only after decoding, and only if the open succeeded.
        try { if (ims != null) ims.close(); } catch (IOException e) { }
        builder.setFingerDrawable(logo);

    }

    /**
     * Follows the same steps as showFingerCheckDlg, with failure wording and a different asset.
     */
    public static void showFingerCheckFailDlg(Context context, FingerCheckDialog.Builder builder) {

        builder.setTitle("验证失败");
        builder.setTip("验证失败,请重试");
        Drawable logo=null;
        AssetManager am = context.getAssets();
        InputStream ims = null;
        try {
            ims = am.open("1-422.png");
        }catch(Exception e){
        }
        logo = Drawable.createFromStream(ims, "");
        try { if (ims != null) ims.close(); } catch (IOException e) { }
        builder.setFingerDrawable(logo);

    }

    /**
     * The spinner is cancelable and shown at once. The caller keeps the returned dialog and later
     * hands it to closeProcessDialog.
     */
    public static ProgressDialog showProcessDialog(Context context, String msg){

        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage(msg);
        pDialog.setCancelable(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.show();

        return pDialog;
    }

    public static void closeProcessDialog(ProgressDialog progressDialog){

        // The null check lets callers close a dialog that was never created.
        if(progressDialog != null ){
            progressDialog.dismiss();
        }
    }

    public static void showMsg(Activity activity, String title , String msg, String posBtnMsg, View.OnClickListener posListener,
                                    String negBtnMsg, View.OnClickListener negListener) {


        // These final copies let the anonymous listeners below capture the arguments.
        final Activity mActivity = activity;
        final String mTitle = title;
        final String mMsg = msg;
        final String mPosBtnMsg = posBtnMsg;
        final String mNegBtnMsg = negBtnMsg;
        final View.OnClickListener mPosListener = posListener;
        final View.OnClickListener mNegListener = negListener;

        View selectWinLayout = LayoutUtils.getSelectWindowLayout(mActivity);

        // The final true makes the window focusable at construction; the next two calls set
        // touchable and focusable explicitly.
        final PopupWindow selectWindow = new PopupWindow(selectWinLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        selectWindow.setTouchable(true);
        selectWindow.setFocusable(true);
        // Returning false means the interceptor consumes no touch, so every event reaches the
        // popup's normal handling.
        selectWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        // Whichever way the popup closes, this restores full opacity on the UI thread through
        // setBackgroundAlpha.
        selectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.setBackgroundAlpha(mActivity, 1f);
                    }
                });
            }
        });
        AssetManager assetManager = mActivity.getAssets();

        try {
            // The asset stream is opened and closed straight away; it plays no part in the
            // background set below.
            assetManager.open("button_details_gohome.png").close();
        }catch(IOException e){
        }
        Drawable title_icon = Drawable.createFromStream(null, null);
        selectWindow.setBackgroundDrawable(title_icon);

        selectWindow.showAtLocation(mActivity.getWindow().getDecorView(),Gravity.CENTER,0,0);
        selectWindow.showAsDropDown(selectWinLayout);

        // These numeric ids must match the ones the select-window layout assigns to its views. A
        // mismatch makes findViewById return null, and the following setText throws.
        TextView txvMessage = (TextView)selectWinLayout.findViewById(1342177282);
        txvMessage.setText(mMsg);

        TextView txvTitle = (TextView)selectWinLayout.findViewById(1342177281);
        txvTitle.setText(mTitle);

        TextView txvClose = (TextView)selectWinLayout.findViewById(1342177285);
        // The close text finishes the whole activity, not just the popup.
        txvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        Button btnPos = (Button) selectWinLayout.findViewById(1342177283);
        btnPos.setText(mPosBtnMsg);
        // The caller's listeners are attached as they are, so these buttons close the popup only
        // if the listener does so itself.
        btnPos.setOnClickListener(mPosListener);

        Button btnNeg = (Button) selectWinLayout.findViewById(1342177284);
        btnNeg.setText(mNegBtnMsg);
        btnNeg.setOnClickListener(mNegListener);

    }

    /**
     * The window is created but not shown; the caller decides where and when to display it.
     */
    public static PopupWindow showFingerDlg(Context context) {

        View fingerDlgView = LayoutUtils.getFingerDlgLayout(context);

        final PopupWindow fingerWindow = new PopupWindow(fingerDlgView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        return fingerWindow;

    }

    /**
     * 单按钮提示窗口
     */
    public static void showMsg(Activity activity, String title, String msg, String posBtnMsg, View.OnClickListener posListener) {


        // Single-button variant of showMsg: same window setup and dismiss handling, but a
        // different layout and id set, and a close action that can set a result.
        final Activity mActivity = activity;
        final String mTitle = title;
        final String mMsg = msg;
        final String mPosBtnMsg = posBtnMsg;
        final View.OnClickListener mPosListener = posListener;

        View tipWinLayout = LayoutUtils.getTipWindowLayout(mActivity);

        final PopupWindow tipWindow = new PopupWindow(tipWinLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        tipWindow.setTouchable(true);
        tipWindow.setFocusable(true);
        tipWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        tipWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.setBackgroundAlpha(mActivity, 1f);
                    }
                });
            }
        });
        AssetManager assetManager = mActivity.getAssets();
        try {
            assetManager.open("button_details_gohome.png").close();
        } catch (IOException e) {
        }

        Drawable title_icon = Drawable.createFromStream(null, null);
        tipWindow.setBackgroundDrawable(title_icon);

        tipWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        tipWindow.showAsDropDown(tipWinLayout);

        TextView txvTitle = (TextView) tipWinLayout.findViewById(536870913);
        txvTitle.setText(mTitle);

        TextView txvMessage = (TextView) tipWinLayout.findViewById(536870914);
        txvMessage.setText(mMsg);

        TextView txvClose = (TextView) tipWinLayout.findViewById(536870916);
        txvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the host is QRScanActivity, result code 303 is set before finishing, so the
                // activity that launched it receives that code in onActivityResult.
                if (mActivity instanceof QRScanActivity) {
                    mActivity.setResult(303);
                }
                mActivity.finish();
            }
        });

        // As in the two-button form, the confirm button just runs the caller's listener.
        Button btnConfirm = (Button) tipWinLayout.findViewById(536870915);
        btnConfirm.setText(mPosBtnMsg);
        btnConfirm.setOnClickListener(mPosListener);

    }

    /**
     * The view argument is later cast to WebView when confirm is pressed. Any other view type
     * therefore fails with ClassCastException at click time, not here.
     */
    public static void showConfirmDlg(final String  msspID, final View view, final Activity activity, final UserGetSignDataResponse signDataBean, String token,int intentRequestCode) {

        final String iMmspID = msspID;
        final View mView = view;
        final UserGetSignDataResponse mSignDataBean = signDataBean;
        final String mToken = token;
        final int mIntentRequestCode = intentRequestCode;
        final Activity mActivity = activity;

        View conWinLayout = LayoutUtils.getConfirmWindowLayout(mActivity);

        final PopupWindow conWindow = new PopupWindow(conWinLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        conWindow.setTouchable(true);
        conWindow.setFocusable(true);
        conWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        conWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.setBackgroundAlpha(mActivity, 1f);
                    }
                });
            }
        });
        AssetManager assetManager = mActivity.getAssets();
        try {
            assetManager.open("button_details_gohome.png").close();
        } catch (IOException e) {
        }

        Drawable title_icon = Drawable.createFromStream(null, null);
        conWindow.setBackgroundDrawable(title_icon);

        // Anchored to the passed view, not to the activity's decor view as in showMsg.
        conWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        conWindow.showAsDropDown(view);


        TextView txvMessage = (TextView) conWinLayout.findViewById(1073741826);

        String memo = mSignDataBean.getMemo();
        // An empty memo is normalised to "" before it is appended after the fixed prompt line. For
        // example, memo "x" gives the prompt, a newline, then "x".
        if( StringUtils.isEmpty(memo) ){
            memo = "";
        }
        txvMessage.setText("请确认为本人操作\n" + memo);

        TextView txvClose = (TextView) conWinLayout.findViewById(1073741829);
        txvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });

        Button btnConfirm = (Button) conWinLayout.findViewById(1073741827);
        // The value is read once, when the popup is built, under the key "KEY_LOGIN_RANDOM" plus
        // msspID; for example, msspID "abc" gives key "KEY_LOGIN_RANDOMabc". Changes to the store
        // after this point are not seen by the confirm action.
        final String pin = DeviceStore.getCipherInfo(mActivity, "KEY_LOGIN_RANDOM"+iMmspID);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first triggers the dismiss listener, which restores opacity. The
                // signing task then starts asynchronously with the values captured above, executed
                // with a single null Void argument.
                conWindow.dismiss();
                SignDataTask task = new SignDataTask(iMmspID,(WebView)mView, mActivity, mSignDataBean, mToken, mIntentRequestCode, pin);
                task.execute((Void) null);

            }
        });

        Button btnCancel = (Button) conWinLayout.findViewById(1073741828);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes only the popup and leaves the activity running, unlike the close
                // text, which finishes it.
                conWindow.dismiss();
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.setBackgroundAlpha(mActivity, 1f);
                    }
                });
            }
        });

    }

    /**
     * This sets the alpha of the activity's whole window; within this class it is only ever called
     * with 1f, meaning fully opaque.
     */
    static void setBackgroundAlpha(Activity activity, float bgAlpha){
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }

}
