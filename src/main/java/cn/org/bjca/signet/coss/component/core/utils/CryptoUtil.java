/*
 * Encrypts and decrypts stored string fields with AES/CBC/PKCS5Padding, using a fresh random
 * 16-byte IV on each call, and returns Base64 of the IV followed by the ciphertext. The key comes
 * from a 32-byte random seed kept in preferences under STORE_SEED_RANDOM and created on first use.
 * Without a PIN, the key is the first 16 bytes of SHA-256 over the seed and the package name. With
 * a PIN, it is PBKDF2 of the PIN salted with the seed. Replacing the seed changes both keys.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import android.content.Context;

import cn.org.bjca.signet.coss.component.core.exception.CossException;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地存储字段的加解密：AES/CBC，密钥由本机首次使用时生成的随机种子与包名摘要而来
 * （离线证书的私钥另以PIN码经 PBKDF2、以该种子为盐所得的密钥），密文为 Base64(IV || 密文)
 */
public class CryptoUtil {

    private static final String SEED_KEY = "STORE_SEED_RANDOM";

    private static SecretKeySpec key(Context context, String pin) throws Exception {
        String seed = PrefUtils.getString(context, SEED_KEY);
        // The new seed is stored before it is used, so later calls derive the same key from it.
        if (ByteEncoder.isEmpty(seed)) {
            byte[] random = new byte[32];
            new SecureRandom().nextBytes(random);
            seed = ByteEncoder.encode(random);
            PrefUtils.putString(context, SEED_KEY, seed);
        }
        if (pin != null) {
            // PBKDF2 runs 10000 iterations of HMAC-SHA1 and outputs 128 bits, giving an AES-128
            // key.
            PBEKeySpec spec = new PBEKeySpec(pin.toCharArray(), ByteEncoder.decode(seed), 10000, 128);
            return new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), "AES");
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(ByteEncoder.decode(seed));
        digest.update(context.getPackageName().getBytes("UTF-8"));
        byte[] hash = digest.digest();
        // Only the first 16 of the 32 digest bytes are used, so this branch also gives AES-128.
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    public static String encrypt(Context context, String plain) throws CossException {
        return encrypt(context, null, plain);
    }

    /**
     * @param pin 不为 null 时以其 PBKDF2 所得为密钥
     */
    public static String encrypt(Context context, String pin, String plain) throws CossException {
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(context, pin), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(plain.getBytes("UTF-8"));
            // The output is the 16 IV bytes followed by the ciphertext, and decrypt depends on
            // this split.
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return ByteEncoder.encode(out);
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        }
    }

    public static String decrypt(Context context, String encrypted) throws CossException {
        return decrypt(context, null, encrypted);
    }

    public static String decrypt(Context context, String pin, String encrypted) throws CossException {
        try {
            byte[] in = ByteEncoder.decode(encrypted);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 decoded bytes are the IV and the rest is ciphertext. Any failure,
            // including bad Base64 or a wrong key, is rethrown as CossException with the original
            // message.
            cipher.init(Cipher.DECRYPT_MODE, key(context, pin), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), "UTF-8");
        } catch (Exception e) {
            throw new CossException(e.getMessage());
        }
    }
}
