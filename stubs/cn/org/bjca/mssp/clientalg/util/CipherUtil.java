/*
 * Stand-in for the digest helper of the maker's crypto library (clientalg), which cannot be had.
 * Only what the SDK calls: a digest by name ("SHA1", "SHA256", "SM3", any case). Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.clientalg.util;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SM3Digest;

public class CipherUtil {

    public static byte[] hash(String algorithm, byte[] data) {
        String name = algorithm.trim().toUpperCase().replace("-", "");
        Digest digest;
        if (name.equals("SHA1")) {
            digest = new SHA1Digest();
        } else if (name.equals("SHA256")) {
            digest = new SHA256Digest();
        } else if (name.equals("SM3")) {
            digest = new SM3Digest();
        } else {
            throw new IllegalArgumentException("unsupported digest: " + algorithm);
        }
        byte[] out = new byte[digest.getDigestSize()];
        digest.update(data, 0, data.length);
        digest.doFinal(out, 0);
        return out;
    }
}
