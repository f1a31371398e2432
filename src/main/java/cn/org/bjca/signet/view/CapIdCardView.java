/*
 * Draws the capture frame for an identity card. It darkens everything outside a fixed rectangle
 * and marks the rectangle's corners with blue L-shaped brackets. Once a result bitmap is set, it
 * instead shows that bitmap scaled into the rectangle under a darker mask. The rectangle comes
 * from the display size read once in the constructor. drawViewfinder and drawResultBitmap switch
 * between the two modes by setting resultBitmap and calling invalidate, which leads to a fresh
 * onDraw.
 */
package cn.org.bjca.signet.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

/**
 * 身份证信息采集的扫描框
 */
@SuppressLint("DrawAllocation")
public final class CapIdCardView extends View {
    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 100L;
    /**
     * Full alpha is set just before the bitmap is drawn, because the paint still carries the
     * translucent mask colour and would otherwise fade the bitmap.
     */
    private static final int OPAQUE = 0xFF;

    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int resultPointColor;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;
    private boolean isFirst;
    /**
     * 中间滑动线的最顶端位置
     */
    private int slideTop;

    /**
     * 中间线的移动距离
     */
    private static final int SPEEN_DISTANCE = 10;

     private int winWidth;
     private int winHeight;
     private Rect qrDst;

    // This constructor is used when the class is built from an XML resource.
    public CapIdCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getResources();

        // Initialize these once for performance rather than calling them every time in onDraw().
        paint = new Paint();
        // These are ARGB values: black at alpha 0x66 while scanning and black at the heavier alpha
        // 0xb0 once a result bitmap is shown.
        maskColor = 0x66000000;
        resultColor = 0xb0000000;
        frameColor = Color.BLACK;
        resultPointColor = 0xc0ffff00;
        possibleResultPoints = new HashSet<>(5);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display size is taken once here, so the frame keeps these dimensions for the life of
        // the view.
        this.winWidth = wm.getDefaultDisplay().getWidth();
        this.winHeight = wm.getDefaultDisplay().getHeight();
    }

    @SuppressLint({ "DrawAllocation", "NewApi" })
    @Override
    public void onDraw(Canvas canvas) {
        // The bracket strokes are 5 pixels thick and each arm is 40 pixels long.
        int STOKE_WIDTH = 5, CORNER_WIDHT = 40;
        // The frame spans 25% to 55% of the display height and 10% to 90% of its width; on a
        // 1080x1920 display that gives top 480, bottom 1056, left 108 and right 972.
        int top = (int)(winHeight * 0.25), bottom = (int)(winHeight * 0.55), left = (int)(winWidth * 0.1), right = (int)(winWidth * 0.90);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four strips cover the areas above, left of, right of and below the frame. The +1 offsets
        // leave the right and bottom edge pixels inside the frame uncovered.
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, bottom + 1, paint);
        canvas.drawRect(right + 1, top, width, bottom + 1, paint);
        canvas.drawRect(0, bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            paint.setAlpha(OPAQUE);
            // A null source rectangle takes the whole bitmap and stretches it to fill the frame,
            // edges included.
            canvas.drawBitmap(resultBitmap, null, new Rect(left, top, right + 1, bottom + 1), paint);
        } else {
            //上左框
            paint.setColor(0xFF0073C8);
            // Each corner is two rectangles: a vertical arm STOKE_WIDTH wide and CORNER_WIDHT
            // tall, and a horizontal arm of the swapped size.
            canvas.drawRect(left, top,
                    left + STOKE_WIDTH, top
                            + CORNER_WIDHT,
                    paint);
            canvas.drawRect(left, top, left
                    + CORNER_WIDHT, top
                    + STOKE_WIDTH, paint);

            //右上框
            canvas.drawRect(-STOKE_WIDTH
                            + right, top,
                    right + 1, top
                            + CORNER_WIDHT,
                    paint);
            canvas.drawRect(-CORNER_WIDHT
                    + right, top,
                    right, top
                            + STOKE_WIDTH,
                    paint);

            //左下框
            canvas.drawRect(left, -(CORNER_WIDHT - 1)
                            + bottom,
                    left + STOKE_WIDTH, bottom
                            + 1,
                    paint);
            canvas.drawRect(left, -STOKE_WIDTH
                            + bottom,
                    left + CORNER_WIDHT, bottom
                            + 1,
                    paint);

            //右下框
            canvas.drawRect(-STOKE_WIDTH
                            + right, -(CORNER_WIDHT - 1)
                            + bottom,
                    right + 1, bottom
                            + 1,
                    paint);

            // The last bottom coordinate reduces to bottom + 1, because 5 - (5 - 1) = 1, which
            // matches the other bottom arms.
            canvas.drawRect(-CORNER_WIDHT + right,
                    -STOKE_WIDTH + bottom, right,
                    STOKE_WIDTH - (STOKE_WIDTH - 1) + bottom, paint);
        }
    }

    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Switch from the live scanning display to the given result image.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    /**
     * The point is only added to the set; this does not redraw the view.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }

}
