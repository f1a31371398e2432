/*
 * Draws the scanner overlay over the camera preview. Each onDraw asks CameraManager for the
 * framing rectangle and shades everything outside it. Unless an overlay bitmap is set, it also
 * moves a scan-line image down through the frame, paints corner brackets and result-point dots,
 * and schedules a redraw of the frame area after 100 ms, which keeps the animation running.
 * Decoder threads feed points through addResultPoint, and onDraw swaps the collecting set for a
 * new one. Points found since the last frame are drawn large, and those from the frame before are
 * drawn small at half alpha.
 */
package cn.org.bjca.signet.component.qr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.org.bjca.signet.component.qr.camera.CameraManager;

import com.google.zxing.ResultPoint;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashSet;

/*
 * 继承View，绘制扫描框遮罩、扫描线、四角及识别结果点
 * */
@SuppressLint("DrawAllocation")
public final class ViewfinderView extends View {

    private static final int MAX_ALPHA = 0xFF;

    /**
     * Delay between animation frames; with the 10 px step the line moves about 100 px per second.
     */
    private static final long FRAME_DELAY_MS = 100L;
    private static final int SCAN_STEP = 10;
    /**
     * Shade for the area outside the frame: the light tone while scanning, the dark one while an
     * overlay bitmap is shown.
     */
    private final int maskColorLight;
    private final int maskColorDark;
    private final int resultPointColor;
    private final Paint paint;
    /**
     * Filled from the decoder thread and swapped out by onDraw. Each access locks the set instance
     * itself.
     */
    private Collection<ResultPoint> possibleResultPoints;
    /**
     * Points drawn in the previous frame, which are redrawn smaller; null when that frame had
     * none.
     */
    private Collection<ResultPoint> lastResultPoints;
    private int scanIndex;
    /**
     * Top edge of the scan line in canvas coordinates; it starts at frame.top on the first draw.
     */
    private int scanLinePosition;
    private Bitmap overlayBitmap;
    private Bitmap scanLineBitmap;
    private int scanLineWidth;
    private int scanLineHeight;

    /**
     * Set on the first onDraw that gets a frame, so the scan line is placed at the frame top only
     * once.
     */
    private boolean initialized;
    private Rect scanLineSrcRect;
    private Rect scanLineDstRect;


    public ViewfinderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        getResources();

        paint = new Paint();

        AssetManager asset = context.getAssets();
        InputStream is = null;
        try {
            is = asset.open("qrcode_scan_line.png");
        } catch (IOException e) {
            // the stream stays null
        }

        Drawable drawable = Drawable.createFromStream(is, null);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        BitmapDrawable bmpDrawable = null;
        // A plain bitmap asset is used directly. A nine-patch is rendered at its intrinsic size
        // into a new bitmap, keeping alpha unless the drawable is opaque.
        if (drawable instanceof BitmapDrawable) {
            bmpDrawable = (BitmapDrawable) drawable;
            scanLineBitmap = bmpDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);

