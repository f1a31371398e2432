// Stand-in for the ID-card OCR engine (IDCardScanner). No served package reads ID cards, so this
// one reads nothing from the photo: each RunOCR takes the next card side a test or the example has
// handed over with offerRead (fields 0..7: name, sex, folk, birthday, address, id number, issuer,
// validity period; null where that side has none) and reports it as read.
package cn.org.bjca.anysign.android.R2.api.core.ocr.idcard;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.LinkedList;

public class IDCardScanner {

	private static final LinkedList<Object[]> reads = new LinkedList<Object[]>();

	private String[] fields;
	private byte[] headImage;

	/** Hands over what the engine reads from the next photo; headImage is the encoded head photo. */
	public static synchronized void offerRead(String[] fields, byte[] headImage) {
		reads.add(new Object[] {fields.clone(), headImage});
	}

	/** The stand-in has no recognition options to set. */
	public static void SetParam(int key, int value) {
	}

	public int initengine(Context context) {
		return 0;
	}

	public String GetTheIDcardEngineCopyrightInfo() {
		return "ID card OCR stand-in";
	}

	/** @return 1 when a side was read, 0 when nothing was handed over for this photo */
	public int RunOCR(Bitmap bitmap) {
		Object[] read;
		synchronized (IDCardScanner.class) {
			read = bitmap == null ? null : reads.poll();
		}
		if (read == null) {
			return 0;
		}
		fields = (String[]) read[0];
		headImage = (byte[]) read[1];
		return 1;
	}

	public String GetFieldString(int index) {
		return fields == null || index < 0 || index >= fields.length ? null : fields[index];
	}

	public byte[] GetHeadImgBuf() {
		return headImage;
	}

	public void FreeImage() {
		fields = null;
		headImage = null;
	}
}
