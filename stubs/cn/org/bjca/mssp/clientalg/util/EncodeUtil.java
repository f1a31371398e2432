/*
 * Stand-in for the encoding helper of the maker's crypto library (clientalg), which cannot be had.
 * Only what the SDK calls: Base64 and unsigned big-endian integers. Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.clientalg.util;

import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Base64;

import java.math.BigInteger;

public class EncodeUtil {

    public static String base64Encode(byte[] data) {
        return Base64.toBase64String(data);
    }

    public static byte[] base64Decode(String data) {
        return Base64.decode(data);
    }

    /** The unsigned magnitude, without a sign byte. */
    public static byte[] bigInteger2ByteArray(BigInteger value) {
        return BigIntegers.asUnsignedByteArray(value);
    }

    /** The unsigned magnitude, left-padded with zeros to length bytes. */
    public static byte[] bigInteger2ByteArray(BigInteger value, int length) {
        return BigIntegers.asUnsignedByteArray(length, value);
    }

    public static BigInteger byteArray2BigInteger(byte[] data) {
        return new BigInteger(1, data);
    }
}
