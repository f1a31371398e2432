/*
 * Builds, entirely in code, the view trees for several input screens: a full character keyboard
 * with a text field, a PIN panel of six one-character fields over a numeric pad, a fingerprint
 * prompt, and three variants of a titled message dialog. Each public factory reads the display
 * size from the window service, takes the shorter side as its width basis, and scales every child
 * from that base with fixed fractions, so the proportions stay the same on any screen and in
 * either orientation. The private helpers supply the shared pieces: a one-pixel blue divider view,
 * a white centred horizontal row, three styles of key button, and a null-tolerant stream closer.
 * Nothing is stored between calls, so each call returns a fresh root, and the fixed integer IDs
 * set on its children are the way to find those children afterwards. Icons are read from the app's
 * assets and decoded before their stream is closed.
 */
package cn.org.bjca.signet.component.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import cn.org.bjca.signet.component.core.charset.CharTables;
import cn.org.bjca.signet.component.core.interfaces.BundleKeys;

/**
 * Holds only static factories and helpers and keeps no instance or static state, so repeated calls
 * build independent trees that share no views.
 */
public final class SignetLayouts implements BundleKeys {

    /**
     * Returns a view with no text whose only visible trait is its blue background; its thickness
     * comes entirely from the LayoutParams the caller passes, e.g. (width, 1) for a horizontal
     * rule, (1, rowHeight) for a gap between keys, or (width*0.055, rowHeight) as end padding on
     * the second letter row.
     */
    private static TextView createDivider(Context ctx) {
        TextView divider = new TextView(ctx);
        divider.setBackgroundColor(Color.rgb(0x00, 0x73, 0xc8));
        return divider;
    }

    /**
     * Closes an asset stream after its drawable has been decoded. A null stream, which is what
     * remains when the asset failed to open, is skipped, and an IOException on close is swallowed
     * so that building the layout carries on.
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
     * White, centred, horizontal container for key rows and header cells; gravity 17 is
     * Gravity.CENTER and orientation 0 is HORIZONTAL. Callers that need a column or an end-aligned
     * row override these after the call, as the PIN panel does for its keypad column and its close
     * cell.
     */
    private static LinearLayout createRow(Context ctx) {
        LinearLayout row = new LinearLayout(ctx);
        row.setBackgroundColor(Color.WHITE);
        row.setGravity(17);
        row.setOrientation(0);
        return row;
    }

    /**
     * White key with blue 20 sp text (unit 2 is COMPLEX_UNIT_SP), centred and visible (0 is
     * View.VISIBLE). The ID is set here, so every key carries its lookup ID before it is added.
     * Callers that want smaller labels, such as shift and Del at 10 sp, or other colours, reset
     * those values after the call.
     */
    private static Button createKeyButton(Context ctx, int id) {
        Button btn = new Button(ctx);
        btn.setId(id);
        btn.setBackgroundColor(Color.WHITE);
        btn.setGravity(17);
        btn.setTextColor(Color.rgb(0x00, 0x73, 0xc8));
        btn.setTextSize(2, 20.0f);
        btn.setVisibility(0);
        return btn;
    }

    /**
     * Same layout as the key button but with a light grey background and grey text; it is used
     * only for the first numeric row (1 to 6) of the PIN panel.
     */
    private static Button createDigitButton(Context ctx, int id) {
        Button btn = new Button(ctx);
        btn.setId(id);
        btn.setBackgroundColor(Color.rgb(0xf5, 0xf5, 0xf5));
        btn.setGravity(17);
        btn.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        btn.setTextSize(2, 20.0f);
        btn.setVisibility(0);
        return btn;
    }

    /**
     * Darker grey variant used only for the second numeric row of the PIN panel: the blank key, 7,
     * 8, 9, 0 and the delete icon button.
     */
    private static Button createActionButton(Context ctx, int id) {
        Button btn = new Button(ctx);
        btn.setId(id);
        btn.setBackgroundColor(Color.rgb(0xea, 0xea, 0xea));
        btn.setGravity(17);
        btn.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        btn.setTextSize(2, 20.0f);
        btn.setVisibility(0);
        return btn;
    }

