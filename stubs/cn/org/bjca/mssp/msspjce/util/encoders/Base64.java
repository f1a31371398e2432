/*
 * Stand-in for the Base64 encoder of the maker's crypto library (msspjce), which cannot be had.
 * Only what the SDK calls. Hands on to BouncyCastle.
 */
package cn.org.bjca.mssp.msspjce.util.encoders;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class Base64 {

    public static byte[] encode(byte[] data) {
        return org.bouncycastle.util.encoders.Base64.encode(data);
    }

    /**
     * Also reads text whose length is no multiple of four, as the SDK hands it a PIN to derive the
     * offline key from: blocks of four up to the last four characters, which are the last block.
     * Line breaks and spaces (as in an image's Base64) are skipped first.
     */
    public static byte[] decode(byte[] data) {
        data = new String(data, java.nio.charset.StandardCharsets.ISO_8859_1).replaceAll("\\s", "")
                .getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        if (data.length % 4 == 0 || data.length < 4) {
            return org.bouncycastle.util.encoders.Base64.decode(data);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int last = data.length - 4;
        for (int i = 0; i < last; i += 4) {
            out.writeBytes(block(data, i));
        }
        out.writeBytes(block(data, last));
        return out.toByteArray();
    }

    private static byte[] block(byte[] data, int from) {
        return org.bouncycastle.util.encoders.Base64.decode(Arrays.copyOfRange(data, from, from + 4));
    }
}
