/*
 * Part of the signing server stand-in: the server's halves of the two-party ("co-signing") RSA and
 * SM2 keys and signatures whose client halves are in the crypto library stand-in
 * (cn.org.bjca.mssp.clientalg.util.ASymUtil / SEMSM2Util / SymKeyUtil). Pure functions: the
 * server's key half and the per-item nonce are handed back as opaque strings for the server to keep.
 *
 * Keys. RSA: the server makes the key pair; the private exponent is split d = d1 + d2 (mod lambda(n)),
 * d1 derived from the client secret h (sent encrypted under the OTP at activation), d2 kept here.
 * SM2: the client holds c (from its secret X, public point c*G sent encrypted under the OTP), the server
 * picks t; the key is d = c*t - 1, so (1+d)^-1 = c^-1 * t^-1; the server keeps t^-1.
 * Signing. RSA: each side raises the PKCS#1 v1.5 encoded digest to its share, the product is the
 * signature. SM2 with the server finishing (m2/signinit -> m2/signdatafinish): the server sends
 * k2*G, the client returns r and two blinded values, the server completes s. SM2 with the client
 * finishing (the certificate request at activation, legacy m/signdata): the client sent k1*G, the
 * server answers "Q1;r;s2||s3" (Base64 parts) and the client completes s.
 */
package standin.server;

public final class CoSigner {

    private CoSigner() {
    }

    /** What m2/useractive keeps and answers for one COORDINATION policy. */
    public static final class Activation {
        /** The server's key half: opaque, keep it per user and policy (ServerState.User.keyHalves). */
        public final String keyHalf;
        /**
         * The JSON text to put as userActiveResult[policyId]: RSA {rsaTBSCertReq, rsaServerSign,
         * rsaSignAlg, rsaPubKey}, SM2 {sm2TBSCertReq, sm2ServerPubKey, sm2ServerSign}.
         */
        public final String reply;

        Activation(String keyHalf, String reply) {
            this.keyHalf = keyHalf;
            this.reply = reply;
        }
    }

    /**
     * m2/useractive, once per COORDINATION policy in the request's certParams.
     *
     * @param algoPolicy the policy's algoPolicy, "RSA" or "SM2"
     * @param certParamBase64 certParams[policyId]: Base64 of the JSON CertParamRsa {encPin} or
     *        CertParamSm2 {sm2Parame, sm2PubKey}
     * @param otp the user's one-time code (what the user typed as otp; the client encrypts with it)
     * @param subjectDn the subject of the certificate request, e.g. "CN=name,O=org,C=CN"
     * @throws IllegalArgumentException when the parameters cannot be read (e.g. a wrong OTP)
     */
    public static Activation activate(String algoPolicy, String certParamBase64, String otp, String subjectDn) {
        throw new UnsupportedOperationException();
    }

    /** The user's public key (Base64 X.509 SubjectPublicKeyInfo) of a key half: m2/reqcert checks the request's key against it. */
    public static String publicKey(String keyHalf) {
        throw new UnsupportedOperationException();
    }

    /**
     * m2/signinit and m2/addsigndatajob, once per data item of an SM2 key (RSA items need none).
     *
     * @return {signParame (send in the item), serverPart (keep with the item for the finish)}
     */
    public static String[] prepareSm2(String keyHalf) {
        throw new UnsupportedOperationException();
    }

    /**
     * m2/signdatafinish (once per item) and m2/signdocufinish: the server finishes the signature the
     * client began (CertUtil.batchSign / CertUtil.semSign).
     *
     * @param algoPolicy the job's algorithm, e.g. "SHA1withRSA", "SHA256withRSA", "SM3withSM2"
     *        (either order of the two names, any case)
     * @param dataType the job's dataType: "CLEAR_DATA" = data is the Base64 original; anything else =
     *        data is the Base64 digest (RSA: the bare hash or its DigestInfo; SM2: e = SM3(Z||M))
     * @param serverPart what prepareSm2 returned for this item (null for RSA)
     * @param clientSignature the item's signature from the client (RSA: Base64 partial; SM2:
     *        "r;a;b", Base64 parts). For m2/signdocufinish pass Base64 of signData, dataType "HASH",
     *        data = the hash signdocuinit gave.
     * @return the finished signature, Base64 (RSA: PKCS#1 v1.5; SM2: DER SEQUENCE{r,s}), or null when it
     *         does not verify against the key
     */
    public static String finishSign(String keyHalf, String algoPolicy, String dataType, String data,
                                    String serverPart, String clientSignature) {
        throw new UnsupportedOperationException();
    }

    /**
     * Legacy m/signdata (the client finishes): the server's part, the reply's serverSignData.
     *
     * @param hashBase64 the request's hashData (RSA: digest; SM2: e)
     * @param signParame the request's signParame (SM2: Base64 of the client's k1*G; RSA: ignored)
     * @return RSA: Base64 partial signature; SM2: "Q1;r;s2s3" (Base64 parts)
     */
    public static String serverPartial(String keyHalf, String algoPolicy, String hashBase64, String signParame) {
        throw new UnsupportedOperationException();
    }

    /** Legacy m/signdatafinish: whether a finished signature (Base64, as finishSign returns) verifies. */
    public static boolean verify(String keyHalf, String algoPolicy, String dataType, String data, String signature) {
        throw new UnsupportedOperationException();
    }
}
