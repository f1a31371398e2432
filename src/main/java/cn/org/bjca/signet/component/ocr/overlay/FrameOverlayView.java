/*
 * Draws a scan frame over the camera preview: onDraw dims everything outside a fixed rectangle and
 * marks the rectangle's four corners with short L-shaped bars. The rectangle is computed from the
 * screen size read once in the constructor, while the dimmed bands run out to the canvas edges, so
 * the frame stays in place even if the view is smaller than the screen.
 */
package cn.org.bjca.signet.component.ocr.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

/**
* This view is overlaid on top of the camera preview. It draws the corners of
* the viewfinder rectangle and partial transparency outside it.
*/
@SuppressLint("DrawAllocation")
public final class FrameOverlayView extends View {
    private final int maskColor;
    private final int borderColor;
    private static final int ALPHA_OPAQUE = 0xFF;

    private final Paint paint;
    private Bitmap bitmap;

   private int screenWidth;
    private int screenHeight;
    /**
     * attrs is not passed to the superclass; only the screen size read here feeds the drawing.
     */
    public FrameOverlayView(final Context context, final AttributeSet attrs) {
        super(context, null);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = 0x66000000;
        borderColor = 0xb0000000;

        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();


    }

    @SuppressLint({"DrawAllocation", "NewApi"})
    @Override
    public void onDraw(final Canvas canvas) {


        //扫描区域
      	int FRAME_MARGINTOP = (int)(screenHeight * 0.25);
        // The frame spans 25% to 55% of the screen height and 10% to 90% of its width; on a 1080 ×
        // 1920 screen that is y 480 to 1056 and x 108 to 972.
        int FRAME_MARGINBOTTOM =  (int)(screenHeight * 0.55);
        int FRAME_MARGINLEFT = (int)(screenWidth * 0.1);
        int FRAME_MARGINRIGHT = (int)(screenWidth * 0.9);
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        paint.setColor(maskColor);
        // Four mask bands lie above, left of, right of and below the frame; the +1 offsets leave
        // the frame's right column and bottom row undimmed.
        canvas.drawRect(0, 0, width, FRAME_MARGINTOP, paint);
        canvas.drawRect(0, FRAME_MARGINTOP, FRAME_MARGINLEFT, FRAME_MARGINBOTTOM + 1, paint);
        canvas.drawRect(FRAME_MARGINRIGHT + 1, FRAME_MARGINTOP, width, FRAME_MARGINBOTTOM + 1, paint);
        canvas.drawRect(0, FRAME_MARGINBOTTOM + 1, width, height, paint);

        paint.setColor(0xFF0073C8); 


        // Each corner is a vertical and a horizontal bar, about 5 px thick and 40 px long, meeting
        // at the frame corner; the right and bottom bars partly reach the +1 edge so they also
        // cover the undimmed column and row.
        canvas.drawRect(FRAME_MARGINLEFT, FRAME_MARGINTOP, FRAME_MARGINLEFT + 5, FRAME_MARGINTOP + 40, paint);
        canvas.drawRect(FRAME_MARGINLEFT, FRAME_MARGINTOP, FRAME_MARGINLEFT + 40, FRAME_MARGINTOP + 5, paint);

        canvas.drawRect(FRAME_MARGINRIGHT - 5, FRAME_MARGINTOP, FRAME_MARGINRIGHT + 1, FRAME_MARGINTOP+ 40, paint);
        canvas.drawRect(FRAME_MARGINRIGHT - 40, FRAME_MARGINTOP, FRAME_MARGINRIGHT, FRAME_MARGINTOP + 5, paint);

        canvas.drawRect(FRAME_MARGINLEFT, FRAME_MARGINBOTTOM-39, FRAME_MARGINLEFT + 5, FRAME_MARGINBOTTOM + 1, paint);
        canvas.drawRect(FRAME_MARGINLEFT, FRAME_MARGINBOTTOM-5, FRAME_MARGINLEFT + 40, FRAME_MARGINBOTTOM + 1, paint);

        canvas.drawRect(FRAME_MARGINRIGHT -5, FRAME_MARGINBOTTOM-39, FRAME_MARGINRIGHT + 1, FRAME_MARGINBOTTOM + 1, paint);
        canvas.drawRect(FRAME_MARGINRIGHT - 40, FRAME_MARGINBOTTOM-5, FRAME_MARGINRIGHT, FRAME_MARGINBOTTOM + 1, paint);
    }



}
