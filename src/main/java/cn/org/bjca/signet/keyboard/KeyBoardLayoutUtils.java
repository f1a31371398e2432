/*
 * Builds two password-entry screens in code as nested LinearLayouts: a full character keyboard
 * under a title and a single input field, and a numeric pad under six one-character boxes. Both
 * methods size everything from the display. They take the shorter side as the width and the longer
 * side as the height, then give each band a fixed fraction of that height. Widgets get fixed
 * integer ids, and the full layout labels each character key with the KeyBoardConsts.characterMap
 * entry stored under that key's own id. Icons are read from assets into Drawables before their
 * streams go through closeStream, and separators, key rows and buttons come from KeyBoardUtils
 * helpers.
 */
package cn.org.bjca.signet.keyboard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds only static methods and no fields, so each call builds a fresh, unattached view tree for
 * the Context it is given.
 */
public class KeyBoardLayoutUtils {

	/**
	 * Accepts null so callers can pass a stream whose asset open failed, and swallows an
	 * IOException on close so building the layout carries on.
	 */
	private static void closeStream(InputStream in) {
		if (in == null) {
			return;
		}
		try {
			in.close();
		} catch (IOException e) {
		}
	}
	
	/*
	 * 功能：生成全键盘界面布局，界面结构：标题（12%）->输入（20%）->软键盘（五行，各11%）
	 */
	@SuppressLint("NewApi")
	public static LinearLayout getFullLayout(Context context){
		
		LinearLayout layout = new LinearLayout(context);
		
		//设置布局参数
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Both sizes stay 0 only until the orientation test below sets them.
		int dlgWidth = 0;
		int dlgHeight = 0;
		// Width is the shorter side and height is 70% of the longer side, so the dialog keeps
		// portrait proportions in either orientation; 1080x1920 and 1920x1080 both give dlgWidth
		// 1080 and dlgHeight (int)(1920*0.7)=1344.
		if(wm.getDefaultDisplay().getHeight()>wm.getDefaultDisplay().getWidth()){
			dlgWidth = wm.getDefaultDisplay().getWidth();
			dlgHeight = (int)(wm.getDefaultDisplay().getHeight()*0.7);
		}else{
			// Also taken when both sides are equal, and then both branches give the same result.
			dlgWidth = wm.getDefaultDisplay().getHeight();
			dlgHeight = (int)(wm.getDefaultDisplay().getWidth()*0.7);
		}
		
		// Every child size below is a fraction of these two pixel values, so changing the 0.7
		// above rescales the whole dialog.
		LayoutParams layoutParams = new LayoutParams(dlgWidth, dlgHeight);
		layout.setLayoutParams(layoutParams);
		layout.setBackgroundColor(0xFFFFFFFF);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setVisibility(View.VISIBLE);
				
		/* 标题：高12%，文本居中   标题左侧有返回按钮*/
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setBackgroundColor(0xFFF2F2F2);
		
		Button btnTitleBack = new Button(context);
		// Ids are fixed numbers rather than generated ones, so each call gives these widgets the
		// same ids.
		btnTitleBack.setId(805306368);
		btnTitleBack.setBackgroundColor(0xFFF2F2F2);
		btnTitleBack.setGravity(Gravity.CENTER);
		AssetManager assetManager = context.getAssets();
		InputStream ims = null;
		// If the asset cannot be opened the IOException is dropped and ims stays null, which
		// closeStream accepts.
		try {
			ims = assetManager.open("v1_7_back_blue_nor.png");
		}catch (IOException e) {
		}	
		// 加载assets中的图片
		Drawable titleBackIcon = Drawable.createFromStream(ims, null); 
		// setBackground is an API 16 method, and the method's NewApi suppression keeps lint from
		// flagging it.
		btnTitleBack.setBackground(titleBackIcon);
		// Closed only after createFromStream has read it, so the Drawable is already built.
		closeStream(ims);
		// 5% of width by 7% of height, e.g. 54x94 pixels when the dialog is 1080x1344.
		titleLayout.addView(btnTitleBack, new LinearLayout.LayoutParams((int)(dlgWidth*0.05), (int)(dlgHeight*0.07))); 
			
		TextView txvTitle = new TextView(context);
		txvTitle.setId(805306369);
		txvTitle.setBackgroundColor(0xFFF2F2F2);
		txvTitle.setGravity(Gravity.CENTER);
		txvTitle.setTextColor(0xFF717171);
		txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
		txvTitle.setText("ACME安全输入组件");
		txvTitle.setVisibility(View.VISIBLE);
		
		// 90% of width by 10% of height inside the 12% title band, e.g. 972x134 in a 161-pixel
		// band.
		titleLayout.addView(txvTitle, new LinearLayout.LayoutParams((int)(dlgWidth*0.9), (int)(dlgHeight*0.1)));
		
		layout.addView(titleLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.12)));
		
		//分割线
		layout.addView(KeyBoardUtils.getLine(context), new LinearLayout.LayoutParams(dlgWidth, 1));
				
		/* 消息框：高20%*/
		LinearLayout inputAreaLayout = new LinearLayout(context);
		inputAreaLayout.setBackgroundColor(0xFFFFFFFF);
		inputAreaLayout.setGravity(Gravity.CENTER);
		inputAreaLayout.setOrientation(LinearLayout.VERTICAL);
		
		EditText edtInput = new EditText(context);
		edtInput.setId(805306370);
		edtInput.setBackgroundColor(0xFFF2F2F2);
		edtInput.setGravity(Gravity.CENTER);
		edtInput.setScrollX(5);
		edtInput.setScrollY(5);
		edtInput.setSingleLine();
		edtInput.setMaxEms(10);
		// Caps the field at 20 characters; TextView applies input filters to setText as well as to
		// typing.
		edtInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		edtInput.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		// An unfocusable field cannot take focus, so the system input method never targets it and
		// its text has to be set from code.
		edtInput.setFocusable(false);//无焦点
		edtInput.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);//显示文本字号
		
		// 80% by 10% of the dialog, centred in the 20% band, e.g. 864x134 inside 268 pixels.
		inputAreaLayout.addView(edtInput, new LinearLayout.LayoutParams((int)(dlgWidth*0.8), (int)(dlgHeight*0.1)));
		layout.addView(inputAreaLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.2)));
		
		//分割线
		layout.addView(KeyBoardUtils.getLine(context), new LinearLayout.LayoutParams(dlgWidth, 1));
	
		/* 软键盘：五行，每行高11%，行间有分割线 */
		
		/*第一行，10个键，键间9条分隔线*/
		LinearLayout firstRowLayout = KeyBoardUtils.getKeyArea(context);
		
		// Key i gets id 805371905+i and shows the characterMap value stored under that same id, so
		// the id, the label and the map key always match.
		for(int i = 0;i<10;i++){
			Button btnNumber = KeyBoardUtils.getButton(context, 805371905+i);
			btnNumber.setText(String.valueOf(KeyBoardConsts.characterMap.get(805371905+i)));
			
			// Each key is 10% of the width, e.g. 108 pixels at dlgWidth 1080.
			firstRowLayout.addView(btnNumber, new LinearLayout.LayoutParams((int)(dlgWidth*0.1), (int)(dlgHeight*0.11)));
			
			// Skipping i==9 leaves nine 1-pixel separators between ten keys and none at the row's
			// end.
			if(i<9){
				TextView txvLine = KeyBoardUtils.getLine(context);
				firstRowLayout.addView(txvLine, new LinearLayout.LayoutParams(1, (int)(dlgHeight*0.11)));
			}
		}
		layout.addView(firstRowLayout, new LinearLayout.LayoutParams(dlgWidth,(int)(dlgHeight*0.11)));
		//分割线
		layout.addView(KeyBoardUtils.getLine(context), new LinearLayout.LayoutParams(dlgWidth, 1));
		
		/*第二行，10个键，键间9条分隔线*/
		LinearLayout secondRowLayout = KeyBoardUtils.getKeyArea(context);
		
		for(int i = 0;i<10;i++){
			// Ids 805437440 to 805437449 start one run of 26 consecutive ids that rows three and
			// four continue at 805437450 and 805437459.
			Button btnSecondRow = KeyBoardUtils.getButton(context, 805437440+i);
			btnSecondRow.setText(String.valueOf(KeyBoardConsts.characterMap.get(805437440+i)));
			
			secondRowLayout.addView(btnSecondRow, new LinearLayout.LayoutParams((int)(dlgWidth*0.1), (int)(dlgHeight*0.11)));
			
			if(i<9){
				TextView txvLine = KeyBoardUtils.getLine(context);
				secondRowLayout.addView(txvLine, new LinearLayout.LayoutParams(1, (int)(dlgHeight*0.11)));
			}
		}
		layout.addView(secondRowLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.11)));
		
		//分割线
		layout.addView(KeyBoardUtils.getLine(context), new LinearLayout.LayoutParams(dlgWidth, 1));
		
		/*第三行，前间隔+9个键+后间隔*/
		LinearLayout thirdRowLayout = KeyBoardUtils.getKeyArea(context);
		
		//前间隔
		TextView txvlLine_before_third_row = KeyBoardUtils.getLine(context);
		// A getLine view widened to 5.5% of the width pads the nine-key row inward, e.g. 59
		// pixels; the matching spacer after the keys keeps the row symmetric.
		thirdRowLayout.addView(txvlLine_before_third_row, new LinearLayout.LayoutParams((int)(dlgWidth*0.055),(int)(dlgHeight*0.11)));
		
		//字符键
		
		for(int i = 0;i<9;i++){
			// Picks up the id run where the second row stopped, so key i here uses 805437450+i.
			Button btnThirdRow = KeyBoardUtils.getButton(context, 805437450+i);
			btnThirdRow.setText(String.valueOf(KeyBoardConsts.characterMap.get(805437450+i)));
			
			thirdRowLayout.addView(btnThirdRow, new LinearLayout.LayoutParams((int)(dlgWidth*0.1), (int)(dlgHeight*0.11)));
			
			// With nine keys, i<8 gives eight separators.
			if(i<8){
				TextView txvLine = KeyBoardUtils.getLine(context);
				thirdRowLayout.addView(txvLine, new LinearLayout.LayoutParams(1, (int)(dlgHeight*0.11)));
			}
		}
		
		//后间隔
		TextView txvlLine_after_third_row = KeyBoardUtils.getLine(context);
		thirdRowLayout.addView(txvlLine_after_third_row, new LinearLayout.LayoutParams((int)(dlgWidth*0.055),(int)(dlgHeight*0.11)));
		
		layout.addView(thirdRowLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.11)));
		
		//分割线
		layout.addView(KeyBoardUtils.getLine(context), new LinearLayout.LayoutParams(dlgWidth, 1));
		
		/*第四行， shift(1.5等分)+分隔线+7个字符键(各带分隔线)+Del(1.5等分)*/
		LinearLayout forthRowLayout = KeyBoardUtils.getKeyArea(context);
		
		//shift键
		Button btnShift = KeyBoardUtils.getButton(context, 805306371);
		// Shift is 15% of the width, one and a half key widths (162 pixels at 1080), with 10sp
		// text so the word fits.
		btnShift.setText("shift");
		btnShift.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);	
		forthRowLayout.addView(btnShift, new LinearLayout.LayoutParams((int)(dlgWidth*0.15), (int)(dlgHeight*0.11)));
		
		forthRowLayout.addView(KeyBoardUtils.getLine(context), new LinearLayout.LayoutParams(1, (int)(dlgHeight*0.11)));
				
		//字符键
		for(int i = 0;i<7;i++){
			// Continues the id run at 805437459, ending at 805437465.
			Button btnForthRow = KeyBoardUtils.getButton(context, 805437459+i);
			btnForthRow.setText(String.valueOf(KeyBoardConsts.characterMap.get(805437459+i)));
			
			forthRowLayout.addView(btnForthRow, new LinearLayout.LayoutParams((int)(dlgWidth*0.1), (int)(dlgHeight*0.11)));
			
			// i is below 7 on every pass, so each of the seven keys, the last one too, is followed
			// by a separator, and that last one divides the keys from Del.
			if(i<7){
				TextView txvLine = KeyBoardUtils.getLine(context);
				forthRowLayout.addView(txvLine, new LinearLayout.LayoutParams(1, (int)(dlgHeight*0.11)));
			}
		}
		
		//Del键
		Button btnDel = KeyBoardUtils.getButton(context, 805306372);
		// Del mirrors shift: 15% wide with 10sp text.
		btnDel.setText("Del");
		btnDel.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);	
		forthRowLayout.addView(btnDel, new LinearLayout.LayoutParams((int)(dlgWidth*0.15), (int)(dlgHeight*0.11)));
		
		layout.addView(forthRowLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.11)));			
		
		//分割线
		layout.addView(KeyBoardUtils.getLine(context), new LinearLayout.LayoutParams(dlgWidth, 1));
		
		/*第五行 ，确认签署(5等分)+分隔线+忘记口令(5等分)*/
		LinearLayout fifthRowLayout = KeyBoardUtils.getKeyArea(context);
		
		// Confirm and the button after it each take half the width, with one 1-pixel line between
		// them.
		Button btnConfirm = KeyBoardUtils.getButton(context, 805306373);
		btnConfirm.setText("确认签署");	
		fifthRowLayout.addView(btnConfirm, new LinearLayout.LayoutParams((int)(dlgWidth*0.5), (int)(dlgHeight*0.11)));
		
		fifthRowLayout.addView(KeyBoardUtils.getLine(context), new LinearLayout.LayoutParams(1, (int)(dlgHeight*0.11)));
		
		Button btnForget = KeyBoardUtils.getButton(context, 805306374);
		btnForget.setText("忘记口令");	
		fifthRowLayout.addView(btnForget, new LinearLayout.LayoutParams((int)(dlgWidth*0.5), (int)(dlgHeight*0.11)));
		
		layout.addView(fifthRowLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.11)));
		// The root is returned unattached with its own LayoutParams already set, so the caller
		// decides where it goes.
		return layout;
	}
	
	/*
	 * 功能：生成数字键盘界面布局，界面结构：标题（6%）->输入（19%）->软键盘（18%）
	 */
	
	@SuppressLint("NewApi")
	public static LinearLayout getNumLayout(Context context){
		
		LinearLayout layout = new LinearLayout(context);
		
		//设置布局参数
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		int dlgWidth = 0;
		int dlgHeight = 0;
		// Unlike the full layout, the height here is the whole longer side with no 0.7 factor,
		// e.g. 1080x1920 in either orientation.
		if(wm.getDefaultDisplay().getHeight()>wm.getDefaultDisplay().getWidth()){
			dlgWidth = wm.getDefaultDisplay().getWidth();
			dlgHeight = wm.getDefaultDisplay().getHeight();
		}else{
			dlgWidth = wm.getDefaultDisplay().getHeight();
			dlgHeight = wm.getDefaultDisplay().getWidth();
		}
		
		LayoutParams layoutParams = new LayoutParams(dlgWidth, dlgHeight);
		layout.setLayoutParams(layoutParams);
		layout.setBackgroundColor(0xFFFFFFFF);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setVisibility(View.VISIBLE);
						
		/* 标题：高6%*/
		
		LinearLayout titleNullLayout = new LinearLayout(context);
		titleNullLayout.setBackgroundColor(0xFFFFFFFF);
		
		// A white spacer 1% of the height tall (19 pixels at 1920) sits above the title row.
		layout.addView(titleNullLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.01)));
		
		LinearLayout titleLayout = new LinearLayout(context);
		titleLayout.setGravity(Gravity.CENTER);
		titleLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleLayout.setBackgroundColor(0xFFFFFFFF);
		
		LinearLayout btnBackArea = KeyBoardUtils.getKeyArea(context);
		btnBackArea.setId(537067527);
		// END gravity pushes the back button to the far side of its square cell.
		btnBackArea.setGravity(Gravity.END);
		 
		Button btnTitleBack = new Button(context);
		btnTitleBack.setId(536879104);
		btnTitleBack.setBackgroundColor(0xFFF2F2F2);
		btnTitleBack.setGravity(Gravity.END);
		AssetManager assetManager = context.getAssets();
		InputStream ims = null;
		try {
			ims = assetManager.open("1-25.png");
		}catch (IOException e) {
			// On failure the trace is printed, ims stays null and building continues.
			e.printStackTrace();
		}	
		// 加载assets中的图片
		Drawable titleBackIcon = Drawable.createFromStream(ims, null); 
		btnTitleBack.setBackground(titleBackIcon);
		// Both sides use dlgHeight, so the button is square: (int)(1920*0.03)=57 pixels, inside a
		// 115-pixel square area.
		btnBackArea.addView(btnTitleBack, new LinearLayout.LayoutParams((int)(dlgHeight*0.03), (int)(dlgHeight*0.03))); 
			
		closeStream(ims);
		titleLayout.addView(btnBackArea, new LinearLayout.LayoutParams((int)(dlgHeight*0.06), (int)(dlgHeight*0.06))); 
	
		// This area is 25% of the width, and END gravity places the lock icon next to the title
		// text.
		LinearLayout lockArea = KeyBoardUtils.getKeyArea(context);
		lockArea.setGravity(Gravity.END);
		lockArea.setBackgroundColor(0xFFFFFFFF);
		
		TextView txvLock = new TextView(context);
		InputStream ims1 = null;
		try {
			ims1 = assetManager.open("5-1.png");
		}catch (Exception e) {
			e.printStackTrace();
		}	
		// 加载assets中的图片
		Drawable lockIcon = Drawable.createFromStream(ims1, null); 
		txvLock.setGravity(Gravity.END);
		txvLock.setBackground(lockIcon);
		closeStream(ims1);
		txvLock.setVisibility(View.VISIBLE);
		// A square icon 3.5% of the height, e.g. 67 pixels.
		lockArea.addView(txvLock, new LinearLayout.LayoutParams((int)(dlgHeight*0.035), (int)(dlgHeight*0.035)));
		
		titleLayout.addView(lockArea, new LinearLayout.LayoutParams((int)(dlgWidth*0.25), (int)(dlgHeight*0.06))); 
		
		TextView txvTitle = new TextView(context);
		txvTitle.setId(536870912);
		txvTitle.setBackgroundColor(0xFFFFFFFF);
		// START gravity and the leading spaces in the text set the title slightly in from the lock
		// icon; it spans 70% of the width.
		txvTitle.setGravity(Gravity.START);
		txvTitle.setTextColor(0xFF0073C8);
		txvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		txvTitle.setText("  示例数字证书认证");
		txvTitle.setVisibility(View.VISIBLE);
		
		titleLayout.addView(txvTitle, new LinearLayout.LayoutParams((int)(dlgWidth*0.7), (int)(dlgHeight*0.06)));
		
		layout.addView(titleLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.06)));
		
		/* 消息框：高19%*/
		LinearLayout inputAreaLayout = new LinearLayout(context);
		inputAreaLayout.setBackgroundColor(0xFFFFFFFF);
		inputAreaLayout.setGravity(Gravity.CENTER);
		inputAreaLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView txvInputTip = new TextView(context);
		txvInputTip.setText("请输入安全口令");
		txvInputTip.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		txvInputTip.setTextColor(0xFF999999);
		// The width 0.72*dlgWidth+12 is shared by the prompt, both blue rules and the box row so
		// their edges line up, e.g. 777+12=789 pixels.
		LinearLayout.LayoutParams txvInputTipParams = new LinearLayout.LayoutParams((int)(dlgWidth*0.72) + 12, LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels, not scaled by density.
		txvInputTipParams.setMargins(0, 5, 0, 10);
		txvInputTip.setLayoutParams(txvInputTipParams);
		txvInputTip.setGravity(Gravity.START);
		inputAreaLayout.addView(txvInputTip);
		
		// A 2-pixel blue rule over the boxes; together with the rule below and the vertical lines
		// it forms a frame.
		inputAreaLayout.addView(KeyBoardUtils.getBlueLine(context), new LinearLayout.LayoutParams((int)(dlgWidth*0.72) + 12, 2));
		
		LinearLayout editsArea = new LinearLayout(context);
		editsArea.setBackgroundColor(0xFFFFFFFF);
		editsArea.setGravity(Gravity.CENTER);
		editsArea.setOrientation(LinearLayout.HORIZONTAL);
		
		// A 2-pixel blue vertical line before each box and one after the last gives seven lines
		// for six boxes.
		editsArea.addView(KeyBoardUtils.getBlueLine(context), new LinearLayout.LayoutParams(2, (int)(dlgWidth*0.12)));
		
		EditText edtFirst = new EditText(context);
		edtFirst.setId(553648128);
		edtFirst.setBackgroundColor(0xFFFFFFFF);
		edtFirst.setGravity(Gravity.CENTER);
		edtFirst.setScrollX(5);
		edtFirst.setScrollY(5);
		edtFirst.setSingleLine();
		edtFirst.setMaxEms(1);
		// One character per box, so the six boxes hold a six-character entry.
		edtFirst.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
		edtFirst.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		edtFirst.setFocusable(false);//无焦点
		edtFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);//显示文本字号
		edtFirst.setTextColor(0xFF333333);
		
		// Each box is square at 12% of the width on both sides, e.g. 129 pixels; six boxes plus
		// seven 2-pixel lines take 788 of the row's 789 pixels.
		editsArea.addView(edtFirst, new LinearLayout.LayoutParams((int)(dlgWidth*0.12), (int)(dlgWidth*0.12)));
		
		editsArea.addView(KeyBoardUtils.getBlueLine(context), new LinearLayout.LayoutParams(2, (int)(dlgWidth*0.12)));
		
		EditText edtSecond = new EditText(context);
		// Boxes two to six repeat the first box's settings, and only the id changes, running
		// 553648129 to 553648133 in order.
		edtSecond.setId(553648129);
		edtSecond.setBackgroundColor(0xFFFFFFFF);
		edtSecond.setGravity(Gravity.CENTER);
		edtSecond.setScrollX(5);
		edtSecond.setScrollY(5);
		edtSecond.setSingleLine();
		edtSecond.setMaxEms(1);
		edtSecond.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
		edtSecond.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		edtSecond.setFocusable(false);//无焦点
		edtSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);//显示文本字号
		edtSecond.setTextColor(0xFF333333);
		
		editsArea.addView(edtSecond, new LinearLayout.LayoutParams((int)(dlgWidth*0.12), (int)(dlgWidth*0.12)));
		
		editsArea.addView(KeyBoardUtils.getBlueLine(context), new LinearLayout.LayoutParams(2, (int)(dlgWidth*0.12)));
		
		EditText edtThird = new EditText(context);
		edtThird.setId(553648130);
		edtThird.setBackgroundColor(0xFFFFFFFF);
		edtThird.setGravity(Gravity.CENTER);
		edtThird.setScrollX(5);
		edtThird.setScrollY(5);
		edtThird.setSingleLine();
		edtThird.setMaxEms(1);
		edtThird.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
		edtThird.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		edtThird.setFocusable(false);//无焦点
		edtThird.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);//显示文本字号
		edtThird.setTextColor(0xFF333333);
		
		editsArea.addView(edtThird, new LinearLayout.LayoutParams((int)(dlgWidth*0.12), (int)(dlgWidth*0.12)));
		
		editsArea.addView(KeyBoardUtils.getBlueLine(context), new LinearLayout.LayoutParams(2, (int)(dlgWidth*0.12)));
		
		EditText edtForth = new EditText(context);
		edtForth.setId(553648131);
		edtForth.setBackgroundColor(0xFFFFFFFF);
		edtForth.setGravity(Gravity.CENTER);
		edtForth.setScrollX(5);
		edtForth.setScrollY(5);
		edtForth.setSingleLine();
		edtForth.setMaxEms(1);
		edtForth.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
		edtForth.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		edtForth.setFocusable(false);//无焦点
		edtForth.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);//显示文本字号
		edtForth.setTextColor(0xFF333333);
		
		editsArea.addView(edtForth, new LinearLayout.LayoutParams((int)(dlgWidth*0.12), (int)(dlgWidth*0.12)));
		
		editsArea.addView(KeyBoardUtils.getBlueLine(context), new LinearLayout.LayoutParams(2, (int)(dlgWidth*0.12)));
		
		EditText edtFifth = new EditText(context);
		edtFifth.setId(553648132);
		edtFifth.setBackgroundColor(0xFFFFFFFF);
		edtFifth.setGravity(Gravity.CENTER);
		edtFifth.setScrollX(5);
		edtFifth.setScrollY(5);
		edtFifth.setSingleLine();
		edtFifth.setMaxEms(1);
		edtFifth.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
		edtFifth.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		edtFifth.setFocusable(false);//无焦点
		edtFifth.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);//显示文本字号
		edtFifth.setTextColor(0xFF333333);
		
		editsArea.addView(edtFifth, new LinearLayout.LayoutParams((int)(dlgWidth*0.12), (int)(dlgWidth*0.12)));
		
		editsArea.addView(KeyBoardUtils.getBlueLine(context), new LinearLayout.LayoutParams(2, (int)(dlgWidth*0.12)));
		
		EditText edtSixth = new EditText(context);
		edtSixth.setId(553648133);
		edtSixth.setBackgroundColor(0xFFFFFFFF);
		edtSixth.setGravity(Gravity.CENTER);
		edtSixth.setScrollX(5);
		edtSixth.setScrollY(5);
		edtSixth.setSingleLine();
		edtSixth.setMaxEms(1);
		edtSixth.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
		edtSixth.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
		edtSixth.setFocusable(false);//无焦点
		edtSixth.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);//显示文本字号
		edtSixth.setTextColor(0xFF333333);
		
		editsArea.addView(edtSixth, new LinearLayout.LayoutParams((int)(dlgWidth*0.12), (int)(dlgWidth*0.12)));
		
		editsArea.addView(KeyBoardUtils.getBlueLine(context), new LinearLayout.LayoutParams(2, (int)(dlgWidth*0.12)));
		
		// Row height equals the box size, so the vertical lines run the full height of the boxes.
		inputAreaLayout.addView(editsArea, new LinearLayout.LayoutParams((int)(dlgWidth*0.72) + 12, (int)(dlgWidth*0.12)));
		
		inputAreaLayout.addView(KeyBoardUtils.getBlueLine(context), new LinearLayout.LayoutParams((int)(dlgWidth*0.72) + 12, 2));
		
		LinearLayout pwdBackLayout = new LinearLayout(context);
		pwdBackLayout.setBackgroundColor(0xFFFFFFFF);
		// END gravity puts the text button on the right, under the box row.
		pwdBackLayout.setGravity(Gravity.END);
		pwdBackLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		Button btnPwdBack = KeyBoardUtils.getButton(context, 536870916);
		btnPwdBack.setBackgroundColor(0xFFFFFFFF);
		btnPwdBack.setGravity(Gravity.END);
		btnPwdBack.setText("忘记安全口令");
		btnPwdBack.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
		btnPwdBack.setTextColor(0xFF0073C8);
		
		// 82% of the width by 9% of the height, e.g. 885x172; its wrapper below takes the same
		// size.
		pwdBackLayout.addView(btnPwdBack, new LinearLayout.LayoutParams((int)(dlgWidth*0.82), (int)(dlgHeight*0.09)));
		
		inputAreaLayout.addView(pwdBackLayout, new LinearLayout.LayoutParams((int)(dlgWidth*0.82), (int)(dlgHeight*0.09)));
		
		// The input band is 19% of the height, e.g. (int)(1920*0.19)=364 pixels.
		layout.addView(inputAreaLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.19)));
	
		/* 软键盘：高18%，两行，每行6等分；第二行含确认键与删除键 */
	
		LinearLayout bottomLayout = new LinearLayout(context);
		bottomLayout.setBackgroundColor(0xFFFFFFFF);
		bottomLayout.setGravity(Gravity.CENTER);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		/*数字区*/
		LinearLayout numBoardLayout = KeyBoardUtils.getKeyArea(context);
		numBoardLayout.setId(537067525);
		// Vertical, so the two 9% key rows stack to fill the 18% band.
		numBoardLayout.setOrientation(LinearLayout.VERTICAL);
		
		/*第一行，数字1～6*/
		
		LinearLayout firstRowKeyLayout = KeyBoardUtils.getKeyArea(context);
		firstRowKeyLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Each digit key's id is 536875008 plus its digit, so "1" is 536875009 and "0" takes the
		// base value.
		Button btnFirst = KeyBoardUtils.getFirstRowButton(context, 536875009);
		btnFirst.setText("1");
		// Integer division drops the remainder, so six cells cover 6*(dlgWidth/6) pixels, e.g.
		// 1080 exactly, while a width of 1081 leaves 1 pixel uncovered.
		firstRowKeyLayout.addView(btnFirst, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
		
		Button btnSecond = KeyBoardUtils.getFirstRowButton(context, 536875010);
		btnSecond.setText("2");
		firstRowKeyLayout.addView(btnSecond, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
		
		Button btnThird = KeyBoardUtils.getFirstRowButton(context, 536875011);
		btnThird.setText("3");
		firstRowKeyLayout.addView(btnThird, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
		
		Button btnForth = KeyBoardUtils.getFirstRowButton(context, 536875012);
		btnForth.setText("4");
		firstRowKeyLayout.addView(btnForth, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
		
		Button btnFifth = KeyBoardUtils.getFirstRowButton(context, 536875013);
		btnFifth.setText("5");
		firstRowKeyLayout.addView(btnFifth, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
		
		Button btnSixth = KeyBoardUtils.getFirstRowButton(context, 536875014);
		btnSixth.setText("6");
		firstRowKeyLayout.addView(btnSixth, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
		
		numBoardLayout.addView(firstRowKeyLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.09)));
		
		/*第二行*/
		
		LinearLayout secondRowKeyLayout = KeyBoardUtils.getKeyArea(context);
		
		// The row's first cell gets id 536879105 and empty text.
		Button btnConfirm = KeyBoardUtils.getSecondRowButton(context, 536879105);
		btnConfirm.setText("");
		secondRowKeyLayout.addView(btnConfirm, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
		
		Button btnSeventh = KeyBoardUtils.getSecondRowButton(context, 536875015);
		btnSeventh.setText("7");
		secondRowKeyLayout.addView(btnSeventh, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
		
		Button btnEighth = KeyBoardUtils.getSecondRowButton(context, 536875016);
		btnEighth.setText("8");
		secondRowKeyLayout.addView(btnEighth, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
	
		Button btnNinth = KeyBoardUtils.getSecondRowButton(context, 536875017);
		btnNinth.setText("9");
		secondRowKeyLayout.addView(btnNinth, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
	
		// Zero comes last among the digits on screen although its id is the lowest.
		Button btnZeroth = KeyBoardUtils.getSecondRowButton(context, 536875008);
		btnZeroth.setText("0");
		secondRowKeyLayout.addView(btnZeroth, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
		
		/*第二行最后一个位置，使用线性布局*/
		
		LinearLayout delBtnArea = KeyBoardUtils.getKeyArea(context);
		// A grey container fills the sixth cell so the smaller delete icon sits on a full-size key
		// background.
		delBtnArea.setId(537067526);
		delBtnArea.setBackgroundColor(0xFFEAEAEA);
		
		Button btnDelete = KeyBoardUtils.getSecondRowButton(context, 536879106);
				
		// NO_GRAVITY leaves the button's content unaligned, since its icon is set as the
		// background.
		btnDelete.setGravity(Gravity.NO_GRAVITY);
		
		InputStream ims2 = null;
		try {
			// An empty catch leaves ims2 null if the asset is missing, and closeStream accepts
			// that.
			ims2 = assetManager.open("1-21.png");
		}catch (IOException e) {}
		
		Drawable deleteIcon = Drawable.createFromStream(ims2, null); 
		btnDelete.setBackground(deleteIcon);
		closeStream(ims2);
		
		// Half the cell in each direction: dlgWidth/12 by 4.5% of the height, e.g. 90x86 in a
		// 180x172 cell.
		delBtnArea.addView(btnDelete, new LinearLayout.LayoutParams(dlgWidth/12, (int)(dlgHeight*0.045)));
			
		secondRowKeyLayout.addView(delBtnArea, new LinearLayout.LayoutParams(dlgWidth/6, (int)(dlgHeight*0.09)));
		
		numBoardLayout.addView(secondRowKeyLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.09)));
		
		// Two rows of (int)(1920*0.09)=172 fill 344 of the band's 345 pixels.
		bottomLayout.addView(numBoardLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.18)));
		
		layout.addView(bottomLayout, new LinearLayout.LayoutParams(dlgWidth, (int)(dlgHeight*0.18)));
		
		// Band heights add up to 1%+6%+19%+18%=44% of the full height, so the layout uses the
		// upper part of its fixed-size root.
		return layout;
	}

}
