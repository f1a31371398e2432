/*
 * Shows a six-digit PIN keypad in a popup over an activity and sends the entered PIN to one of
 * three actions, chosen by a function name. showNumKeyBoard loads a background image from assets
 * and builds the numeric layout. It then wires the digit, delete, back and forgot-PIN buttons and
 * dims the activity window until the popup is dismissed. Digit and delete taps share one
 * StringBuffer and six disabled EditText boxes, so the buffer length is always the index of the
 * next box to mask. The other static helpers create styled rows, divider lines and buttons for
 * building key layouts.
 */
package cn.org.bjca.signet.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.signet.DeviceStore;
import cn.org.bjca.signet.helper.bean.UserGetSignDataResponse;
import cn.org.bjca.signet.helper.utils.AndroidUtils;
import cn.org.bjca.signet.helper.utils.DialogUtils;
import cn.org.bjca.signet.helper.utils.StringUtils;

import javax.crypto.Cipher;

import java.io.IOException;
import java.io.InputStream;

public class KeyBoardUtils {

	private static boolean isUpper = false;

	/**
	 * mView is cast to WebView when any of the three PIN actions runs, so it must be a WebView for
	 * those paths. result is read only by the checkPin action.
	 */
	public static void showNumKeyBoard(final FingerprintManager.AuthenticationResult result,final String userMsspID,final View mView,
			final Activity mActivity, final UserGetSignDataResponse mSignDataBean,
			final String mToken, final int mIntentRequestCode,final String mFunction) {
		// 键盘背景图
		AssetManager asset = mActivity.getAssets();
		InputStream ims = null;
		try {
			// If the asset cannot be opened, ims stays null and no stream is closed below.
			ims = asset.open("custom_img.jpg");
		} catch (IOException e) {
			ims = null;
		}
		Drawable title_icon = Drawable.createFromStream(ims, null);
		// The stream is closed once the drawable has been decoded from it.
		if (ims != null) {
			try {
				ims.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Fills the key maps before numBoardMap is read below for button labels and tap values.
		KeyBoardConsts.initMap();
		View view = KeyBoardLayoutUtils.getNumLayout(mActivity);
		// The final true makes the popup focusable, so it takes input away from the activity while
		// it is shown.
		final PopupWindow popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置PopupWindow的背景
		popupWindow.setBackgroundDrawable(title_icon);
		// 设置PopupWindow是否能响应触摸事件
		popupWindow.setTouchable(true);
		// 设置PopupWindow是否可获得焦点
		popupWindow.setFocusable(true);
		// Returning false lets every touch go on to the popup's normal handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		popupWindow.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
		popupWindow.showAsDropDown(mView);
		// Dims the activity to 0.7 alpha. The dismiss listener sets it back to 1.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setBackgroundAlpha(mActivity, 0.7f);
			}
		});

