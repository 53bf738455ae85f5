/*
 * Holds the subject key identifier extension as the raw bytes of an OCTET STRING; init reads them
 * and toASN1 wraps them again.
 */
package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509BasicExtension;

/**
 * 소유자 키 식별자(SubjectKeyIdentifier) 확장필드.
 * <pre>
 * SubjectKeyIdentifier ::= KeyIdentifier ::= OCTET STRING
 * </pre>
 */
public class SubjectKeyID extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("2.5.29.14");

    private byte[] keyID;

    public SubjectKeyID() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public void init(ASN1 value) throws ASN1Exception {
        // Any other ASN.1 type is refused before the value is cast to a byte array.
        if (!value.instanceOf(ASN1Type.OctetString)) {
            throw new ASN1Exception("SubjectKeyIdentifier 는 OCTET STRING 이어야 합니다.");
        }
        keyID = (byte[]) value.getValue();
    }

    public ASN1 toASN1() {
        return new OctetString(keyID);
    }

    /**
     * Returns the stored array itself, so changing it changes what a later toASN1 encodes.
     */
    public byte[] getKeyID() {
        return keyID;
    }

    public String toString() {
        return super.toString() + " SubjectKeyID: " + JetsUtil.toString(keyID);
    }
}
