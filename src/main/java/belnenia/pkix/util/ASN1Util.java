package belnenia.pkix.util;

import java.security.cert.CertificateEncodingException;

import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkix.X509Certificate;

/**
 * ASN.1 관련 보조 기능
 */
public class ASN1Util
{
    /** 서명 알고리즘 OID -> 그 서명에 쓰인 해시 알고리즘 OID */
    private static final String[][] HASH_BY_SIGNATURE = {
            { "1.2.840.113549.1.1.4", "1.2.840.113549.2.5" },       // MD5withRSA -> MD5
            { "1.2.840.113549.1.1.5", "1.3.14.3.2.26" },            // SHA1withRSA -> SHA-1
            { "1.2.840.113549.1.1.14", "2.16.840.1.101.3.4.2.4" },  // SHA224withRSA -> SHA-224
            { "1.2.840.113549.1.1.11", "2.16.840.1.101.3.4.2.1" },  // SHA256withRSA -> SHA-256
            { "1.2.840.113549.1.1.12", "2.16.840.1.101.3.4.2.2" },  // SHA384withRSA -> SHA-384
            { "1.2.840.113549.1.1.13", "2.16.840.1.101.3.4.2.3" } }; // SHA512withRSA -> SHA-512


    /**
     * 인증서의 서명 알고리즘에 쓰인 해시 알고리즘을 반환한다.
     * 
     * @param cert 인증서
     * @return 해시 알고리즘
     * @throws CertificateEncodingException 서명 알고리즘에서 해시 알고리즘을 알 수 없는 경우
     */
    public static AlgorithmID getHashAlgorithmByCert(X509Certificate cert) throws CertificateEncodingException
    {
        String sigOid = cert.getSigAlgOID();
        for (int i = 0; i < HASH_BY_SIGNATURE.length; i++)
        {
            if (HASH_BY_SIGNATURE[i][0].equals(sigOid))
                return new AlgorithmID(new ObjectID(HASH_BY_SIGNATURE[i][1]), null);
        }
        throw new CertificateEncodingException("서명 알고리즘(" + sigOid + ")의 해시 알고리즘을 알 수 없습니다.");
    }
}
