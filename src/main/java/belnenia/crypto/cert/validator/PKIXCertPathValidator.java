/*
 * Validates an X.509 certificate path by handing it to the JDK's own PKIX validator from the SUN
 * provider, after re-parsing every certificate and trust anchor into JDK objects. engineValidate
 * drives the run: it rebuilds the anchors and collects their names, cuts the path at the first
 * certificate issued by an anchor, and validates with the rebuilt anchors swapped into a copy of
 * the parameters. If the anchor the JDK reports carries name constraints, checkNameConstraints
 * then applies them with Bouncy Castle's PKIXNameConstraintValidator. toJdk is the shared
 * conversion step.
 */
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
import java.security.cert.PKIXCertPathValidatorResult;
import java.security.cert.PKIXParameters;
import java.security.cert.PKIXReason;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.GeneralSubtree;
import org.bouncycastle.asn1.x509.NameConstraintValidatorException;
import org.bouncycastle.asn1.x509.NameConstraints;
import org.bouncycastle.asn1.x509.PKIXNameConstraintValidator;

/**
 * JeTS의 CertPathValidator "PKIX". {@link PKIXCertPath}와 {@link ExtendedPKIXParameters}(또는 다른
 * PKIXParameters)를 받아, 인증서와 신뢰 앵커를 JDK의 X.509 형식으로 옮긴 뒤 JDK(SUN)의 RFC 5280 경로 검증을
 * 수행한다: 서명, 유효기간, 발급자와 주체의 연결, 기본 제한, 키 용도, 정책. JDK는 신뢰 앵커의 이름 제한을 받지
 * 않으므로, 경로를 끝낸 신뢰 앵커에 이름 제한이 있으면 경로의 각 인증서의 주체 DN과 주체 대체 이름을 그 제한으로 따로 검사한다.
 */
public class PKIXCertPathValidator extends CertPathValidatorSpi {

    public CertPathValidatorResult engineValidate(CertPath certPath, CertPathParameters params)
            throws CertPathValidatorException, InvalidAlgorithmParameterException {
        // Any non-PKIX parameter type is reported as a parameter error, not as a path failure.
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
            Set anchorNames = new HashSet();
            Map constraints = new HashMap();
            for (Iterator it = ((PKIXParameters) params).getTrustAnchors().iterator(); it.hasNext();) {
                TrustAnchor ta = (TrustAnchor) it.next();
                // Anchors are rebuilt without name constraints. The original constraints are kept
                // in the map keyed by the rebuilt anchor, so they can be found from the anchor
                // that the JDK result returns.
                TrustAnchor plain = ta.getTrustedCert() != null ? new TrustAnchor(toJdk(cf, ta.getTrustedCert()), null)
                    : new TrustAnchor(ta.getCAName(), ta.getCAPublicKey(), null);
                anchors.add(plain);
                // The name compared against issuers is the certificate subject for certificate
                // anchors and the CA name for name-and-key anchors.
                anchorNames.add(plain.getTrustedCert() != null ? plain.getTrustedCert().getSubjectX500Principal() : plain.getCA());
                if (ta.getNameConstraints() != null)
                    constraints.put(plain, ta.getNameConstraints());
            }
            // 경로는 발급자가 신뢰 앵커인 첫 인증서에서 끝난다. 그 뒤의 인증서는 그 앵커까지의 경로에 들지 않는다.
            for (int i = 0; i < certs.size(); i++)
                if (anchorNames.contains(((X509Certificate) certs.get(i)).getIssuerX500Principal())) {
                    // Example: for [leaf, intermediate, root], where only the intermediate's
                    // issuer is an anchor name, i = 1 and the path keeps leaf and intermediate.
                    certs = certs.subList(0, i + 1);
                    break;
                }
            // A clone is used so that replacing the anchors does not change the caller's
            // parameters.
            PKIXParameters p = (PKIXParameters) ((PKIXParameters) params).clone();
            p.setTrustAnchors(anchors);
            PKIXCertPathValidatorResult result = (PKIXCertPathValidatorResult)
                CertPathValidator.getInstance("PKIX", "SUN").validate(cf.generateCertPath(certs), p);
            // Constraints are looked up by the anchor that ended the path, so constraints on other
            // anchors are never applied.
            byte[] nc = (byte[]) constraints.get(result.getTrustAnchor());
            if (nc != null)
                checkNameConstraints(nc, certs, certPath);
            return result;
        } catch (CertPathValidatorException e) {
            throw e;
        } catch (InvalidAlgorithmParameterException e) {
            throw e;
        } catch (Exception e) {
            // Validator and parameter exceptions pass through unchanged. Any other failure, such
            // as a parse error or a missing SUN provider, is wrapped with its cause.
            throw new CertPathValidatorException(e.toString(), e);
        }
    }

    /**
     * 신뢰 앵커의 이름 제한(RFC 5280 NameConstraints의 DER)을 경로의 모든 인증서에 적용한다.
     */
    private static void checkNameConstraints(byte[] nc, List certs, CertPath path) throws Exception {
        PKIXNameConstraintValidator v = new PKIXNameConstraintValidator();
        NameConstraints n = NameConstraints.getInstance(nc);
        // Without permitted subtrees, every name stays permitted; excluded subtrees are then added
        // one at a time.
        if (n.getPermittedSubtrees() != null)
            v.intersectPermittedSubtree(n.getPermittedSubtrees());
        GeneralSubtree[] excluded = n.getExcludedSubtrees();
        for (int i = 0; excluded != null && i < excluded.length; i++)
            v.addExcludedSubtree(excluded[i]);

        for (int i = 0; i < certs.size(); i++) {
            X509Certificate c = (X509Certificate) certs.get(i);
            List names = new ArrayList();
            X500Name subject = X500Name.getInstance(c.getSubjectX500Principal().getEncoded());
            // An empty subject DN is not checked as a directory name.
            if (subject.getRDNs().length > 0)
                names.add(new GeneralName(subject));
            // This is the subject alternative name extension. getExtensionValue returns it wrapped
            // in an OCTET STRING, which is unwrapped before parsing as GeneralNames.
            byte[] san = c.getExtensionValue("2.5.29.17");
            if (san != null)
                names.addAll(Arrays.asList(GeneralNames.getInstance(
                    ASN1OctetString.getInstance(san).getOctets()).getNames()));
            for (int k = 0; k < names.size(); k++) {
                try {
                    v.checkPermitted((GeneralName) names.get(k));
                    v.checkExcluded((GeneralName) names.get(k));
                } catch (NameConstraintValidatorException e) {
                    // Index i is reported against the caller's path; it still matches because the
                    // cut list keeps the same order from index 0.
                    throw new CertPathValidatorException(e.getMessage(), e, path, i,
                        PKIXReason.INVALID_NAME);
                }
            }
        }
    }

    private static X509Certificate toJdk(CertificateFactory cf, X509Certificate c) throws CertificateException {
        // Re-parsing the DER through the default X.509 factory yields the JDK's own certificate
        // class, whatever class the input had.
        return (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(c.getEncoded()));
    }
}
