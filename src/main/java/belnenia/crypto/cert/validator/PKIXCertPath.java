package belnenia.crypto.cert.validator;

import java.io.ByteArrayOutputStream;
import java.security.cert.CertPath;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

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
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = certs.size() - 1; i >= 0; i--) {
            byte[] c = ((X509Certificate) certs.get(i)).getEncoded();
            body.write(c, 0, c.length);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x30);
        int len = body.size();
        if (len < 0x80) {
            out.write(len);
        } else {
            int n = (32 - Integer.numberOfLeadingZeros(len) + 7) / 8;
            out.write(0x80 | n);
            for (int i = n - 1; i >= 0; i--)
                out.write(len >>> (8 * i));
        }
        out.write(body.toByteArray(), 0, body.size());
        return out.toByteArray();
    }
}
