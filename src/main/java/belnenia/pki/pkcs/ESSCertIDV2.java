/*
 * Models the ESSCertIDv2 identifier: hash algorithm, certificate hash and optional IssuerSerial.
 * decode fills in the default SHA-256 algorithm when it is absent, toASN1 omits it again, and
 * equals and hashCode rest on the resulting DER encoding and the hash bytes.
 */
package belnenia.pki.pkcs;

import java.util.Arrays;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;

/**
 * SigningCertificateV2의 인증서 식별자 (RFC 5035)
 *
<pre>
ESSCertIDv2 ::= SEQUENCE {
   hashAlgorithm   AlgorithmIdentifier DEFAULT {algorithm id-sha256},
   certHash        Hash,
   issuerSerial    IssuerSerial OPTIONAL
}
</pre>
 * DER에 맞게 기본값인 SHA-256은 부호화하지 않는다.
 */
public class ESSCertIDV2 implements ASN1Structure {

    private static final String SHA256_OID = "2.16.840.1.101.3.4.2.1";

    private AlgorithmID hashAlgorithm;
    private byte[] certHash;
    private IssuerSerial issuerSerial;

    public ESSCertIDV2(AlgorithmID alg, byte[] hash, IssuerSerial issuer) {
        hashAlgorithm = alg;
        certHash = hash;
        issuerSerial = issuer;
    }

    public ESSCertIDV2(AlgorithmID alg, byte[] hash) {
        this(alg, hash, null);
    }

    public ESSCertIDV2(ASN1 asn) throws ASN1Exception {
        decode(asn);
    }

    public ASN1 toASN1() throws ASN1Exception {
        SEQUENCE seq = new SEQUENCE();
        // Only the OID is checked, so a SHA-256 AlgorithmID is left out whatever parameters it
        // carries, and decoding the result yields one with null parameters.
        if (!hashAlgorithm.getOID().equals(SHA256_OID))
            seq.addComponent(hashAlgorithm.toASN1());
        seq.addComponent(new OctetString(certHash));
        if (issuerSerial != null)
            seq.addComponent(issuerSerial.toASN1());
        return seq;
    }

    public void decode(ASN1 asn) throws ASN1Exception {
        int i = 0;
        // The first component is an AlgorithmIdentifier only when it is a SEQUENCE, since certHash
        // is an OCTET STRING; i then points at the next unread position. For example {OCTET
        // STRING, IssuerSerial} gives SHA-256, certHash at 0 and issuerSerial at 1, while {AlgId,
        // OCTET STRING} gives certHash at 1 and no issuerSerial.
        if (asn.getComponentAt(0).instanceOf(ASN1Type.Sequence))
            hashAlgorithm = new AlgorithmID(asn.getComponentAt(i++));
        else
            hashAlgorithm = new AlgorithmID(new ObjectID(SHA256_OID), null);
        certHash = (byte[]) asn.getComponentAt(i++).getValue();
        issuerSerial = null;
        if (i < asn.countComponents()) {
            issuerSerial = new IssuerSerial();
            issuerSerial.decode(asn.getComponentAt(i));
        }
    }

    /**
     * 같은 DER 부호화를 갖는 ESSCertIDV2끼리 같다.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ESSCertIDV2)) return false;
        try {
            return Arrays.equals(DERCoder.encode(toASN1()), DERCoder.encode(((ESSCertIDV2) o).toASN1()));
        } catch (ASN1Exception e) {
            return false;
        }
    }

    public int hashCode() {
        // Consistent with equals, since equal encodings share the same certHash bytes.
        return Arrays.hashCode(certHash);
    }
}
