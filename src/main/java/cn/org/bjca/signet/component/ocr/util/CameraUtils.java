/*
 * Picks a camera preview size close to the screen size, rotates bitmaps, and encodes bitmaps as
 * Base64 JPEG text. getPreviewSize turns the display size into a landscape target, reads the
 * camera's comma-separated list of supported sizes, and passes both to parseBestSize, which
 * returns the nearest size or null. On null, the target itself, rounded down to multiples of 8, is
 * used.
 */
package cn.org.bjca.signet.component.ocr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

public final class CameraUtils {

    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    public static Point getPreviewSize(Camera paramCamera, Context paramContext) {

        Point localPoint1 = new Point();

        Camera.Parameters localParameters = paramCamera.getParameters();
        Display localDisplay = ((WindowManager)paramContext.getSystemService("window")).getDefaultDisplay();
        Point localPoint2 = new Point(localDisplay.getWidth(), localDisplay.getHeight());
        Point localPoint3 = new Point();
        localPoint3.x = localPoint2.x;
        localPoint3.y = localPoint2.y;

        // Swaps the sides so that x is the longer one, matching the landscape sizes in the
        // camera's list; a 1080x2340 display becomes a 2340x1080 target.
        if (localPoint2.x < localPoint2.y){

            localPoint3.x = localPoint2.y;
            localPoint3.y = localPoint2.x;

        }
        Point paramCameraParameters = localPoint3;
        Camera.Parameters paramParameters = localParameters;
        // The plural key holds the list of supported sizes; the singular key is tried only when
        // that one is absent.
        String str = paramParameters.get("preview-size-values");
        if (str == null) {
            str = paramParameters.get("preview-size-value");
        }

        Point localObject = null;

        if (str != null) {
            localObject = parseBestSize(str, paramCameraParameters);
        }
        if (localObject == null) {
            // Shifting right and then left by 3 clears the low three bits, rounding each side down
            // to a multiple of 8: 2340 becomes 2336, while 1080 stays 1080.
            localObject = new Point(paramCameraParameters.x >> 3 << 3, paramCameraParameters.y >> 3 << 3);
        }

        return (Point)localObject;
    }

    /**
     * Runs the same lookup and fallback as the second half of getPreviewSize, for a target the
     * caller has already oriented.
     */
    private static Point findPreviewSize(Camera.Parameters paramParameters, Point paramPoint) {

        String str = paramParameters.get("preview-size-values");
        if (str == null) {
            str = paramParameters.get("preview-size-value");
        }

        Object localObject = null;

        if (str != null) {
            localObject = parseBestSize(str, paramPoint);
        }
        if (localObject == null) {

            localObject = new Point(paramPoint.x >> 3 << 3, paramPoint.y >> 3 << 3);

        }

        return (Point)localObject;
    }

    private static Point parseBestSize(CharSequence paramCharSequence, Point paramPoint) {

        int bestHeight;
        int bestWidth = bestHeight = 0;

        int diff;
        int minDiff = diff = Integer.MAX_VALUE;

        String[] arrayOfString;
        int count = (arrayOfString = COMMA_PATTERN.split(paramCharSequence)).length;

        for (int index = 0; ; index++) {
            
            // Ends the scan after the last entry; an exact match below can end it sooner.
            if (index >= count) {
                break;
            }
            String str = arrayOfString[index];
            String strTrim = str.trim();
            //120 即 'x'，宽高的分隔符
            int separatorIndex = strTrim.indexOf(120);
            int width;
            int height;
            // Entries without an 'x' are passed over, and so are entries whose halves fail to
            // parse, through the continue below.
            if (separatorIndex >= 0) {
                try {

                    str = strTrim.substring(0, separatorIndex);
                    width = Integer.parseInt(str);
                    str = strTrim.substring(separatorIndex + 1);
                    height = Integer.parseInt(str);
                } catch (NumberFormatException localNumberFormatException) {

                    continue;
                }

                // Scores a candidate by the summed absolute differences of both sides. For a
                // 1920x1080 target, 1280x720 scores 1000 and 1920x1088 scores 8, so the latter
                // wins. A zero score stops the search, and ties keep the earlier entry because
                // only a strictly smaller score replaces it.
                diff = Math.abs(width - paramPoint.x) + Math.abs(height - paramPoint.y);

                if (diff == 0) {

                    bestWidth = width;
                    bestHeight = height;
                    break;

                }
                if (diff < minDiff) {

                    bestWidth = width;
                    bestHeight = height;
                    minDiff = diff;

                }
            }
        }
        
        Object localObject;
        // Null when no entry parsed to a positive width and height, which includes an empty or
        // wholly malformed list.
        if ((bestWidth <= 0) || (bestHeight <= 0)) {

            localObject = null;

        } else {

            localObject = new Point(bestWidth, bestHeight);

        }

        return (Point)localObject;
    }

    public static Bitmap rotateBitmap(int paramInt, Bitmap paramBitmap) {

        Matrix localMatrix = new Matrix();

        // Rotates by a fixed 90 degrees. createBitmap then builds a new bitmap with filtering on,
        // so its width and height are the source's swapped.
        localMatrix.postRotate(90.0F);

        return Bitmap.createBitmap(paramBitmap, 0, 0, paramBitmap.getWidth(), paramBitmap.getHeight(), localMatrix, true);

    }

    public static String bitmapToBase64(Bitmap paramBitmap) {

        Object localObject = null;
        ByteArrayOutputStream localByteArrayOutputStream = null;
        try {
            if (paramBitmap != null) {

                localByteArrayOutputStream = new ByteArrayOutputStream();

                // Quality 100 is the highest JPEG setting. Flag 0 below is Base64.DEFAULT, whose
                // output contains line breaks.
                paramBitmap.compress(Bitmap.CompressFormat.JPEG, 100, localByteArrayOutputStream);

                localByteArrayOutputStream.flush();

                localByteArrayOutputStream.close();

                // Closing a ByteArrayOutputStream has no effect, so its bytes can still be read
                // here. A null bitmap or an IOException leaves the result null.
                byte[] arrayOfByte = localByteArrayOutputStream.toByteArray();

                localObject = Base64.encodeToString(arrayOfByte, 0);
            }
        } catch (IOException localIOException2) {

            localIOException2.printStackTrace();

        } finally {
            try {
                if (localByteArrayOutputStream != null) {

                    localByteArrayOutputStream.flush();
                    localByteArrayOutputStream.close();
                }
            } catch (IOException localIOException3) {

                localIOException3.printStackTrace();

            }
        }
        return (String)localObject;
    }

}
