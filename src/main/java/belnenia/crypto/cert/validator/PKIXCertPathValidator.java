package belnenia.crypto.cert.validator;

import java.io.ByteArrayInputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.cert.CertPath;
import java.security.cert.CertPathParameters;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertPathValidatorResult;
import java.security.cert.CertPathValidatorSpi;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * JeTS의 CertPathValidator "PKIX". {@link PKIXCertPath}와 {@link ExtendedPKIXParameters}(또는 다른
 * PKIXParameters)를 받아, 인증서와 신뢰 앵커를 JDK의 X.509 형식으로 옮긴 뒤 JDK(SUN)의 RFC 5280 경로 검증을
 * 수행한다: 서명, 유효기간, 발급자와 주체의 연결, 기본 제한, 키 용도, 이름 제한, 정책.
 */
public class PKIXCertPathValidator extends CertPathValidatorSpi {

    public CertPathValidatorResult engineValidate(CertPath certPath, CertPathParameters params)
            throws CertPathValidatorException, InvalidAlgorithmParameterException {
        if (!(params instanceof PKIXParameters))
            throw new InvalidAlgorithmParameterException("PKIXParameters가 필요합니다.");
        if (!"X.509".equals(certPath.getType()))
            throw new CertPathValidatorException("X.509 인증서 경로가 아닙니다.");
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            List certs = new ArrayList();
            for (Iterator it = certPath.getCertificates().iterator(); it.hasNext();)
                certs.add(toJdk(cf, (X509Certificate) it.next()));

            Set anchors = new HashSet();
            for (Iterator it = ((PKIXParameters) params).getTrustAnchors().iterator(); it.hasNext();) {
                TrustAnchor ta = (TrustAnchor) it.next();
                if (ta.getTrustedCert() != null)
                    anchors.add(new TrustAnchor(toJdk(cf, ta.getTrustedCert()), ta.getNameConstraints()));
                else
                    anchors.add(new TrustAnchor(ta.getCAName(), ta.getCAPublicKey(), ta.getNameConstraints()));
            }
            PKIXParameters p = (PKIXParameters) ((PKIXParameters) params).clone();
            p.setTrustAnchors(anchors);
            return CertPathValidator.getInstance("PKIX", "SUN").validate(cf.generateCertPath(certs), p);
        } catch (CertPathValidatorException e) {
            throw e;
        } catch (InvalidAlgorithmParameterException e) {
            throw e;
        } catch (Exception e) {
            throw new CertPathValidatorException(e.toString(), e);
        }
    }

    private static X509Certificate toJdk(CertificateFactory cf, X509Certificate c) throws CertificateException {
        return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(c.getEncoded()));
    }
}
