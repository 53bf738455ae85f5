package belnenia.crypto.cert.validator;

import java.security.InvalidAlgorithmParameterException;
import java.security.cert.PKIXParameters;
import java.util.Set;

/**
 * JeTS "PKIX" 경로 검증의 파라미터. 신뢰 앵커({@link java.security.cert.TrustAnchor} 또는
 * belnenia.pki.pkix.ExtendedTrustAnchor)의 집합으로 만든다.
 *
 * 폐지 여부는 이 검증에서 보지 않는다 (CRL은 belnenia.pki.pkix.X509CRL로 확인한다). 그래서 기본값은
 * revocationEnabled=false이다.
 */
public class ExtendedPKIXParameters extends PKIXParameters {

    public ExtendedPKIXParameters(Set trustAnchors) throws InvalidAlgorithmParameterException {
        super(trustAnchors);
        setRevocationEnabled(false);
    }
}
