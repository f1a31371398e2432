/*
 * Stand-in for the byte array helper of the maker's crypto library (clientalg), which cannot be had.
 * Only what the SDK calls: whether two byte arrays hold the same unsigned big-endian value (leading
 * zero bytes aside, as when a recovered RSA block is compared with its padding).
 */
package cn.org.bjca.mssp.clientalg.util;

import java.math.BigInteger;

public class ByteArrayUtil {

    public static boolean equalValue(byte[] a, byte[] b) {
        return a != null && b != null && new BigInteger(1, a).equals(new BigInteger(1, b));
    }
}
