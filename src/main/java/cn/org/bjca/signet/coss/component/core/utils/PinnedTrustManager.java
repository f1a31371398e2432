/*
 * Checks a TLS server chain and accepts it only if it validates by PKIX against one of the pinned
 * certificates given at construction. Each pinned certificate is tried alone as the only trust
 * anchor. checkServerTrusted decodes each pinned string with ByteEncoder, turns the server chain
 * into a CertPath and validates it with revocation checking off. The first success ends the
 * search.
 */
package cn.org.bjca.signet.coss.component.core.utils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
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

/**
 * 对服务器证书进行校验
 * 采用固定服务器证书校验的方式
 * 不采用默认的系统校验方式
 */
class PinnedTrustManager implements X509TrustManager {

    private final String[] pinnedCerts;

    /**
     * Keeps the array by reference, so changes the caller later makes to it affect later checks.
     */
    public PinnedTrustManager(String[] pinnedCerts) {
        this.pinnedCerts = pinnedCerts;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String string)
            throws CertificateException {
        //do nothing
    }

    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String string)
            throws CertificateException {
        // A null or empty chain, or an auth type string that ByteEncoder.isEmpty flags, raises
        // IllegalArgumentException instead of CertificateException.
        if (x509Certificates != null && 0 != x509Certificates.length)
            if (ByteEncoder.isEmpty(string))
                throw new IllegalArgumentException("服务器返回参数异常");
            else {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                boolean trusted = false;
                // With no pinned certificates the loop does nothing, and the check fails below.
                for (int i = 0; i < pinnedCerts.length; i++) {
                    try {
                        InputStream inputStream = new ByteArrayInputStream(ByteEncoder.decode(pinnedCerts[i]));
                        X509Certificate caCert = (X509Certificate) factory.generateCertificate(inputStream);
                        Set<TrustAnchor> trustAnchors = new HashSet<TrustAnchor>();
                        trustAnchors.add(new TrustAnchor(caCert, null));
                        PKIXParameters params = new PKIXParameters(trustAnchors);
                        // With revocation off, only the PKIX path rules such as signatures,
                        // validity dates and constraints decide the result.
                        params.setRevocationEnabled(false);
                        List<Certificate> certificateChains = new ArrayList<Certificate>();
                        for (int j = 0; j < x509Certificates.length; j++) {
                            certificateChains.add(x509Certificates[j]);
                        }
                        CertificateFactory cf = CertificateFactory.getInstance("X.509");
                        CertPath path = cf.generateCertPath(certificateChains);
                        CertPathValidator validator = CertPathValidator.getInstance("PKIX");
                        validator.validate(path, params);
                        trusted = true;
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        trusted = false;
                        continue;
                    }
                }

                if (!trusted)
                    throw new CertificateException("服务器证书链验证失败");
            }
        else throw new IllegalArgumentException("服务器返回参数异常");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
