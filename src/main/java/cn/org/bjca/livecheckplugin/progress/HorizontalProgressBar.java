/*
 * Draws a horizontal bar made of three pieces along the vertical centre: a reached line, the
 * percentage text, then an unreached line, all within the width left inside the padding. One
 * shared Paint is given a new colour and stroke before each piece is drawn. onMeasure stores
 * drawWidth, which onDraw relies on, so measuring has to happen before drawing. CircleProgressBar
 * extends this class and reads its protected widths, colours and paint.
 */
package cn.org.bjca.livecheckplugin.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

public class HorizontalProgressBar extends ProgressBar {
    // view dimensions
    protected int reachedBarWidth;
    private int textSize;

    private boolean showText;
    protected Paint paint = new Paint();

    /**
     * Usable width in pixels, which is the measured width minus left and right padding; onMeasure
     * writes it and it stays 0 until then.
     */
    private int drawWidth;

    private int textColor = Color.WHITE;
    protected int unreachedBarWidth;
    /**
     * Space around the text; onDraw gives half of it, halved as an integer, to each side.
     */
    private int textGap;
    protected int reachedColor;
    protected int unreachedColor;

    private static final int COLOR_WHITE = 0xFFFFFFFF;
    private static final int COLOR_GREY = 0xFFD3D6DA;
    private static final int DEFAULT_REACHED_WIDTH = 2;
    private static final int DEFAULT_UNREACHED_WIDTH = 2;
    private static final int DEFAULT_TEXT_GAP = 10;
    private static final int COLOR_BLUE = 0xFF9AC79C;
    private static final int DEFAULT_TEXT_SIZE = 22;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private HorizontalProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, 0);
        unreachedColor = COLOR_GREY;
        showText = true;
        // Both strokes start at 2 dp converted to pixels for the current screen density, e.g. 6 px
        // at density 3.
        unreachedBarWidth = reachedBarWidth = dpToPx(DEFAULT_REACHED_WIDTH);
        reachedColor = COLOR_BLUE;
        unreachedColor = COLOR_GREY;
        unreachedBarWidth = dpToPx(DEFAULT_UNREACHED_WIDTH);
        textGap = dpToPx(DEFAULT_TEXT_GAP);
        textSize = defaultTextSizePx(DEFAULT_TEXT_SIZE);
        resetUnreachedColor();

        initializePainters();
    }

    protected final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // always uses the default text size, whatever is passed in
    private int defaultTextSizePx(int n) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics());
    }

    /**
     * The width is taken straight from the spec's size whatever its mode, so the bar spans
     * whatever width the parent offers.
     */
    protected synchronized void onMeasure(int x, int y) {
        int width = View.MeasureSpec.getSize(x);
        int height = measureHeight(y);
        setMeasuredDimension(width, height);
        drawWidth = (getMeasuredWidth() - getPaddingRight() - getPaddingLeft());
    }

    private int measureHeight(int measureSpec) {

        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        int result = 0;
        if (mode == View.MeasureSpec.EXACTLY) {
            result = size;
        } else {
            float textHeight = paint.descent() - paint.ascent();
            // In any other mode the height is just enough for the thicker stroke or one line of
            // text, plus vertical padding, and AT_MOST then caps it at the offered size.
            result = (int) (getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachedBarWidth, unreachedBarWidth), Math.abs(textHeight)));
            if (mode == View.MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    private void initializePainters() {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    private void resetUnreachedColor() {
        unreachedColor = COLOR_GREY;
    }

    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getPaddingLeft(), getHeight() / 2);
        boolean textAtEnd = false;
        float ratio = getProgress() / (float) getMax();
        float reachedRatio = (int) ((drawWidth) * ratio);
        String progressText = getProgress() + "%";
        float textWidth = paint.measureText(progressText);
        float textHeight = (paint.descent() + paint.ascent()) / 2;
        // Near the end the text would run past drawWidth, so it is pinned to end exactly there and
        // the unreached line is skipped. For example, drawWidth 300 and progress 95 of 100 give
        // 285; with 40 px of text, 285 + 40 > 300, so the text starts at 260.
        if (reachedRatio + textWidth > drawWidth) {
            reachedRatio = drawWidth - textWidth;
            textAtEnd = true;
        }
        float x;
        // The reached line stops half a gap before the text and is drawn only when that end lies
        // past 0, so at progress 0 no reached line appears.
        if ((x = reachedRatio - textGap / 2) > 0) {
            paint.setColor(reachedColor);
            paint.setStrokeWidth(reachedBarWidth);
            canvas.drawLine(0, 0, x, 0, paint);
        }
        if (showText) {
            paint.setColor(textColor);
            // A baseline at minus half of (descent + ascent) centres the text vertically on the
            // line at y = 0.
            canvas.drawText(progressText, reachedRatio, -textHeight, paint);
        }
        if (!textAtEnd) {
            // The unreached line starts half a gap after the end of the text and runs to
            // drawWidth, and it leaves room for the text even when showText is false.
            float x2 = reachedRatio + textGap / 2 + textWidth;
            paint.setColor(unreachedColor);
            paint.setStrokeWidth(unreachedBarWidth);
            canvas.drawLine(x2, 0, drawWidth, 0, paint);
        }
        canvas.restore();
    }

    private static int instanceCount = 0;
}
