/*
 * Decodes and re-encodes the AuthorityInfoAccess extension value as an array of AccessDescription
 * objects, one per SEQUENCE component, kept in input order. X509Extensions creates the object
 * reflectively through the no-argument constructor and then calls init.
 */
package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AccessDescription;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;

/**
 * 발급기관 정보 접근(AuthorityInfoAccess) 확장필드. OCSP 주소 등을 담는다.
 * <pre>
 * AuthorityInfoAccessSyntax ::= SEQUENCE SIZE (1..MAX) OF AccessDescription
 * </pre>
 */
public class AuthorityInfoAccess extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("1.3.6.1.5.5.7.1.1");

    private AccessDescription[] descriptions = new AccessDescription[0];

    public AuthorityInfoAccess() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public void init(ASN1 value) throws ASN1Exception {
        // The array is filled locally and assigned only at the end, so a failing AccessDescription
        // leaves the previous descriptions in place. An empty SEQUENCE yields an empty array.
        AccessDescription[] d = new AccessDescription[value.countComponents()];
        for (int i = 0; i < d.length; i++) {
            d[i] = new AccessDescription(value.getComponentAt(i));
        }
        descriptions = d;
    }

    public ASN1 toASN1() {
        SEQUENCE seq = new SEQUENCE();
        for (int i = 0; i < descriptions.length; i++) {
            seq.addComponent(descriptions[i].toASN1());
        }
        return seq;
    }

    /**
     * Returns the internal array itself, so changes to its elements appear in later toASN1 output.
     */
    public AccessDescription[] getDescriptions() {
        return descriptions;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(super.toString() + " AuthorityInfoAccess:");
        for (int i = 0; i < descriptions.length; i++) {
            buf.append(" [" + descriptions[i] + "]");
        }
        return buf.toString();
    }
}
