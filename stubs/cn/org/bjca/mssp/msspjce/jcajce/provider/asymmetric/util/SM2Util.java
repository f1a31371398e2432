/*
 * Stand-in for the SM2 helper of the maker's crypto library (msspjce), which cannot be had.
 * Only what the SDK calls: the SM2 message digest e = SM3(Z || M) of GB/T 32918.2, with the default
 * user id "1234567812345678", for a public key given as its point. Built on BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.BigIntegers;

public class SM2Util {

    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes();

    /**
     * @param data the message M
     * @param point the public key point: 04||x||y, or x||y
     */
    public static byte[] SM3ForSignature(byte[] data, byte[] point) {
        X9ECParameters sm2 = GMNamedCurves.getByName("sm2p256v1");
        if (point.length == 64) {
            byte[] full = new byte[65];
            full[0] = 4;
            System.arraycopy(point, 0, full, 1, 64);
            point = full;
        }
        ECPoint p = sm2.getCurve().decodePoint(point).normalize();
        SM3Digest d = new SM3Digest();
        int bits = DEFAULT_ID.length * 8;
        d.update((byte) (bits >> 8));
        d.update((byte) bits);
        d.update(DEFAULT_ID, 0, DEFAULT_ID.length);
        for (java.math.BigInteger v : new java.math.BigInteger[]{sm2.getCurve().getA().toBigInteger(),
                sm2.getCurve().getB().toBigInteger(), sm2.getG().getAffineXCoord().toBigInteger(),
                sm2.getG().getAffineYCoord().toBigInteger(), p.getAffineXCoord().toBigInteger(),
                p.getAffineYCoord().toBigInteger()}) {
            byte[] b = BigIntegers.asUnsignedByteArray(32, v);
            d.update(b, 0, b.length);
        }
        byte[] z = new byte[32];
        d.doFinal(z, 0);
        d.update(z, 0, z.length);
        d.update(data, 0, data.length);
        byte[] e = new byte[32];
        d.doFinal(e, 0);
        return e;
    }
}
