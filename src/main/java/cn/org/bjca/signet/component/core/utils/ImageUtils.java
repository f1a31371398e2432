/*
 * Loads, downsamples, re-encodes and rotates bitmaps from image files. Each sampled decode first
 * reads only the image bounds, then picks an inSampleSize from them, then decodes the pixels.
 * compressImageFile overwrites the file in place, while the other helpers return new bitmaps or
 * byte arrays.
 */
package cn.org.bjca.signet.component.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ImageUtils {

	/**
	 * Overwrites the file twice. The first write is a JPEG at quality 50; the second re-decodes
	 * that output downsampled toward 480x800 and writes it as a JPEG at quality 100. A missing or
	 * undecodable file is left untouched.
	 */
	public static void compressImageFile(String filePath) throws Exception {
		Bitmap bm = BitmapFactory.decodeFile(filePath);
		File file = new File(filePath);
		// bm is null when BitmapFactory cannot decode the file, which covers non-image files.
		if (!file.exists() || bm == null) {
			return;
		}
		FileOutputStream fileOutputStream = null;
		BufferedOutputStream bos = null;
		try {
			// Opening the stream truncates the file, so the original bytes are gone from this
			// point on.
			fileOutputStream = new FileOutputStream(file);
			bos = new BufferedOutputStream(fileOutputStream);
			bm.compress(Bitmap.CompressFormat.JPEG, 50, bos);
			fileOutputStream.flush();
			bos.flush();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (bos != null) {
					bos.close();
				}
			} catch (Exception e) {
				throw e;
			}
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;

		// With inJustDecodeBounds set, only outWidth and outHeight are filled, from the quality-50
		// file just written.
		BitmapFactory.decodeFile(filePath,opts);
		final int REQUIRED_WIDTH = 480;
		final int REQUIRED_HIGHT = 800;
		int scale = 1;
		// For example, a 3000x4000 image gives heightRatio round(4000/800)=5 and widthRatio
		// round(3000/480)=6. The smaller value, 5, is used, so at least one side stays at or above
		// its bound. BitmapFactory may round inSampleSize down to a power of two.
		if (opts.outHeight > REQUIRED_HIGHT
				|| opts.outWidth > REQUIRED_WIDTH) {
			final int heightRatio = Math.round((float) opts.outHeight
					/ (float) REQUIRED_HIGHT);
			final int widthRatio = Math.round((float) opts.outWidth
					/ (float) REQUIRED_WIDTH);
			scale = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		opts.inSampleSize = scale;
		opts.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(filePath,opts);

		fileOutputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(file);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
			bm.compress(Bitmap.CompressFormat.JPEG, 100,
					bufferedOutputStream);
			fileOutputStream.flush();
			bufferedOutputStream.flush();
		} catch (IOException e) {
			throw e;
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				if (bufferedOutputStream != null) {
					bufferedOutputStream.close();
				}
			} catch (Exception e) {
				throw e;
			}
		}
	}

	/**
	 * Uses the fixed bounds 480 wide and 800 high whatever arguments are passed, and returns the
	 * smaller of the two rounded ratios, or 1 when the image already fits.
	 */
	private static int computeInSampleSize(BitmapFactory.Options options, int reqWidth,
										   int reqHeight) {
		int heightRatio = 1;
		int widthRatio = 1;
		int REQUIRED_HIGHT = 800;
		int REQUIRED_WIDTH = 480;
		if (options.outHeight > REQUIRED_HIGHT
				|| options.outWidth > REQUIRED_WIDTH) {
			heightRatio = Math
					.round((float) options.outHeight / (float) REQUIRED_HIGHT);
			widthRatio = Math
					.round((float) options.outWidth / (float) REQUIRED_WIDTH);
			return heightRatio < widthRatio ? heightRatio : widthRatio;
		} else
			return 1;
	}

	/**
	 * Decodes the file downsampled to fit 480x800.
	 */
	private static Bitmap decodeScaledBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);

		options.inSampleSize = ImageUtils.computeInSampleSize(options, 480,
				800);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Calculates the sample size that fits the image within the required bounds.
	 */
	private static int calculatePowerOfTwoSampleSize(
			BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
		// Takes the larger rounded ratio, makes an odd value above 1 even, then increments until
		// both integer-divided sides fit. For example, 3000x4000 into 1600x1600 gives max(3,2)=3,
		// which becomes 4, and 750x1000 fits. The result is 1 or at least 2, not always a power of
		// two: a ratio of 5 becomes 6.
		final int actualHeight = options.outHeight;
		final int actualWidth = options.outWidth;
		int sampleSize = 1;
		if (actualHeight > reqHeight || actualWidth > reqWidth) {
			sampleSize = Math.max(
					Math.round((float) actualHeight / (float) reqHeight),
					Math.round((float) actualWidth / (float) reqWidth));
		}
		// Odd values above 1 become even; an image already within bounds keeps 1.
		if (sampleSize > 1 && sampleSize % 2 == 1) {
			sampleSize++;
		}
		while (actualWidth / sampleSize > reqWidth
				|| actualHeight / sampleSize > reqHeight) {
			sampleSize++;
		}
		return sampleSize;
	}

	/**
	 * Decodes a bitmap downsampled to fit the given bounds, retrying with a
	 * larger sample size when memory runs out.
	 *
	 * @param path
	 *            : filePath
	 * @param reWidth
	 *            : width above which the image is scaled down
	 * @param reHeight
	 *            : height above which the image is scaled down
	 * @param config
	 *            : bitmap config, Bitmap.Config.RGB_565 when null
	 */
	public static Bitmap decodeSampledFile(final String path,
										   final int reWidth, final int reHeight, final Bitmap.Config config) {
		// Returns null when the file cannot be decoded, or when both the first attempt and the
		// retry run out of memory.
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		final String filePath = path;
		BitmapFactory.decodeFile(filePath, options);
		final int size = ImageUtils.calculatePowerOfTwoSampleSize(options,
				reWidth, reHeight);
		options.inSampleSize = size;
		try {
			options.inJustDecodeBounds = false;
			// RGB_565 uses 2 bytes per pixel, half of ARGB_8888, which lowers the chance of
			// OutOfMemoryError.
			options.inPreferredConfig = config != null ? config
					: Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeFile(filePath, options);
		} catch (final OutOfMemoryError e) {
			try {
				// The retry raises the sample size by 2, which reduces each dimension further.
				options.inSampleSize = size + 2;
				options.inJustDecodeBounds = false;
				options.inPreferredConfig = config != null ? config
						: Bitmap.Config.RGB_565;
				bitmap = BitmapFactory.decodeFile(filePath, options);
			} catch (final OutOfMemoryError outOfMemoryError) {
				outOfMemoryError.printStackTrace();
			}
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Decodes the file bounded to 1600x1600; the size arguments are not used.
	 */
	public static Bitmap decodeLargeFile(final String path, final int reWidth,
										 final int reHeight, final Bitmap.Config config) {
		return ImageUtils.decodeSampledFile(path, 1600, 1600, config);
	}

	public static byte[] bitmapToBytes(Bitmap bitmap,
									   Bitmap.CompressFormat compressFormat, int quality) {
		// A null bitmap gives null rather than an empty array.
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(compressFormat, quality, baos);
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Only the normal and the three pure rotation EXIF values map to degrees. Flipped or
	 * transposed orientations, and unreadable files, give 0.
	 */
	public static int getRotationDegrees(String filePath) {
		ExifInterface exif;
		int ort = 1;
		int d = 0;
		try {
			exif = new ExifInterface(filePath);
			ort = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (ort) {
				case ExifInterface.ORIENTATION_NORMAL:
					d = 0;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					d = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					d = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					d = 270;
					break;

				default:
					break;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return d;
	}

	/**
	 * The image is rotated clockwise by d degrees with filtering into a new bitmap, and the input
	 * is left as is. An Error such as OutOfMemoryError is caught and gives null.
	 */
	public static Bitmap rotateBitmap(int d, Bitmap photo) {
		Bitmap bitmap = null;
		Matrix m;
		try {
			m = new Matrix();
			m.postRotate(d);
			bitmap = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(),
					photo.getHeight(), m, true);
		} catch (Error e) {
			e.printStackTrace();
		}
		return bitmap;
	}
}
