package belnenia.crypto.cert.validator;

import java.security.cert.CertPath;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.SEQUENCE;

/**
 * 검증할 인증서 경로. 대상 인증서 하나로 이루어지며, 그 발급자가 신뢰 앵커이어야 한다.
 *
 * 부호화 방식은 "PkiPath"(SEQUENCE OF Certificate, 신뢰 앵커 쪽부터)이다.
 */
public class PKIXCertPath extends CertPath {
    private static final long serialVersionUID = 1L;

    private static final String PKIPATH = "PkiPath";

    private final List certs;

    /**
     * @param cert 대상 인증서
     * @param encoding 기본 부호화 방식 ("PkiPath")
     */
    public PKIXCertPath(X509Certificate cert, String encoding) throws CertificateException {
        super("X.509");
        if (cert == null)
            throw new CertificateException("인증서가 없습니다.");
        if (!PKIPATH.equals(encoding))
            throw new CertificateException("지원하지 않는 부호화 방식입니다: " + encoding);
        certs = Collections.singletonList(cert);
    }

    public List getCertificates() {
        return certs;
    }

    public Iterator getEncodings() {
        return Collections.singletonList(PKIPATH).iterator();
    }

    public byte[] getEncoded() throws CertificateEncodingException {
        return getEncoded(PKIPATH);
    }

    public byte[] getEncoded(String encoding) throws CertificateEncodingException {
        if (!PKIPATH.equals(encoding))
            throw new CertificateEncodingException("지원하지 않는 부호화 방식입니다: " + encoding);
        try {
            SEQUENCE path = new SEQUENCE();
            for (int i = certs.size() - 1; i >= 0; i--)
                path.addComponent(DERCoder.decode(((X509Certificate) certs.get(i)).getEncoded()));
            return DERCoder.encode(path);
        } catch (ASN1Exception e) {
            throw new CertificateEncodingException(e.getMessage());
        }
    }
}
