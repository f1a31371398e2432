/*
 * Prepares camera and image data for the seal scanner. It picks a preview size from the camera's
 * comma-separated size strings, falling back to the screen size rounded down to a multiple of 8.
 * It can also rotate a bitmap. It builds a transparent overlay that marks the dark pixels inside
 * the scan frame and crops around that frame. The frame formulas in cropToFrame match those
 * ScanFrameView uses to draw its frame, so the marked pixels line up with the drawn box.
 */
package cn.org.bjca.signet.component.seal.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.Display;
import android.view.WindowManager;

import java.util.regex.Pattern;

public final class PreviewUtils {
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    /**
     * Reads the default display size and swaps it so x is the longer side, matching a landscape
     * camera preview. It then looks up the supported size string the same way findPreviewSize
     * does.
     */
    private static Point getBestPreviewSize(Camera camera, Context context) {
        Point bestPreviewSize = new Point();
        Camera.Parameters parameters = camera.getParameters();
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Display display = manager.getDefaultDisplay();
        Point screenResolution = new Point(display.getWidth(), display.getHeight());
        bestPreviewSize = new Point();
        bestPreviewSize.x = screenResolution.x;
        bestPreviewSize.y = screenResolution.y;

        if (screenResolution.x < screenResolution.y) {
            bestPreviewSize.x = screenResolution.y;
            bestPreviewSize.y = screenResolution.x;
        }

        Camera.Parameters parameters1 = parameters;
        Point screenResolution1 = bestPreviewSize;
        Point bestPreviewSize1 = null;
        String previewSizeValueString = parameters1.get("preview-size-values");
        if (previewSizeValueString == null) {
            previewSizeValueString = parameters1.get("preview-size-value");
        }

        if (previewSizeValueString != null) {
            bestPreviewSize1 = parseBestSize(previewSizeValueString, screenResolution1);
        }

        // Example fallback: a 2340x1080 screen gives 2336x1080, since the shifts clear the low
        // three bits.
        if (bestPreviewSize1 == null) {
            // Ensure that the camera resolution is a multiple of 8, as the screen may not be.
            bestPreviewSize1 = new Point((screenResolution1.x >> 3) << 3, (screenResolution1.y >> 3) << 3);
        }

        bestPreviewSize = bestPreviewSize1;
        return bestPreviewSize;
    }

    /**
     * Returns the supported size nearest to the given resolution, or that resolution rounded down
     * to multiples of 8 when no size string exists or none parses.
     */
    private static Point findPreviewSize(Camera.Parameters parameters, Point screenResolution) {
        Camera.Parameters parameters1 = parameters;
        Point screenResolution1 = screenResolution;
        Point result = null;
        String previewSizeValueString = parameters1.get("preview-size-values");
        if (previewSizeValueString == null) {
            previewSizeValueString = parameters1.get("preview-size-value");
        }

        if (previewSizeValueString != null) {
            result = parseBestSize(previewSizeValueString, screenResolution1);
        }

        if (result == null) {
            // Ensure that the camera resolution is a multiple of 8, as the screen may not be.
            return new Point((screenResolution1.x >> 3) << 3, (screenResolution1.y >> 3) << 3);
        }

        return result;
    }

    /**
     * Splits the list on commas and reads each "WxH" entry. Entries without an 'x' or with
     * non-numeric parts are skipped.
     */
    private static Point parseBestSize(CharSequence previewSizeValueString, Point screenResolution) {
        int bestX = 0;
        int bestY = 0;
        int diff = Integer.MAX_VALUE;
        for (String sizeString : COMMA_PATTERN.split(previewSizeValueString)) {
            sizeString = sizeString.trim();
            int dimPosition = sizeString.indexOf('x');
            if (dimPosition >= 0) {
                try {
                    int newX = Integer.parseInt(sizeString.substring(0, dimPosition));
                    int newY = Integer.parseInt(sizeString.substring(dimPosition + 1));
                    // Distance is the sum of the width and height gaps. For a 1920x1200 target,
                    // 1920x1080 scores 120 and 1280x720 scores 1120, so 1920x1080 is chosen.
                    int newDiff = Math.abs(newX - screenResolution.x) + Math.abs(newY - screenResolution.y);
                    // An exact match ends the scan at once. Otherwise only a strictly smaller
                    // distance replaces the best, so the first of two equally near sizes is kept.
                    if (newDiff == 0) {
                        bestX = newX;
                        bestY = newY;
                        break;
                    } else if (newDiff < diff) {
                        bestX = newX;
                        bestY = newY;
                        diff = newDiff;
                    }
                } catch (NumberFormatException nfe) {
                    // 跳过无法解析的尺寸
                }
            }
        }
        // Returns null when no entry parsed to positive dimensions, which sends callers to their
        // rounded-screen fallback.
        if (bestX > 0 && bestY > 0) {
            return new Point(bestX, bestY);
        }
        return null;
    }

    /**
     * Rotates by orientation degrees around the bitmap and returns a new filtered bitmap. For 90
     * or 270 degrees its width and height are swapped.
     */
    private static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap mbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return mbmp;
    }


    /**
     * 扫描框内灰度低于阈值的像素标为红色，其余透明，再裁剪出中间区域
     *
     * @param bitmap       原图
     * @param t            灰度阈值
     * @param screenWidth  屏幕宽度
     * @param screenHeight 屏幕高度
     * @return 裁剪后的图
     */
    public static Bitmap cropToFrame(Bitmap bitmap, int t, int screenWidth, int screenHeight) {


        // The frame spans 20% to 80% of the width and starts at 15% of the height. Its height is
        // the frame width divided by 1.945. On a 1080x1920 screen this gives left 216, right 864,
        // top 288 and bottom 288 + 333 = 621.
        int leftOffset = (int) (screenWidth * 0.2);
        int rightOffset = (int) (screenWidth * 0.8);
        int topOffset = (int) (screenHeight * 0.15);
        int bottomOffset = topOffset + (int) (screenWidth * 0.6 / 1.945);


        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int color, grey;
        Bitmap bt1 = null;
        try {
            bt1 = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int x = 0; x < width - 1; x++) {
            for (int y = 0; y < height - 1; y++) {
                color = bitmap.getPixel(x, y);
                // Sums the three channels and divides by 3 below, giving a grey level from 0 to
                // 255 that is compared with t.
                grey = (Color.red(color) + Color.green(color) + Color.blue(color));
                int needgrey = grey / 3;
                // Only pixels darker than t and inside the frame become opaque marks, and every
                // other pixel becomes fully transparent. A t of 0 or less therefore marks nothing.
                if (needgrey < t && y >= topOffset && y <= bottomOffset && x >= leftOffset && x <= rightOffset) {
                    bt1.setPixel(x, y, Color.argb((255), 230, 00, (50)));
                } else {
                    bt1.setPixel(x, y, Color.argb((0), 0, 0, (0)));
                }
            }
        }
        // Crops from 15% of the width and 10% of the height, taking 70% of each dimension. On
        // 1080x1920 that is x 162 to 918 and y 192 to 1536, which fully contains the 216..864 by
        // 288..621 frame.
        Bitmap bitmap1 = Bitmap.createBitmap(bt1, (int) (screenWidth * 0.15), (int) (screenHeight * 0.1), (int) (screenWidth * 0.7), (int) (screenHeight * 0.7));
        return bitmap1;
    }


}
