/*
 * Part of the signing server stand-in: the certificate authority. It makes an RSA and an SM2 CA key
 * pair when built and issues real X.509 certificates (BouncyCastle) from PKCS#10 requests.
 */
package standin.server;

public final class CertAuthority {

    /** Makes the RSA and SM2 CA key pairs and their self-signed certificates. */
    public CertAuthority() {
    }

    /**
     * m2/reqcert (p10Map[policyId]) and m2/reqlocalcert: a certificate for the request's subject and key,
     * signed by the RSA CA for an RSA key and by the SM2 CA for an SM2 key, valid one year.
     *
     * @param p10Base64 Base64 of the DER PKCS#10 request
     * @return Base64 of the DER certificate
     * @throws IllegalArgumentException when the request cannot be read or its signature does not verify
     */
    public String issue(String p10Base64) {
        throw new UnsupportedOperationException();
    }

    /** The Base64 X.509 SubjectPublicKeyInfo of a request's key (to compare with CoSigner.publicKey). */
    public static String requestKey(String p10Base64) {
        throw new UnsupportedOperationException();
    }
}
