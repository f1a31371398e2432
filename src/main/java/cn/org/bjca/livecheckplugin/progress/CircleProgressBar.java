/*
 * Draws progress as a ring: a full circle in the unreached colour, then an arc in the reached
 * colour that starts at the 3 o'clock position and sweeps clockwise, with the bare progress number
 * centred inside. It reuses the paint, bar widths and colours that HorizontalProgressBar's
 * constructor sets up, but replaces both onMeasure and onDraw, so none of the parent's horizontal
 * layout runs. onMeasure must run before onDraw because it sets maxBarWidth and shrinks radius to
 * fit the size the parent allows.
 */
package cn.org.bjca.livecheckplugin.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public final class CircleProgressBar extends HorizontalProgressBar {
    /**
     * Field initialisers run after the super constructor, so this dpToPx call can already reach
     * the resources; the constructor then overwrites the value with 60 px.
     */
    private int radius = dpToPx(30);
    private int maxBarWidth;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    private CircleProgressBar(Context context, AttributeSet attributeSet) {
        super(context, null);
        // The reached stroke is two and a half times the unreached one, e.g. 4 px becomes 10 px.
        this.reachedBarWidth = (int) (this.unreachedBarWidth * 2.5f);
        this.radius = 60;
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
        this.paint.setDither(true);
        this.paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.maxBarWidth = Math.max(this.reachedBarWidth, this.unreachedBarWidth);
        int expectedSize = 2 * this.radius + this.maxBarWidth + this.getPaddingLeft() + this.getPaddingRight();
        int size = Math.min(this.resolveSize(expectedSize, widthMeasureSpec), this.resolveSize(expectedSize, heightMeasureSpec));
        // Radius is recomputed to fit the square, e.g. a 160 px square with 5 px padding on each
        // side and a 10 px max stroke gives (160 - 10 - 10) / 2 = 70. The next measure pass starts
        // its wanted size from this value.
        this.radius = (size - this.getPaddingLeft() - this.getPaddingRight() - this.maxBarWidth) / 2;
        this.setMeasuredDimension(size, size);
    }

    @Override
    protected final synchronized void onDraw(final Canvas canvas) {
        final String string;
        final float measureText = this.paint.measureText(string = this.getProgress() + "");
        final float textCenterOffset = (this.paint.descent() + this.paint.ascent()) / 2.0f;
        canvas.save();
        // Shifting by half the widest stroke keeps the stroke, which straddles the circle's path,
        // inside the view.
        canvas.translate((float) (this.getPaddingLeft() + this.maxBarWidth / 2),
                (float) (this.getPaddingTop() + this.maxBarWidth / 2));
        // The style is reset to STROKE on each draw because the previous draw left it at FILL for
        // the text.
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(this.unreachedColor);
        this.paint.setStrokeWidth((float) this.unreachedBarWidth);
        canvas.drawCircle((float) this.radius, (float) this.radius, (float) this.radius, this.paint);
        this.paint.setColor(this.reachedColor);
        this.paint.setStrokeWidth((float) this.reachedBarWidth);
        // For example, progress 2 of max 8 sweeps 90 degrees, and 8 of 8 closes the ring.
        final float sweepAngle = (float) this.getProgress() / this.getMax() * 360.0f;
        canvas.drawArc(new RectF(0.0f, 0.0f, (float) (this.radius << 1), (float) (this.radius << 1)), 0.0f, sweepAngle, false,
                this.paint);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-6710887);
        // Subtracting half of (descent + ascent), which is negative, moves the baseline down so
        // the middle of the text sits on the centre.
        canvas.drawText(string, this.radius - measureText / 2.0f, this.radius - textCenterOffset, this.paint);
        canvas.restore();
    }
}
