/*
 * Builds this component's dialogs, password panels and on-screen keyboards entirely in code. Each
 * public dialog or panel builder reads the current display size from the WindowManager, turns
 * fractions of it into pixel sizes, and returns a newly built LinearLayout tree. Rows, buttons and
 * dividers come from the shared helpers createRow, createWhiteButton, createKeyboardButton,
 * createGrayButton, createLightGrayButton and createDivider. Icons are decoded from files under
 * CossPages/icons in the app assets, and every decoded icon stream is closed through closeQuietly.
 * Views get fixed integer IDs, and several layouts reuse the same IDs for matching roles, so
 * lookups by ID work across them. Key labels, colors and the password-visibility flag are shared
 * static state in ViewConfig, and applyButtonStyle writes the static buttonBackground field.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import cn.org.bjca.signet.coss.component.core.config.ViewConfig;
import cn.org.bjca.signet.coss.component.core.constants.CossConstants;

/**
 * All members are static, and the class holds no per-instance state; the only mutable field is
 * buttonBackground.
 */
public class DialogViewFactory implements CossConstants.NetworkConstants {
    /**
     * Holds the GradientDrawable made by the most recent applyButtonStyle call and is overwritten
     * on every call. Each styled button keeps its own drawable because a new one is created per
     * button, so changing the object in this field changes only the last button that was styled.
     */
    public static GradientDrawable buttonBackground;

