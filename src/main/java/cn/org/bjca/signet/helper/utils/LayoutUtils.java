/*
 * Builds Android view trees in code, with no XML, for five screens: a six-cell PIN entry view with
 * an on-screen digit pad, a fingerprint prompt, and three small message dialogs with one or two
 * buttons. Each public method reads the display size from the WindowManager and sizes every child
 * as a fraction of the screen's short or long side. Each returns a LinearLayout whose children
 * carry fixed numeric ids, so a caller can look views up with findViewById and attach text and
 * listeners. The private helpers share the styling of dividers, rows and buttons, and closeQuietly
 * releases the asset streams that icons are decoded from. No state is kept between calls, and each
 * call builds a fresh tree.
 */
package cn.org.bjca.signet.helper.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Holds only static methods, each taking a Context that is used to create views, open assets and
 * reach the window service.
 */
public final class LayoutUtils {


    /**
     * Returns a blank TextView painted in the accent blue. The caller's LayoutParams decide
     * whether it draws as a horizontal or a vertical line: 2 px tall for the rules above and below
     * the PIN row, or 2 px wide for the bars between cells.
     */
    private static TextView createDivider(Context context) {
        TextView divider = new TextView(context);
        divider.setBackgroundColor(Color.rgb(0, 115, 200));
        return divider;
    }

