/*
 * Keeps a process-wide SM4-CBC key derived from a device identifier and a seed, and uses it to
 * encrypt or decrypt byte arrays through the MSSP JCE provider. init must run before signetEncrypt
 * or signetDecrypt, because both build the key from the static initSeed. Both methods return null
 * instead of throwing when anything fails.
 */
package cn.org.bjca.signet.core;

import android.content.Context;

import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.SymKeyUtil;
import cn.org.bjca.mssp.msspjce.jce.provider.MSSPProvider;
import cn.org.bjca.signet.helper.utils.StringUtils;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SignetEncode {

	/**
	 * 32 bytes give a 44-character base64 seed.
	 */
	public static final int RANDOM_LEN = 32;
	private static final String SYMALG = "SM4/CBC/PKCS5Padding";
	private static final String SYMKEYALG = "SM4";

	public static final int ECB = 0;
	public static final int CBC = 1;
	public static final int TDES = 1;
	public static final int SM4 = 2;

	public static final String SOFT = "SoftWirelessImpl";
	public static final String SPLIT = "#";

	private Context context = null;
	/**
	 * Static and shared by every instance, so the most recent init call sets the key for all of
	 * them.
	 */
	private static byte[] initSeed = null;
	private static byte[] initVector = new byte[] { 0x0f, 0x0e,
			0x0d, 0x0c, 0x0b, 0x0a, 0x09, 0x08, 0x07, 0x06, 0x05, 0x04, 0x03,
			0x02, 0x01, 0x00 };

	static {
		// Registering the provider here lets the name "MSSP" resolve in Cipher.getInstance.
		Security.addProvider(new MSSPProvider());
	}

	public SignetEncode(Context context) {
		this.context = context;
	}

	public static void init(String imei, String seed) {
		// For example, imei "X" and seed "Y" give "X#Y". The first 16 bytes of its 20-byte SHA-1
		// digest form the 128-bit SM4 key.
		String keySoure = imei + SPLIT + seed;
		byte[] sha1 = CipherUtil.hash("SHA1", keySoure.getBytes());
		initSeed = new byte[16];
		System.arraycopy(sha1, 0, initSeed, 0, 16);
	}

	public byte[] signetEncrypt(byte[] data) {
		byte[] ret = null;
		try {
			Cipher cipher = null;
			try {
				// A lookup failure leaves cipher null. The init call below then throws, and the
				// outer catch returns null.
				cipher = Cipher.getInstance(SYMALG, "MSSP");
			} catch (Exception e) {
				e.printStackTrace();
			}

			SecretKey MacKey = new SecretKeySpec(initSeed, SYMKEYALG);
			// Uses the same IV as signetDecrypt; the two must match for decryption to succeed.
			cipher.init(Cipher.ENCRYPT_MODE, MacKey, new IvParameterSpec(
					initVector));
			ret = cipher.doFinal(data);
		} catch (Exception ex) {
			ret = null;
		}

		return ret;
	}

	public byte[] signetDecrypt(byte[] data) {

		byte[] ret = null;
		try {
			Cipher cipher = null;
			try {
				cipher = Cipher.getInstance(SYMALG, "MSSP");
			} catch (Exception e) {
				e.printStackTrace();
			}

			SecretKey MacKey = new SecretKeySpec(initSeed, SYMKEYALG);
			cipher.init(Cipher.DECRYPT_MODE, MacKey, new IvParameterSpec(
					initVector));
			// A wrong key or bad padding makes doFinal throw, and the caller receives null.
			ret = cipher.doFinal(data);
		} catch (Exception ex) {
			ret = null;
		}

		return ret;
	}

	/**
	 * Static and independent of initSeed, so it can run before init.
	 */
	public static String genRandom(){
		return StringUtils.base64Encode(SymKeyUtil.GenRandomKey(RANDOM_LEN));
	}
}