    /**
     * 创建密码面板
     *
     * @param context            Context
     * @param flagForgetPassword 密码页面是否有忘记口令按钮
     * @return LinearLayout
     */
    public static LinearLayout createPasswordPanel(Context context, boolean flagForgetPassword) {
        // Builds a panel of fixed height in two parts. The header row holds a logo, a read-only
        // text field of up to 20 characters and, when flagForgetPassword is true, a
        // forget-password button pinned to the right. Below it is a four-row on-screen keyboard:
        // ten digit keys, then ten, nine and seven letter keys, with shift, confirm and delete
        // keys in the lower rows. Every width comes from the shorter display side, which is stored
        // in the local named height. The text field, shift, delete and confirm IDs, and the digit
        // and letter ID ranges, are the same ones createKeyboardPasswordPanel and its keyboards
        // use.
        LinearLayout panel = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int contentHeight = windowManager.getDefaultDisplay().getHeight();
        int contentWidth = windowManager.getDefaultDisplay().getWidth();
        int height;
        int width;
//竖
        if (contentHeight > contentWidth) {
            // In portrait the shorter side is the display width, and in landscape it is the
            // display height, so height always ends up as the shorter side. On a 1080x1920
            // portrait display, height is 1080, and every row below uses that as its horizontal
            // size.
            height = contentWidth;
            width = (int) (contentHeight * 0.30);
//横
        } else {
            height = contentHeight;
            width = (int) (contentWidth * 0.50);
        }

        // All vertical sizes below are fractions of this value: 15% for the header row, 11% for
        // each key row and 1% for the bottom spacer. The pixel count depends on DpUtils.dp2px and
        // the device density.
        int panelHeight = DpUtils.dp2px(context, 420);
        // LinearLayout.LayoutParams takes the width first, so the shorter display side becomes the
        // panel's width and the dp-based value becomes its height.
        panel.setLayoutParams(new LinearLayout.LayoutParams(height, panelHeight));
        panel.setBackgroundColor(Color.WHITE);
        panel.setGravity(Gravity.CENTER);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.VISIBLE);
        // Dividers from createDivider are plain colored views with no size of their own. Here one
        // strip 5 px tall sits above the header row, and the same helper later fills the gaps
        // between keys.
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(height, 5));
        /**
         * 输入口令行
         * */
        RelativeLayout ll1 = new RelativeLayout(context);
        // The header is a RelativeLayout so the logo can be centered and the forget-password
        // button pinned to the right edge, each independently of the text field.
        ll1.setBackgroundColor(Color.WHITE);
        ll1.setGravity(Gravity.CENTER);

        ImageView imageView = new ImageView(context);
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        // If the logo asset cannot be opened, the stack trace is printed and is stays null;
        // closeQuietly skips a null stream, so the rest of the panel is still built.
        try {
            is = assetManager.open("CossPages/icons/logo.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable d = Drawable.createFromStream(is, null);
        closeQuietly(is);
        imageView.setImageDrawable(d);
        // This ID lets findViewById on the returned panel retrieve the logo view.
        imageView.setId(805306375);


        // This is the width reserved for the forget-password button: 35% of the shorter side, or
        // 378 px when that side is 1080. The text field's container gets the remaining 702 px.
        int et2Width = (int) ( (height * 0.35));
        EditText et2 = new EditText(context);
        // The password field in createKeyboardPasswordPanel gets this same ID, so a lookup by this
        // ID reaches the entry field of whichever panel is in use.
        et2.setId(805306370);
        et2.setGravity(Gravity.CENTER);
        et2.setScrollX(5);
        et2.setScrollY(5);
        et2.setSingleLine();
        et2.setMaxEms(10);
        // LengthFilter caps the text at 20 characters. It filters every edit to the Editable, so
        // programmatic inserts are limited too, not just typing.
        et2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        et2.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        // With focus disabled the field cannot take focus, so the system soft keyboard does not
        // open for it.
        et2.setFocusable(false);
        et2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        et2.setBackgroundColor(Color.TRANSPARENT);
        RelativeLayout et2L = new RelativeLayout(context);

        // The forget-password button is always created and styled, but it is added to the header
        // only in the flagForgetPassword branch; in the other branch it stays detached.
        Button button = createWhiteButton(context, 805306374);
        button.setText("忘记口令");
        button.setTextSize(18);
        button.setTextColor(Color.parseColor("#5596DF"));
        // With the flag set, the logo is centered across the whole header. The text field's
        // container sits on the left at height - et2Width wide, and the button is aligned to the
        // right at et2Width wide, all 15% of panelHeight tall. With height 1080, the container is
        // 702 px and the button 378 px.
        if (flagForgetPassword) {
            // The logo spans the full header width at half the header height, which is 7.5% of
            // panelHeight. The params are copied into RelativeLayout.LayoutParams because only
            // that type accepts addRule.
            LinearLayout.LayoutParams imgLLP = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) (panelHeight * 0.15 * 0.5));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgLLP);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ll1.addView(imageView, layoutParams);
            et2L.addView(et2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            ll1.addView(et2L, new LinearLayout.LayoutParams(height - et2Width, (int) (panelHeight * 0.15)));
            layoutParams = new RelativeLayout.LayoutParams(et2Width, (int) (panelHeight * 0.15));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ll1.addView(button, layoutParams);
        } else {
            // Without the button, the logo is centered inside the text field's container at 70% of
            // the shorter side. RelativeLayout draws later children on top, so the logo lies
            // beneath the field added next, and the container spans the full header width.
            RelativeLayout.LayoutParams imgLLP = new RelativeLayout.LayoutParams(new LinearLayout.LayoutParams((int) (height * 0.7), (int) (panelHeight * 0.15 * 0.5)));
            imgLLP.addRule(RelativeLayout.CENTER_IN_PARENT);
            imageView.setLayoutParams(imgLLP);
            et2L.addView(imageView);
            et2L.addView(et2, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            ll1.addView(et2L, new LinearLayout.LayoutParams(height, (int) (panelHeight * 0.15)));
        }
        // The header row is stacked below the top divider in the vertical panel at 15% of
        // panelHeight, the same height its children were given.
        panel.addView(ll1, new LinearLayout.LayoutParams(height, (int) (panelHeight * 0.15)));
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(height, 20));

        /**
         * 数字键盘
         * */
        double xratio = 0.089;
        double yratio = 0.11;
        // lineH is the height of the divider strips between key rows: 1.5% of the shorter side, or
        // 16 px when that side is 1080.
        int lineH = (int) (height * 0.015);
        // Each key is 8.9% of the shorter side wide and 11% of panelHeight tall. With height 1080,
        // padWidth is (int) 96.12 = 96.
        final int padWidth = (int) (xratio * height);
        final int padHeight = (int) (yratio * panelHeight);
        // padSkip divides the width left over by ten keys into eleven equal gaps: (1 - 0.89) / 11
        // = 0.01 of the width, which truncates to 10 px for 1080. A ten-key row then needs 10*96 +
        // 9*10 = 1050 px inside the 1080 px row, and the row's centered gravity spreads the rest
        // at the ends.
        final int padSkip = (int) ((1 - xratio * 10) / (10 + 1) * height);
        LinearLayout ll5 = createRow(context);
        // The digit row uses IDs 805371905 to 805371914 in order. Each label is looked up in
        // ViewConfig.numberKeyLabels under the same ID, so that map decides which label each key
        // shows. A gap follows every key except the tenth.
        for (int i = 0; i < 10; i++) {
            Button button2 = createWhiteButton(context, 805371905 + i);
            button2.setText(String.valueOf(ViewConfig.numberKeyLabels.get(805371905 + i)));
            // applyButtonStyle replaces the flat background set by createWhiteButton with a
            // rounded, outlined drawable and changes the text color.
            applyButtonStyle(button2, Color.parseColor("#D2D2D2"));
            ll5.addView(button2, new LinearLayout.LayoutParams(padWidth, padHeight));

            if (i < 9) {
                ll5.addView(createDivider(context), new LinearLayout.LayoutParams((int) (padSkip), padHeight));
            }

        }
        // Each key row is added at 11% of panelHeight, the same as padHeight, and is followed by a
        // divider strip lineH tall.
        panel.addView(ll5, new LinearLayout.LayoutParams(height, (int) (panelHeight * yratio)));
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(height, lineH));

        // The first letter row uses IDs 805437440 to 805437449, and the next two rows continue at
        // 805437450 and 805437459. Together the three rows cover 26 consecutive IDs (10 + 9 + 7),
        // the same range createLetterKeyboard spreads over its five rows.
        LinearLayout ll6 = createRow(context);
        for (int i = 0; i < 10; i++) {
            Button button2 = createWhiteButton(context, 805437440 + i);
            button2.setText(String.valueOf(ViewConfig.letterKeyLabels.get(805437440 + i)));
            applyButtonStyle(button2, Color.parseColor("#D2D2D2"));
            ll6.addView(button2, new LinearLayout.LayoutParams(padWidth, padHeight));

            if (i < 9) {
                ll6.addView(createDivider(context), new LinearLayout.LayoutParams((int) (padSkip), padHeight));
            }

        }
        panel.addView(ll6, new LinearLayout.LayoutParams(height, (int) (panelHeight * yratio)));
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(height, lineH));
        LinearLayout ll7 = createRow(context);
        // The shift key takes the first slot of the third row. That row holds the shift image plus
        // nine letter keys, ten slots in all, like the rows above.
        ImageButton shiftButton = new ImageButton(context);
        // The shift key in createLetterKeyboard shares this ID.
        shiftButton.setId(805306371);

        AssetManager assetManager2 = context.getAssets();
        InputStream is2 = null;
        try {
            is2 = assetManager2.open("CossPages/icons/shiftlowercase.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable d2 = Drawable.createFromStream(is2, null);
        closeQuietly(is2);
        shiftButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Clearing the background leaves only the icon, which FIT_CENTER scales to fit the
        // padWidth by padHeight slot.
        shiftButton.setBackground(null);
        shiftButton.setImageDrawable(d2);
        ll7.addView(shiftButton, new LinearLayout.LayoutParams(padWidth, padHeight));
        ll7.addView(createDivider(context), new LinearLayout.LayoutParams((int) (padSkip), padHeight));
        // The row has nine letter keys with eight gaps between them. With the shift key and its
        // gap, it totals ten keys and nine gaps, so it matches the width of the rows above.
        for (int i = 0; i < 9; i++) {
            Button button2 = createWhiteButton(context, 805437450 + i);
            button2.setText(String.valueOf(ViewConfig.letterKeyLabels.get(805437450 + i)));
            applyButtonStyle(button2, 0);
            ll7.addView(button2, new LinearLayout.LayoutParams(padWidth, padHeight));

            if (i < 8)
                ll7.addView(createDivider(context), new LinearLayout.LayoutParams((int) (padSkip), padHeight));
        }
        panel.addView(ll7, new LinearLayout.LayoutParams(height, (int) (panelHeight * yratio)));
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(height, lineH));
        LinearLayout ll8 = createRow(context);
        // A 1 px leading divider opens the bottom row before the confirm button.
        ll8.addView(createDivider(context), new LinearLayout.LayoutParams(1, (int) (panelHeight * yratio)));
        // The confirm button gets its own gray rounded drawable and gray text instead of
        // applyButtonStyle. Its ID matches the done key of createLetterKeyboard.
        Button okButton = createWhiteButton(context, 805306373);
        GradientDrawable gd2 = new GradientDrawable();//创建drawable
        gd2.setShape(GradientDrawable.RECTANGLE);
        gd2.setGradientType(GradientDrawable.RECTANGLE);
        gd2.setColor(Color.parseColor("#E3E7E9"));
        gd2.setCornerRadius(15);
        gd2.setStroke(1, Color.parseColor("#D2D2D2"));
        okButton.setBackground(gd2);
        okButton.setTextColor(Color.parseColor("#A1A1A1"));
        okButton.setText("确定");
        // Confirm and delete each take half of what remains after seven keys and ten gaps of a
        // tenth of a key width. With height 1080 and padWidth 96, that is (1080 - 672 - 96) / 2 =
        // 156 px each. The gaps actually added are (int) 9.6 = 9 px, one after confirm and one
        // after each key, so the row uses 1 + 156 + 9 + 7*105 + 156 = 1057 px.
        ll8.addView(okButton, new LinearLayout.LayoutParams((int) ((height - 7 * padWidth - 10 * padWidth * 0.1) / 2), (int) (panelHeight * yratio)));
        ll8.addView(createDivider(context), new LinearLayout.LayoutParams((int) (padWidth * 0.1), (int) (panelHeight * yratio)));
        // The bottom-row letter keys use IDs 805437459 to 805437465, the last seven of the 26-ID
        // letter range.
        for (int i = 0; i < 7; i++) {
            Button button2 = createWhiteButton(context, 805437459 + i);
            applyButtonStyle(button2, 0);
            button2.setText(String.valueOf(ViewConfig.letterKeyLabels.get(805437459 + i)));
            ll8.addView(button2, new LinearLayout.LayoutParams(padWidth, padHeight));

            if (i < 7)
                ll8.addView(createDivider(context), new LinearLayout.LayoutParams((int) (padWidth * 0.1), padHeight));
        }
        // The delete key in createLetterKeyboard shares this ID.
        ImageButton buttonDeleteIB = new ImageButton(context);
        buttonDeleteIB.setId(805306372);
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setGradientType(GradientDrawable.RECTANGLE);
        gd.setColor(Color.parseColor("#E3E7E9"));
        gd.setCornerRadius(15);
        gd.setStroke(1, Color.parseColor("#D2D2D2"));


        AssetManager assetManager3 = context.getAssets();
        InputStream is3 = null;
        try {
            is3 = assetManager3.open("CossPages/icons/delete.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable d3 = Drawable.createFromStream(is3, null);
        closeQuietly(is3);
        buttonDeleteIB.setScaleType(ImageView.ScaleType.FIT_CENTER);
        buttonDeleteIB.setBackground(null);
        buttonDeleteIB.setImageDrawable(d3);
        // The 47 px padding on every side shrinks the area the icon may use, and FIT_CENTER scales
        // the image into what is left of the 156 px wide slot.
        buttonDeleteIB.setPadding(47, 47, 47, 47);
        // The delete key is as wide as the confirm button, so the two flank the seven letter keys
        // evenly; its height is padHeight, the row's 11% of panelHeight.
        ll8.addView(buttonDeleteIB, new LinearLayout.LayoutParams((int) ((height - 7 * padWidth - 10 * padWidth * 0.1) / 2), padHeight));
        panel.addView(ll8, new LinearLayout.LayoutParams(height, (int) (panelHeight * yratio)));
        panel.addView(createDivider(context), new LinearLayout.LayoutParams(height, 1));

        LinearLayout ll9 = createRow(context);
        ll9.addView(createDivider(context), new LinearLayout.LayoutParams(1, (int) (panelHeight * yratio)));

        // The closing spacer row is 1% of panelHeight tall and gives the keyboard a thin bottom
        // margin.
        panel.addView(ll9, new LinearLayout.LayoutParams(height, (int) (panelHeight * 0.01)));

        return panel;
    }

    /**
     * Gives a button a white fill, a 15 px corner radius and a 1 px outline, then sets its text
     * color. A new drawable is created on each call, so every key keeps its own bounds and state;
     * a single instance set on several views would share them.
     */
    private static void applyButtonStyle(Button button, int color) {

        //创建drawable
        buttonBackground = new GradientDrawable();
        buttonBackground.setShape(GradientDrawable.RECTANGLE);
        buttonBackground.setGradientType(GradientDrawable.RECTANGLE);
        buttonBackground.setColor(Color.WHITE);
        buttonBackground.setCornerRadius(15);
        buttonBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        //设置Button背景
        button.setBackground(buttonBackground);
        button.setTextColor(Color.parseColor("#5B5B5B"));
    }

    /**
     * Closes a stream and accepts null, so callers can pass the result of a failed asset open
     * straight in. A failure while closing is printed and swallowed, so cleanup never throws into
     * the layout code.
     */
    private static void closeQuietly(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a full-display panel holding a rounded card of scrollable text with an image button
     * below it. The text is read whole from an asset: privacy.txt when flag is 0, and user.txt for
     * any other value. Any failure while reading leaves the text empty instead of throwing, so the
     * dialog still appears.
     */
    public static LinearLayout createAgreementDialog(Context context, int flag) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int contentHeight = windowManager.getDefaultDisplay().getHeight();
        int contentWidth = windowManager.getDefaultDisplay().getWidth();
        // protocolWidth and protocolHeight size the card when it is created. The params passed to
        // panel.addView further down (80% of the width by 71.2% of the height) replace them, and
        // those are the sizes that take effect.
        int protocolWidth = (int) (contentWidth * 0.790);
        int protocolHeight = (int) (contentHeight * 0.42);
        LinearLayout panel = new LinearLayout(context);

        // The outer panel spans the whole display and centers its two children vertically.
        panel.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, contentHeight));

        panel.setGravity(Gravity.CENTER);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.VISIBLE);
        LinearLayout llayoutPrivacyContainer = new LinearLayout(context);
        llayoutPrivacyContainer.setLayoutParams(new LinearLayout.LayoutParams(protocolWidth, protocolHeight));
        llayoutPrivacyContainer.setGravity(Gravity.CENTER);
        llayoutPrivacyContainer.setBackgroundColor(Color.WHITE);

        llayoutPrivacyContainer.setOrientation(LinearLayout.VERTICAL);
        llayoutPrivacyContainer.setVisibility(View.VISIBLE);

        GradientDrawable gd = new GradientDrawable();
        // GradientDrawable takes eight radii, an x and y pair for each corner, starting top-left
        // and going clockwise. All 25 here gives four equally rounded corners.
        gd.setCornerRadii(new float[]{25, 25, 25, 25, 25, 25, 25, 25}); //设置四个角的弧度
        gd.setColor(Color.parseColor("#F3F3F3"));
        gd.setStroke(1, Color.parseColor("#D2D2D2"));
        llayoutPrivacyContainer.setBackground(gd);

        // This ScrollView holds the body text. A ScrollView takes a single direct child, so the
        // text sits inside llayoutPrivacyContainer2, and that container is its child.
        ScrollView privacyTitle = new ScrollView(context);

        // The ScrollView fills the card, and the container inside it matches the card's width.
        llayoutPrivacyContainer.addView(privacyTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout llayoutPrivacyContainer2 = new LinearLayout(context);

        llayoutPrivacyContainer2.setOrientation(LinearLayout.VERTICAL);
        privacyTitle.addView(llayoutPrivacyContainer2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        //标题
        TextView privacyTitle1 = new TextView(context);
        privacyTitle1.setText("用户及隐私协议");
        privacyTitle1.setTextColor(Color.parseColor("#333333"));
        privacyTitle1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        privacyTitle1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        privacyTitle1.setGravity(Gravity.CENTER);
        //content
        TextView tw2 = new TextView(context);
        // The agreement text view has a fixed ID, so its content can be looked up or replaced
        // after the panel is built.
        tw2.setId(805306384);
        // ScrollingMovementMethod lets the TextView scroll its own text when it is longer than the
        // view.
        tw2.setMovementMethod(ScrollingMovementMethod.getInstance());

        String agreementText = "";
        try {
            // privacy.txt is opened on every call. When flag is nonzero, that stream is closed and
            // replaced by user.txt, so the finally block closes whichever stream is current.
            InputStream is = context.getAssets().open("privacy.txt");
            try {

                if (flag != 0) {
                    is.close();
                    is = context.getAssets().open("user.txt");
                }
                // The buffer is sized from available() and filled by a single read call.
                int size = is.available();
                // Read the entire asset into a local byte buffer.
                byte[] buffer = new byte[size];
                // new String(buffer) decodes with the platform's default charset, so the asset's
                // byte encoding must match it for the characters to display correctly.
                is.read(buffer);
                // Convert the buffer into a string.
                agreementText = new String(buffer);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            // Any exception, including a missing asset, is printed, and agreementText keeps its
            // initial value, so the view shows no text.
            e.printStackTrace();
        }


        // append adds to the text already held; on this freshly created TextView that is nothing,
        // so the result is the asset text alone.
        tw2.append(agreementText);


        tw2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tw2.setTextColor(Color.parseColor("#666666"));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The margins are 4% of the display width on the left, top and right (43 px on a 1080 px
        // display) and zero at the bottom.
        layoutParams.setMargins((int) (contentWidth * 0.04), (int) (contentWidth * 0.04), (int) (contentWidth * 0.04), 0);
        llayoutPrivacyContainer2.addView(tw2, layoutParams);
        LinearLayout agreeDiv2 = new LinearLayout(context);
        agreeDiv2.setGravity(Gravity.CENTER);
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        // The image is optional: if opening it throws, is is set to null and closeQuietly ignores
        // it.
        try {
            is = assetManager.open("CossPages/icons/btn_close_circle.png");
        } catch (Exception e) {
            is = null;
        }

        // The image button has ID 805306377 and is placed below the card.
        ImageButton agreeButton = new ImageButton(context);
        agreeButton.setId(805306377);
        Drawable drawable3 = Drawable.createFromStream(is, null);
        closeQuietly(is);
        agreeButton.setBackgroundColor(16777215);
        // setBackground replaces the color set on the previous line, so the decoded icon is what
        // gets drawn.
        agreeButton.setBackground(drawable3);
        // The button is a square 6.67% of the display width on each side (72 px for 1080), with a
        // top margin of the same size separating it from the card.
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams((int) (contentWidth * 0.0667), (int) (contentWidth * 0.0667));
        agreeParams.setMargins(0, (int) (contentWidth * 0.0667), 0, 0);
        // These params set the card's effective size: 80% of the width by 71.2% of the height, or
        // 864 x 1367 on a 1080x1920 display.
        panel.addView(llayoutPrivacyContainer, new LinearLayout.LayoutParams((int) (contentWidth * 0.8), (int) (contentHeight * 0.712)));
        panel.addView(agreeButton, agreeParams);
        return panel;
    }

    /**
     * 创建带证书密码输入框的面板，下方为字母键盘和数字键盘
     */
    public static LinearLayout createKeyboardPasswordPanel(Context context, boolean flag) {
        // Builds a full-screen panel over the mask color. The top 60% centers a card with a title
        // bar and a password field, and the bottom 40% holds two keyboards: the digit keyboard,
        // visible, and the letter keyboard, gone. Both keyboards have the same height, so
        // whichever one is visible fills the bottom slot. The field ID and the letter keyboard's
        // shift, delete and done IDs match those of createPasswordPanel.
        LinearLayout panel = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int contentHeight = windowManager.getDefaultDisplay().getHeight();
        int contentWidth = windowManager.getDefaultDisplay().getWidth();
        // keyMargin is 0.6% of the display width (6 px on 1080) and is the margin on every side of
        // every key in both keyboards.
        int keyMargin = (int) (contentWidth * 0.006);
        panel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // The mask color from ViewConfig fills the whole screen behind the card. Gravity.BOTTOM
        // pushes the children down, although the input area plus one visible keyboard take about
        // the full height.
        panel.setBackgroundColor(ViewConfig.maskBackgroundColor);
        panel.setGravity(Gravity.BOTTOM);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.VISIBLE);

        LinearLayout inputArea = new LinearLayout(context);
        // The input area takes 60% of the display height (1152 px on a 1920 px tall display) and
        // centers the card within it.
        inputArea.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, (int) (contentHeight * 0.6)));
        inputArea.setGravity(Gravity.CENTER);

        LinearLayout inputCard = new LinearLayout(context);
        // The card is 20% of the display height (384 px on 1920) and is inset by 8.7% of the width
        // on each side (93 px on 1080).
        LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (contentHeight * 0.2));
        cardParams.setMargins((int) (contentWidth * 0.087), 0, (int) (contentWidth * 0.087), 0);
        inputCard.setLayoutParams(cardParams);
        inputCard.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable cardBackground = new GradientDrawable();
        cardBackground.setCornerRadius(25);
        cardBackground.setColor(Color.WHITE);
        cardBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        inputCard.setBackground(cardBackground);

        //标题栏
        RelativeLayout titleBar = new RelativeLayout(context);
        GradientDrawable titleBackground = new GradientDrawable();
        // The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the two top
        // corners get the 25 px radius; the title bar's top edge then follows the card's rounded
        // corners.
        titleBackground.setCornerRadii(new float[]{25, 25, 25, 25, 0, 0, 0, 0}); //只有上方两个角有弧度
        titleBackground.setColor(Color.parseColor("#F3F3F3"));
        titleBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        titleBar.setBackground(titleBackground);

        // The logo and title text share one LinearLayout, so the pair is centered as a unit in the
        // RelativeLayout bar while the close button is pinned to the right.
        LinearLayout titleContent = new LinearLayout(context);
        titleContent.setGravity(Gravity.CENTER);
        ImageButton logoButton = new ImageButton(context);
        InputStream logoStream = null;
        try {
            logoStream = context.getAssets().open("CossPages/icons/keyboard/xin_icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable logoDrawable = Drawable.createFromStream(logoStream, null);
        closeQuietly(logoStream);
        logoButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        logoButton.setBackground(null);
        logoButton.setImageDrawable(logoDrawable);

        TextView titleText = new TextView(context);
        titleText.setText("请输入证书密码    ");
        titleText.setTextColor(Color.parseColor("#5A5A5A"));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);

        ImageButton closeButton = new ImageButton(context);
        // ID 1073741825 goes to the close button and 1073741826 to the show-password toggle below;
        // neither ID appears elsewhere in this class.
        closeButton.setId(1073741825);
        InputStream closeStream = null;
        try {
            closeStream = context.getAssets().open("CossPages/icons/keyboard/close_icon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable closeDrawable = Drawable.createFromStream(closeStream, null);
        closeQuietly(closeStream);
        closeButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        closeButton.setBackground(null);
        closeButton.setImageDrawable(closeDrawable);

        // The close button is 10% of the display width wide and as tall as the bar, and
        // ALIGN_PARENT_RIGHT pins it to the right edge.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (contentWidth * 0.1), RelativeLayout.LayoutParams.MATCH_PARENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The logo is 10% of the width. The horizontal LinearLayout converts these RelativeLayout
        // params into its own type and keeps the width and height.
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams((int) (contentWidth * 0.1), RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleContent.addView(logoButton, logoParams);
        titleContent.addView(titleText);
        titleBar.addView(titleContent, titleParams);
        titleBar.addView(closeButton, closeParams);

        //密码输入行
        LinearLayout passwordArea = new LinearLayout(context);
        passwordArea.setGravity(Gravity.CENTER);
        passwordArea.setOrientation(LinearLayout.VERTICAL);
        LinearLayout passwordRow = new LinearLayout(context);
        passwordRow.setGravity(Gravity.CENTER);

        EditText passwordText = new EditText(context);
        // The field in createPasswordPanel has this same ID, so an ID lookup finds the entry field
        // in either panel.
        passwordText.setId(805306370);
        passwordText.setGravity(Gravity.CENTER);
        passwordText.setScrollX(5);
        passwordText.setScrollY(5);
        passwordText.setSingleLine();
        passwordText.setMaxEms(10);
        passwordText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        passwordText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // As in createPasswordPanel, focus is disabled so the system soft keyboard does not open
        // for the field; the keyboards built at the end of this method supply the keys.
        passwordText.setFocusable(false);
        passwordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordText.setBackgroundColor(Color.TRANSPARENT);

        ImageButton showPasswordButton = new ImageButton(context);
        showPasswordButton.setId(1073741826);
        // Resets the shared visibility flag each time a panel is built, so it starts false for
        // every new panel, consistent with the hidden password input type set above.
        ViewConfig.passwordVisible = false;
        InputStream showStream = null;
        try {
            showStream = context.getAssets().open("CossPages/icons/keyboard/show_password.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable showDrawable = Drawable.createFromStream(showStream, null);
        closeQuietly(showStream);
        showPasswordButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The toggle's icon is set as its background, so it stretches to the button's bounds. The
        // FIT_CENTER set just above applies only to an image drawable.
        showPasswordButton.setBackground(showDrawable);
        // The field and the toggle share a centered row: the field is 60% of the display width and
        // the toggle 8% (648 and 86 px on 1080), both wrap-content tall.
        passwordRow.addView(passwordText, (int) (contentWidth * 0.6), LinearLayout.LayoutParams.WRAP_CONTENT);
        passwordRow.addView(showPasswordButton, (int) (contentWidth * 0.08), LinearLayout.LayoutParams.WRAP_CONTENT);

        View underline = new View(context);
        underline.setBackgroundColor(ViewConfig.keyboardBackgroundColor);
        passwordArea.addView(passwordRow);
        // The 2 px underline is 68% of the width, matching the field and toggle combined (734 px
        // on 1080), and it uses the keyboard background color.
        passwordArea.addView(underline, (int) (contentWidth * 0.68), 2);

        // Weights 1 and 2 on zero heights split the card one third to the title bar and two thirds
        // to the password area: 128 and 256 px of a 384 px card.
        inputCard.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));
        inputCard.addView(passwordArea, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0F));
        inputArea.addView(inputCard);
        panel.addView(inputArea);

        // Both keyboards get the remaining 40% of the display height (768 px on 1920), so the
        // visible one fills the space below the input area.
        int keyboardHeight = (int) (contentHeight * 0.4);
        LinearLayout letterKeyboard = createLetterKeyboard(context, contentWidth, keyboardHeight, keyMargin);
        LinearLayout numberKeyboard = createNumberKeyboard(context, contentWidth, keyboardHeight, keyMargin);
        // The letter keyboard is added first but starts GONE and takes no space until its
        // visibility changes; the digit keyboard is the one shown at first.
        panel.addView(letterKeyboard);
        panel.addView(numberKeyboard);
        return panel;
    }

    /**
     * 创建数字键盘：左侧数字键，右侧删除、切换和完成键
     */
    private static LinearLayout createNumberKeyboard(Context context, int width, int height, int margin) {
        // Builds the digit keyboard as two columns side by side. The left column, three quarters
        // of the width, holds rows of three, three, three and one digit keys. The right column,
        // one quarter wide, holds delete, the ABC switch key and a done key twice as tall as the
        // other two. Digit keys take IDs 805371905 to 805371914 in row order and their labels from
        // ViewConfig.numberKeyLabels. The keyboard starts VISIBLE and carries ID 268435456.
        LinearLayout keyboard = new LinearLayout(context);
        keyboard.setId(268435456);
        keyboard.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        keyboard.setBackgroundColor(ViewConfig.keyboardBackgroundColor);
        keyboard.setGravity(Gravity.CENTER);
        keyboard.setOrientation(LinearLayout.HORIZONTAL);
        keyboard.setVisibility(View.VISIBLE);

        // A single LayoutParams instance is shared by every digit key. Zero width with weight 1
        // splits each row equally, and because the object is shared, changing it for one key
        // changes it for all of them.
        LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        keyParams.setMargins(margin, margin, margin, margin);

        LinearLayout digitColumn = new LinearLayout(context);
        // Weights 3 and 1 on zero-width columns split the keyboard width 3:1, or 810 and 270 px
        // for 1080.
        digitColumn.setLayoutParams(new LinearLayout.LayoutParams(0, height, 3.0F));
        digitColumn.setGravity(Gravity.CENTER);
        digitColumn.setOrientation(LinearLayout.VERTICAL);

        LinearLayout row1 = createRow(context);
        for (int i = 0; i < 3; i++) {
            Button key = createKeyboardButton(context, 805371905 + i);
            key.setText(String.valueOf(ViewConfig.numberKeyLabels.get(805371905 + i)));
            applyButtonStyle(key, Color.parseColor("#D2D2D2"));
            row1.addView(key, keyParams);
        }
        // Each of the four rows has weight 1 and zero height, so each gets a quarter of the
        // keyboard height, 192 px of 768.
        digitColumn.addView(row1, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

        LinearLayout row2 = createRow(context);
        for (int i = 0; i < 3; i++) {
            Button key = createKeyboardButton(context, 805371908 + i);
            key.setText(String.valueOf(ViewConfig.numberKeyLabels.get(805371908 + i)));
            applyButtonStyle(key, Color.parseColor("#D2D2D2"));
            row2.addView(key, keyParams);
        }
        digitColumn.addView(row2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

        LinearLayout row3 = createRow(context);
        for (int i = 0; i < 3; i++) {
            Button key = createKeyboardButton(context, 805371911 + i);
            key.setText(String.valueOf(ViewConfig.numberKeyLabels.get(805371911 + i)));
            applyButtonStyle(key, Color.parseColor("#D2D2D2"));
            row3.addView(key, keyParams);
        }
        digitColumn.addView(row3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

        LinearLayout row4 = createRow(context);
        // The last row holds a single key. As the row's only weighted child, it stretches across
        // the whole row, less its margins, instead of taking a third.
        Button lastKey = createKeyboardButton(context, 805371914);
        lastKey.setText(String.valueOf(ViewConfig.numberKeyLabels.get(805371914)));
        applyButtonStyle(lastKey, Color.parseColor("#D2D2D2"));
        row4.addView(lastKey, keyParams);
        digitColumn.addView(row4, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F));

        LinearLayout actionColumn = new LinearLayout(context);
        actionColumn.setLayoutParams(new LinearLayout.LayoutParams(0, height, 1.0F));
        actionColumn.setGravity(Gravity.CENTER);
        actionColumn.setOrientation(LinearLayout.VERTICAL);

        ImageButton deleteButton = new ImageButton(context);
        // This delete key's ID differs from the letter keyboard's delete (805306372), and the
        // switch and done IDs below also differ from the letter keyboard's, so each keyboard's
        // action keys can be told apart by ID.
        deleteButton.setId(268501002);
        GradientDrawable deleteBackground = new GradientDrawable();
        deleteBackground.setShape(GradientDrawable.RECTANGLE);
        deleteBackground.setGradientType(GradientDrawable.RECTANGLE);
        deleteBackground.setColor(Color.WHITE);
        deleteBackground.setCornerRadius(15);
        deleteBackground.setStroke(1, Color.parseColor("#A8B2BA"));
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open("CossPages/icons/keyboard/delete.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable deleteDrawable = Drawable.createFromStream(is, null);
        closeQuietly(is);
        // CENTER_CROP with 110 px padding fills the padded area with the icon and crops whatever
        // overflows; the letter keyboard's delete key uses FIT_CENTER with 50 px padding instead.
        deleteButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
        deleteButton.setBackground(deleteBackground);
        deleteButton.setImageDrawable(deleteDrawable);
        deleteButton.setPadding(110, 110, 110, 110);
        // Delete and switch each take weight 1 and done takes weight 2 of the column height, so a
        // quarter, a quarter and a half: 192, 192 and 384 px of 768, before margins.
        LinearLayout.LayoutParams deleteParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F);
        deleteParams.setMargins(margin, margin, margin, margin);
        actionColumn.addView(deleteButton, deleteParams);

        Button switchButton = createKeyboardButton(context, 268501004);
        // The ABC key pairs with the 123 key of the letter keyboard.
        switchButton.setText("ABC");
        applyButtonStyle(switchButton, Color.parseColor("#D2D2D2"));
        LinearLayout.LayoutParams switchParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0F);
        switchParams.setMargins(margin, margin, margin, margin);
        actionColumn.addView(switchButton, switchParams);

        // Done gets its own filled rounded drawable and white text instead of applyButtonStyle.
        Button doneButton = createKeyboardButton(context, 268501003);
        GradientDrawable doneBackground = new GradientDrawable();
        doneBackground.setShape(GradientDrawable.RECTANGLE);
        doneBackground.setGradientType(GradientDrawable.RECTANGLE);
        doneBackground.setColor(Color.parseColor("#70C7B4"));
        doneBackground.setCornerRadius(15);
        doneBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        doneButton.setBackground(doneBackground);
        doneButton.setTextColor(Color.WHITE);
        doneButton.setText("完成");
        LinearLayout.LayoutParams doneParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 2.0F);
        doneParams.setMargins(margin, margin, margin, margin);
        actionColumn.addView(doneButton, doneParams);

        keyboard.addView(digitColumn);
        keyboard.addView(actionColumn);
        return keyboard;
    }

    /**
     * 创建字母键盘，初始为隐藏状态
     */
    private static LinearLayout createLetterKeyboard(Context context, int width, int height, int margin) {
        // Builds the letter keyboard, initially GONE, as five rows of equal height. The first
        // three rows hold six letter keys each. The fourth holds the 123 key, four letters and
        // delete, and the fifth holds shift, four letters and done. Letter IDs run from 805437440
        // to 805437465 in row order, the same 26 IDs createPasswordPanel uses, with labels from
        // ViewConfig.letterKeyLabels.
        LinearLayout keyboard = new LinearLayout(context);
        keyboard.setId(805306368);
        keyboard.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        keyboard.setBackgroundColor(ViewConfig.keyboardBackgroundColor);
        keyboard.setGravity(Gravity.CENTER);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        keyboard.setVisibility(View.GONE);

        // As in the digit keyboard, one shared params object with weight 1 gives every key in a
        // row an equal share. Every row has six slots, so the keys line up in columns.
        LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
        keyParams.setMargins(margin, margin, margin, margin);

        LinearLayout row1 = createRow(context);
        for (int i = 0; i < 6; i++) {
            Button key = createKeyboardButton(context, 805437440 + i);
            key.setText(String.valueOf(ViewConfig.letterKeyLabels.get(805437440 + i)));
            applyButtonStyle(key, Color.parseColor("#D2D2D2"));
            row1.addView(key, keyParams);
        }
        // Each row has weight 1 and zero height in the vertical keyboard, so all five rows share
        // the height equally, about 153 px each of 768.
        keyboard.addView(row1, new LinearLayout.LayoutParams(width, 0, 1.0F));

        LinearLayout row2 = createRow(context);
        for (int i = 0; i < 6; i++) {
            Button key = createKeyboardButton(context, 805437446 + i);
            key.setText(String.valueOf(ViewConfig.letterKeyLabels.get(805437446 + i)));
            applyButtonStyle(key, Color.parseColor("#D2D2D2"));
            row2.addView(key, keyParams);
        }
        keyboard.addView(row2, new LinearLayout.LayoutParams(width, 0, 1.0F));

        LinearLayout row3 = createRow(context);
        for (int i = 0; i < 6; i++) {
            Button key = createKeyboardButton(context, 805437452 + i);
            key.setText(String.valueOf(ViewConfig.letterKeyLabels.get(805437452 + i)));
            applyButtonStyle(key, Color.parseColor("#D2D2D2"));
            row3.addView(key, keyParams);
        }
        keyboard.addView(row3, new LinearLayout.LayoutParams(width, 0, 1.0F));

        LinearLayout row4 = createRow(context);
        // The 123 key has ID 805306376 and pairs with the digit keyboard's ABC key.
        Button numberSwitch = createKeyboardButton(context, 805306376);
        numberSwitch.setText("123");
        applyButtonStyle(numberSwitch, Color.parseColor("#D2D2D2"));
        row4.addView(numberSwitch, keyParams);
        for (int i = 0; i < 4; i++) {
            Button key = createKeyboardButton(context, 805437458 + i);
            key.setText(String.valueOf(ViewConfig.letterKeyLabels.get(805437458 + i)));
            applyButtonStyle(key, Color.parseColor("#D2D2D2"));
            row4.addView(key, keyParams);
        }
        ImageButton deleteButton = new ImageButton(context);
        // The delete key in createPasswordPanel shares this ID.
        deleteButton.setId(805306372);
        GradientDrawable deleteBackground = new GradientDrawable();
        deleteBackground.setShape(GradientDrawable.RECTANGLE);
        deleteBackground.setGradientType(GradientDrawable.RECTANGLE);
        deleteBackground.setColor(Color.WHITE);
        deleteBackground.setCornerRadius(15);
        deleteBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open("CossPages/icons/keyboard/delete.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable deleteDrawable = Drawable.createFromStream(is, null);
        closeQuietly(is);
        deleteButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        deleteButton.setBackground(deleteBackground);
        deleteButton.setImageDrawable(deleteDrawable);
        deleteButton.setPadding(50, 50, 50, 50);
        row4.addView(deleteButton, keyParams);
        keyboard.addView(row4, new LinearLayout.LayoutParams(width, 0, 1.0F));

        LinearLayout row5 = createRow(context);
        ImageButton shiftButton = new ImageButton(context);
        // The shift key keeps the ID of the shift key in createPasswordPanel, but its icon comes
        // from the keyboard subfolder, a different asset file from the one that panel loads.
        shiftButton.setId(805306371);
        AssetManager assetManager2 = context.getAssets();
        InputStream is2 = null;
        try {
            is2 = assetManager2.open("CossPages/icons/keyboard/shiftlowercase.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable shiftDrawable = Drawable.createFromStream(is2, null);
        closeQuietly(is2);
        shiftButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        shiftButton.setBackground(null);
        shiftButton.setImageDrawable(shiftDrawable);
        row5.addView(shiftButton, keyParams);
        for (int i = 0; i < 4; i++) {
            Button key = createKeyboardButton(context, 805437462 + i);
            key.setText(String.valueOf(ViewConfig.letterKeyLabels.get(805437462 + i)));
            applyButtonStyle(key, Color.parseColor("#D2D2D2"));
            row5.addView(key, keyParams);
        }
        // Done reuses the confirm button's ID from createPasswordPanel and has the same filled
        // style as the digit keyboard's done key.
        Button doneButton = createKeyboardButton(context, 805306373);
        GradientDrawable doneBackground = new GradientDrawable();
        doneBackground.setShape(GradientDrawable.RECTANGLE);
        doneBackground.setGradientType(GradientDrawable.RECTANGLE);
        doneBackground.setColor(Color.parseColor("#70C7B4"));
        doneBackground.setCornerRadius(15);
        doneBackground.setStroke(1, Color.parseColor("#D2D2D2"));
        doneButton.setBackground(doneBackground);
        doneButton.setTextColor(Color.WHITE);
        doneButton.setText("完成");
        row5.addView(doneButton, keyParams);
        keyboard.addView(row5, new LinearLayout.LayoutParams(width, 0, 1.0F));
        return keyboard;
    }

    /**
     * 创建按钮，并设置为白底蓝字样式
     */
    public static Button createWhiteButton(Context context, int buttonId) {
        // Returns a visible button with the given ID, a white background, centered 18 sp text in a
        // fixed color, and zero padding, so the label can use the whole key even in the narrow
        // slots of createPasswordPanel.
        Button button = new Button(context);
        button.setId(buttonId);

        button.setBackgroundColor(android.graphics.Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(-16747576);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setVisibility(View.VISIBLE);
        button.setPadding(0, 0, 0, 0);

        return button;
    }

    /**
     * 创建按钮，并设置为灰底灰字样式
     */
    public static Button createGrayButton(Context context, int buttonId) {
        // Returns a visible button with the given ID, fixed background and text color values, and
        // 20 sp centered text. Unlike createWhiteButton it keeps the platform's default padding.
        // createCertAuthDialog uses it for the first keypad row.
        Button button = new Button(context);
        button.setId(buttonId);
        button.setBackgroundColor(-657931);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(-6710887);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setVisibility(View.VISIBLE);

        return button;
    }

    /**
     * 创建按钮，并设置为浅灰底灰字样式
     */
    public static Button createLightGrayButton(Context context, int buttonId) {
        // Same as createGrayButton except for the background value; createCertAuthDialog uses it
        // for the second keypad row.
        Button button = new Button(context);
        button.setId(buttonId);
        button.setBackgroundColor(-1381654);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(-6710887);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setVisibility(View.VISIBLE);

        return button;
    }

    /**
     * 创建键盘按钮，白底蓝字
     */
    public static Button createKeyboardButton(Context context, int buttonId) {
        // Returns a button with the given ID, a white background and centered 18 sp text. Every
        // caller in the two keyboards then replaces that background, either through
        // applyButtonStyle or with a done drawable.
        Button button = new Button(context);
        button.setId(buttonId);
        button.setBackgroundColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(-16747576);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return button;
    }

    /**
     * Returns an empty TextView with a light fill. It has no size of its own, so the params its
     * caller passes to addView decide whether it acts as a horizontal rule, a vertical rule or a
     * blank gap between keys.
     */
    public static TextView createDivider(Context context) {
        int dividerColor = Color.parseColor("#E9E9E9");
        TextView divider = new TextView(context);
        divider.setBackgroundColor(dividerColor);
        return divider;
    }

    /**
     * Returns a horizontal LinearLayout with center gravity and the keyboard background color from
     * ViewConfig. Every key row in this class starts from it, and some callers then override its
     * color, gravity or orientation.
     */
    public static LinearLayout createRow(Context context) {
        LinearLayout ll5 = new LinearLayout(context);
        ll5.setBackgroundColor(ViewConfig.keyboardBackgroundColor);
        ll5.setGravity(Gravity.CENTER);
        ll5.setOrientation(LinearLayout.HORIZONTAL);
        return ll5;
    }

    /**
     * Builds a white panel as wide as the shorter display side and as tall as the longer one. It
     * holds a header with a close button, a lock icon and a caption; a row of six single-character
     * code fields separated by 2 px rules; a forget-password button; and a two-row keypad with 1
     * to 6, then a blank key, 7 to 9, 0 and a shift cell. Widths are fractions of the shorter
     * side, and most heights are fractions of the longer side.
     */
    public static LinearLayout createCertAuthDialog(Context context) {
        LinearLayout panel = new LinearLayout(context);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int contentHeight = windowManager.getDefaultDisplay().getHeight();
        int contentWidth = windowManager.getDefaultDisplay().getWidth();
        final int height;
        final int width;
        // height is the shorter display side and width the longer, so a 1080x1920 screen gives
        // 1080 and 1920 in either orientation; the panel's params below put height across and
        // width down.
        if (contentHeight > contentWidth) {
            height = contentWidth;
            width = contentHeight;
        } else {
            height = contentHeight;
            width = contentWidth;
        }

        panel.setLayoutParams(new LinearLayout.LayoutParams(height, width));

        panel.setBackgroundColor(Color.WHITE);
        panel.setGravity(Gravity.CENTER);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.VISIBLE);


        // A white strip 1% of the longer side tall (19 px on 1920) separates the header from the
        // top edge.
        LinearLayout proDivider = new LinearLayout(context);
        proDivider.setBackgroundColor(Color.WHITE);
        panel.addView(proDivider, new LinearLayout.LayoutParams(height, (int) (width * 0.01)));

        LinearLayout formDiv = new LinearLayout(context);

        formDiv.setGravity(Gravity.CENTER);
        formDiv.setOrientation(LinearLayout.HORIZONTAL);
        formDiv.setBackgroundColor(Color.WHITE);

        LinearLayout formDiv1 = createRow(context);
        // formDiv1 carries ID 537067527 and right-aligns the close button inside a square 6% of
        // the longer side (115 px on 1920).
        formDiv1.setId(537067527);
        formDiv1.setGravity(Gravity.END);

        Button formImageClose = new Button(context);
        formImageClose.setId(536879104);
        formImageClose.setBackgroundColor(-855310);
        formImageClose.setGravity(Gravity.END);
        AssetManager assetManager = context.getAssets();

        InputStream is = null;
        try {
            is = assetManager.open("CossPages/icons/btn_close.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable dm = Drawable.createFromStream(is, null);
        closeQuietly(is);
        // setBackground with the decoded icon replaces the background color set at creation, so
        // the close button shows only the icon, a square 3% of the longer side.
        formImageClose.setBackground(dm);

        formDiv1.addView(formImageClose, new LinearLayout.LayoutParams((int) (width * 0.030), (int) (width * 0.030)));

        formDiv.addView(formDiv1, new LinearLayout.LayoutParams((int) (width * 0.060), (int) (width * 0.060)));
        //lock
        LinearLayout formDiv0 = createRow(context);
        formDiv0.setGravity(Gravity.END);
        formDiv0.setBackgroundColor(Color.WHITE);

        TextView areCodeImageLock = new TextView(context);

        // Opening the lock icon catches any Exception; on failure the stack trace is printed and
        // inputStream stays null.
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("CossPages/icons/lock_icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable drawableImg = Drawable.createFromStream(inputStream, null);
        closeQuietly(inputStream);
        areCodeImageLock.setGravity(Gravity.END);
        areCodeImageLock.setBackground(drawableImg);
        areCodeImageLock.setVisibility(View.VISIBLE);
        formDiv0.addView(areCodeImageLock, new LinearLayout.LayoutParams((int) (width * 0.035), (int) (width * 0.035)));

        // Header widths are 6% of the longer side for the close area, and 25% and 70% of the
        // shorter side for the lock area and the caption.
        formDiv.addView(formDiv0, new LinearLayout.LayoutParams((int) (height * 0.25), (int) (width * 0.060)));
        //title = tips
        TextView areCodeTips = new TextView(context);
        // The caption has a fixed ID so its text can be replaced after creation; the leading
        // spaces in the default text push it away from the lock icon.
        areCodeTips.setId(536870912);
        areCodeTips.setBackgroundColor(Color.WHITE);
        areCodeTips.setGravity(Gravity.START);
        areCodeTips.setTextColor(-6710887);
        areCodeTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        areCodeTips.setText("  安签数字证书认证");
        areCodeTips.setVisibility(View.VISIBLE);

        formDiv.addView(areCodeTips, new LinearLayout.LayoutParams((int) (height * 0.70), (int) (width * 0.060)));

        panel.addView(formDiv, new LinearLayout.LayoutParams(height, (int) (width * 0.060)));

        LinearLayout bodyDiv = new LinearLayout(context);
        bodyDiv.setBackgroundColor(Color.WHITE);
        bodyDiv.setGravity(Gravity.CENTER);
        bodyDiv.setOrientation(LinearLayout.VERTICAL);

        // The rules above and below the code row are as wide as the row itself: 72% of the shorter
        // side plus 12 px, or 789 px when that side is 1080.
        bodyDiv.addView(createDivider(context), new LinearLayout.LayoutParams((int) (height * 0.720) + 12, 2));

        //代码行
        LinearLayout areCodeContainer = new LinearLayout(context);
        areCodeContainer.setBackgroundColor(Color.WHITE);
        areCodeContainer.setGravity(Gravity.CENTER);
        areCodeContainer.setOrientation(LinearLayout.HORIZONTAL);

        // The code row alternates seven 2 px vertical rules with six square cells, each 12% of the
        // shorter side. With 1080, each cell is 129 px, so the cells and rules need 6*129 + 7*2 =
        // 788 px of the 789 px row.
        areCodeContainer.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.120)));

        //1
        EditText areCode1 = new EditText(context);
        // The six code cells take consecutive IDs 553648128 to 553648133 from left to right.
        // LengthFilter(1) holds each to one character, and focus is disabled, so the system
        // keyboard does not open for any of them.
        areCode1.setId(553648128);
        areCode1.setBackgroundColor(Color.WHITE);
        areCode1.setGravity(Gravity.CENTER);
        areCode1.setScrollX(5);
        areCode1.setScrollY(5);
        areCode1.setSingleLine();
        areCode1.setMaxEms(1);
        areCode1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        areCode1.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        areCode1.setFocusable(false);

        areCode1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        areCode1.setTextColor(-13421773);
        areCodeContainer.addView(areCode1, new LinearLayout.LayoutParams((int) (height * 0.120), (int) (height * 0.120)));

        areCodeContainer.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.120)));

        //2
        EditText areCode2 = new EditText(context);
        areCode2.setId(553648129);
        areCode2.setBackgroundColor(Color.WHITE);
        areCode2.setGravity(Gravity.CENTER);
        areCode2.setScrollX(5);
        areCode2.setScrollY(5);
        areCode2.setSingleLine();
        areCode2.setMaxEms(1);
        areCode2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        areCode2.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        areCode2.setFocusable(false);

        areCode2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        areCode2.setTextColor(-13421773);
        areCodeContainer.addView(areCode2, new LinearLayout.LayoutParams((int) (height * 0.120), (int) (height * 0.120)));


        areCodeContainer.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.120)));
        //3
        EditText areCode3 = new EditText(context);
        areCode3.setId(553648130);
        areCode3.setBackgroundColor(Color.WHITE);
        areCode3.setGravity(Gravity.CENTER);
        areCode3.setScrollX(5);
        areCode3.setScrollY(5);
        areCode3.setSingleLine();
        areCode3.setMaxEms(1);
        areCode3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        areCode3.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        areCode3.setFocusable(false);

        areCode3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        areCode3.setTextColor(-13421773);
        areCodeContainer.addView(areCode3, new LinearLayout.LayoutParams((int) (height * 0.120), (int) (height * 0.120)));


        areCodeContainer.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.120)));
        //4
        EditText areCode4 = new EditText(context);
        areCode4.setId(553648131);
        areCode4.setBackgroundColor(Color.WHITE);
        areCode4.setGravity(Gravity.CENTER);
        areCode4.setScrollX(5);
        areCode4.setScrollY(5);
        areCode4.setSingleLine();
        areCode4.setMaxEms(1);
        areCode4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        areCode4.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        areCode4.setFocusable(false);

        areCode4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        areCode4.setTextColor(-13421773);
        areCodeContainer.addView(areCode4, new LinearLayout.LayoutParams((int) (height * 0.120), (int) (height * 0.120)));


        areCodeContainer.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.120)));

        //5
        EditText areCode5 = new EditText(context);
        areCode5.setId(553648132);
        areCode5.setBackgroundColor(Color.WHITE);
        areCode5.setGravity(Gravity.CENTER);
        areCode5.setScrollX(5);
        areCode5.setScrollY(5);
        areCode5.setSingleLine();
        areCode5.setMaxEms(1);
        areCode5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        areCode5.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        areCode5.setFocusable(false);
        areCode5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        areCode5.setTextColor(-13421773);
        areCodeContainer.addView(areCode5, new LinearLayout.LayoutParams((int) (height * 0.120), (int) (height * 0.120)));


        areCodeContainer.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.120)));
        //6
        EditText areCode6 = new EditText(context);
        areCode6.setId(553648133);
        areCode6.setBackgroundColor(Color.WHITE);
        areCode6.setGravity(Gravity.CENTER);
        areCode6.setScrollX(5);
        areCode6.setScrollY(5);
        areCode6.setSingleLine();
        areCode6.setMaxEms(1);
        areCode6.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        areCode6.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
        areCode6.setFocusable(false);

        areCode6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        areCode6.setTextColor(-13421773);
        areCodeContainer.addView(areCode6, new LinearLayout.LayoutParams((int) (height * 0.120), (int) (height * 0.120)));


        areCodeContainer.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.120)));


        bodyDiv.addView(areCodeContainer, new LinearLayout.LayoutParams((int) (height * 0.720) + 12, (int) (height * 0.120)));

        bodyDiv.addView(createDivider(context), new LinearLayout.LayoutParams((int) (height * 0.720) + 12, 2));

        LinearLayout forgetAreCode = new LinearLayout(context);
        forgetAreCode.setBackgroundColor(Color.WHITE);
        forgetAreCode.setGravity(Gravity.END);
        forgetAreCode.setOrientation(LinearLayout.HORIZONTAL);

        //忘记口令
        Button forgetPassword = createWhiteButton(context, 536870916);
        // The forget-password button has ID 536870916, which createCloseConfirmDialog also gives
        // its close view. Its row is 82% of the shorter side wide and 9% of the longer side tall,
        // with the text pushed to the right end.
        forgetPassword.setBackgroundColor(Color.WHITE);
        forgetPassword.setGravity(Gravity.END);
        forgetPassword.setText("忘记口令?");
        forgetPassword.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        forgetPassword.setTextColor(-16747576);
        forgetAreCode.addView(forgetPassword, new LinearLayout.LayoutParams((int) (height * 0.820), (int) (width * 0.09)));

        bodyDiv.addView(forgetAreCode, new LinearLayout.LayoutParams((int) (height * 0.820), (int) (width * 0.09)));

        // The body block is 19% of the longer side tall and holds two 2 px rules, the code row and
        // the forget-password row.
        panel.addView(bodyDiv, new LinearLayout.LayoutParams(height, (int) (width * 0.19)));

        LinearLayout keyBordDiv = new LinearLayout(context);
        keyBordDiv.setBackgroundColor(Color.WHITE);
        keyBordDiv.setGravity(Gravity.CENTER);
        keyBordDiv.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout keyBordDiv1 = createRow(context);
        // The keypad is a vertical stack with ID 537067525 holding two rows, each 9% of the longer
        // side tall, so the block takes 18% (345 px on 1920).
        keyBordDiv1.setId(537067525);
        keyBordDiv1.setOrientation(LinearLayout.VERTICAL);

        LinearLayout keyBordDiv2 = createRow(context);
        keyBordDiv2.setOrientation(LinearLayout.HORIZONTAL);

        // The first keypad row holds digits 1 to 6 with IDs 536875009 to 536875014. Each key is a
        // sixth of the shorter side wide, and the integer division gives 180 px for 1080.
        Button key1 = createGrayButton(context, 536875009);
        key1.setText("1");
        keyBordDiv2.addView(key1, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));
        //2
        Button key2 = createGrayButton(context, 536875010);
        key2.setText("2");
        keyBordDiv2.addView(key2, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));
        //3
        Button key3 = createGrayButton(context, 536875011);
        key3.setText("3");
        keyBordDiv2.addView(key3, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));
        //4
        Button key4 = createGrayButton(context, 536875012);
        key4.setText("4");
        keyBordDiv2.addView(key4, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));
        //5
        Button key5 = createGrayButton(context, 536875013);
        key5.setText("5");
        keyBordDiv2.addView(key5, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));
        //6
        Button key6 = createGrayButton(context, 536875014);
        key6.setText("6");
        keyBordDiv2.addView(key6, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));
        keyBordDiv1.addView(keyBordDiv2, new LinearLayout.LayoutParams((int) (height / 1), (int) (width * 0.09)));
        //second line
        LinearLayout keyBordDiv21 = createRow(context);
        // The second row starts with a blank key, ID 536879105, followed by 7, 8, 9, 0 and the
        // shift cell: six cells of the same width as in row one.
        Button key21 = createLightGrayButton(context, 536879105);
        key21.setText("");
        keyBordDiv21.addView(key21, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));
        //7
        Button key22 = createLightGrayButton(context, 536875015);
        key22.setText("7");
        keyBordDiv21.addView(key22, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));
        //8
        Button key23 = createLightGrayButton(context, 536875016);
        key23.setText("8");
        keyBordDiv21.addView(key23, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));
        //9
        Button key24 = createLightGrayButton(context, 536875017);
        key24.setText("9");
        keyBordDiv21.addView(key24, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));
        //0
        Button backSpace = createLightGrayButton(context, 536875008);
        // The key labelled 0 has ID 536875008, one below the 1 key, while 1 to 9 use 536875009 to
        // 536875017 in order.
        backSpace.setText("0");
        keyBordDiv21.addView(backSpace, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));

        LinearLayout divlightGray = createRow(context);
        // The shift cell is a container with ID 537067526 holding a smaller button, ID 536879106,
        // half a cell wide and half a row tall, drawn with the shift icon as its background.
        divlightGray.setId(537067526);
        divlightGray.setBackgroundColor(-1381654);
        Button shift3 = createLightGrayButton(context, 536879106);
        shift3.setGravity(Gravity.NO_GRAVITY);

        InputStream is3 = null;
        try {
            is3 = assetManager.open("CossPages/icons/shiftlowercase.png");
        } catch (IOException e) {
            // A missing shift icon leaves is3 null without printing anything, and the button is
            // still added.
            is3 = null;
        }
        Drawable d3 = Drawable.createFromStream(is3, null);
        closeQuietly(is3);
        shift3.setBackground(d3);
        divlightGray.addView(shift3, new LinearLayout.LayoutParams((int) (height / 12), (int) (width * 0.045)));
        keyBordDiv21.addView(divlightGray, new LinearLayout.LayoutParams((int) (height / 6), (int) (width * 0.09)));
        keyBordDiv1.addView(keyBordDiv21, new LinearLayout.LayoutParams((int) (height / 1), (int) (width * 0.09)));

        // (int) (height / 1) equals height, so the keypad block spans the full panel width.
        keyBordDiv.addView(keyBordDiv1, new LinearLayout.LayoutParams((int) (height / 1), (int) (width * 0.18)));
        panel.addView(keyBordDiv, new LinearLayout.LayoutParams((int) (height / 1), (int) (width * 0.18)));
        return panel;
    }

    /**
     * 创建指纹弹框
     */
    public static LinearLayout createFingerprintDialog(Context context) {

        // Builds a white dialog with a title, a fingerprint image, a message line and a cancel
        // button stacked vertically. Each of these has a fixed ID (1610612737, 1610612738,
        // 1610612740 and 1610612741), so they can be retrieved and changed after creation. Both
        // dimensions derive from the shorter display side.
        LinearLayout panel = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int contentHeight = windowManager.getDefaultDisplay().getHeight();
        int contentWidth = windowManager.getDefaultDisplay().getWidth();

        final int height;
        final int width;

        // Both branches size from the shorter side: height is 80% of it and width is 80% of
        // height. On 1080x1920, height is 864 and width 691, and the panel's params put 864 across
        // and 691 down.
        if (contentHeight > contentWidth) {
            height = (int) (contentWidth * 0.8);
            width = (int) (height * 0.8);
        } else {
            height = (int) (contentHeight * 0.8);
            width = (int) (height * 0.8);
        }

        panel.setLayoutParams(new LinearLayout.LayoutParams(height, width));

        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.WHITE);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.VISIBLE);

        TextView fpTitle = new TextView(context); //title
        fpTitle.setId(1610612737);
        fpTitle.setGravity(Gravity.CENTER);
        fpTitle.setText("验证指纹");
        fpTitle.setTextColor(-10132123);
        fpTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        fpTitle.setVisibility(View.VISIBLE);

        // The vertical shares of width are 20% for the title, 45% for the image area, 15% for the
        // message, a 2 px rule, and 20% for cancel. With width 691 these are 138, 310, 103, 2 and
        // 138 px, which add up to 691.
        panel.addView(fpTitle, new LinearLayout.LayoutParams(height, (int) (width * 0.2)));

        FrameLayout imageDiv = new FrameLayout(context);  //img
        imageDiv.setBackgroundColor(Color.WHITE);
        imageDiv.setVisibility(View.VISIBLE);
        AssetManager assetManager = context.getAssets();
        // If finger_check.png cannot be opened, is is set to null without printing, and
        // closeQuietly skips it.
        InputStream is = null;
        Drawable drawablePassed;
        try {
            is = assetManager.open("CossPages/icons/finger_check.png");  //passed
        } catch (Exception e) {
            is = null;
        }

        drawablePassed = Drawable.createFromStream(is, "");
        closeQuietly(is);

        try {
            assetManager.open("CossPages/icons/finger_fail.png").close();   //fail
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView fpImage = new ImageView(context);
        fpImage.setId(1610612738);
        fpImage.setBackgroundDrawable(drawablePassed);
        fpImage.setVisibility(View.VISIBLE);

        LinearLayout imageDiv3 = new LinearLayout(context);  //img
        imageDiv3.setGravity(Gravity.CENTER);
        imageDiv3.setOrientation(LinearLayout.HORIZONTAL);
        imageDiv3.setVisibility(View.VISIBLE);

        // The image is a square 20% of height (172 px for 864), centered in a horizontal row.
        imageDiv3.addView(fpImage, new LinearLayout.LayoutParams((int) (height * 0.2), (int) (height * 0.2)));
        // The FrameLayout holds only this row, sized to the full image area, so the row's centered
        // gravity places the image in the middle of it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(height, (int) (width * 0.45));
        imageDiv.addView(imageDiv3, lp);
        panel.addView(imageDiv, new LinearLayout.LayoutParams(height, (int) (width * 0.45)));

        TextView fpMsg = new TextView(context);  //txt
        fpMsg.setId(1610612740);
        fpMsg.setGravity(Gravity.CENTER);
        fpMsg.setText("使用指纹来验证身份");
        fpMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        fpMsg.setTextColor(-10132123);
        fpMsg.setVisibility(View.VISIBLE);
        panel.addView(fpMsg, new LinearLayout.LayoutParams(height, (int) (width * 0.15)));

        LinearLayout dialogSplitor = new LinearLayout(context);
        dialogSplitor.setBackgroundColor(-1776412);
        panel.addView(dialogSplitor, new LinearLayout.LayoutParams(height, 2));

        Button fpCancel = new Button(context);
        fpCancel.setId(1610612741);
        fpCancel.setBackgroundColor(16777215);
        fpCancel.setText("取消");
        fpCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        fpCancel.setTextColor(-14980443);
        fpCancel.setVisibility(View.VISIBLE);
        // Cancel spans the full width of the dialog at 20% of its vertical size.
        panel.addView(fpCancel, new LinearLayout.LayoutParams(height, (int) (width * 0.2)));

        return panel;
    }

    //通用消息弹框，title，msg,button
    public static LinearLayout createMessageDialog(Context context) {

        // Builds a dialog with a title bar, a scrollable multiline message, and a footer with two
        // buttons side by side separated by a 1 px rule. Unlike the other dialogs, it sizes from
        // both display sides directly: 80% of the display width across and 80% of its height down.
        // The title, message, confirm and back views use IDs 1342177281 to 1342177284, which
        // createCloseableDialog and createTitledDialog also use.
        LinearLayout panel = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int contentHeight = windowManager.getDefaultDisplay().getHeight();
        int contentWidth = windowManager.getDefaultDisplay().getWidth();

        final int height;
        final int width;
        // Here height and width keep their usual meaning, so on 1080x1920 the dialog is 864 px
        // wide and 1536 px tall.
        height = (int) (contentHeight * 0.8);
        width = (int) (contentWidth * 0.8);

        panel.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.rgb(235, 235, 235));

        panel.setOrientation(LinearLayout.VERTICAL);

        panel.setVisibility(View.VISIBLE);

        LinearLayout hlayoutDialogTitle = new LinearLayout(context);  //head
        hlayoutDialogTitle.setGravity(Gravity.CENTER);

        hlayoutDialogTitle.setBackgroundColor(Color.rgb(235, 235, 235));
        hlayoutDialogTitle.setVisibility(View.VISIBLE);
        hlayoutDialogTitle.setOrientation(LinearLayout.HORIZONTAL);

        TextView dialogTitle = new TextView(context);
        dialogTitle.setId(1342177281);
        dialogTitle.setBackgroundColor(Color.rgb(235, 235, 235));
        dialogTitle.setPadding(20, 10, 0, 10);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setTextColor(-9342607);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dialogTitle.setText("登录");
        dialogTitle.setVisibility(View.VISIBLE);
        // The title is narrower than the bar by 5% of the dialog height (787 px of 864 on
        // 1080x1920) and is centered in it.
        hlayoutDialogTitle.addView(dialogTitle, new LinearLayout.LayoutParams((int) (width - 0.05 * height), (int) (height * 0.1)));

        panel.addView(hlayoutDialogTitle, new LinearLayout.LayoutParams(width, (int) (height * 0.1)));

        TextView dialogSplitor1 = new TextView(context);  //divider
        dialogSplitor1.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
        dialogSplitor1.setBackgroundColor(-2236963);

        panel.addView(dialogSplitor1, new LinearLayout.LayoutParams(width, 1));


        LinearLayout ll = new LinearLayout(context);  //body
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.rgb(235, 235, 235));
        ll.setVisibility(View.VISIBLE);

        TextView tw2 = new TextView(context);
        tw2.setId(1342177282);
        tw2.setBackgroundColor(Color.rgb(235, 235, 235));
        tw2.setGravity(Gravity.LEFT);
        tw2.setTextColor(-9342607);
        tw2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tw2.setVisibility(View.VISIBLE);
        // setSingleLine(false) lets the message wrap, and ScrollingMovementMethod lets the
        // TextView scroll text longer than its box.
        tw2.setSingleLine(false);
        tw2.setMovementMethod(ScrollingMovementMethod.getInstance());

        ll.addView(tw2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The body takes 80% of the dialog height and the title and footer 10% each, plus two 1 px
        // rules: 153 + 1 + 1228 + 1 + 153 = 1536 px.
        panel.addView(ll, new LinearLayout.LayoutParams(width, (int) (height * 0.8)));

        TextView dialogSplitor2 = new TextView(context);  //divider2
        dialogSplitor2.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
        dialogSplitor2.setBackgroundColor(-2236963);

        panel.addView(dialogSplitor2, new LinearLayout.LayoutParams(width, 1));


        LinearLayout hlayoutBtnContainer = new LinearLayout(context);  //foot
        hlayoutBtnContainer.setGravity(Gravity.CENTER);
        hlayoutBtnContainer.setBackgroundColor(Color.rgb(235, 235, 235));
        hlayoutBtnContainer.setVisibility(View.VISIBLE);
        hlayoutBtnContainer.setOrientation(LinearLayout.HORIZONTAL);

        Button btnConfirm = new Button(context);
        btnConfirm.setId(1342177283);
        btnConfirm.setBackgroundColor((Color.rgb(235, 235, 235)));
        btnConfirm.setGravity(Gravity.CENTER);
        btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText("确认");
        btnConfirm.setTextColor(-9342607);

        // Each footer button is half the dialog width, 432 px of 864, with a 1 px rule between
        // them.
        hlayoutBtnContainer.addView(btnConfirm, new LinearLayout.LayoutParams((int) (width * 0.5), (int) (height * 0.1)));


        TextView vSplitor = new TextView(context);
        vSplitor.setBackgroundColor(-2236963);

        hlayoutBtnContainer.addView(vSplitor, new LinearLayout.LayoutParams(1, (int) (height * 0.1)));

        Button btnBack = new Button(context);
        btnBack.setId(1342177284);
        btnBack.setBackgroundColor((Color.rgb(235, 235, 235)));
        btnBack.setGravity(Gravity.CENTER);
        btnBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setText("返回");
        btnBack.setTextColor(-9342607);
        hlayoutBtnContainer.addView(btnBack, new LinearLayout.LayoutParams((int) (width * 0.5), (int) (height * 0.1)));


        panel.addView(hlayoutBtnContainer, new LinearLayout.LayoutParams(width, (int) (height * 0.1)));

        return panel;
    }

    /**
     * Builds a dialog with a title, a centered message and a single confirm button. Its across
     * size is 80% of the shorter display side, and its down size is 61.8% of that. The title,
     * message and confirm views use IDs 536870913 to 536870915, the same as in
     * createCloseConfirmDialog.
     */
    public static LinearLayout createConfirmDialog(Context context) {
        LinearLayout panel = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int contentHeight = windowManager.getDefaultDisplay().getHeight();
        int contentWidth = windowManager.getDefaultDisplay().getWidth();

        final int height;
        final int width;
        // height is the across size and width the down size; for a 1080 px short side they are 864
        // and (int) 533.952 = 533 px.
        if (contentHeight > contentWidth) {
            height = (int) (contentWidth * 0.8);
            width = (int) (height * 0.618);
        } else {
            height = (int) (contentHeight * 0.8);
            width = (int) (height * 0.618);
        }

        panel.setLayoutParams(new LinearLayout.LayoutParams(height, width));

        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.rgb(235, 235, 235));

        panel.setOrientation(LinearLayout.VERTICAL);

        panel.setVisibility(View.VISIBLE);

        LinearLayout hlayoutDialogTitle = new LinearLayout(context);  //head
        hlayoutDialogTitle.setGravity(Gravity.CENTER);

        hlayoutDialogTitle.setBackgroundColor(Color.rgb(235, 235, 235));
        hlayoutDialogTitle.setVisibility(View.VISIBLE);
        hlayoutDialogTitle.setOrientation(LinearLayout.HORIZONTAL);

        TextView dialogTitle = new TextView(context);
        dialogTitle.setId(536870913);
        dialogTitle.setBackgroundColor(Color.rgb(235, 235, 235));
        dialogTitle.setPadding(20, 10, 0, 10);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setTextColor(-9342607);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dialogTitle.setText("登录");
        dialogTitle.setVisibility(View.VISIBLE);
        // The title is narrower than the dialog by an eighth of the down size (797 px of 864) and
        // a quarter of the down size tall (133 px).
        hlayoutDialogTitle.addView(dialogTitle, new LinearLayout.LayoutParams((int) (height - 0.125 * width), (int) (width * 0.25)));

        panel.addView(hlayoutDialogTitle, new LinearLayout.LayoutParams(height, (int) (width * 0.25)));

        TextView dialogSplitor1 = new TextView(context);  //divider
        dialogSplitor1.setLayoutParams(new LinearLayout.LayoutParams(height, 1));
        dialogSplitor1.setBackgroundColor(-2236963);

        panel.addView(dialogSplitor1, new LinearLayout.LayoutParams(height, 1));


        LinearLayout ll = new LinearLayout(context);  //body
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.rgb(235, 235, 235));
        ll.setVisibility(View.VISIBLE);

        TextView tw2 = new TextView(context);
        tw2.setId(536870914);
        tw2.setBackgroundColor(Color.rgb(235, 235, 235));
        tw2.setGravity(Gravity.CENTER);
        tw2.setTextColor(-9342607);
        tw2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tw2.setVisibility(View.VISIBLE);

        ll.addView(tw2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // The title and footer take a quarter of the down size each and the body a half: 133, 266
        // and 133 px for 533, with 1 px rules between them.
        panel.addView(ll, new LinearLayout.LayoutParams(height, (int) (width * 0.5)));

        TextView dialogSplitor2 = new TextView(context);  //divider2
        dialogSplitor2.setLayoutParams(new LinearLayout.LayoutParams(height, 1));
        dialogSplitor2.setBackgroundColor(-2236963);

        panel.addView(dialogSplitor2, new LinearLayout.LayoutParams(height, 1));


        LinearLayout hlayoutBtnContainer = new LinearLayout(context);  //foot
        hlayoutBtnContainer.setGravity(Gravity.CENTER);
        hlayoutBtnContainer.setBackgroundColor(Color.rgb(235, 235, 235));
        hlayoutBtnContainer.setVisibility(View.VISIBLE);
        hlayoutBtnContainer.setOrientation(LinearLayout.HORIZONTAL);

        Button btnConfirm = new Button(context);
        btnConfirm.setId(536870915);
        btnConfirm.setBackgroundColor((Color.rgb(235, 235, 235)));
        btnConfirm.setGravity(Gravity.CENTER);
        btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText("确认");
        btnConfirm.setTextColor(-9342607);

        // The confirm button is half the across size, 432 px of 864, and is centered alone in the
        // footer.
        hlayoutBtnContainer.addView(btnConfirm, new LinearLayout.LayoutParams((int) (height * 0.5), (int) (width * 0.25)));

        panel.addView(hlayoutBtnContainer, new LinearLayout.LayoutParams(height, (int) (width * 0.25)));

        return panel;
    }

    /**
     * Uses the same frame as createConfirmDialog, 80% of the shorter side across and 61.8% of that
     * down, but adds an X close view beside the title and a second button, back, in the footer.
     * The title, message, confirm and back IDs 1342177281 to 1342177284 match createMessageDialog,
     * and the close view has ID 1342177285.
     */
    public static LinearLayout createCloseableDialog(Context context) {
        LinearLayout panel = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int contentHeight = windowManager.getDefaultDisplay().getHeight();
        int contentWidth = windowManager.getDefaultDisplay().getWidth();

        final int height;
        final int width;
        if (contentHeight > contentWidth) {
            height = (int) (contentWidth * 0.8);
            width = (int) (height * 0.618);
        } else {
            height = (int) (contentHeight * 0.8);
            width = (int) (height * 0.618);
        }

        panel.setLayoutParams(new LinearLayout.LayoutParams(height, width));

        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.rgb(235, 235, 235));

        panel.setOrientation(LinearLayout.VERTICAL);

        panel.setVisibility(View.VISIBLE);

        LinearLayout hlayoutDialogTitle = new LinearLayout(context);  //head
        hlayoutDialogTitle.setGravity(Gravity.CENTER);

        hlayoutDialogTitle.setBackgroundColor(Color.rgb(235, 235, 235));
        hlayoutDialogTitle.setVisibility(View.VISIBLE);
        hlayoutDialogTitle.setOrientation(LinearLayout.HORIZONTAL);

        TextView dialogTitle = new TextView(context);
        dialogTitle.setId(1342177281);
        dialogTitle.setBackgroundColor(Color.rgb(235, 235, 235));
        dialogTitle.setPadding(20, 10, 0, 10);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setTextColor(-9342607);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dialogTitle.setText("登录");
        dialogTitle.setVisibility(View.VISIBLE);
        // The title and the close column share the across size: height - 0.125 * width for the
        // title and 0.125 * width for the column, which gives 797 and 66 px after truncation on
        // 864 by 533.
        hlayoutDialogTitle.addView(dialogTitle, new LinearLayout.LayoutParams((int) (height - 0.125 * width), (int) (width * 0.25)));

        LinearLayout hlayoutCloseContainer = new LinearLayout(context);
        // Gravity.TOP keeps the X square, an eighth of the down size on each side, at the top of
        // its column instead of centering it in the title bar's height.
        hlayoutCloseContainer.setGravity(Gravity.TOP);

        hlayoutCloseContainer.setBackgroundColor(Color.rgb(235, 235, 235));
        hlayoutCloseContainer.setOrientation(LinearLayout.VERTICAL);
        hlayoutCloseContainer.setVisibility(View.VISIBLE);

        TextView btnClose = new TextView(context);
        // The close control is a TextView showing X; it receives clicks once an OnClickListener is
        // set on it.
        btnClose.setId(1342177285);
        btnClose.setGravity(Gravity.CENTER);
        btnClose.setPadding(0, 0, 0, 0);
        btnClose.setText("X");
        btnClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnClose.setBackgroundColor(Color.rgb(235, 235, 235));
        btnClose.setTextColor(-9342607);
        hlayoutCloseContainer.addView(btnClose, new LinearLayout.LayoutParams((int) (0.125 * width), (int) (0.125 * width)));

        hlayoutDialogTitle.addView(hlayoutCloseContainer, new LinearLayout.LayoutParams((int) (0.125 * width), (int) (width * 0.25)));

        panel.addView(hlayoutDialogTitle, new LinearLayout.LayoutParams(height, (int) (width * 0.25)));

        TextView dialogSplitor1 = new TextView(context);  //divider
        dialogSplitor1.setLayoutParams(new LinearLayout.LayoutParams(height, 1));
        dialogSplitor1.setBackgroundColor(-2236963);

        panel.addView(dialogSplitor1, new LinearLayout.LayoutParams(height, 1));


        LinearLayout ll = new LinearLayout(context);  //body
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.rgb(235, 235, 235));
        ll.setVisibility(View.VISIBLE);

        TextView tw2 = new TextView(context);
        tw2.setId(1342177282);
        tw2.setBackgroundColor(Color.rgb(235, 235, 235));
        tw2.setGravity(Gravity.CENTER);
        tw2.setTextColor(-9342607);
        tw2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tw2.setVisibility(View.VISIBLE);

        ll.addView(tw2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        panel.addView(ll, new LinearLayout.LayoutParams(height, (int) (width * 0.5)));

        TextView dialogSplitor2 = new TextView(context);  //divider2
        dialogSplitor2.setLayoutParams(new LinearLayout.LayoutParams(height, 1));
        dialogSplitor2.setBackgroundColor(-2236963);

        panel.addView(dialogSplitor2, new LinearLayout.LayoutParams(height, 1));


        LinearLayout hlayoutBtnContainer = new LinearLayout(context);  //foot
        hlayoutBtnContainer.setGravity(Gravity.CENTER);
        hlayoutBtnContainer.setBackgroundColor(Color.rgb(235, 235, 235));
        hlayoutBtnContainer.setVisibility(View.VISIBLE);
        hlayoutBtnContainer.setOrientation(LinearLayout.HORIZONTAL);

        Button btnConfirm = new Button(context);
        btnConfirm.setId(1342177283);
        btnConfirm.setBackgroundColor((Color.rgb(235, 235, 235)));
        btnConfirm.setGravity(Gravity.CENTER);
        btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText("确认");
        btnConfirm.setTextColor(-9342607);

        // In the footer, confirm and back are each half the across size with a 1 px rule between
        // them: 432 + 1 + 432 px for 864.
        hlayoutBtnContainer.addView(btnConfirm, new LinearLayout.LayoutParams((int) (height * 0.5), (int) (width * 0.25)));


        TextView vSplitor = new TextView(context);
        vSplitor.setBackgroundColor(-2236963);

        hlayoutBtnContainer.addView(vSplitor, new LinearLayout.LayoutParams(1, (int) (width * 0.25)));

        Button btnBack = new Button(context);
        btnBack.setId(1342177284);
        btnBack.setBackgroundColor((Color.rgb(235, 235, 235)));
        btnBack.setGravity(Gravity.CENTER);
        btnBack.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setText("返回");
        btnBack.setTextColor(-9342607);
        hlayoutBtnContainer.addView(btnBack, new LinearLayout.LayoutParams((int) (height * 0.5), (int) (width * 0.25)));


        panel.addView(hlayoutBtnContainer, new LinearLayout.LayoutParams(height, (int) (width * 0.25)));

        return panel;
    }

    /**
     * Builds a full-display layer in the mask color from ViewConfig, with a white dialog centered
     * inside it whose corners are rounded at 25 px. The dialog holds a title, a left-aligned
     * multiline content area, and two buttons separated by rules, using IDs 1342177281 to
     * 1342177284 like createMessageDialog.
     */
    public static LinearLayout createTitledDialog(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int contentHeight = windowManager.getDefaultDisplay().getHeight();
        int contentWidth = windowManager.getDefaultDisplay().getWidth();

        final int height;
        final int width;
        height = contentHeight;
        width = contentWidth;

        LinearLayout panel = new LinearLayout(context);  //全屏
        panel.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        panel.setBackgroundColor(ViewConfig.maskBackgroundColor);

        panel.setGravity(Gravity.CENTER);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setVisibility(View.VISIBLE);

        LinearLayout mainDialog = new LinearLayout(context);   //白色区域
        // The dialog is 79% of the display width and, before the extra 50 px added below, 42% of
        // its height: 853 and 806 px on 1080x1920.
        int dialogWidth = (int) (width * 0.79);
        int dialogHeight = (int) (height * 0.42);
        // The sections add up to dialogHeight plus two 1 px rules, 161 + 1 + 501 + 1 + 143 = 807
        // px, inside an 856 px dialog on 1080x1920; the centered gravity splits the spare space
        // above and below.
        mainDialog.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, dialogHeight + 50));

        mainDialog.setGravity(Gravity.CENTER);
        mainDialog.setBackgroundColor(Color.WHITE);

        mainDialog.setOrientation(LinearLayout.VERTICAL);
        mainDialog.setVisibility(View.VISIBLE);

        // Setting this drawable as the background replaces the white color set above; the drawable
        // rounds all four corners at 25 px and has its own white fill.
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadii(new float[]{25, 25, 25, 25, 25, 25, 25, 25}); //设置四个角的弧度
        gd.setColor(Color.WHITE);
        mainDialog.setBackground(gd);
        //标题
        LinearLayout hlayout1 = new LinearLayout(context);

        hlayout1.setGravity(Gravity.CENTER);

        hlayout1.setBackgroundColor(Color.WHITE);
        hlayout1.setVisibility(View.VISIBLE);
        hlayout1.setOrientation(LinearLayout.HORIZONTAL);

        TextView title0 = new TextView(context);

        title0.setId(1342177281);
        title0.setBackgroundColor(Color.WHITE);
        title0.setGravity(Gravity.CENTER);
        title0.setTextColor(-12237485);

        title0.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

        title0.setText("标题");
        title0.setVisibility(View.VISIBLE);

        hlayout1.addView(title0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        mainDialog.addView(hlayout1, new LinearLayout.LayoutParams(dialogWidth, (int) (dialogHeight * 0.2)));
        //分割线
        TextView divider = new TextView(context);
        // This first rule has no background color, so it is a transparent 1 px spacer, while the
        // second rule below is colored.
        divider.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, 1));
        mainDialog.addView(divider, new LinearLayout.LayoutParams(dialogWidth, 1));

        //内容
        LinearLayout hlayout2 = new LinearLayout(context);

        hlayout2.setGravity(Gravity.CENTER);

        hlayout2.setBackgroundColor(Color.WHITE);
        hlayout2.setVisibility(View.VISIBLE);
        TextView content2 = new TextView(context);
        content2.setId(1342177282);
        content2.setBackgroundColor(Color.WHITE);
        content2.setGravity(Gravity.CENTER);
        content2.setTextColor(-12237485);
        content2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // This second setGravity call replaces the CENTER set a few lines up, so the content text
        // is left-aligned within its box.
        content2.setGravity(Gravity.LEFT);
        content2.setVisibility(View.VISIBLE);
        content2.setSingleLine(false);

        hlayout2.addView(content2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // The content box is 81.6% of the dialog width and 62.2% of dialogHeight (696 by 501 px
        // for an 853 by 806 base), and the row's centered gravity leaves margins at its sides.
        mainDialog.addView(hlayout2, new LinearLayout.LayoutParams((int) (dialogWidth * 0.816), (int) (dialogHeight * 0.622)));

        //分割线
        TextView divider2 = new TextView(context);
        divider2.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, 1));
        divider2.setBackgroundColor(-2302756);
        mainDialog.addView(divider2, new LinearLayout.LayoutParams(dialogWidth, 1));

        //按钮区域
        LinearLayout hlayout4 = new LinearLayout(context);
        hlayout4.setGravity(Gravity.CENTER);

        hlayout4.setBackgroundColor(Color.WHITE);
        hlayout4.setVisibility(View.VISIBLE);
        hlayout4.setOrientation(LinearLayout.HORIZONTAL);

        Button confirm = new Button(context);

        confirm.setId(1342177283);

        confirm.setBackgroundColor(Color.WHITE);
        confirm.setGravity(Gravity.CENTER);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        confirm.setVisibility(View.VISIBLE);
        confirm.setText("确认");
        confirm.setTextColor(-12007017);

        // Confirm and return are each half the dialog width (426 px of 853) at 17.8% of
        // dialogHeight, with a 1 px rule between them.
        hlayout4.addView(confirm, new LinearLayout.LayoutParams((int) (dialogWidth * 0.5), (int) (dialogHeight * 0.178)));

        //分割线
        TextView dialogSplitor = new TextView(context);


        dialogSplitor.setBackgroundColor(-2302756);

        hlayout4.addView(dialogSplitor, new LinearLayout.LayoutParams(1, (int) (dialogHeight * 0.178)));

        Button returnButton = new Button(context);

        returnButton.setId(1342177284);
        returnButton.setBackgroundColor(Color.WHITE);
        returnButton.setGravity(Gravity.CENTER);
        returnButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        returnButton.setVisibility(View.VISIBLE);
        returnButton.setText("返回");
        returnButton.setTextColor(-880522);


        hlayout4.addView(returnButton, new LinearLayout.LayoutParams((int) (dialogWidth * 0.5), (int) (dialogHeight * 0.178)));

        mainDialog.addView(hlayout4, new LinearLayout.LayoutParams(dialogWidth, (int) (dialogHeight * 0.178)));
        // mainDialog is added without new params, so the size set on it at creation stays in
        // effect.
        panel.addView(mainDialog);
        return panel;
    }

    /**
     * Builds a dialog sized like createConfirmDialog, with a single confirm button, plus an X
     * close view beside the title as in createCloseableDialog. It uses the confirm-dialog IDs
     * 536870913 to 536870915, and its close view takes 536870916, the ID createCertAuthDialog
     * gives its forget-password button.
     */
    public static LinearLayout createCloseConfirmDialog(Context context) {
        LinearLayout panel = new LinearLayout(context);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int contentHeight = windowManager.getDefaultDisplay().getHeight();
        int contentWidth = windowManager.getDefaultDisplay().getWidth();

        final int height;
        final int width;
        if (contentHeight > contentWidth) {
            height = (int) (contentWidth * 0.8);
            width = (int) (height * 0.618);
        } else {
            height = (int) (contentHeight * 0.8);
            width = (int) (height * 0.618);
        }

        panel.setLayoutParams(new LinearLayout.LayoutParams(height, width));

        panel.setGravity(Gravity.CENTER);
        panel.setBackgroundColor(Color.rgb(235, 235, 235));

        panel.setOrientation(LinearLayout.VERTICAL);

        panel.setVisibility(View.VISIBLE);

        LinearLayout hlayoutDialogTitle = new LinearLayout(context);  //head
        hlayoutDialogTitle.setGravity(Gravity.CENTER);

        hlayoutDialogTitle.setBackgroundColor(Color.rgb(235, 235, 235));
        hlayoutDialogTitle.setVisibility(View.VISIBLE);
        hlayoutDialogTitle.setOrientation(LinearLayout.HORIZONTAL);

        TextView dialogTitle = new TextView(context);
        dialogTitle.setId(536870913);
        dialogTitle.setBackgroundColor(Color.rgb(235, 235, 235));
        dialogTitle.setPadding(20, 10, 0, 10);
        dialogTitle.setGravity(Gravity.CENTER);
        dialogTitle.setTextColor(-9342607);
        dialogTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        dialogTitle.setText("登录");
        dialogTitle.setVisibility(View.VISIBLE);
        hlayoutDialogTitle.addView(dialogTitle, new LinearLayout.LayoutParams((int) (height - 0.125 * width), (int) (width * 0.25)));

        LinearLayout hlayoutCloseContainer = new LinearLayout(context);
        hlayoutCloseContainer.setGravity(Gravity.TOP);

        hlayoutCloseContainer.setBackgroundColor(Color.rgb(235, 235, 235));
        hlayoutCloseContainer.setOrientation(LinearLayout.VERTICAL);
        hlayoutCloseContainer.setVisibility(View.VISIBLE);

        TextView btnClose = new TextView(context);
        // The close view is a TextView with ID 536870916, a square an eighth of the down size on
        // each side, held at the top of its column.
        btnClose.setId(536870916);
        btnClose.setGravity(Gravity.CENTER);
        btnClose.setPadding(0, 0, 0, 0);
        btnClose.setText("X");
        btnClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnClose.setBackgroundColor(Color.rgb(235, 235, 235));
        btnClose.setTextColor(-9342607);
        hlayoutCloseContainer.addView(btnClose, new LinearLayout.LayoutParams((int) (0.125 * width), (int) (0.125 * width)));

        hlayoutDialogTitle.addView(hlayoutCloseContainer, new LinearLayout.LayoutParams((int) (0.125 * width), (int) (width * 0.25)));

        panel.addView(hlayoutDialogTitle, new LinearLayout.LayoutParams(height, (int) (width * 0.25)));

        TextView dialogSplitor1 = new TextView(context);  //divider
        dialogSplitor1.setLayoutParams(new LinearLayout.LayoutParams(height, 1));
        dialogSplitor1.setBackgroundColor(-2236963);

        panel.addView(dialogSplitor1, new LinearLayout.LayoutParams(height, 1));


        LinearLayout ll = new LinearLayout(context);  //body
        ll.setGravity(Gravity.CENTER);
        ll.setBackgroundColor(Color.rgb(235, 235, 235));
        ll.setVisibility(View.VISIBLE);

        TextView tw2 = new TextView(context);
        tw2.setId(536870914);
        tw2.setBackgroundColor(Color.rgb(235, 235, 235));
        tw2.setGravity(Gravity.CENTER);
        tw2.setTextColor(-9342607);
        tw2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tw2.setVisibility(View.VISIBLE);

        ll.addView(tw2, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        panel.addView(ll, new LinearLayout.LayoutParams(height, (int) (width * 0.5)));

        TextView dialogSplitor2 = new TextView(context);  //divider2
        dialogSplitor2.setLayoutParams(new LinearLayout.LayoutParams(height, 1));
        dialogSplitor2.setBackgroundColor(-2236963);

        panel.addView(dialogSplitor2, new LinearLayout.LayoutParams(height, 1));


        LinearLayout hlayoutBtnContainer = new LinearLayout(context);  //foot
        hlayoutBtnContainer.setGravity(Gravity.CENTER);
        hlayoutBtnContainer.setBackgroundColor(Color.rgb(235, 235, 235));
        hlayoutBtnContainer.setVisibility(View.VISIBLE);
        hlayoutBtnContainer.setOrientation(LinearLayout.HORIZONTAL);

        Button btnConfirm = new Button(context);
        btnConfirm.setId(536870915);
        btnConfirm.setBackgroundColor((Color.rgb(235, 235, 235)));
        btnConfirm.setGravity(Gravity.CENTER);
        btnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        btnConfirm.setVisibility(View.VISIBLE);
        btnConfirm.setText("确认");
        btnConfirm.setTextColor(-9342607);

        hlayoutBtnContainer.addView(btnConfirm, new LinearLayout.LayoutParams((int) (height * 0.5), (int) (width * 0.25)));
        // The footer holds only the confirm button, half the across size and centered.
        panel.addView(hlayoutBtnContainer, new LinearLayout.LayoutParams(height, (int) (width * 0.25)));

        return panel;
    }
}
