/*
 * Image view that, on each draw, darkens everything outside a capture frame with a translucent
 * mask and marks the frame's four corners with short blue strokes; the frame is sized from the
 * screen, not from the view.
 */
package cn.org.bjca.signet.component.seal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.WindowManager;

@SuppressLint({ "DrawAllocation"})
public class CapSignView extends AppCompatImageView {
    private  Context context;

    public CapSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(0xff008ce6);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);

        maskPaint = new Paint();
        // ARGB color: black with alpha 0x66 (102 of 255), so the content under the mask stays
        // partly visible.
        maskPaint.setColor(0x66000000);
        this.context = context;
    }

    Paint paint = new Paint();
    Paint maskPaint;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // screen size in px
        WindowManager wmm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The frame uses the default display size rather than the view's own size, so it lines up
        // only while the view spans the screen.
        int screenWidth = wmm.getDefaultDisplay().getWidth();
        int screenHeight = wmm.getDefaultDisplay().getHeight();

        int left = (int)(screenWidth*0.2);
        int right = (int)(screenWidth*0.8);
        int top = (int)(screenHeight*0.15);
        // Example: on 1080x1920 the frame is left 216, right 864, top 288, bottom 288 + (int)(648
        // / 1.945) = 288 + 333 = 621, giving a 648x333 frame.
        int bottom = (int)(screenHeight*0.15)+(int)(screenWidth*0.6/(1.945));

        Rect frame = new Rect(left, top, right, bottom);

        // darken everything outside the frame
        canvas.drawRect(0, 0, screenWidth, top, maskPaint);
        // The four mask rectangles tile the area around the frame without overlapping (full-width
        // top band, left and right strips, bottom strip between them), so no area gets the alpha
        // twice.
        canvas.drawRect(0, top, left, screenHeight, maskPaint);
        canvas.drawRect(right, top, screenWidth, screenHeight, maskPaint);
        canvas.drawRect(left, bottom, right, screenHeight, maskPaint);

        // corner marks of the frame
        int linewidth = 2;// line width
        // Each corner is two rectangles, 50 px long and linewidth thick, one horizontal and one
        // vertical, both starting at the corner.
        canvas.drawRect(frame.left,frame.top,frame.left+50,frame.top+linewidth,paint);
        canvas.drawRect(frame.left,frame.top,frame.left+linewidth,frame.top+50,paint);

        canvas.drawRect(frame.right-linewidth,frame.top,frame.right+0,frame.top+50,paint);
        canvas.drawRect(frame.right-50,frame.top,frame.right+0,frame.top+linewidth,paint);

        canvas.drawRect(frame.left,frame.bottom-50,frame.left+linewidth,frame.bottom+0,paint);
        canvas.drawRect(frame.left,frame.bottom-linewidth,frame.left+50,frame.bottom+0,paint);

        canvas.drawRect(frame.right-linewidth,frame.bottom-50,frame.right+0,frame.bottom+0,paint);
        canvas.drawRect(frame.right-50,frame.bottom-linewidth,frame.right+0,frame.bottom+0,paint);
    }
}