		LinearLayout backLyt = (LinearLayout) view
				.findViewById(KeyBoardConsts.kb_id_area_back);
		// The back area and the back button both close the popup and finish the activity, so the
		// flow ends without a PIN.
		backLyt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				mActivity.finish();
			}
		});
		Button back = (Button) view.findViewById(KeyBoardConsts.kb_id_btn_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				mActivity.finish();
			}
		});

		// 输入框初始化
		final StringBuffer input = new StringBuffer();
		// Boxes are found by consecutive ids starting at kb_id_edt_first, so those six ids must be
		// consecutive. They are disabled so that only the keypad fills them.
		final EditText[] inputEdits = new EditText[6];
		for (int i = 0; i < 6; i++) {
			inputEdits[i] = (EditText) view.findViewById(KeyBoardConsts.kb_id_edt_first + i);
			inputEdits[i].setEnabled(false);
		}

		// 数字按钮初始化，按键值取自 KeyBoardConsts.numBoardMap
		Button[] numBtn = new Button[10];
		for (int i = 0; i < 10; i++) {
			// Both the label and the value appended on a tap come from numBoardMap by view id, so
			// a button always types the digit it shows.
			numBtn[i] = (Button) view.findViewById(KeyBoardConsts.kb_id_zeroth_btn + i);
			numBtn[i]
					.setText(String.valueOf(KeyBoardConsts.numBoardMap
							.get(KeyBoardConsts.kb_id_zeroth_btn + i).charValue()));
			numBtn[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The guard keeps the index inside the six boxes. Taps after six digits are
					// ignored.
					if (input.length() < 6) {
						// The length before appending is the box index. For example, after two
						// digits box 2, the third, gets "*".
						inputEdits[input.length()].setText("*");
					} else {
						return;
					}
					input.append(KeyBoardConsts.numBoardMap.get(v.getId()).charValue());
					// 输入满6位后延时执行对应功能
					if (input.length() == 6) {
						// The PIN is copied to a String now, so deletes made during the delay do
						// not change it.
						final String pin = input.toString();
						// Created inside onClick on the UI thread, this Handler runs the action
						// there 300 ms later, after the sixth "*" has been drawn.
						new Handler().postDelayed(new Runnable() {
							@SuppressLint("NewApi")
							public void run() {
								popupWindow.dismiss();
								// The name is matched case-insensitively. If no name matches, the
								// popup just closes. A null mFunction would throw here.
								if(mFunction.equalsIgnoreCase("userSignData"))
								{
									KeyBoardSignDataTask task = new KeyBoardSignDataTask(
											userMsspID,(WebView)mView,mActivity,mSignDataBean,mToken,
											mIntentRequestCode,pin,mFunction);
									task.execute((Void) null);
								}
								if(mFunction.equalsIgnoreCase("userSignDocu")) {
									KeyBoardSignDocuTask task = new KeyBoardSignDocuTask(
											userMsspID, mActivity, mToken, pin, (WebView)mView,
											mFunction);
									task.execute((Void) null);
								}
								if(mFunction.equalsIgnoreCase("checkPin"))
								{
									String encryptvalue=null;
									byte[] userEncryptPin;
									try {
										String enPin = pin;

										// If this throws, the outer catch sends a null result to
										// FingerSetPinCallBack in the page.
										String encPinBack = SymKeyUtil.encPin(enPin);

										userEncryptPin = null;
										// The Cipher from the fingerprint authentication encrypts
										// the raw PIN bytes. A failure is only logged, which
										// leaves userEncryptPin null.
										Cipher tmpCipher = result.getCryptoObject().getCipher();
										try {
											userEncryptPin = tmpCipher.doFinal(enPin.getBytes());
										} catch (Exception e) {
											e.printStackTrace();
										}
										encryptvalue = StringUtils.base64Encode(userEncryptPin);
										// The key includes userMsspID, so one encrypted PIN is
										// kept for each user.
										DeviceStore.setCipherInfo(mActivity,"KEY_FINGER_ENC_RESULT" + userMsspID, encryptvalue);
										AndroidUtils.verifyPin(mActivity, (WebView)mView, encPinBack, userMsspID);
									} catch (Exception e) {
										e.printStackTrace();
										Log.w("FingerFunc", "get encPin failed,dismiss verify service");
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												((WebView)mView).post(new Runnable() {
													@Override
													public void run() {
														((WebView)mView).loadUrl("javascript:FingerSetPinCallBack('" + null + "')");
													}
												});
											}
										});

									}

								}

							}
						}, 300);

					}
				}
			});
		}

		// 删除按钮
		LinearLayout numDel = (LinearLayout) view
				.findViewById(KeyBoardConsts.kb_id_area_del);
		numDel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing on empty input, so the index below never becomes -1.
				if (input.length() == 0) {
					return;
				}
				// Clears the last filled box (index length-1), then drops the matching digit.
				inputEdits[input.length() - 1].setText("");
				input.delete(input.length() - 1, input.length());
			}
		});
		// Does the same as the delete area above.
		Button btnDelete = (Button) view.findViewById(KeyBoardConsts.kb_id_btn_del);
		btnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (input.length() == 0) {
					return;
				}
				inputEdits[input.length() - 1].setText("");
				input.delete(input.length() - 1, input.length());
			}
		});
		//忘记密码
		Button btnPwdBackButton = (Button) view.findViewById(KeyBoardConsts.kb_id_btn_pwd);
		btnPwdBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation because choosing yes removes the local certificate data.
				DialogUtils.showMsg(mActivity,"提示","本操作将删除本地证书\n\n确认继续?","是", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						popupWindow.dismiss();

						// Hides the layout two levels above the tapped dialog button, which closes
						// the dialog view.
						final LinearLayout findPsdLayout=(LinearLayout)v.getParent().getParent();
						findPsdLayout.setVisibility(View.INVISIBLE);

						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								// Removes the user's local data, sets the no-certificate flag,
								// calls findBackPwdCallBack in the page and clears the WebView
								// history.
								DeviceStore.removeLocalInfo(userMsspID,mActivity);
								DeviceStore.setPlainInfo(mActivity,"KEY_NO_CERT_FLAG","NO_CERT");
								((WebView)mView).loadUrl("javascript:findBackPwdCallBack()");
								((WebView)mView).clearHistory();
								Toast.makeText(mActivity,"忘记口令",Toast.LENGTH_LONG).show();

							}
						});


					}
				},"否", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Choosing no only hides the dialog and leaves the keypad open.
						LinearLayout findPsdLayout=(LinearLayout)v.getParent().getParent();
						findPsdLayout.setVisibility(View.INVISIBLE);
					}
				});
			}
		});

		// 关闭事件
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal path (back, full PIN, forgot PIN), so the window opacity
				// is always restored.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setBackgroundAlpha(mActivity, 1f);
					}
				});
			}
		});
	}

	/**
	 * The alpha applies to the whole activity window, from 0.0 (transparent) to 1.0 (opaque).
	 */
	public static void setBackgroundAlpha(Activity mActivity,float bgAlpha) {
		WindowManager.LayoutParams lp=mActivity.getWindow().getAttributes();
		lp.alpha=bgAlpha; //0.0-1.0
		mActivity.getWindow().setAttributes(lp);
	}

	// 获取包含按钮的横向layout
	public static LinearLayout getKeyArea(Context context) {
		// Horizontal and centred, so the keys added to it sit in one row.
		LinearLayout keyLayout = new LinearLayout(context);
		keyLayout.setBackgroundColor(Color.WHITE);
		keyLayout.setGravity(Gravity.CENTER);
		keyLayout.setOrientation(LinearLayout.HORIZONTAL);
		return keyLayout;
	}

	// 获取行分隔控件
	public static TextView getLine(Context context) {
		// Gets its colour only from the background, so its size as a line depends on the layout
		// params the caller sets.
		TextView txvLine = new TextView(context);
		txvLine.setBackgroundColor(0xFFE1E1E1);
		return txvLine;
	}

	// 获取蓝色行分隔控件
	public static TextView getBlueLine(Context context) {
		TextView txvLine = new TextView(context);
		txvLine.setBackgroundColor(0xFF0073C8);
		return txvLine;
	}

	// 获取数字按钮
	public static Button getButton(Context context, int id) {
		// The id is set so that findViewById and the numBoardMap lookups by view id can find this
		// button.
		Button button = new Button(context);
		button.setId(id);
		button.setBackgroundColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xFF0073C8);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		button.setVisibility(View.VISIBLE);
		return button;
	}

	// 获取第一类特殊按钮 1
	public static Button getFirstRowButton(Context context, int id) {
		// Differs from getButton only in its grey background and text colours.
		Button button = new Button(context);
		button.setId(id);
		button.setBackgroundColor(0xFFF5F5F5);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xFF999999);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		button.setVisibility(View.VISIBLE);
		return button;
	}

	// 获取第二类特殊按钮 2
	public static Button getSecondRowButton(Context context, int id) {
		// Uses a darker grey background than getFirstRowButton and the same text styling.
		Button button = new Button(context);
		button.setId(id);
		button.setBackgroundColor(0xFFEAEAEA);
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xFF999999);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		button.setVisibility(View.VISIBLE);
		return button;
	}

}
