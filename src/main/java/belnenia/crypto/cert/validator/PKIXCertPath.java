package belnenia.crypto.cert.validator;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import belnenia.crypto.provider.JeTS;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.SEQUENCE;

/**
 * 검증할 인증서 경로. 대상 인증서부터, JeTS 의 CA 인증서(jets.ca.certDir)에서 발급자 DN 으로 찾은 상위 인증서를
 * 자체 서명 인증서에 이르거나 발급자를 찾지 못할 때까지 잇는다. 마지막 인증서의 발급자가 신뢰 앵커이어야 한다.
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
        List path = new ArrayList();
        path.add(cert);
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            for (X509Certificate c = cert; !c.getIssuerX500Principal().equals(c.getSubjectX500Principal());) {
                c = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(JeTS.getCert(
                    new Name(DERCoder.decode(c.getIssuerX500Principal().getEncoded())).getName())));
                path.add(c);
            }
        } catch (Exception e) {
            // 발급자 인증서를 찾지 못하면 경로는 거기서 끝난다.
        }
        certs = path;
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