            scanLineBitmap = bitmap;
        }
        scanLineWidth = scanLineBitmap.getWidth();
        scanLineHeight = scanLineBitmap.getHeight();
        // The source rectangle covers the whole image, and onDraw stretches it to the frame width
        // at its natural height.
        scanLineSrcRect = new Rect(0, 0, scanLineWidth, scanLineHeight);

        maskColorLight = 0x60000000;
        maskColorDark = 0xB0000000;
        resultPointColor = 0xC0FFFF00;

        possibleResultPoints = new HashSet<>(5);
    }

    /**
     * Performs the same conversion as the constructor and returns null for drawable types other
     * than bitmap and nine-patch.
     */
    private static Bitmap drawableToBitmap(final Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        if (drawable instanceof NinePatchDrawable) {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                            : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        }
        return null;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public final void onDraw(final Canvas canvas) {

        Rect frame = null;

        // An exception from CameraManager counts as a missing frame. With no frame nothing is
        // drawn and no redraw is scheduled, so the animation waits for another invalidate.
        try {
            frame = CameraManager.get().getFramingRect();
        } catch (Exception e) {
        }

        if (frame == null) {
            return;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        if (!initialized) {
            initialized = true;
            scanLinePosition = frame.top;
        }

        // setColor also sets alpha from the colour, so the mask uses its own translucency.
        paint.setColor(overlayBitmap != null ? maskColorDark : maskColorLight);
        // These four rectangles tile the area outside the frame: full-width bands above and below,
        // and side bands spanning the frame rows. The +1 offsets leave the frame's right column
        // and bottom row unshaded, since drawRect excludes its right and bottom edges.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (overlayBitmap != null) {

            // The earlier setColor left the mask's alpha on the paint, so full opacity is restored
            // to draw the overlay unfaded.
            paint.setAlpha(MAX_ALPHA);
            canvas.drawBitmap(overlayBitmap, frame.left, frame.top, paint);

        } else {
            // Example: with frame.top 100 and frame.bottom 400, positions run 110, 120 up to 390,
            // then 400 wraps back to 100. That is 30 frames, about 3 s per sweep.
            scanLinePosition = scanLinePosition + SCAN_STEP;
            if (scanLinePosition >= frame.bottom) {
                scanLinePosition = frame.top;
            }
            // Only the top edge wraps, so the line can reach past frame.bottom by up to its own
            // height.
            scanLineDstRect = new Rect(frame.left, scanLinePosition,
                    frame.right, scanLinePosition + scanLineHeight);
            canvas.drawBitmap(scanLineBitmap, scanLineSrcRect, scanLineDstRect,
                    null);

            // Each corner bracket is an L made of a 5 px-thick vertical bar and a horizontal bar,
            // both 40 px long, in opaque blue. The right and bottom bars extend by 1 to cover the
            // edge rows the mask leaves unshaded.
            paint.setColor(0xFF0073CB);
            canvas.drawRect(frame.left, frame.top, frame.left + 5, frame.top + 40,
                    paint);
            canvas.drawRect(frame.left, frame.top, frame.left + 40, frame.top + 5,
                    paint);

            canvas.drawRect(frame.right - 5, frame.top, frame.right + 1,
                    frame.top + 40, paint);
            canvas.drawRect(frame.right - 40, frame.top, frame.right, frame.top + 5,
                    paint);

            canvas.drawRect(frame.left, frame.bottom - 39, frame.left + 5, frame.bottom + 1,
                    paint);
            canvas.drawRect(frame.left, frame.bottom - 5, frame.left + 40, frame.bottom + 1,
                    paint);

            canvas.drawRect(frame.right - 5, frame.bottom - 39, frame.right + 1, frame.bottom + 1,
                    paint);
            canvas.drawRect(frame.right - 40, frame.bottom - 5, frame.right, frame.bottom + 1,
                    paint);

            // Local copies let the field be swapped while the old set is still drawn; points added
            // after the swap go into the new set.
            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastResultPoints;

            if (currentPossible.isEmpty()) {
                lastResultPoints = null;
            } else {
                // The swap happens before drawing so decoder threads start filling a fresh set,
                // and the current set becomes the last set for the next frame.
                possibleResultPoints = new HashSet<>(5);
                lastResultPoints = currentPossible;
                paint.setAlpha(MAX_ALPHA);
                paint.setColor(resultPointColor);
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        // Point coordinates are offset by the frame's top-left corner, so they are
                        // treated as relative to the frame.
                        canvas.drawCircle(frame.left + point.getX(), frame.top
                                + point.getY(), 6.0f, paint);
                    }
                }
            }

            if (currentLast != null) {
                paint.setAlpha(MAX_ALPHA / 2);
                paint.setColor(resultPointColor);
                synchronized (currentLast) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frame.left + point.getX(), frame.top
                                + point.getY(), 3.0f, paint);
                    }
                }
            }

            // Only the frame rectangle is invalidated. This call keeps the scan animation going,
            // and it is skipped while an overlay is shown.
            postInvalidateDelayed(FRAME_DELAY_MS, frame.left, frame.top,
                    frame.right, frame.bottom);

        }
    }


    /**
     * Clears any overlay so the next draw returns to the scan animation, which restarts the
     * delayed redraw loop.
     */
    public final void drawViewfinder() {
        overlayBitmap = null;
        invalidate();
    }

    /**
     * Shows a still image in the frame. The animation stops, because onDraw schedules no redraws
     * while an overlay is set.
     */
    private void setOverlayImage(final Bitmap bitmap) {
        overlayBitmap = bitmap;
        invalidate();
    }

    public final void addResultPoint(final ResultPoint point) {
        // Called from the decoder thread while onDraw may swap or draw the set.
        Collection<ResultPoint> points = possibleResultPoints;
        // onDraw locks the same instance while iterating, so an add cannot change the set in the
        // middle of a draw loop.
        synchronized (points) {
            points.add(point);
        }
    }


}