    /**
     * Closes an asset stream and discards any IOException, because by then the drawable has
     * already been decoded from it. A null stream, left behind when an open fails, is a no-op, so
     * callers pass the variable without checking it.
     */
    private static void closeQuietly(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            in.close();
        } catch (IOException e) {
        }
    }

    /**
     * Base for the title cells and keypad rows: a white horizontal LinearLayout with centered
     * gravity. Callers override the gravity, orientation or background where a row differs.
     */
    private static LinearLayout createRow(Context context) {
        LinearLayout ll = new LinearLayout(context);
        ll.setBackgroundColor(Color.WHITE);
        ll.setGravity(Gravity.CENTER);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        return ll;
    }

    // the id argument is ignored; the button always gets the same id
    private static Button createLinkButton(Context context, int id) {
        // Gives the link style, blue text on white, used for the forgot-password action in
        // createPasswordView. That caller then sets text size 15 over the 20 set here.
        Button button = new Button(context);
        button.setId(536870916);
        button.setBackgroundColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.rgb(0, 115, 200));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    /**
     * Style for the first keypad row: a pale gray (245) background with gray text at 20sp. Unlike
     * createLinkButton, it keeps the id it is given.
     */
    private static Button createKeyButton(Context context, int id) {
        Button button = new Button(context);
        button.setId(id);
        button.setBackgroundColor(Color.rgb(245, 245, 245));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.rgb(153, 153, 153));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setVisibility(View.VISIBLE);

        return button;
    }

    /**
     * Style for the second keypad row and the delete key. Its gray (234) is slightly darker than
     * createKeyButton's, so the two rows read as separate bands. The delete cell's container uses
     * the same 234, so the icon button blends into it.
     */
    private static Button createActionButton(Context context, int id) {
        Button button = new Button(context);
        button.setId(id);
        button.setBackgroundColor(Color.rgb(234, 234, 234));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.rgb(153, 153, 153));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setVisibility(View.VISIBLE);
        return button;
    }

    /**
     * Builds the PIN screen as a portrait column, from top to bottom: a thin margin, then a title
     * row with a close button, lock icon and label, then a block with six one-character cells and
     * a forgot-password link, then a keypad of two six-key rows. Vertical sizes come from the long
     * side and horizontal sizes from the short side, so the result has the same proportions in
     * either orientation.
     */
    public static LinearLayout createPasswordView(Context context) {
        LinearLayout layout = new LinearLayout(context);

        // getSystemService is cast without a null check, so the context must be one that provides
        // the window service.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // These are raw display pixels, so they follow the current rotation; the swap below
        // removes that dependence. For example, a 1080x1920 portrait screen and a 1920x1080
        // landscape screen both end with height 1080 and width 1920.
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        // from here on height holds the short side of the screen and width the long side
        if (height > width) {
            int shortSide = width;
            width = height;
            height = shortSide;
        }


        // The root is sized short side wide by long side tall. Every child below keeps that
        // reading, so in this method height is always a horizontal measure and width a vertical
        // one.
        layout.setLayoutParams(new LinearLayout.LayoutParams(height, width));
        layout.setBackgroundColor(Color.WHITE);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setVisibility(View.VISIBLE);

        LinearLayout topMargin = new LinearLayout(context);
        topMargin.setBackgroundColor(Color.WHITE);
        // Spacer of 1% of the long side, e.g. (int)(1920*0.01) = 19 px.
        layout.addView(topMargin, new LinearLayout.LayoutParams(height, (int) (width * 0.01)));


        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleLayout.setBackgroundColor(Color.WHITE);


        // Close-button cell: a square of 6% of the long side (115 px at 1920), with the button
        // pinned to its end at half that size, (int)(1920*0.03) = 57 px.
        LinearLayout closeLly = createRow(context);
        closeLly.setId(537067527);
        closeLly.setGravity(Gravity.END);

        Button close = new Button(context);
        close.setId(536879104);
        close.setBackgroundColor(Color.rgb(242, 242, 242));
        close.setGravity(Gravity.END);

        // The icon is read from the APK assets. On IOException the stack trace is printed and is1
        // stays null, and that null is passed on to createFromStream and closeQuietly.
        AssetManager assetManager = context.getAssets();
        InputStream is1 = null;
        try {
            is1 = assetManager.open("MsspClient/icons/btn_close.png");

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Decoding has to happen before the stream is closed, because createFromStream reads from
        // it.
        Drawable drawable1 = Drawable.createFromStream(is1, null);
        closeQuietly(is1);
        close.setBackground(drawable1);
        closeLly.addView(close, new LinearLayout.LayoutParams((int) (width * 0.03), (int) (width * 0.03)));


        titleLayout.addView(closeLly, new LinearLayout.LayoutParams((int) (width * 0.06), (int) (width * 0.06)));

        // Lock-icon cell: 25% of the short side wide (270 px at 1080) and as tall as the title
        // row. The TextView inside only carries the icon as its background, in a square of 3.5% of
        // the long side (67 px at 1920).
        LinearLayout imageviewLly = createRow(context);
        imageviewLly.setGravity(Gravity.END);
        imageviewLly.setBackgroundColor(Color.WHITE);
        final TextView titleImage = new TextView(context);

        InputStream is = null;

        // A second AssetManager reference is taken from the same context. Here any Exception from
        // the open is caught, whereas the close icon's open catches only IOException.
        final AssetManager assetManager2 = context.getAssets();
        try {
            is = assetManager2.open("MsspClient/icons/lock_icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }

        Drawable drawable = Drawable.createFromStream(is, null);
        closeQuietly(is);
        // The TextView has no text, so END gravity does not move anything; only its background
        // icon is visible.
        titleImage.setGravity(Gravity.END);
        titleImage.setBackground(drawable);
        titleImage.setVisibility(View.VISIBLE);

        imageviewLly.addView(titleImage, new LinearLayout.LayoutParams((int) (width * 0.035), (int) (width * 0.035)));

        titleLayout.addView(imageviewLly, new LinearLayout.LayoutParams((int) (height * 0.25), (int) (width * 0.06)));

        // The label takes 70% of the short side (756 px at 1080) and starts its text at the left
        // edge. The leading spaces in the string pad it away from the lock icon.
        TextView titleLabel = new TextView(context);
        titleLabel.setId(536870912);
        titleLabel.setBackgroundColor(Color.WHITE);
        titleLabel.setGravity(Gravity.START);
        titleLabel.setTextColor(Color.rgb(153, 153, 153));
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleLabel.setText("  信步云数字证书认证");
        titleLabel.setVisibility(View.VISIBLE);

        titleLayout.addView(titleLabel, new LinearLayout.LayoutParams((int) (height * 0.7), (int) (width * 0.06)));


        // Title row height is 6% of the long side, matching the close and icon cells: 115 px at
        // 1920.
        layout.addView(titleLayout, new LinearLayout.LayoutParams(height, (int) (width * 0.06)));

        // Stacks a 2 px rule, the PIN row, a second 2 px rule and the forgot-password row inside
        // 19% of the long side.
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Rule width is 72% of the short side, which is the six cells' share, plus 12 px. At 1080
        // that is (int)(777.6 + 12) = 789 px, while the row's children add up to six 129 px cells
        // plus seven 2 px bars, 788 px.
        contentLayout.addView(createDivider(context), new LinearLayout.LayoutParams((int) ((height * 0.72) + 12), 2));

        LinearLayout passwordLayout = new LinearLayout(context);
        passwordLayout.setBackgroundColor(Color.WHITE);
        passwordLayout.setGravity(Gravity.CENTER);
        passwordLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Cells and 2 px blue bars alternate, starting and ending with a bar, so six cells need
        // seven bars. Each cell is a square of 12% of the short side: 129 px at 1080.
        passwordLayout.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        // Each PIN cell is an EditText that holds at most one character through LengthFilter(1), a
        // filter that also applies to text set by code. The cell is not focusable, so touching it
        // neither focuses it nor opens the system keyboard. The six cells' ids run consecutively
        // from first to sixth, so cell order matches id order.
        EditText passwordinput1 = new EditText(context);
        passwordinput1.setId(553648128);
        passwordinput1.setBackgroundColor(Color.WHITE);
        passwordinput1.setGravity(Gravity.CENTER);
        // setScrollX and setScrollY shift the drawn content 5 px left and up inside the cell.
        passwordinput1.setScrollX(5);
        passwordinput1.setScrollY(5);
        passwordinput1.setSingleLine();
        passwordinput1.setMaxEms(1);
        passwordinput1.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordinput1.setInputType(0x00000010);
        passwordinput1.setFocusable(false);
        passwordinput1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordinput1.setTextColor(Color.rgb(51, 51, 51));

        passwordLayout.addView(passwordinput1, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));
        passwordLayout.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        // Uses the same settings as the first cell; the six blocks differ only in id, so a style
        // change has to be made in all six.
        EditText passwordinput2 = new EditText(context);
        passwordinput2.setId(553648129);
        passwordinput2.setBackgroundColor(Color.WHITE);
        passwordinput2.setGravity(Gravity.CENTER);
        passwordinput2.setScrollX(5);
        passwordinput2.setScrollY(5);
        passwordinput2.setSingleLine();
        passwordinput2.setMaxEms(1);
        passwordinput2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordinput2.setInputType(0x00000010);
        passwordinput2.setFocusable(false);
        passwordinput2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordinput2.setTextColor(Color.rgb(51, 51, 51));

        passwordLayout.addView(passwordinput2, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));
        passwordLayout.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        EditText passwordinput3 = new EditText(context);
        passwordinput3.setId(553648130);
        passwordinput3.setBackgroundColor(Color.WHITE);
        passwordinput3.setGravity(Gravity.CENTER);
        passwordinput3.setScrollX(5);
        passwordinput3.setScrollY(5);
        passwordinput3.setSingleLine();
        passwordinput3.setMaxEms(1);
        passwordinput3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordinput3.setInputType(0x00000010);
        passwordinput3.setFocusable(false);
        passwordinput3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordinput3.setTextColor(Color.rgb(51, 51, 51));

        passwordLayout.addView(passwordinput3, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));
        passwordLayout.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        EditText passwordinput4 = new EditText(context);
        passwordinput4.setId(553648131);
        passwordinput4.setBackgroundColor(Color.WHITE);
        passwordinput4.setGravity(Gravity.CENTER);
        passwordinput4.setScrollX(5);
        passwordinput4.setScrollY(5);
        passwordinput4.setSingleLine();
        passwordinput4.setMaxEms(1);
        passwordinput4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordinput4.setInputType(0x00000010);
        passwordinput4.setFocusable(false);
        passwordinput4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordinput4.setTextColor(Color.rgb(51, 51, 51));

        passwordLayout.addView(passwordinput4, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));

        passwordLayout.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));

        EditText passwordinput5 = new EditText(context);
        passwordinput5.setId(553648132);
        passwordinput5.setBackgroundColor(Color.WHITE);
        passwordinput5.setGravity(Gravity.CENTER);
        passwordinput5.setScrollX(5);
        passwordinput5.setScrollY(5);
        passwordinput5.setSingleLine();
        passwordinput5.setMaxEms(1);
        passwordinput5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordinput5.setInputType(0x00000010);
        passwordinput5.setFocusable(false);
        passwordinput5.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordinput5.setTextColor(Color.rgb(51, 51, 51));

        passwordLayout.addView(passwordinput5, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));
        passwordLayout.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));


        EditText passwordinput6 = new EditText(context);
        passwordinput6.setId(553648133);
        passwordinput6.setBackgroundColor(Color.WHITE);
        passwordinput6.setGravity(Gravity.CENTER);
        passwordinput6.setScrollX(5);
        passwordinput6.setScrollY(5);
        passwordinput6.setSingleLine();
        passwordinput6.setMaxEms(1);
        passwordinput6.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
        passwordinput6.setInputType(0x00000010);
        passwordinput6.setFocusable(false);
        passwordinput6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        passwordinput6.setTextColor(Color.rgb(51, 51, 51));

        passwordLayout.addView(passwordinput6, new LinearLayout.LayoutParams((int) (height * 0.12), (int) (height * 0.12)));
        passwordLayout.addView(createDivider(context), new LinearLayout.LayoutParams(2, (int) (height * 0.12)));


        // The PIN row is as wide as the rules above and below it and as tall as one cell.
        contentLayout.addView(passwordLayout, new LinearLayout.LayoutParams((int) ((height * 0.72) + 12), (int) (height * 0.12)));
        contentLayout.addView(createDivider(context), new LinearLayout.LayoutParams((int) ((height * 0.72) + 12), 2));

        // The forgot-password row is right-aligned. It is 82% of the short side wide (885 px at
        // 1080), wider than the 789 px PIN row, and 9% of the long side tall (172 px at 1920).
        LinearLayout forgetLayout = new LinearLayout(context);
        forgetLayout.setBackgroundColor(Color.WHITE);
        forgetLayout.setGravity(Gravity.END);
        forgetLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The id passed here equals the one createLinkButton assigns anyway. The text size 15 and
        // the colors set next override the helper's defaults.
        Button forgetbutton = createLinkButton(context, 536870916);
        forgetbutton.setBackgroundColor(Color.WHITE);
        forgetbutton.setGravity(Gravity.END);
        forgetbutton.setText("忘记口令?");
        forgetbutton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        forgetbutton.setTextColor(Color.rgb(0, 115, 200));

        forgetLayout.addView(forgetbutton, new LinearLayout.LayoutParams((int) (height * 0.82), (int) (width * 0.09)));
        contentLayout.addView(forgetLayout, new LinearLayout.LayoutParams((int) (height * 0.82), (int) (width * 0.09)));

        // At 1920 the block is (int)(1920*0.19) = 364 px tall. Its children take 2 + 129 + 2 + 172
        // = 305 px, and the block's CENTER gravity centers them vertically.
        layout.addView(contentLayout, new LinearLayout.LayoutParams(height, (int) (width * 0.19)));


        // The keypad is a vertical stack of two rows of six cells. Each cell is height/6 wide, so
        // a row fills the short side: 1080/6 = 180 px per key.
        LinearLayout numLayout = new LinearLayout(context);
        numLayout.setBackgroundColor(Color.WHITE);
        numLayout.setGravity(Gravity.CENTER);
        numLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout numKeyLayout = createRow(context);
        numKeyLayout.setId(537067525);
        numKeyLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout numRow0 = createRow(context);

        numRow0.setOrientation(LinearLayout.HORIZONTAL);
        // The top row uses the key style and shows 1 to 6. The digit keys' ids rise with the digit
        // shown: the 0 key on the second row has the lowest id, and keys 1 to 9 follow it in
        // order.
        Button firstNumkey = createKeyButton(context, 536875009);
        firstNumkey.setText("1");
        numRow0.addView(firstNumkey, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));


        Button secondNumkey = createKeyButton(context, 536875010);
        secondNumkey.setText("2");
        numRow0.addView(secondNumkey, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button thirdNumkey = createKeyButton(context, 536875011);
        thirdNumkey.setText("3");
        numRow0.addView(thirdNumkey, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button fourthNumkey = createKeyButton(context, 536875012);
        fourthNumkey.setText("4");
        numRow0.addView(fourthNumkey, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button fifthNumkey = createKeyButton(context, 536875013);
        fifthNumkey.setText("5");
        numRow0.addView(fifthNumkey, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button sixthNumkey = createKeyButton(context, 536875014);
        sixthNumkey.setText("6");
        numRow0.addView(sixthNumkey, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        // The row is added at the full short-side width, with the same 9% height as its keys.
        numKeyLayout.addView(numRow0, new LinearLayout.LayoutParams(height, (int) (width * 0.09)));

        LinearLayout numRow1 = createRow(context);

        // The second row opens with a blank action-style key whose id lies outside the digit
        // range. Then come 7, 8, 9 and 0, then the delete cell, so the row keeps six cells and
        // lines up with the top row.
        Button seventhNumkey = createActionButton(context, 536879105);
        seventhNumkey.setText("");
        numRow1.addView(seventhNumkey, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));


        Button eighthNumkey = createActionButton(context, 536875015);
        eighthNumkey.setText("7");
        numRow1.addView(eighthNumkey, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button ninthNumkey = createActionButton(context, 536875016);
        ninthNumkey.setText("8");
        numRow1.addView(ninthNumkey, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button tenthNumkey = createActionButton(context, 536875017);
        tenthNumkey.setText("9");
        numRow1.addView(tenthNumkey, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        Button eleventhNumkey = createActionButton(context, 536875008);
        eleventhNumkey.setText("0");
        numRow1.addView(eleventhNumkey, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));

        // The delete cell is a container in the action gray. It holds the icon button at half a
        // key's width (1080/12 = 90 px) and half a row's height ((int)(1920*0.045) = 86 px),
        // centered by createRow's gravity.
        LinearLayout deletelly = createRow(context);
        deletelly.setId(537067526);
        deletelly.setBackgroundColor(Color.rgb(234, 234, 234));

        Button btn_delete = createActionButton(context, 536879106);
        // NO_GRAVITY only affects where text goes; this button has no text, just the delete icon
        // set as its background.
        btn_delete.setGravity(Gravity.NO_GRAVITY);

        AssetManager assetManagerDel = context.getAssets();
        InputStream delis = null;
        // A failed open here is ignored without logging, which leaves delis null for the calls
        // below.
        try {
            delis = assetManagerDel.open("MsspClient/icons/btn_delete.png");

        } catch (IOException e) {
        }
        Drawable deldrawable = Drawable.createFromStream(delis, null);
        closeQuietly(delis);
        btn_delete.setBackground(deldrawable);
        deletelly.addView(btn_delete, new LinearLayout.LayoutParams(height / 12, (int) (width * 0.045)));


        numRow1.addView(deletelly, new LinearLayout.LayoutParams(height / 6, (int) (width * 0.09)));
        numKeyLayout.addView(numRow1, new LinearLayout.LayoutParams(height, (int) (width * 0.09)));


        // Keypad height is 18% of the long side, the two 9% rows together: at 1920 that is 345 px
        // against 2 x 172 = 344.
        numLayout.addView(numKeyLayout, new LinearLayout.LayoutParams(height, (int) (width * 0.18)));
        // With a 1920 px long side, the four parts take 19 + 115 + 364 + 345 = 843 px. The root's
        // CENTER gravity centers that column within the root's own height, and the rest of the
        // root shows its white background.
        layout.addView(numLayout, new LinearLayout.LayoutParams(height, (int) (width * 0.18)));


        return layout;

    }


    /**
     * Builds the fingerprint prompt as a vertical stack: a title, the fingerprint icon centered in
     * a frame, a hint line, a 2 px gray rule and a cancel button. The box is 80% of the short side
     * wide and 80% of that tall.
     */
    public static LinearLayout getFingerDlgLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();

        int tmp_fp_width;
        int tmp_fp_height;

        // size the view from the short side of the screen
        if (height > width) {
            // Example: a 1080x1920 portrait screen gives 864 x 691, since (int)(864*0.8) = 691. A
            // 1920x1080 landscape screen takes the other branch and gives the same 864 x 691.
            tmp_fp_width = (int) (width * 0.8);
            tmp_fp_height = (int) (tmp_fp_width * 0.8);
        } else {
            tmp_fp_width = (int) (height * 0.8);
            tmp_fp_height = (int) (tmp_fp_width * 0.8);
        }

        // This root LayoutParams is used when the caller adds the view with addView(view) and no
        // params of its own; params passed at that point replace it.
        layout.setLayoutParams(new LinearLayout.LayoutParams(tmp_fp_width, tmp_fp_height));
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.WHITE);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setVisibility(View.VISIBLE);


        TextView topTextview = new TextView(context);
        topTextview.setId(1610612737);
        topTextview.setGravity(Gravity.CENTER);
        topTextview.setText("验证指纹");
        topTextview.setTextColor(Color.rgb(101, 101, 101));
        topTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        topTextview.setVisibility(View.VISIBLE);

        // The vertical shares are 20% title, 45% icon frame, 15% hint, a 2 px rule and 20% button.
        // At 691 px that is 138 + 310 + 103 + 2 + 138 = 691, because truncating each share leaves
        // room for the rule.
        layout.addView(topTextview, new LinearLayout.LayoutParams(tmp_fp_width, (int) (tmp_fp_height * 0.2)));


        FrameLayout fpframelayout = new FrameLayout(context);
        fpframelayout.setBackgroundColor(Color.WHITE);
        fpframelayout.setVisibility(View.VISIBLE);

        AssetManager assetManager = context.getAssets();
        InputStream is = null;
        try {
            is = assetManager.open("MsspClient/icons/finger_check.png");
        } catch (Exception e) {
        }


        // As elsewhere, the stream is decoded before it is closed. A failed open is swallowed
        // silently and leaves is null.
        Drawable drawablefp = Drawable.createFromStream(is, "");
        closeQuietly(is);

        // the opened stream is not used
        try {
            // The open and the close happen in one statement. If the asset is missing, the
            // exception falls into the empty catch.
            assetManager.open("MsspClient/icons/finger_fail.png").close();
        } catch (Exception e) {
        }

        // setBackgroundDrawable is the older name of the setBackground call used in the password
        // view; both attach the decoded icon as the view's background.
        ImageView fpimgview = new ImageView(context);
        fpimgview.setId(1610612738);
        fpimgview.setBackgroundDrawable(drawablefp);
        fpimgview.setVisibility(View.VISIBLE);

        LinearLayout fpImgLayout = new LinearLayout(context);
        fpImgLayout.setGravity(Gravity.CENTER);
        fpImgLayout.setOrientation(LinearLayout.HORIZONTAL);
        fpImgLayout.setVisibility(View.VISIBLE);

        // The icon is a square of 20% of the dialog width, (int)(864*0.2) = 172 px, centered in a
        // row as wide as the dialog.
        fpImgLayout.addView(fpimgview, new LinearLayout.LayoutParams((int) (tmp_fp_width * 0.2), (int) (tmp_fp_width * 0.2)));


        // The FrameLayout and the LinearLayout inside it share the 45% frame height, so the icon
        // row fills the frame.
        fpframelayout.addView(fpImgLayout, new FrameLayout.LayoutParams(tmp_fp_width, (int) (tmp_fp_height * 0.45)));

        layout.addView(fpframelayout, new LinearLayout.LayoutParams(tmp_fp_width, (int) (tmp_fp_height * 0.45)));


        TextView fpTextview = new TextView(context);
        fpTextview.setId(1610612740);
        fpTextview.setGravity(Gravity.CENTER);
        fpTextview.setText("使用指纹来验证身份");
        fpTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        fpTextview.setTextColor(Color.rgb(101, 101, 101));
        fpTextview.setVisibility(View.VISIBLE);


        layout.addView(fpTextview, new LinearLayout.LayoutParams(tmp_fp_width, (int) (tmp_fp_height * 0.15)));


        // A gray 2 px rule between the hint and the button; it is a plain LinearLayout with only a
        // background.
        LinearLayout splitline_ly = new LinearLayout(context);
        splitline_ly.setBackgroundColor(Color.rgb(228, 228, 228));
        layout.addView(splitline_ly, new LinearLayout.LayoutParams(tmp_fp_width, 2));

        // The cancel button's background is fully transparent (alpha 0), so the white dialog shows
        // through and only the blue label is visible.
        Button button = new Button(context);
        button.setId(1610612741);
        button.setBackgroundColor(Color.argb(0, 255, 255, 255));
        button.setText("取消");
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        button.setTextColor(Color.rgb(27, 106, 165));
        button.setVisibility(View.VISIBLE);

        layout.addView(button, new LinearLayout.LayoutParams(tmp_fp_width, (int) (tmp_fp_height * 0.2)));

        return layout;
    }


    /**
     * Builds a two-button message dialog: a header with a title and a close X, a 1 px rule, a
     * centered message area with no text set, another rule, and a row of two half-width buttons
     * split by a 1 px bar. getTipWindowLayout and getConfirmWindowLayout repeat this structure
     * with other ids and buttons.
     */
    public static LinearLayout getSelectWindowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        int tmp_dialog_width;
        int tmp_dialog_height;

        // size the dialog from the short side of the screen
        if (height > width) {
            // Width is 80% of the short side and height is that width times 0.618. A 1080 px short
            // side gives 864 x (int)(864*0.618) = 533 px in either orientation.
            tmp_dialog_width = (int) (width * 0.8);
            tmp_dialog_height = (int) (tmp_dialog_width * 0.618);
        } else {
            tmp_dialog_width = (int) (height * 0.8);
            tmp_dialog_height = (int) (tmp_dialog_width * 0.618);
        }

        layout.setLayoutParams(new LinearLayout.LayoutParams(tmp_dialog_width, tmp_dialog_height));
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(235, 235, 235));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setVisibility(View.VISIBLE);

        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setGravity(Gravity.CENTER);
        topLayout.setBackgroundColor(Color.rgb(235, 235, 235));
        topLayout.setVisibility(View.VISIBLE);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The 20 px left padding narrows the text area from the left, so the centered title sits
        // slightly right of the cell's middle.
        TextView topTextview = new TextView(context);
        topTextview.setId(1342177281);
        topTextview.setBackgroundColor(Color.rgb(235, 235, 235));
        topTextview.setPadding(20, 10, 0, 10);
        topTextview.setGravity(Gravity.CENTER);
        topTextview.setTextColor(Color.rgb(113, 113, 113));
        topTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        topTextview.setText("登录");
        topTextview.setVisibility(View.VISIBLE);

        // Title width is the dialog width minus the close cell: 864 - 533*0.125 = 797.375,
        // truncated to 797, so the title and the close cell together span the dialog.
        topLayout.addView(topTextview, new LinearLayout.LayoutParams((int) (tmp_dialog_width - tmp_dialog_height * 0.125), (int) (tmp_dialog_height * 0.25)));

        LinearLayout closeLy = new LinearLayout(context);
        closeLy.setGravity(Gravity.TOP);
        closeLy.setBackgroundColor(Color.rgb(235, 235, 235));
        closeLy.setOrientation(LinearLayout.VERTICAL);
        closeLy.setVisibility(View.VISIBLE);

        TextView closetextView = new TextView(context);
        closetextView.setId(1342177285);
        closetextView.setGravity(Gravity.CENTER);
        closetextView.setPadding(0, 0, 0, 0);
        closetextView.setText("X");
        closetextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        closetextView.setBackgroundColor(Color.rgb(235, 235, 235));
        closetextView.setTextColor(Color.rgb(113, 113, 113));
        // The close X is a square of 12.5% of the dialog height, (int)(533*0.125) = 66 px. It sits
        // at the top of a cell as tall as the header (133 px) because closeLy uses TOP gravity.
        closeLy.addView(closetextView, new LinearLayout.LayoutParams((int) (tmp_dialog_height * 0.125), (int) (tmp_dialog_height * 0.125)));

        topLayout.addView(closeLy, new LinearLayout.LayoutParams((int) (tmp_dialog_height * 0.125), (int) (tmp_dialog_height * 0.25)));

        layout.addView(topLayout, new LinearLayout.LayoutParams(tmp_dialog_width, (int) (tmp_dialog_height * 0.25)));

        TextView hv = new TextView(context);
        // addView replaces the LayoutParams set on the view itself with the ones passed in; both
        // use a 1 px height, which makes a hairline.
        hv.setLayoutParams(new LinearLayout.LayoutParams(tmp_dialog_width, 1));
        hv.setBackgroundColor(Color.rgb(221, 221, 221));
        layout.addView(hv, new LinearLayout.LayoutParams(tmp_dialog_width, 1));

        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setGravity(Gravity.CENTER);
        centerLayout.setBackgroundColor(Color.rgb(235, 235, 235));
        centerLayout.setVisibility(View.VISIBLE);

        TextView centerTextview = new TextView(context);
        centerTextview.setId(1342177282);
        centerTextview.setBackgroundColor(Color.rgb(235, 235, 235));
        centerTextview.setGravity(Gravity.CENTER);
        centerTextview.setTextColor(Color.rgb(113, 113, 113));
        centerTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        centerTextview.setVisibility(View.VISIBLE);
        // The message text wraps its content and is centered in a band half the dialog height (266
        // px at 533), so both short and multi-line text sit in the middle.
        centerLayout.addView(centerTextview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(centerLayout, new LinearLayout.LayoutParams(tmp_dialog_width, (int) (tmp_dialog_height * 0.5)));


        TextView hv2 = new TextView(context);
        hv2.setLayoutParams(new LinearLayout.LayoutParams(tmp_dialog_width, 1));
        hv2.setBackgroundColor(Color.rgb(221, 221, 221));
        layout.addView(hv2, new LinearLayout.LayoutParams(tmp_dialog_width, 1));


        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setGravity(Gravity.CENTER);
        bottomLayout.setBackgroundColor(Color.rgb(235, 235, 235));
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The left button, named cancel_btn, carries the confirm label, and the right one, named
        // confirm_btn, carries the return label. Lookups go by id, and these local names do not
        // enter the tree.
        Button cancel_btn = new Button(context);
        cancel_btn.setId(1342177283);
        cancel_btn.setBackgroundColor(Color.rgb(235, 235, 235));
        cancel_btn.setGravity(Gravity.CENTER);
        cancel_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        cancel_btn.setVisibility(View.VISIBLE);
        cancel_btn.setText("确认");
        cancel_btn.setTextColor(Color.rgb(113, 113, 113));

        bottomLayout.addView(cancel_btn, new LinearLayout.LayoutParams((int) (tmp_dialog_width * 0.5), (int) (tmp_dialog_height * 0.25)));


        TextView hv3 = new TextView(context);
        hv3.setBackgroundColor(Color.rgb(221, 221, 221));
        // A 1 px vertical bar between the two buttons, which are each (int)(864*0.5) = 432 px
        // wide.
        bottomLayout.addView(hv3, new LinearLayout.LayoutParams(1, (int) (tmp_dialog_height * 0.25)));


        Button confirm_btn = new Button(context);
        confirm_btn.setId(1342177284);
        confirm_btn.setBackgroundColor(Color.rgb(235, 235, 235));
        confirm_btn.setGravity(Gravity.CENTER);
        confirm_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        confirm_btn.setVisibility(View.VISIBLE);
        confirm_btn.setText("返回");
        confirm_btn.setTextColor(Color.rgb(113, 113, 113));

        bottomLayout.addView(confirm_btn, new LinearLayout.LayoutParams((int) (tmp_dialog_width * 0.5), (int) (tmp_dialog_height * 0.25)));


        // The vertical parts are 25% header, 1 px, 50% message, 1 px and 25% buttons: at 533 that
        // is 133 + 1 + 266 + 1 + 133 = 534 px.
        layout.addView(bottomLayout, new LinearLayout.LayoutParams(tmp_dialog_width, (int) (tmp_dialog_height * 0.25)));

        return layout;

    }


    /**
     * Uses the same frame and sizes as getSelectWindowLayout, with its own set of ids and a single
     * button.
     */
    public static LinearLayout getTipWindowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        int tmp_dialog_width;
        int tmp_dialog_height;

        // size the dialog from the short side of the screen
        if (height > width) {
            // Uses the same sizing rule as getSelectWindowLayout, giving 864 x 533 for a 1080 px
            // short side.
            tmp_dialog_width = (int) (width * 0.8);
            tmp_dialog_height = (int) (tmp_dialog_width * 0.618);
        } else {
            tmp_dialog_width = (int) (height * 0.8);
            tmp_dialog_height = (int) (tmp_dialog_width * 0.618);
        }

        layout.setLayoutParams(new LinearLayout.LayoutParams(tmp_dialog_width, tmp_dialog_height));
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(235, 235, 235));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setVisibility(View.VISIBLE);

        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setGravity(Gravity.CENTER);
        topLayout.setBackgroundColor(Color.rgb(235, 235, 235));
        topLayout.setVisibility(View.VISIBLE);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView topTextview = new TextView(context);
        // The ids in this method form their own series, separate from those of the select and
        // confirm dialogs.
        topTextview.setId(536870913);
        topTextview.setBackgroundColor(Color.rgb(235, 235, 235));
        topTextview.setPadding(20, 10, 0, 10);
        topTextview.setGravity(Gravity.CENTER);
        topTextview.setTextColor(Color.rgb(113, 113, 113));

        topTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        topTextview.setText("登录");
        topTextview.setVisibility(View.VISIBLE);

        topLayout.addView(topTextview, new LinearLayout.LayoutParams((int) (tmp_dialog_width - tmp_dialog_height * 0.125), (int) (tmp_dialog_height * 0.25)));

        LinearLayout closeLy = new LinearLayout(context);
        closeLy.setGravity(Gravity.TOP);
        closeLy.setBackgroundColor(Color.rgb(235, 235, 235));
        closeLy.setOrientation(LinearLayout.VERTICAL);
        closeLy.setVisibility(View.VISIBLE);

        TextView closetextView = new TextView(context);
        // This value equals the id that createLinkButton gives the forgot-password button. The two
        // views live in trees returned by different calls, so findViewById on one tree finds only
        // its own view.
        closetextView.setId(536870916);
        closetextView.setGravity(Gravity.CENTER);
        closetextView.setPadding(0, 0, 0, 0);
        closetextView.setText("X");
        closetextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        closetextView.setBackgroundColor(Color.rgb(235, 235, 235));
        closetextView.setTextColor(Color.rgb(113, 113, 113));
        closeLy.addView(closetextView, new LinearLayout.LayoutParams((int) (tmp_dialog_height * 0.125), (int) (tmp_dialog_height * 0.125)));

        topLayout.addView(closeLy, new LinearLayout.LayoutParams((int) (tmp_dialog_height * 0.125), (int) (tmp_dialog_height * 0.25)));

        layout.addView(topLayout, new LinearLayout.LayoutParams(tmp_dialog_width, (int) (tmp_dialog_height * 0.25)));

        TextView hv = new TextView(context);
        hv.setLayoutParams(new LinearLayout.LayoutParams(tmp_dialog_width, 1));
        hv.setBackgroundColor(Color.rgb(221, 221, 221));
        layout.addView(hv, new LinearLayout.LayoutParams(tmp_dialog_width, 1));

        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setGravity(Gravity.CENTER);
        centerLayout.setBackgroundColor(Color.rgb(235, 235, 235));
        centerLayout.setVisibility(View.VISIBLE);

        TextView centerTextview = new TextView(context);
        centerTextview.setId(536870914);
        centerTextview.setBackgroundColor(Color.rgb(235, 235, 235));
        centerTextview.setGravity(Gravity.CENTER);
        centerTextview.setTextColor(Color.rgb(113, 113, 113));
        centerTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        centerTextview.setVisibility(View.VISIBLE);
        centerLayout.addView(centerTextview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(centerLayout, new LinearLayout.LayoutParams(tmp_dialog_width, (int) (tmp_dialog_height * 0.5)));

        TextView hv2 = new TextView(context);
        hv2.setLayoutParams(new LinearLayout.LayoutParams(tmp_dialog_width, 1));
        hv2.setBackgroundColor(Color.rgb(221, 221, 221));
        layout.addView(hv2, new LinearLayout.LayoutParams(tmp_dialog_width, 1));

        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setGravity(Gravity.CENTER);
        bottomLayout.setBackgroundColor(Color.rgb(235, 235, 235));
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);

        // The only button takes half the dialog width (432 px at 864). bottomLayout's CENTER
        // gravity centers it, leaving equal space on both sides.
        Button confirm_btn = new Button(context);
        confirm_btn.setId(536870915);
        confirm_btn.setBackgroundColor(Color.rgb(235, 235, 235));
        confirm_btn.setGravity(Gravity.CENTER);
        confirm_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        confirm_btn.setVisibility(View.VISIBLE);
        confirm_btn.setText("确认");
        confirm_btn.setTextColor(Color.rgb(113, 113, 113));

        bottomLayout.addView(confirm_btn, new LinearLayout.LayoutParams((int) (tmp_dialog_width * 0.5), (int) (tmp_dialog_height * 0.25)));

        layout.addView(bottomLayout, new LinearLayout.LayoutParams(tmp_dialog_width, (int) (tmp_dialog_height * 0.25)));

        return layout;

    }


    /**
     * Uses the same layout as getSelectWindowLayout, with a third set of ids. Here the left button
     * shows the confirm label and the right one the return label.
     */
    public static LinearLayout getConfirmWindowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        int tmp_dialog_width;
        int tmp_dialog_height;

        // size the dialog from the short side of the screen
        if (height > width) {
            // Uses the same sizing rule as the other message dialogs: 80% of the short side wide
            // and 0.618 of that tall.
            tmp_dialog_width = (int) (width * 0.8);
            tmp_dialog_height = (int) (tmp_dialog_width * 0.618);
        } else {
            tmp_dialog_width = (int) (height * 0.8);
            tmp_dialog_height = (int) (tmp_dialog_width * 0.618);
        }

        layout.setLayoutParams(new LinearLayout.LayoutParams(tmp_dialog_width, tmp_dialog_height));
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.rgb(235, 235, 235));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setVisibility(View.VISIBLE);

        LinearLayout topLayout = new LinearLayout(context);
        topLayout.setGravity(Gravity.CENTER);
        topLayout.setBackgroundColor(Color.rgb(235, 235, 235));
        topLayout.setVisibility(View.VISIBLE);
        topLayout.setOrientation(LinearLayout.HORIZONTAL);

        TextView topTextview = new TextView(context);
        // The header, message and button ids here belong to this method's own series. A caller
        // must use these values, not the select dialog's, to find views in this tree.
        topTextview.setId(1073741825);
        topTextview.setBackgroundColor(Color.rgb(235, 235, 235));
        topTextview.setPadding(20, 10, 0, 10);
        topTextview.setGravity(Gravity.CENTER);
        topTextview.setTextColor(Color.rgb(113, 113, 113));
        topTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        topTextview.setText("登录");
        topTextview.setVisibility(View.VISIBLE);

        topLayout.addView(topTextview, new LinearLayout.LayoutParams((int) (tmp_dialog_width - tmp_dialog_height * 0.125), (int) (tmp_dialog_height * 0.25)));

        LinearLayout closeLy = new LinearLayout(context);
        closeLy.setGravity(Gravity.TOP);
        closeLy.setBackgroundColor(Color.rgb(235, 235, 235));
        closeLy.setOrientation(LinearLayout.VERTICAL);
        closeLy.setVisibility(View.VISIBLE);

        TextView closetextView = new TextView(context);
        closetextView.setId(1073741829);
        closetextView.setGravity(Gravity.CENTER);
        closetextView.setPadding(0, 0, 0, 0);
        closetextView.setText("X");
        closetextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        closetextView.setBackgroundColor(Color.rgb(235, 235, 235));
        closetextView.setTextColor(Color.rgb(113, 113, 113));
        closeLy.addView(closetextView, new LinearLayout.LayoutParams((int) (tmp_dialog_height * 0.125), (int) (tmp_dialog_height * 0.125)));

        topLayout.addView(closeLy, new LinearLayout.LayoutParams((int) (tmp_dialog_height * 0.125), (int) (tmp_dialog_height * 0.25)));

        layout.addView(topLayout, new LinearLayout.LayoutParams(tmp_dialog_width, (int) (tmp_dialog_height * 0.25)));

        TextView hv = new TextView(context);
        hv.setLayoutParams(new LinearLayout.LayoutParams(tmp_dialog_width, 1));
        hv.setBackgroundColor(Color.rgb(221, 221, 221));
        layout.addView(hv, new LinearLayout.LayoutParams(tmp_dialog_width, 1));

        LinearLayout centerLayout = new LinearLayout(context);
        centerLayout.setGravity(Gravity.CENTER);
        centerLayout.setBackgroundColor(Color.rgb(235, 235, 235));
        centerLayout.setVisibility(View.VISIBLE);

        TextView centerTextview = new TextView(context);
        centerTextview.setId(1073741826);
        centerTextview.setBackgroundColor(Color.rgb(235, 235, 235));
        centerTextview.setGravity(Gravity.CENTER);
        centerTextview.setTextColor(Color.rgb(113, 113, 113));
        centerTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        centerTextview.setVisibility(View.VISIBLE);
        centerLayout.addView(centerTextview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.addView(centerLayout, new LinearLayout.LayoutParams(tmp_dialog_width, (int) (tmp_dialog_height * 0.5)));

        TextView hv2 = new TextView(context);
        hv2.setLayoutParams(new LinearLayout.LayoutParams(tmp_dialog_width, 1));
        hv2.setBackgroundColor(Color.rgb(221, 221, 221));
        layout.addView(hv2, new LinearLayout.LayoutParams(tmp_dialog_width, 1));


        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setGravity(Gravity.CENTER);
        bottomLayout.setBackgroundColor(Color.rgb(235, 235, 235));
        bottomLayout.setVisibility(View.VISIBLE);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);


        // confirm_btn and confirm_btn2 differ only in id and label. This one, on the left, shows
        // the confirm label.
        Button confirm_btn = new Button(context);
        confirm_btn.setId(1073741827);
        confirm_btn.setBackgroundColor(Color.rgb(235, 235, 235));
        confirm_btn.setGravity(Gravity.CENTER);
        confirm_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        confirm_btn.setVisibility(View.VISIBLE);
        confirm_btn.setText("确认");
        confirm_btn.setTextColor(Color.rgb(113, 113, 113));

        bottomLayout.addView(confirm_btn, new LinearLayout.LayoutParams((int) (tmp_dialog_width * 0.5), (int) (tmp_dialog_height * 0.25)));


        // A 1 px bar between the two half-width buttons, as in getSelectWindowLayout.
        TextView hv3 = new TextView(context);
        hv3.setBackgroundColor(Color.rgb(221, 221, 221));
        bottomLayout.addView(hv3, new LinearLayout.LayoutParams(1, (int) (tmp_dialog_height * 0.25)));


        Button confirm_btn2 = new Button(context);
        confirm_btn2.setId(1073741828);
        confirm_btn2.setBackgroundColor(Color.rgb(235, 235, 235));
        confirm_btn2.setGravity(Gravity.CENTER);
        confirm_btn2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        confirm_btn2.setVisibility(View.VISIBLE);
        confirm_btn2.setText("返回");
        confirm_btn2.setTextColor(Color.rgb(113, 113, 113));

        bottomLayout.addView(confirm_btn2, new LinearLayout.LayoutParams((int) (tmp_dialog_width * 0.5), (int) (tmp_dialog_height * 0.25)));


        // The vertical shares match the select dialog, 133 + 1 + 266 + 1 + 133 px at a dialog
        // height of 533.
        layout.addView(bottomLayout, new LinearLayout.LayoutParams(tmp_dialog_width, (int) (tmp_dialog_height * 0.25)));

        return layout;

    }


}
