package cn.org.bjca.signet.testsupport;

import android.hardware.Camera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The phone's camera with something in front of it: Robolectric's camera, except that it focuses
 * at once and its photo (a JPEG of the picture size it was set to) shows the {@link #scene} a test
 * puts before it; Robolectric's hands over no bytes. Tests take it with
 * {@code @Config(shadows = PhotoCamera.class)}.
 */
@Implements(Camera.class)
public class PhotoCamera extends ShadowCamera {

    public static BufferedImage scene;

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        callback.onAutoFocus(true, null);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        Camera.Size size = getParameters().getPictureSize();
        BufferedImage shot = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        shot.createGraphics().drawImage(scene, 0, 0, size.width, size.height, null);
        jpeg.onPictureTaken(jpeg(shot), null);
    }

    /** A white sheet of this size with a dark stroke across its middle third. */
    public static BufferedImage sheet(int width, int height) {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                boolean stroke = x > width / 3 && x < width * 2 / 3 && Math.abs(y - height / 3) < 4;
                img.setRGB(x, y, stroke ? 0x101010 : 0xffffff);
            }
        }
        return img;
    }

    public static byte[] jpeg(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
