/*
 * Part of the signing server stand-in: where the endpoints meet the cryptography. It hands on to
 * CoSigner (the server halves of the two-party RSA/SM2 keys and signatures) and CertAuthority
 * (X.509 certificates from PKCS#10 requests); the endpoints keep the state.
 */
package standin.server;

import cn.org.bjca.mssp.clientalg.util.ASymUtil;
import cn.org.bjca.mssp.clientalg.util.CipherUtil;
import cn.org.bjca.mssp.clientalg.util.SEMSM2Util;
import cn.org.bjca.mssp.msspjce.jcajce.provider.asymmetric.util.SM2Util;

import java.util.Base64;

import standin.server.ServerState.CertPolicy;
import standin.server.ServerState.Document;
import standin.server.ServerState.SignItem;
import standin.server.ServerState.SignJob;
import standin.server.ServerState.User;
import standin.server.SignetServer.ServerError;

final class KeyOps {

    private CertAuthority ca;

    /** The CA, made (with its key pairs) when first needed. */
    synchronized CertAuthority ca() {
        if (ca == null) {
            ca = new CertAuthority();
        }
        return ca;
    }

    /** m2/useractive: the server's key half for one policy from the client's part, opened with the user's OTP. */
    CoSigner.Activation activate(User u, CertPolicy p, String certParamBase64) throws ServerError {
        try {
            return CoSigner.activate(p.algoPolicy, certParamBase64, u.otp, subject(u));
        } catch (IllegalArgumentException e) {
            throw new ServerError(Codes.PARAM_ERROR, "激活参数错误(验证码错误?): " + e.getMessage());
        }
    }

    /** m2/reqcert: a certificate for the signed request, whose key must be the key half's public key. */
    String issueCert(String keyHalf, String p10Base64) throws ServerError {
        try {
            if (!CoSigner.publicKey(keyHalf).equals(CertAuthority.requestKey(p10Base64))) {
                throw new ServerError(Codes.PARAM_ERROR, "证书请求的公钥不符");
            }
            return ca().issue(p10Base64);
        } catch (IllegalArgumentException e) {
            throw new ServerError(Codes.PARAM_ERROR, "证书请求验证失败: " + e.getMessage());
        }
    }

    /** m2/reqlocalcert: a certificate for a software key's request. */
    String issueSoftCert(String p10Base64) throws ServerError {
        try {
            return ca().issue(p10Base64);
        } catch (IllegalArgumentException e) {
            throw new ServerError(Codes.PARAM_ERROR, "证书请求验证失败: " + e.getMessage());
        }
    }

    /** m2/signinit (SM2): sets item.signParame (sent) and item.serverPart (kept). */
    void prepareSm2(String keyHalf, SignItem item) {
        String[] part = CoSigner.prepareSm2(keyHalf);
        item.signParame = part[0];
        item.serverPart = part[1];
    }

    /** m2/signdatafinish: the finished signature (Base64) of one item, or null when it does not verify. */
    String finishSign(String keyHalf, SignJob job, SignItem item, String clientSignature) {
        return CoSigner.finishSign(keyHalf, job.algoPolicy, job.dataType, item.data, item.serverPart, clientSignature);
    }

    /** m2/signdocufinish: the finished signature (Base64) of the document's hash, or null when it does not verify. */
    String finishDocuSign(String keyHalf, Document d, byte[] clientSignature) {
        return CoSigner.finishSign(keyHalf, d.signAlgo, "HASH", d.hash, null,
                Base64.getEncoder().encodeToString(clientSignature));
    }

    /** m2/checkpin: whether the PIN sent (SymKeyUtil.encPin, one-way) is the one given at activation. */
    boolean pinMatches(String encPin4Back, String encPin) {
        return encPin4Back != null && !encPin4Back.isEmpty() && encPin4Back.equals(encPin);
    }

    /** A coss certificate request between /mobile/v1/genkey and /mobile/v1/reqcert. */
    static final class CertRequest {
        String keyHalf;
        /** The SM2 key half the client's part is checked with: the key itself, or for RSA one from the same point. */
        String proofHalf;
        byte[] clientPoint;
        byte[] requestInfo;
        /** e = SM3(Z || requestInfo) for the proof key, Base64: what the client signs. */
        String hash;
        /** The server's point k2*G sent to the client, and k2 kept. */
        String signParam;
        String serverPart;
    }

    /** /mobile/v1/genkey: a new key for the policy from the client's point c*G (for RSA also the client's key material). */
    CertRequest cossKey(User u, CertPolicy p, byte[] clientPoint) throws ServerError {
        try {
            CertRequest r = new CertRequest();
            r.keyHalf = CoSigner.newKey(p.algoPolicy, clientPoint);
            r.proofHalf = "SM2".equalsIgnoreCase(p.algoPolicy) ? r.keyHalf : CoSigner.newKey("SM2", clientPoint);
            r.clientPoint = clientPoint;
            r.requestInfo = CoSigner.requestInfo(subject(u), r.keyHalf);
            r.hash = Base64.getEncoder().encodeToString(SM2Util.SM3ForSignature(r.requestInfo, CoSigner.point(r.proofHalf)));
            String[] part = CoSigner.prepareSm2(r.proofHalf);
            r.signParam = part[0];
            r.serverPart = part[1];
            return r;
        } catch (IllegalArgumentException e) {
            throw new ServerError(Codes.PARAM_ERROR, "密钥参数错误: " + e.getMessage());
        }
    }

    /**
     * /mobile/v1/reqcert: the certificate once the client's part "R;S;V" of the request's SM2 signature
     * checks; an RSA request is then signed by both halves of the RSA key.
     */
    String cossCert(CertRequest r, String clientSign) throws ServerError {
        String sig = CoSigner.finishSign(r.proofHalf, "SM3withSM2", "HASH", r.hash, r.serverPart, clientSign);
        if (sig == null) {
            throw new ServerError(Codes.PARAM_ERROR, "证书请求验证失败");
        }
        try {
            byte[] p10 = r.keyHalf.equals(r.proofHalf) ? SEMSM2Util.packCertReq(r.requestInfo, Base64.getDecoder().decode(sig))
                    : ASymUtil.packCertReq(r.requestInfo, CoSigner.rsaSign(r.keyHalf, r.clientPoint, "SHA1withRSA",
                    CipherUtil.hash("SHA1", r.requestInfo)));
            return issueCert(r.keyHalf, Base64.getEncoder().encodeToString(p10));
        } catch (ServerError e) {
            throw e;
        } catch (Exception e) {
            throw new ServerError(Codes.PARAM_ERROR, "证书请求验证失败: " + e.getMessage());
        }
    }

    /** The certificate subject, CN printed first by X509Certificate.getSubjectDN (the SDK reads CN from it). */
    private static String subject(User u) {
        return "C=CN" + (ServerState.given(u.org) ? ",O=" + esc(u.org) : "") + ",CN=" + esc(u.name == null ? u.msspID : u.name);
    }

    private static String esc(String v) {
        return v.replaceAll("([,+\"\\\\<>;=#])", "\\\\$1");
    }
}
