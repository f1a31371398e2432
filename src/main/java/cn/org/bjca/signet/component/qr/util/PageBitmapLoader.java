/*
 * Decodes an image from a content Uri at reduced size, returning null on failure.
 */
package cn.org.bjca.signet.component.qr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * 按页读取相册图片：第 page 页为按 page 倍缩小后的图片
 */
public final class PageBitmapLoader {

    /**
     * page is used as inSampleSize, so page 2 decodes a 4000x3000 image to about 2000x1500.
     */
    public static Bitmap load(Context context, Uri uri, int page) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = page;
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed on every path, and a failed close is ignored so it cannot
            // replace the result.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }
}
