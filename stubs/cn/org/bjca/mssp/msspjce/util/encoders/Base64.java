/*
 * Stand-in for the Base64 encoder of the maker's crypto library (msspjce), which cannot be had.
 * Only what the SDK calls. Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.util.encoders;

public class Base64 {

    public static byte[] encode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.encode(data);
    }

    public static byte[] decode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.decode(data);
    }
}
