/*
 * Part of the signing server stand-in: where the endpoints meet the cryptography. It hands on to
 * CoSigner (the server halves of the two-party RSA/SM2 keys and signatures) and CertAuthority
 * (X.509 certificates from PKCS#10 requests); the endpoints keep the state.
 */
package standin.server;

import standin.server.ServerState.CertPolicy;
import standin.server.ServerState.Document;
import standin.server.ServerState.SignItem;
import standin.server.ServerState.SignJob;
import standin.server.ServerState.User;
import standin.server.SignetServer.ServerError;

final class KeyOps {

    /** What m2/useractive keeps (the server's key half) and answers (the JSON the SDK reads). */
    static final class Activation {
        Object keyHalf;
        String reply;
    }

    /** m2/useractive: the server's key half for one policy from the client's Base64 JSON part, with the user's OTP. */
    Activation activate(User u, CertPolicy p, String certParamBase64) throws ServerError {
        throw notWired();
    }

    /** m2/reqcert: a certificate for the signed request, whose key must be the key half's public key. */
    String issueCert(User u, CertPolicy p, Object keyHalf, String p10Base64) throws ServerError {
        throw notWired();
    }

    /** m2/reqlocalcert: a certificate for a software key's request. */
    String issueSoftCert(User u, CertPolicy p, String p10Base64) throws ServerError {
        throw notWired();
    }

    /** m2/signinit (SM2): sets item.signParame (sent) and item.serverPart (kept). */
    void prepareSm2(Object keyHalf, SignItem item) throws ServerError {
        throw notWired();
    }

    /** m2/signdatafinish: the finished signature (Base64) of one item, or null when it does not verify. */
    String finishSign(Object keyHalf, String cert, SignJob job, SignItem item, String clientSignature) throws ServerError {
        throw notWired();
    }

    /** m2/signdocufinish: the finished signature (Base64) of the document's hash, or null when it does not verify. */
    String finishDocuSign(Object keyHalf, String cert, Document d, byte[] clientSignature) throws ServerError {
        throw notWired();
    }

    /** m2/checkpin: whether the PIN sent matches the one given at activation (encPin4Back). */
    boolean pinMatches(String encPin4Back, String encPin) throws ServerError {
        throw notWired();
    }

    private static ServerError notWired() {
        return new ServerError(Codes.SYSTEM_ERROR, "crypto not wired yet");
    }
}