    /**
     * Stacks a header (lock icon plus title), a single-line text field, three character rows, a
     * row with shift and Del around seven letter keys, and a row of two half-width buttons, with a
     * one-pixel divider between sections. Width is the shorter display side and height is 70% of
     * the longer side. For a 1080x1920 display that gives 1080 by (int)(1920*0.7) = 1344, so each
     * key row is (int)(1344*0.11) = 147 px tall.
     */
    public static LinearLayout createKeyboard(Context ctx) {
        LinearLayout out = new LinearLayout(ctx);
        // "window" is the Context.WINDOW_SERVICE name, and the cast relies on the system returning
        // a WindowManager for it.
        WindowManager wm = (WindowManager) ctx.getSystemService("window");
        int h = wm.getDefaultDisplay().getHeight();
        int w = wm.getDefaultDisplay().getWidth();
        int width, height;
        // Using the shorter side as width keeps the keyboard the same size after rotation: a
        // landscape 1920x1080 display also gives width 1080 and height 1344, because h and w swap
        // roles in the else branch.
        if (h > w) {
            width = w;
            height = (int) (h * 0.7d);
        } else {
            width = h;
            height = (int) (w * 0.7d);
        }
        out.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        out.setBackgroundColor(Color.WHITE);
        out.setGravity(17);
        out.setOrientation(1);
        out.setVisibility(0);
        LinearLayout header = new LinearLayout(ctx);
        header.setGravity(17);
        header.setOrientation(0);
        header.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
        Button headerButton = new Button(ctx);
        // The header icon is a Button so that it carries an ID and an image background; it is
        // given no text.
        headerButton.setId(805306368);
        headerButton.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
        headerButton.setGravity(17);
        AssetManager mgr = ctx.getAssets();
        InputStream is = null;
        // If the asset cannot be opened, the exception is dropped and is stays null; closeQuietly
        // below accepts that null.
        try {
            is = mgr.open("MsspClient/icons/lock_icon.png");
        } catch (IOException e) {
        }
        // Decoding has to come before closeQuietly because createFromStream reads from the stream;
        // closing first would leave nothing to decode.
        headerButton.setBackground(Drawable.createFromStream(is, null));
        closeQuietly(is);
        // The icon cell is 5% of width by 7% of height, 54x94 px for 1080x1344, while the title
        // beside it takes 90% of width.
        header.addView(headerButton, new LinearLayout.LayoutParams((int) (width * 0.05d), (int) (height * 0.07d)));
        TextView headerTextView = new TextView(ctx);
        headerTextView.setId(805306369);
        headerTextView.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
        headerTextView.setGravity(17);
        headerTextView.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        headerTextView.setTextSize(2, 18.0f);
        headerTextView.setText("Acme安全输入组件");
        headerTextView.setVisibility(0);
        header.addView(headerTextView, new LinearLayout.LayoutParams((int) (width * 0.9d), (int) (height * 0.1d)));
        // The header row is 12% of height (161 px for 1344), taller than its 10%-high title, and
        // its centre gravity places both children in the middle of that band.
        out.addView(header, new LinearLayout.LayoutParams(width, (int) (height * 0.12d)));
        out.addView(createDivider(ctx), new LinearLayout.LayoutParams(width, 1));
        LinearLayout digitRow0 = new LinearLayout(ctx);
        digitRow0.setBackgroundColor(Color.WHITE);
        digitRow0.setGravity(17);
        digitRow0.setOrientation(1);
        EditText editText = new EditText(ctx);
        // This ID is the handle for reading or writing the entered text once the tree is returned,
        // since this class keeps no reference to the field.
        editText.setId(805306370);
        editText.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
        editText.setGravity(17);
        editText.setScrollX(5);
        editText.setScrollY(5);
        editText.setSingleLine();
        editText.setMaxEms(10);
        // LengthFilter caps the content at 20 characters however text is inserted, including
        // through setText.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        editText.setInputType(16);
        // With focus disabled, tapping the field does not direct typing into it, so its content is
        // changed through code.
        editText.setFocusable(false);
        editText.setTextSize(2, 20.0f);
        digitRow0.addView(editText, new LinearLayout.LayoutParams((int) (width * 0.8d), (int) (height * 0.1d)));
        // The field is 10% of height inside a band 20% tall, which leaves vertical margin around
        // it: a 134 px field in a 268 px band for height 1344.
        out.addView(digitRow0, new LinearLayout.LayoutParams(width, (int) (height * 0.2d)));
        out.addView(createDivider(ctx), new LinearLayout.LayoutParams(width, 1));
        LinearLayout digitRow1 = createRow(ctx);
        // Ten keys at 10% of width each; the i < 9 test puts dividers only between keys, so the
        // row holds 10 buttons and 9 one-pixel dividers.
        for (int i = 0; i < 10; i++) {
            // IDs run in sequence from 805371905, and the same value is the key used in
            // CharTables.keyboardDigitTable, so a key's label and its ID stay paired; changing the
            // base changes both the ID and the label that is looked up.
            Button btn = createKeyButton(ctx, i + 805371905);
            btn.setText(String.valueOf(CharTables.keyboardDigitTable.get(Integer.valueOf(i + 805371905))));
            digitRow1.addView(btn, new LinearLayout.LayoutParams((int) (width * 0.1d), (int) (height * 0.11d)));
            if (i < 9) {
                digitRow1.addView(createDivider(ctx), new LinearLayout.LayoutParams(1, (int) (height * 0.11d)));
            }
        }
        out.addView(digitRow1, new LinearLayout.LayoutParams(width, (int) (height * 0.11d)));
        out.addView(createDivider(ctx), new LinearLayout.LayoutParams(width, 1));
        LinearLayout letterRow1 = createRow(ctx);
        // The three letter rows share one ID sequence starting at 805437440. This row takes
        // offsets 0 to 9, the next row 10 to 18 and the bottom row 19 to 25, so 26 consecutive IDs
        // index CharTables.letterTable.
        for (int i2 = 0; i2 < 10; i2++) {
            Button btn2 = createKeyButton(ctx, i2 + 805437440);
            btn2.setText(String.valueOf(CharTables.letterTable.get(Integer.valueOf(i2 + 805437440))));
            letterRow1.addView(btn2, new LinearLayout.LayoutParams((int) (width * 0.1d), (int) (height * 0.11d)));
            if (i2 < 9) {
                letterRow1.addView(createDivider(ctx), new LinearLayout.LayoutParams(1, (int) (height * 0.11d)));
            }
        }
        out.addView(letterRow1, new LinearLayout.LayoutParams(width, (int) (height * 0.11d)));
        out.addView(createDivider(ctx), new LinearLayout.LayoutParams(width, 1));
        LinearLayout letterRow2 = createRow(ctx);
        // A 5.5%-wide divider pads each end of this nine-key row, which shifts its keys by a
        // little over half a key width relative to the ten-key rows above.
        letterRow2.addView(createDivider(ctx), new LinearLayout.LayoutParams((int) (width * 0.055d), (int) (height * 0.11d)));
        for (int i3 = 0; i3 < 9; i3++) {
            Button btn3 = createKeyButton(ctx, i3 + 805437450);
            btn3.setText(String.valueOf(CharTables.letterTable.get(Integer.valueOf(i3 + 805437450))));
            letterRow2.addView(btn3, new LinearLayout.LayoutParams((int) (width * 0.1d), (int) (height * 0.11d)));
            if (i3 < 8) {
                letterRow2.addView(createDivider(ctx), new LinearLayout.LayoutParams(1, (int) (height * 0.11d)));
            }
        }
        letterRow2.addView(createDivider(ctx), new LinearLayout.LayoutParams((int) (width * 0.055d), (int) (height * 0.11d)));
        out.addView(letterRow2, new LinearLayout.LayoutParams(width, (int) (height * 0.11d)));
        out.addView(createDivider(ctx), new LinearLayout.LayoutParams(width, 1));
        LinearLayout bottomRow = createRow(ctx);
        // Shift and Del are each 15% of width with 10 sp labels, and the seven letter keys between
        // them take 10% each.
        Button bottomButton = createKeyButton(ctx, 805306371);
        bottomButton.setText("shift");
        bottomButton.setTextSize(2, 10.0f);
        bottomRow.addView(bottomButton, new LinearLayout.LayoutParams((int) (width * 0.15d), (int) (height * 0.11d)));
        bottomRow.addView(createDivider(ctx), new LinearLayout.LayoutParams(1, (int) (height * 0.11d)));
        // Letter keys here take offsets 19 to 25 of the shared letter-table sequence, which
        // completes the 26.
        for (int i4 = 0; i4 < 7; i4++) {
            Button btn4 = createKeyButton(ctx, i4 + 805437459);
            btn4.setText(String.valueOf(CharTables.letterTable.get(Integer.valueOf(i4 + 805437459))));
            bottomRow.addView(btn4, new LinearLayout.LayoutParams((int) (width * 0.1d), (int) (height * 0.11d)));
            if (i4 < 7) {
                bottomRow.addView(createDivider(ctx), new LinearLayout.LayoutParams(1, (int) (height * 0.11d)));
            }
        }
        Button bottomButton2 = createKeyButton(ctx, 805306372);
        bottomButton2.setText("Del");
        bottomButton2.setTextSize(2, 10.0f);
        bottomRow.addView(bottomButton2, new LinearLayout.LayoutParams((int) (width * 0.15d), (int) (height * 0.11d)));
        out.addView(bottomRow, new LinearLayout.LayoutParams(width, (int) (height * 0.11d)));
        out.addView(createDivider(ctx), new LinearLayout.LayoutParams(width, 1));
        // The closing row holds two buttons, each 50% of width, split by a one-pixel divider.
        // Their IDs 805306373 and 805306374 continue the sequence from 805306368 used by the
        // header icon, title, field, shift and Del.
        LinearLayout actionRow = createRow(ctx);
        Button actionButton0 = createKeyButton(ctx, 805306373);
        actionButton0.setText("确认签署");
        actionRow.addView(actionButton0, new LinearLayout.LayoutParams((int) (width * 0.5d), (int) (height * 0.11d)));
        actionRow.addView(createDivider(ctx), new LinearLayout.LayoutParams(1, (int) (height * 0.11d)));
        Button actionButton1 = createKeyButton(ctx, 805306374);
        actionButton1.setText("忘记口令");
        actionRow.addView(actionButton1, new LinearLayout.LayoutParams((int) (width * 0.5d), (int) (height * 0.11d)));
        out.addView(actionRow, new LinearLayout.LayoutParams(width, (int) (height * 0.11d)));
        return out;
    }

