/*
 * Stand-in for the symmetric key helper of the maker's crypto library (clientalg), which cannot be had.
 * Only what the SDK calls:
 * - GenRandomKey: random bytes;
 * - encPin: the PIN as the server keeps and compares it (encPin4Back, m2/checkpin): a one-way SM3
 *   digest, the same for the same PIN;
 * - encryptByOTP: a key part for the server, SM4/CBC/PKCS7 under the first 16 bytes of SM3(otp),
 *   random IV first (the server stand-in's CoSigner reverses it).
 * Built on BouncyCastle.
 */
package cn.org.bjca.mssp.clientalg.util;

import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.encoders.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class SymKeyUtil {

    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] GenRandomKey(int length) {
        byte[] key = new byte[length];
        RANDOM.nextBytes(key);
        return key;
    }

    public static String encPin(String pin) {
        return Base64.toBase64String(CipherUtil.hash("SM3", pin.getBytes(StandardCharsets.UTF_8)));
    }

    public static byte[] encryptByOTP(byte[] otp, byte[] data) {
        try {
            byte[] iv = GenRandomKey(16);
            PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()));
            cipher.init(true, new ParametersWithIV(new KeyParameter(CipherUtil.hash("SM3", otp), 0, 16), iv));
            byte[] out = new byte[cipher.getOutputSize(data.length)];
            int n = cipher.processBytes(data, 0, data.length, out, 0);
            n += cipher.doFinal(out, n);
            return Arrays.concatenate(iv, Arrays.copyOf(out, n));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
