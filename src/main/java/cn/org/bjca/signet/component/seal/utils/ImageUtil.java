/*
 * Image and camera helpers for capturing a signature or seal from the camera. One routine turns
 * dark pixels in a fixed scan-frame region into a single opaque colour, and another shifts the red
 * channel with a colour matrix. A third rotates a bitmap. The preview-size path rotates the screen
 * resolution to landscape, matches it against the sizes the camera parameters list, and falls back
 * to a size derived from the screen.
 */
package cn.org.bjca.signet.component.seal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.util.regex.Pattern;

public class ImageUtil {

    /**
     * Compiled once and reused to split the comma-separated preview-size list.
     */
    private static final Pattern commaPattern = Pattern.compile(",");


    /**
     * Averages R, G and B for each pixel against the threshold, so the result holds a single
     * colour on transparency, then crops to the central area.
     */
    public static Bitmap toBlackWhite(Bitmap sourceBitmap,int threshold,int camreaWidth,int cameraHeight) {
        //region 计算扫描框的四个顶点坐标
        final int LEFT = (int) (camreaWidth * 0.2);
        final int RIGHT = (int) (camreaWidth * 0.8);
        final int TOP = (int) (cameraHeight * 0.15);
        final int BOTTOM = (int) (cameraHeight * 0.15) + (int) ((camreaWidth * 0.6) / 1.945);

        int midpixel = 0;
        int midheight = 0;
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();

        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(camreaWidth, cameraHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }

        int i;
        int copyBg = 0;
        int fullcount = 0;
        for (int x = 0; x < width - 1; x++) {

            for (int y = 0; y < height - 1; y++) {
                i = sourceBitmap.getPixel(x, y);

                int countRGB = Color.red(i) + Color.green(i) + Color.blue(i);

                int avgRGB = countRGB / 3;

                // For example, with threshold 100, grey (90,90,90) averages 90 and becomes opaque
                // (230,0,50) inside the frame. Everything else stays fully transparent.
                if (avgRGB < threshold && avgRGB >= 0) {
                    if (y >= TOP && y <= BOTTOM && x >= LEFT && x <= RIGHT) { // 图像处理仅在扫描框内处理
                        int pixelColor = Color.argb(255, 230, 0, 50);
                        bmp.setPixel(x, y, pixelColor);// 二值化黑边
                    } else {
                        int pixelColor = Color.argb(0, 0, 0, 0);
                        bmp.setPixel(x, y, pixelColor);// 二值化黑边
                    }
                } else {
                    int pixelColor = Color.argb(0, 0, 0, 0);
                    bmp.setPixel(x, y, pixelColor);// 二值化白边
                }
            }
        }
        // Crops the region starting at 15% across and 10% down, 70% wide and 70% tall. For
        // 1000x1000 that is x=150, y=100, 700x700.
        Bitmap a = Bitmap.createBitmap(bmp, (int) (camreaWidth * 0.15), (int) (cameraHeight * 0.1), (int) (camreaWidth * 0.7), (int) (cameraHeight * 0.7));
        return a;
    }


    /**
     * Only the red channel changes: threshold is added as the red offset and the result is clamped
     * to 255, so red 200 with threshold 40 becomes 240. The source is drawn at the origin onto a
     * camera-sized canvas.
     */
    public static Bitmap adjustContrast(Bitmap sourceBitmap,int threshold,int camreaWidth,int cameraHeight) {
        Bitmap bmp = Bitmap.createBitmap(camreaWidth, cameraHeight, Bitmap.Config.ARGB_8888);
        Log.e("ContrastPicture", "threshold:" + threshold);
        float contrast = (float)threshold;
        Log.e("ContrastPicture", "contrast:" + contrast);
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{1, 0, 0, 0, contrast,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 1, 0});

        // 设置矩阵
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

        // 开始对位图进行绘制
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return bmp;
    }


    public static Point getCameraPreviewSize(Camera camera, Context context) {
        Point previewSize = new Point();
        Camera.Parameters parameters;
        // 获取Camera 参数
        parameters = camera.getParameters();

        WindowManager wm = (WindowManager)context
                .getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();

        Point screenResolution = new Point(display.getWidth(), display.getHeight());

        Point cameraResolution = new Point();
        cameraResolution.x = screenResolution.x;
        cameraResolution.y = screenResolution.y;

        // Swaps the values so x is the longer side, which makes a portrait 1080x1920 screen match
        // landscape 1920x1080 camera sizes.
        if (screenResolution.x < screenResolution.y) {

            cameraResolution.x = screenResolution.y;
            cameraResolution.y = screenResolution.x;
        }

        previewSize = selectPreviewSize(parameters, cameraResolution);

        return previewSize;
    }

    private static Point selectPreviewSize(Camera.Parameters parameters, Point screenResolution) {
        Point previewSize = null;
        // Reads the list key first and falls back to the single-value key.
        String previewSizeValueString = parameters.get("preview-size-values");

        if (previewSizeValueString == null) {
            previewSizeValueString = parameters.get("preview-size-value");
        }

        if (previewSizeValueString != null) {
            previewSize = parseBestSize(previewSizeValueString, screenResolution);
        }

        if (previewSize == null) {

            // With no usable size, each dimension is rounded down to a multiple of 8, so 1084
            // becomes 1080.
            previewSize = new Point((screenResolution.x >> 3) << 3, (screenResolution.y >> 3) << 3);
        }

        return previewSize;
    }

    private static Point parseBestSize(CharSequence previewSizeValueString, Point screenResolution) {
        int bestX = 0;
        int bestY = 0;
        int diff = Integer.MAX_VALUE;
        // Entries lacking 'x' or holding non-numeric parts are skipped.
        for (String previewSize : commaPattern.split(previewSizeValueString)) {

            previewSize = previewSize.trim();
            int dimPosition = previewSize.indexOf('x');
            if (dimPosition < 0) {
                continue;
            }

            int newX;
            int newY;
            try {
                newX = Integer.parseInt(previewSize.substring(0, dimPosition));
                newY = Integer.parseInt(previewSize.substring(dimPosition + 1));
            } catch (NumberFormatException e) {
                continue;
            }

            // Distance is the sum of width and height differences. Against 1920x1080, 1280x720
            // scores 1000 and 1600x900 scores 500, so 1600x900 wins. Ties keep the earlier entry,
            // and an exact match stops the search.
            int newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y);
            if (newDiff == 0) {
                bestX = newX;
                bestY = newY;
                break;
            } else if (newDiff < diff) {
                bestX = newX;
                bestY = newY;
                diff = newDiff;
            }

        }

        // Returns null when no valid positive size was parsed, which triggers the fallback in
        // selectPreviewSize.
        if (bestX > 0 && bestY > 0) {
            return new Point(bestX, bestY);
        }
        return null;
    }


    public static Bitmap rotateBitmap(int degrees, Bitmap sourceImage) {
        Matrix rotateMatrix = new Matrix();
        rotateMatrix.postRotate(degrees);
        // createBitmap sizes the output to the rotated bounds, so 90 degrees swaps width and
        // height. Passing true filters the pixels while transforming.
        return Bitmap.createBitmap(sourceImage, 0,0, sourceImage.getWidth(), sourceImage.getHeight(), rotateMatrix, true);
    }

}
