/*
 * Models the ESSCertID identifier of a signing certificate: a hash and an optional IssuerSerial,
 * built directly or decoded positionally, encoded with toASN1 and compared by DER encoding.
 */
package belnenia.pki.pkcs;

import java.util.Arrays;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsErrorException;

/**
 * SigningCertificate의 인증서 식별자
 *
<pre>
ESSCertID ::= SEQUENCE {
   certHash        Hash,
   issuerSerial     IssuerSerial OPTIONAL
}
Hash ::= OCTET STRING -- SHA1 hash of entire certificate
</pre>
 */
public class ESSCertID implements ASN1Structure {

    private byte[] certHash;
    private IssuerSerial issuerSerial;

    public ESSCertID(byte[] hash, IssuerSerial issuer) {
        certHash = hash;
        issuerSerial = issuer;
    }

    public ESSCertID(byte[] hash) {
        this(hash, null);
    }

    public ESSCertID(ASN1 asn) throws ASN1Exception {
        decode(asn);
    }

    public ASN1 toASN1() {
        SEQUENCE seq = new SEQUENCE();
        seq.addComponent(new OctetString(certHash));
        // An absent issuerSerial is left out, matching the OPTIONAL field; because this toASN1
        // declares no checked exception, an encoding failure surfaces as JetsErrorException.
        if (issuerSerial != null) {
            try {
                seq.addComponent(issuerSerial.toASN1());
            } catch (ASN1Exception e) {
                throw new JetsErrorException(e);
            }
        }
        return seq;
    }

    public void decode(ASN1 asn) throws ASN1Exception {
        certHash = (byte[]) asn.getComponentAt(0).getValue();
        // Reset first so that decoding into an instance which already had an issuerSerial clears
        // it when the new input holds only the hash.
        issuerSerial = null;
        if (asn.countComponents() > 1) {
            issuerSerial = new IssuerSerial();
            issuerSerial.decode(asn.getComponentAt(1));
        }
    }

    /**
     * 같은 DER 부호화를 갖는 ESSCertID끼리 같다.
     */
    public boolean equals(Object o) {
        if (!(o instanceof ESSCertID)) return false;
        try {
            return Arrays.equals(DERCoder.encode(toASN1()), DERCoder.encode(((ESSCertID) o).toASN1()));
        } catch (ASN1Exception e) {
            return false;
        }
    }

    public int hashCode() {
        // Hashing only certHash agrees with equals: equal DER encodings contain the same certHash
        // bytes, so equal objects hash alike.
        return Arrays.hashCode(certHash);
    }
}