    /**
     * Stacks, over the full screen, a 1% spacer, a 6% header with close icon, lock icon and title,
     * a 19% form with six one-character fields and an end-aligned link button, and an 18% numeric
     * pad of two six-cell rows. Width and height are the short and long display sides, so for
     * 1080x1920 the header is (int)(1920*0.06) = 115 px and each pad row is (int)(1920*0.09) = 172
     * px. The sections add up to 44% of height, and the root's centre gravity decides where that
     * block sits.
     */
    public static LinearLayout createCertPanel(Context ctx) {
        LinearLayout root = new LinearLayout(ctx);
        WindowManager wm = (WindowManager) ctx.getSystemService("window");
        int h = wm.getDefaultDisplay().getHeight();
        int w = wm.getDefaultDisplay().getWidth();
        int width, height;
        // Unlike the keyboard, height here is the whole longer side, not 70% of it.
        if (h > w) {
            width = w;
            height = h;
        } else {
            width = h;
            height = w;
        }
        root.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        root.setBackgroundColor(Color.WHITE);
        root.setGravity(17);
        root.setOrientation(1);
        root.setVisibility(0);

        // Spacer
        LinearLayout spacer = new LinearLayout(ctx);
        spacer.setBackgroundColor(Color.WHITE);
        root.addView(spacer, new LinearLayout.LayoutParams(width, (int) (height * 0.01d)));

        // Header row
        LinearLayout headerRow = new LinearLayout(ctx);
        headerRow.setGravity(17);
        headerRow.setOrientation(0);
        headerRow.setBackgroundColor(Color.WHITE);

        LinearLayout closeRow = createRow(ctx);
        closeRow.setId(537067527); // 0x20030007
        // 8388613 is Gravity.END, so the close button sits at the end edge of its cell.
        closeRow.setGravity(8388613);
        Button closeBtn = new Button(ctx);
        closeBtn.setId(536879104); // 0x20002000
        closeBtn.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
        closeBtn.setGravity(8388613);

        AssetManager mgr = ctx.getAssets();
        InputStream is = null;
        try {
            is = mgr.open("MsspClient/icons/btn_close.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        closeBtn.setBackground(Drawable.createFromStream(is, null));
        closeQuietly(is);
        // The close button and its cell are both sized from height alone, so they stay square:
        // 57x57 inside 115x115 for a 1920 px long side.
        closeRow.addView(closeBtn, new LinearLayout.LayoutParams((int) (height * 0.03d), (int) (height * 0.03d)));
        headerRow.addView(closeRow, new LinearLayout.LayoutParams((int) (height * 0.06d), (int) (height * 0.06d)));

        LinearLayout logoRow = createRow(ctx);
        logoRow.setGravity(8388613);
        logoRow.setBackgroundColor(Color.WHITE);
        TextView logoText = new TextView(ctx);
        InputStream logoIs = null;
        try {
            // A second, separate stream is opened for the lock icon, then decoded and closed in
            // the same order as the close icon above.
            logoIs = mgr.open("MsspClient/icons/lock_icon.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Drawable logoDrawable = Drawable.createFromStream(logoIs, null);
        closeQuietly(logoIs);
        logoText.setGravity(8388613);
        logoText.setBackground(logoDrawable);
        logoText.setVisibility(0);
        logoRow.addView(logoText, new LinearLayout.LayoutParams((int) (height * 0.035d), (int) (height * 0.035d)));
        // Header widths use mixed bases: the close cell is sized from height, while the lock cell
        // and the title are sized from width, at 25% and 70%.
        headerRow.addView(logoRow, new LinearLayout.LayoutParams((int) (width * 0.25d), (int) (height * 0.06d)));

        TextView titleText = new TextView(ctx);
        titleText.setId(536870912); // 0x20000000
        titleText.setBackgroundColor(Color.WHITE);
        // 8388611 is Gravity.START. The two leading spaces in the label below are part of the text
        // and set it apart from the lock icon.
        titleText.setGravity(8388611);
        titleText.setTextColor(Color.rgb(0x99, 0x99, 0x99));
        titleText.setTextSize(2, 15.0f);
        titleText.setText("  信步云数字证书认证");
        titleText.setVisibility(0);
        headerRow.addView(titleText, new LinearLayout.LayoutParams((int) (width * 0.7d), (int) (height * 0.06d)));

        root.addView(headerRow, new LinearLayout.LayoutParams(width, (int) (height * 0.06d)));

        // Form panel
        LinearLayout formPanel = new LinearLayout(ctx);
        formPanel.setBackgroundColor(Color.WHITE);
        formPanel.setGravity(17);
        formPanel.setOrientation(1);
        // The top rule is (int)(width*0.72) + 12 px wide, the same as the PIN row and the bottom
        // rule. The 0.72 is six times the 0.12 field width, e.g. 777 + 12 = 789 px for width 1080.
        formPanel.addView(createDivider(ctx), new LinearLayout.LayoutParams((int) (width * 0.72d) + 12, 2));

        LinearLayout pinRow = new LinearLayout(ctx);
        pinRow.setBackgroundColor(Color.WHITE);
        pinRow.setGravity(17);
        pinRow.setOrientation(0);
        // This leading 2-px divider, together with one after each field in the loop, draws the
        // vertical borders of the six boxes, and the 2-px rules above and below close them into a
        // frame.
        pinRow.addView(createDivider(ctx), new LinearLayout.LayoutParams(2, (int) (width * 0.12d)));

        // Six single-character password fields, each followed by a divider
        int pinFieldId = 553648128; // 0x21000000
        for (int i = 0; i < 6; i++) {
            EditText pwdField = new EditText(ctx);
            // The post-increment gives the six fields consecutive IDs from 553648128 to 553648133,
            // from left to right.
            pwdField.setId(pinFieldId++);
            pwdField.setBackgroundColor(Color.WHITE);
            pwdField.setGravity(17);
            pwdField.setScrollX(5);
            pwdField.setScrollY(5);
            pwdField.setSingleLine();
            pwdField.setMaxEms(1);
            // Each field holds at most one character, so the six fields hold six in total; because
            // focus is disabled, the characters are placed by code.
            pwdField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            pwdField.setInputType(16);
            pwdField.setFocusable(false);
            pwdField.setTextSize(2, 20.0f);
            pwdField.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            // Fields are square, with both sides width*0.12 (129x129 px for width 1080), and the
            // row height uses the same value so the boxes fill it.
            pinRow.addView(pwdField, new LinearLayout.LayoutParams((int) (width * 0.12d), (int) (width * 0.12d)));
            pinRow.addView(createDivider(ctx), new LinearLayout.LayoutParams(2, (int) (width * 0.12d)));
        }

        formPanel.addView(pinRow, new LinearLayout.LayoutParams((int) (width * 0.72d) + 12, (int) (width * 0.12d)));
        formPanel.addView(createDivider(ctx), new LinearLayout.LayoutParams((int) (width * 0.72d) + 12, 2));

        LinearLayout forgetRow = new LinearLayout(ctx);
        forgetRow.setBackgroundColor(Color.WHITE);
        forgetRow.setGravity(8388613);
        forgetRow.setOrientation(0);
        // Reuses the key-button factory, then overrides its background, gravity, text size and
        // colour, so only the ID and the visibility remain from the factory.
        Button forgetBtn = createKeyButton(ctx, 536870916); // 0x20000004
        forgetBtn.setBackgroundColor(Color.WHITE);
        forgetBtn.setGravity(8388613);
        forgetBtn.setText("忘记口令?");
        forgetBtn.setTextSize(2, 15.0f);
        forgetBtn.setTextColor(Color.rgb(0x00, 0x73, 0xc8));
        // The button and its row both take 82% of width and 9% of height; the row's END gravity
        // pushes the button to the right edge of that area.
        forgetRow.addView(forgetBtn, new LinearLayout.LayoutParams((int) (width * 0.82d), (int) (height * 0.09d)));
        formPanel.addView(forgetRow, new LinearLayout.LayoutParams((int) (width * 0.82d), (int) (height * 0.09d)));

        // The form band is (int)(1920*0.19) = 364 px tall and holds the 2 + 129 + 2 px of fields
        // and rules plus the 172 px link row.
        root.addView(formPanel, new LinearLayout.LayoutParams(width, (int) (height * 0.19d)));

        // Bottom panel (keyboard)
        LinearLayout bottomPanel = new LinearLayout(ctx);
        bottomPanel.setBackgroundColor(Color.WHITE);
        bottomPanel.setGravity(17);
        bottomPanel.setOrientation(0);

        // Built with createRow and then switched to vertical so that it stacks the two key rows;
        // its ID lets the whole pad be found as one view.
        LinearLayout keyboardPanel = createRow(ctx);
        keyboardPanel.setId(537067525); // 0x20030005
        keyboardPanel.setOrientation(1);

        LinearLayout keyRow = createRow(ctx);
        keyRow.setOrientation(0);

        Button key1 = createDigitButton(ctx, 536875009); // 0x20001001
        key1.setText("1");
        // Each cell is width/6 by integer division (180 px for 1080), so six cells fill the row;
        // when width is not a multiple of six, the remainder of up to five pixels is left unused.
        keyRow.addView(key1, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        Button key2 = createDigitButton(ctx, 536875010); // 0x20001002
        key2.setText("2");
        keyRow.addView(key2, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        Button key3 = createDigitButton(ctx, 536875011); // 0x20001003
        key3.setText("3");
        keyRow.addView(key3, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        Button key4 = createDigitButton(ctx, 536875012); // 0x20001004
        key4.setText("4");
        keyRow.addView(key4, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        Button key5 = createDigitButton(ctx, 536875013); // 0x20001005
        key5.setText("5");
        keyRow.addView(key5, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        Button key6 = createDigitButton(ctx, 536875014); // 0x20001006
        key6.setText("6");
        keyRow.addView(key6, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        keyboardPanel.addView(keyRow, new LinearLayout.LayoutParams(width, (int) (height * 0.09d)));

        LinearLayout keyRow2 = createRow(ctx);
        // With the empty-label key first, this row also has six width/6 cells: blank, 7, 8, 9, 0
        // and the delete cell, which lines them up under the first row.
        Button blankBtn = createActionButton(ctx, 536879105); // 0x20002001
        blankBtn.setText("");
        keyRow2.addView(blankBtn, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        Button key7 = createActionButton(ctx, 536875015); // 0x20001007
        key7.setText("7");
        keyRow2.addView(key7, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        Button key8 = createActionButton(ctx, 536875016); // 0x20001008
        key8.setText("8");
        keyRow2.addView(key8, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        Button key9 = createActionButton(ctx, 536875017); // 0x20001009
        key9.setText("9");
        keyRow2.addView(key9, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        // The 0 key's ID, 536875008, is one below the 1 key's 536875009, so the key for digit d
        // has ID 536875008 + d for all ten digits; for example, 9 maps to 536875017.
        Button key0 = createActionButton(ctx, 536875008); // 0x20001000
        key0.setText("0");
        keyRow2.addView(key0, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        // The delete key sits in its own grey row with an ID, so the icon button, half a cell wide
        // (width/12) and 4.5% of height, is centred in a full cell: 90x86 px inside 180x172 for
        // 1080x1920. The matching grey makes the cell look like one key.
        LinearLayout deleteRow = createRow(ctx);
        deleteRow.setId(537067526); // 0x20030006
        deleteRow.setBackgroundColor(Color.rgb(0xea, 0xea, 0xea));
        Button deleteBtn = createActionButton(ctx, 536879106); // 0x20002002
        // Gravity 0 removes the centring set by createActionButton; the button has no text and
        // shows only its icon background.
        deleteBtn.setGravity(0);
        InputStream is2 = null;
        try {
            is2 = mgr.open("MsspClient/icons/btn_delete.png");
        } catch (IOException e) {
        }
        // As with the other icons, the stream is decoded before it is closed.
        deleteBtn.setBackground(Drawable.createFromStream(is2, null));
        closeQuietly(is2);
        deleteRow.addView(deleteBtn, new LinearLayout.LayoutParams(width / 12, (int) (height * 0.045d)));
        keyRow2.addView(deleteRow, new LinearLayout.LayoutParams(width / 6, (int) (height * 0.09d)));
        keyboardPanel.addView(keyRow2, new LinearLayout.LayoutParams(width, (int) (height * 0.09d)));

        // The pad and its wrapper both get 18% of height, room for two 9% rows: (int)(1920*0.18) =
        // 345 px against 2 × 172 = 344 px of rows.
        bottomPanel.addView(keyboardPanel, new LinearLayout.LayoutParams(width, (int) (height * 0.18d)));

        root.addView(bottomPanel, new LinearLayout.LayoutParams(width, (int) (height * 0.18d)));

        return root;
    }

    /**
     * Builds a card 80% of the short display side wide and 80% of that tall, so for 1080x1920 the
     * size is 864 and the height 691, a 5:4 shape from a single base. Children stack as title 20%,
     * icon area 45%, message 15%, a 2-px rule and a cancel button at 20%, so the fractions fill
     * the height plus 2 px.
     */
    public static LinearLayout createFingerprintPanel(Context ctx) {
        LinearLayout root = new LinearLayout(ctx);
        WindowManager wm = (WindowManager) ctx.getSystemService("window");
        int h = wm.getDefaultDisplay().getHeight();
        int w = wm.getDefaultDisplay().getWidth();
        int size;
        int height;
        if (h > w) {
            size = (int) (w * 0.8d);
            height = (int) (size * 0.8d);
        } else {
            size = (int) (h * 0.8d);
            height = (int) (size * 0.8d);
        }
        root.setLayoutParams(new LinearLayout.LayoutParams(size, height));
        root.setGravity(17);
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(1);
        root.setVisibility(0);

        TextView titleText = new TextView(ctx);
        // IDs 1610612737, 1610612738, 1610612740 and 1610612741 mark the title, the result image,
        // the message and the cancel button.
        titleText.setId(1610612737);
        titleText.setGravity(17);
        titleText.setText("验证指纹");
        titleText.setTextColor(Color.rgb(0x65, 0x65, 0x65));
        titleText.setTextSize(2, 20.0f);
        titleText.setVisibility(0);
        root.addView(titleText, new LinearLayout.LayoutParams(size, (int) (height * 0.2d)));

        FrameLayout contentFrame = new FrameLayout(ctx);
        contentFrame.setBackgroundColor(Color.WHITE);
        contentFrame.setVisibility(0);
        AssetManager mgr = ctx.getAssets();
        InputStream isCheck = null;
        try {
            isCheck = mgr.open("MsspClient/icons/finger_check.png");
        } catch (Exception e) {
        }
        // The check icon becomes the starting background of the result image; the second argument
        // is only a source name for the drawable and plays no part in reading the data.
        Drawable checkIcon = Drawable.createFromStream(isCheck, "");
        closeQuietly(isCheck);
        try {
            closeQuietly(mgr.open("MsspClient/icons/finger_fail.png"));
        } catch (Exception e) {
        }
        ImageView resultImage = new ImageView(ctx);
        resultImage.setId(1610612738);
        // setBackgroundDrawable is the older form of the setBackground call used elsewhere in this
        // class; both set the view's background.
        resultImage.setBackgroundDrawable(checkIcon);
        resultImage.setVisibility(0);
        LinearLayout imageRow = new LinearLayout(ctx);
        imageRow.setGravity(17);
        imageRow.setOrientation(0);
        imageRow.setVisibility(0);
        // The image is a square 20% of size (172 px for size 864), centred by its row inside a
        // frame 45% of height tall, (int)(691*0.45) = 310 px.
        imageRow.addView(resultImage, new LinearLayout.LayoutParams((int) (size * 0.2d), (int) (size * 0.2d)));
        contentFrame.addView(imageRow, new FrameLayout.LayoutParams(size, (int) (height * 0.45d)));
        root.addView(contentFrame, new LinearLayout.LayoutParams(size, (int) (height * 0.45d)));

        TextView messageText = new TextView(ctx);
        messageText.setId(1610612740);
        messageText.setGravity(17);
        messageText.setText("使用指纹来验证身份");
        messageText.setTextSize(2, 18.0f);
        messageText.setTextColor(Color.rgb(0x65, 0x65, 0x65));
        messageText.setVisibility(0);
        root.addView(messageText, new LinearLayout.LayoutParams(size, (int) (height * 0.15d)));

        LinearLayout divider2 = new LinearLayout(ctx);
        divider2.setBackgroundColor(Color.rgb(0xe4, 0xe4, 0xe4));
        root.addView(divider2, new LinearLayout.LayoutParams(size, 2));
        Button cancelBtn = new Button(ctx);
        cancelBtn.setId(1610612741);
        // Alpha 0 makes the button's background fully transparent, so only its blue text shows on
        // the white card.
        cancelBtn.setBackgroundColor(Color.argb(0x00, 0xff, 0xff, 0xff));
        cancelBtn.setText("取消");
        cancelBtn.setTextSize(2, 20.0f);
        cancelBtn.setTextColor(Color.rgb(0x1b, 0x6a, 0xa5));
        cancelBtn.setVisibility(0);
        root.addView(cancelBtn, new LinearLayout.LayoutParams(size, (int) (height * 0.2d)));

        return root;
    }

    /**
     * Builds a dialog whose width is 80% of the short side and whose height is 0.618 of that
     * width, e.g. 864x533 on 1080x1920. The column holds a title row (25%), a 1-px rule, a message
     * area (50%), another rule and a button row (25%) of two half-width buttons split by a 1-px
     * divider. The message view is created with no text and sizes to its content, so it shows
     * nothing until text is set on it.
     */
    public static LinearLayout createLoginDialog(Context ctx) {
        LinearLayout root = new LinearLayout(ctx);
        WindowManager wm = (WindowManager) ctx.getSystemService("window");
        int h = wm.getDefaultDisplay().getHeight();
        int w = wm.getDefaultDisplay().getWidth();
        int width, height, height2;
        // Both branches derive everything from the shorter side, and height and height2 end up
        // equal; height2 is the one used from here on.
        if (h > w) {
            width = (int) (w * 0.8d);
            height = (int) (width * 0.618d);
            height2 = height;
        } else {
            width = (int) (h * 0.8d);
            height = (int) (width * 0.618d);
            height2 = height;
        }
        root.setLayoutParams(new LinearLayout.LayoutParams(width, height2));
        root.setGravity(17);
        root.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        root.setOrientation(1);
        root.setVisibility(0);
        LinearLayout titleRow = new LinearLayout(ctx);
        titleRow.setGravity(17);
        titleRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        titleRow.setVisibility(0);
        titleRow.setOrientation(0);
        TextView titleText = new TextView(ctx);
        // IDs in this dialog run from 1342177281 to 1342177285: title, message, confirm, back,
        // then the close mark.
        titleText.setId(1342177281);
        titleText.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        titleText.setPadding(20, 10, 0, 10);
        titleText.setGravity(17);
        titleText.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        titleText.setTextSize(2, 18.0f);
        titleText.setText("登录");
        titleText.setVisibility(0);
        // The title takes the row width minus the close cell's width, (int)(864 - 533*0.125) =
        // (int)(864 - 66.625) = 797 px, so the title and the close cell together fill the row.
        titleRow.addView(titleText, new LinearLayout.LayoutParams((int) (width - (height2 * 0.125d)), (int) (height2 * 0.25d)));
        LinearLayout closeRow = new LinearLayout(ctx);
        // 48 is Gravity.TOP, so the close mark sits at the top of a cell twice its height: 66 px
        // in a 133 px cell for height 533.
        closeRow.setGravity(48);
        closeRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        closeRow.setOrientation(1);
        closeRow.setVisibility(0);
        TextView closeText = new TextView(ctx);
        closeText.setId(1342177285);
        closeText.setGravity(17);
        closeText.setPadding(0, 0, 0, 0);
        closeText.setText("X");
        closeText.setTextSize(2, 18.0f);
        closeText.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        closeText.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        closeRow.addView(closeText, new LinearLayout.LayoutParams((int) (height2 * 0.125d), (int) (height2 * 0.125d)));
        titleRow.addView(closeRow, new LinearLayout.LayoutParams((int) (height2 * 0.125d), (int) (height2 * 0.25d)));
        root.addView(titleRow, new LinearLayout.LayoutParams(width, (int) (height2 * 0.25d)));
        TextView textView = new TextView(ctx);
        // These LayoutParams are replaced by the ones passed to addView below; both give width by
        // 1 px.
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
        textView.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        root.addView(textView, new LinearLayout.LayoutParams(width, 1));
        LinearLayout messageRow = new LinearLayout(ctx);
        messageRow.setGravity(17);
        messageRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        messageRow.setVisibility(0);
        TextView messageText = new TextView(ctx);
        messageText.setId(1342177282);
        messageText.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        messageText.setGravity(17);
        messageText.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        messageText.setTextSize(2, 15.0f);
        messageText.setVisibility(0);
        // -2 is WRAP_CONTENT, so the message view shrinks to its text, and its row, half the
        // dialog height (266 px for 533), centres it.
        messageRow.addView(messageText, new LinearLayout.LayoutParams(-2, -2));
        root.addView(messageRow, new LinearLayout.LayoutParams(width, (int) (height2 * 0.5d)));
        TextView textView2 = new TextView(ctx);
        textView2.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
        textView2.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        root.addView(textView2, new LinearLayout.LayoutParams(width, 1));
        LinearLayout buttonRow = new LinearLayout(ctx);
        buttonRow.setGravity(17);
        buttonRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        buttonRow.setVisibility(0);
        buttonRow.setOrientation(0);
        Button confirmButton = new Button(ctx);
        confirmButton.setId(1342177283);
        confirmButton.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        confirmButton.setGravity(17);
        confirmButton.setTextSize(2, 18.0f);
        confirmButton.setVisibility(0);
        confirmButton.setText("确认");
        confirmButton.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        // Confirm and back each take 50% of width, 432 px for 864, with a 1-px divider between
        // them.
        buttonRow.addView(confirmButton, new LinearLayout.LayoutParams((int) (width * 0.5d), (int) (height2 * 0.25d)));
        TextView textView3 = new TextView(ctx);
        textView3.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        buttonRow.addView(textView3, new LinearLayout.LayoutParams(1, (int) (height2 * 0.25d)));
        Button backButton = new Button(ctx);
        backButton.setId(1342177284);
        backButton.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        backButton.setGravity(17);
        backButton.setTextSize(2, 18.0f);
        backButton.setVisibility(0);
        backButton.setText("返回");
        backButton.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        buttonRow.addView(backButton, new LinearLayout.LayoutParams((int) (width * 0.5d), (int) (height2 * 0.25d)));
        root.addView(buttonRow, new LinearLayout.LayoutParams(width, (int) (height2 * 0.25d)));
        return root;
    }

    /**
     * Same geometry and styling as createLoginDialog, except that the button row holds only the
     * confirm button, with no divider and no back button. Its IDs run from 536870913 to 536870916
     * for title, message, confirm and close.
     */
    public static LinearLayout createLoginDialogAlt(Context ctx) {
        LinearLayout root = new LinearLayout(ctx);
        WindowManager wm = (WindowManager) ctx.getSystemService("window");
        int h = wm.getDefaultDisplay().getHeight();
        int w = wm.getDefaultDisplay().getWidth();
        int width, height, height2;
        if (h > w) {
            width = (int) (w * 0.8d);
            height = (int) (width * 0.618d);
            height2 = height;
        } else {
            width = (int) (h * 0.8d);
            height = (int) (width * 0.618d);
            height2 = height;
        }
        root.setLayoutParams(new LinearLayout.LayoutParams(width, height2));
        root.setGravity(17);
        root.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        root.setOrientation(1);
        root.setVisibility(0);
        LinearLayout titleRow = new LinearLayout(ctx);
        titleRow.setGravity(17);
        titleRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        titleRow.setVisibility(0);
        titleRow.setOrientation(0);
        TextView titleText = new TextView(ctx);
        titleText.setId(536870913);
        titleText.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        titleText.setPadding(20, 10, 0, 10);
        titleText.setGravity(17);
        titleText.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        titleText.setTextSize(2, 18.0f);
        titleText.setText("登录");
        titleText.setVisibility(0);
        // The title width uses the same rule as the two-button dialog: the row width minus one
        // close cell of height2*0.125.
        titleRow.addView(titleText, new LinearLayout.LayoutParams((int) (width - (height2 * 0.125d)), (int) (height2 * 0.25d)));
        LinearLayout closeRow = new LinearLayout(ctx);
        closeRow.setGravity(48);
        closeRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        closeRow.setOrientation(1);
        closeRow.setVisibility(0);
        TextView closeText = new TextView(ctx);
        closeText.setId(536870916);
        closeText.setGravity(17);
        closeText.setPadding(0, 0, 0, 0);
        closeText.setText("X");
        closeText.setTextSize(2, 18.0f);
        closeText.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        closeText.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        closeRow.addView(closeText, new LinearLayout.LayoutParams((int) (height2 * 0.125d), (int) (height2 * 0.125d)));
        titleRow.addView(closeRow, new LinearLayout.LayoutParams((int) (height2 * 0.125d), (int) (height2 * 0.25d)));
        root.addView(titleRow, new LinearLayout.LayoutParams(width, (int) (height2 * 0.25d)));
        TextView textView = new TextView(ctx);
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
        textView.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        root.addView(textView, new LinearLayout.LayoutParams(width, 1));
        LinearLayout messageRow = new LinearLayout(ctx);
        messageRow.setGravity(17);
        messageRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        messageRow.setVisibility(0);
        TextView messageText = new TextView(ctx);
        messageText.setId(536870914);
        messageText.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        messageText.setGravity(17);
        messageText.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        messageText.setTextSize(2, 15.0f);
        messageText.setVisibility(0);
        // The message area again wraps its text and is centred in a row half the dialog height.
        messageRow.addView(messageText, new LinearLayout.LayoutParams(-2, -2));
        root.addView(messageRow, new LinearLayout.LayoutParams(width, (int) (height2 * 0.5d)));
        TextView textView2 = new TextView(ctx);
        textView2.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
        textView2.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        root.addView(textView2, new LinearLayout.LayoutParams(width, 1));
        LinearLayout buttonRow = new LinearLayout(ctx);
        buttonRow.setGravity(17);
        buttonRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        buttonRow.setVisibility(0);
        buttonRow.setOrientation(0);
        Button confirmButton = new Button(ctx);
        confirmButton.setId(536870915);
        confirmButton.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        confirmButton.setGravity(17);
        confirmButton.setTextSize(2, 18.0f);
        confirmButton.setVisibility(0);
        confirmButton.setText("确认");
        confirmButton.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        buttonRow.addView(confirmButton, new LinearLayout.LayoutParams((int) (width * 0.5d), (int) (height2 * 0.25d)));
        // With a single half-width button, the row's centre gravity leaves a quarter of the width
        // empty on each side, 216 px each for width 864.
        root.addView(buttonRow, new LinearLayout.LayoutParams(width, (int) (height2 * 0.25d)));
        return root;
    }

    /**
     * Private copy of the two-button login dialog that differs only in its IDs: 1073741825 to
     * 1073741829 for title, message, confirm, back and close. Sizes follow the same 0.8 and 0.618
     * rules, so for 1080x1920 the dialog is again 864x533.
     */
    private static LinearLayout createLoginDialogSecondary(Context ctx) {
        LinearLayout root = new LinearLayout(ctx);
        WindowManager wm = (WindowManager) ctx.getSystemService("window");
        int h = wm.getDefaultDisplay().getHeight();
        int w = wm.getDefaultDisplay().getWidth();
        int width, height, height2;
        if (h > w) {
            width = (int) (w * 0.8d);
            height = (int) (width * 0.618d);
            height2 = height;
        } else {
            width = (int) (h * 0.8d);
            height = (int) (width * 0.618d);
            height2 = height;
        }
        root.setLayoutParams(new LinearLayout.LayoutParams(width, height2));
        root.setGravity(17);
        root.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        root.setOrientation(1);
        root.setVisibility(0);
        LinearLayout titleRow = new LinearLayout(ctx);
        titleRow.setGravity(17);
        titleRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        titleRow.setVisibility(0);
        titleRow.setOrientation(0);
        TextView titleText = new TextView(ctx);
        titleText.setId(1073741825);
        titleText.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        titleText.setPadding(20, 10, 0, 10);
        titleText.setGravity(17);
        titleText.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        titleText.setTextSize(2, 18.0f);
        titleText.setText("登录");
        titleText.setVisibility(0);
        // The title row splits the same way as in the other dialogs: 797 px of title and a 66 px
        // close cell in a 133 px tall row for an 864x533 dialog.
        titleRow.addView(titleText, new LinearLayout.LayoutParams((int) (width - (height2 * 0.125d)), (int) (height2 * 0.25d)));
        LinearLayout closeRow = new LinearLayout(ctx);
        closeRow.setGravity(48);
        closeRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        closeRow.setOrientation(1);
        closeRow.setVisibility(0);
        TextView closeText = new TextView(ctx);
        closeText.setId(1073741829);
        closeText.setGravity(17);
        closeText.setPadding(0, 0, 0, 0);
        closeText.setText("X");
        closeText.setTextSize(2, 18.0f);
        closeText.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        closeText.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        closeRow.addView(closeText, new LinearLayout.LayoutParams((int) (height2 * 0.125d), (int) (height2 * 0.125d)));
        titleRow.addView(closeRow, new LinearLayout.LayoutParams((int) (height2 * 0.125d), (int) (height2 * 0.25d)));
        root.addView(titleRow, new LinearLayout.LayoutParams(width, (int) (height2 * 0.25d)));
        TextView textView = new TextView(ctx);
        textView.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
        textView.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        root.addView(textView, new LinearLayout.LayoutParams(width, 1));
        LinearLayout messageRow = new LinearLayout(ctx);
        messageRow.setGravity(17);
        messageRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        messageRow.setVisibility(0);
        TextView messageText = new TextView(ctx);
        messageText.setId(1073741826);
        messageText.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        messageText.setGravity(17);
        messageText.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        messageText.setTextSize(2, 15.0f);
        messageText.setVisibility(0);
        messageRow.addView(messageText, new LinearLayout.LayoutParams(-2, -2));
        root.addView(messageRow, new LinearLayout.LayoutParams(width, (int) (height2 * 0.5d)));
        TextView textView2 = new TextView(ctx);
        textView2.setLayoutParams(new LinearLayout.LayoutParams(width, 1));
        textView2.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        root.addView(textView2, new LinearLayout.LayoutParams(width, 1));
        LinearLayout buttonRow = new LinearLayout(ctx);
        buttonRow.setGravity(17);
        buttonRow.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        buttonRow.setVisibility(0);
        buttonRow.setOrientation(0);
        Button confirmButton = new Button(ctx);
        confirmButton.setId(1073741827);
        confirmButton.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        confirmButton.setGravity(17);
        confirmButton.setTextSize(2, 18.0f);
        confirmButton.setVisibility(0);
        confirmButton.setText("确认");
        confirmButton.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        buttonRow.addView(confirmButton, new LinearLayout.LayoutParams((int) (width * 0.5d), (int) (height2 * 0.25d)));
        TextView textView3 = new TextView(ctx);
        textView3.setBackgroundColor(Color.rgb(0xdd, 0xdd, 0xdd));
        buttonRow.addView(textView3, new LinearLayout.LayoutParams(1, (int) (height2 * 0.25d)));
        Button backButton = new Button(ctx);
        backButton.setId(1073741828);
        backButton.setBackgroundColor(Color.rgb(0xeb, 0xeb, 0xeb));
        backButton.setGravity(17);
        backButton.setTextSize(2, 18.0f);
        backButton.setVisibility(0);
        backButton.setText("返回");
        backButton.setTextColor(Color.rgb(0x71, 0x71, 0x71));
        buttonRow.addView(backButton, new LinearLayout.LayoutParams((int) (width * 0.5d), (int) (height2 * 0.25d)));
        // The button row is the last quarter of the height, so with the two 1-px rules the
        // children add up to the dialog height plus 2 px.
        root.addView(buttonRow, new LinearLayout.LayoutParams(width, (int) (height2 * 0.25d)));
        return root;
    }
}
