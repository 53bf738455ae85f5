/*
 * Holds the ExtendedKeyUsage extension value as an array of key purpose OIDs, read from and
 * written back to a SEQUENCE of OBJECT IDENTIFIER in the same order.
 */
package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;

/**
 * 확장 키 용도(ExtendedKeyUsage) 확장필드.
 * <pre>
 * ExtKeyUsageSyntax ::= SEQUENCE SIZE (1..MAX) OF KeyPurposeId
 * KeyPurposeId ::= OBJECT IDENTIFIER
 * </pre>
 */
public class ExtendedKeyUsage extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("2.5.29.37");

    private ObjectID[] purposes = new ObjectID[0];

    public ExtendedKeyUsage() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public void init(ASN1 value) throws ASN1Exception {
        ObjectID[] p = new ObjectID[value.countComponents()];
        for (int i = 0; i < p.length; i++) {
            try {
                // Each component must already be an ObjectID. Any other type is reported as
                // ASN1Exception instead of ClassCastException. Because the array is assigned only
                // after the loop, the earlier purposes survive the failure.
                p[i] = (ObjectID) value.getComponentAt(i);
            } catch (ClassCastException e) {
                throw new ASN1Exception("KeyPurposeId 는 OBJECT IDENTIFIER 이어야 합니다.");
            }
        }
        purposes = p;
    }

    public ASN1 toASN1() {
        SEQUENCE seq = new SEQUENCE();
        for (int i = 0; i < purposes.length; i++) {
            // An empty purposes array produces an empty SEQUENCE.
            seq.addComponent(purposes[i]);
        }
        return seq;
    }

    public ObjectID[] getKeyPurposeIDs() {
        // Returns the internal array, not a copy.
        return purposes;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(super.toString() + " ExtendedKeyUsage:");
        for (int i = 0; i < purposes.length; i++) {
            buf.append(" " + purposes[i].getID());
        }
        return buf.toString();
    }
}
