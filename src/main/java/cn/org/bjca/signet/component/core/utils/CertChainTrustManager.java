/*
 * Checks a server's certificate chain against a fixed list of Base64-encoded certificates. Each
 * listed certificate in turn becomes the only PKIX trust anchor, and the whole chain is validated
 * against it with revocation checking off. The first anchor that validates the chain accepts it.
 * If none does, a CertificateException is thrown.
 */
package cn.org.bjca.signet.component.core.utils;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.X509TrustManager;

final class CertChainTrustManager implements X509TrustManager {

    /**
     * Each entry is decoded from Base64 and parsed as one X.509 certificate, which becomes a
     * candidate trust anchor.
     */
    private final String[] certBase64Array;

    public CertChainTrustManager(String[] certBase64Array) {
        super();
        this.certBase64Array = certBase64Array;
    }

    public final void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {

    }

    public final void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // Bad input is rejected with IllegalArgumentException rather than CertificateException.
        if(chain==null||chain.length==0||StringUtils.isBlank(authType)){
            throw new IllegalArgumentException("服务器返回参数异常");
        }
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        boolean trusted = false;
        // If an anchor fails to decode or fails validation, the exception is caught and the next
        // anchor is tried. An empty array leaves trusted false, so the method throws.
        for(int i=0; i<certBase64Array.length; i++) {
            try {
                X509Certificate certificate = (X509Certificate)certificateFactory.
                        generateCertificate(new ByteArrayInputStream(StringUtils.decodeBase64(certBase64Array[i])));
                Set<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>();
                // The null argument means the anchor carries no name constraints.
                trustAnchors.add(new TrustAnchor(certificate, null));
                // PKIX输入参数
                PKIXParameters pkixParameters = new PKIXParameters(trustAnchors);
                // With revocation off, no CRL or OCSP lookup is made, so validation checks only
                // signatures, validity dates and path rules.
                pkixParameters.setRevocationEnabled(false);
                List<Certificate> certs = new ArrayList<Certificate>();
                // The chain is copied in the order received, and the PKIX validator reads that
                // order as leaf first.
                for (int j = 0; j < chain.length; j++) {
                    certs.add(chain[j]);
                }
                // 签名证书路径
                CertificateFactory cf = CertificateFactory.getInstance("X.509");
                CertPath certPath = cf.generateCertPath(certs);
                // 创建PKIX验证器实例
                CertPathValidator certPathValidator = CertPathValidator.getInstance("PKIX");
                // 验证证书是否合法
                certPathValidator.validate(certPath, pkixParameters);
                // The first anchor that validates the chain ends the search.
                trusted = true;
                break;
            } catch (Exception e) {
                e.printStackTrace();
                trusted = false;
            }
        }
        if(!trusted){
            throw new CertificateException("服务器证书链验证失败");
        }
    }

    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
