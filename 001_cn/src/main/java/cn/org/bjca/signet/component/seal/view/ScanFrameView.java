/*
 * Draws the scanning overlay: a mask over everything outside a centred frame, plus short L-shaped
 * marks at the frame's four corners. The frame is recomputed from the display size on every draw
 * with the same formulas cropToFrame uses, so what the user aims at matches the area that
 * cropToFrame analyses.
 */
package cn.org.bjca.signet.component.seal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;

@SuppressLint("DrawAllocation")
public final class ScanFrameView extends ImageView {
    //两个画笔
    private Paint framePaint = new Paint();
    /**
     * Fills the four mask strips around the frame, while framePaint draws the corner marks.
     */
    private Paint maskPaint;
    private Context context;

    /**
     * Sets up both paints once here so onDraw only has to compute geometry and draw.
     */
    public ScanFrameView(Context context, AttributeSet attrs) {
        super(context, null);
        framePaint.setAntiAlias(true); // 画笔为抗锯齿
        framePaint.setColor(0xff008ce6);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        //mask画笔
        maskPaint = new Paint();
        maskPaint.setColor(0x66000000);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Coordinates come from the default display, not from the view's own size, so the overlay
        // aligns with the screen only when the view starts at the screen's origin and covers it.
        int screenWidth = manager.getDefaultDisplay().getWidth();
        int screenHeight = manager.getDefaultDisplay().getHeight();
        int leftOffset = (int) (screenWidth * 0.2);
        int topOffset = (int) (screenHeight * 0.15);
        int rightOffset = (int) (screenWidth * 0.8);
        // The frame height follows from the frame width (60% of the screen width divided by
        // 1.945). A 1080x1920 screen gives a frame from (216, 288) to (864, 621).
        int bottomOffset = topOffset + (int) (screenWidth * 0.6 / 1.945);
        //扫描框
        Rect frame = new Rect(leftOffset, topOffset, rightOffset, bottomOffset);
        //灰色遮罩为4块，闭合，范围和方框对应
        canvas.drawRect(0, 0, screenWidth, topOffset, maskPaint);
        // The top strip spans the full width. The left and right strips run from the frame top to
        // the screen bottom, and the bottom strip covers only the gap between them, so the four
        // strips meet without overlapping.
        canvas.drawRect(0, topOffset, leftOffset, screenHeight, maskPaint);
        canvas.drawRect(rightOffset, topOffset, screenWidth, screenHeight,
                maskPaint);
        canvas.drawRect(leftOffset, bottomOffset, rightOffset, screenHeight,
                maskPaint);
		/* 画扫描框边上的角 */
        // 左上角
        canvas.drawRect(frame.left, frame.top, frame.left + 2,
                frame.top + 50, framePaint);
        // Each corner is two thin rectangles, 2 pixels by 50, one vertical and one horizontal,
        // drawn inward from that corner of the frame.
        canvas.drawRect(frame.left, frame.top, frame.left + 50,
                frame.top + 2, framePaint);
        // 右上角
        canvas.drawRect(frame.right - 2, frame.top, frame.right,
                frame.top + 50, framePaint);
        canvas.drawRect(frame.right - 50, frame.top, frame.right, frame.top
                + 2, framePaint);
        // 左下角
        canvas.drawRect(frame.left, frame.bottom - 50, frame.left + 2,
                frame.bottom, framePaint);
        canvas.drawRect(frame.left, frame.bottom - 2, frame.left + 50,
                frame.bottom, framePaint);

        // 右下角
        canvas.drawRect(frame.right - 2, frame.bottom - 50, frame.right,
                frame.bottom, framePaint);
        canvas.drawRect(frame.right - 50, frame.bottom - 2, frame.right,
                frame.bottom, framePaint);
    }
}
