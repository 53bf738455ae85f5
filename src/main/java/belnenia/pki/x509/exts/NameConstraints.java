/*
 * Decodes a NameConstraints extension value into two lists of base names, one permitted and one
 * excluded, and keeps the decoded ASN.1 value so that toASN1 returns it unchanged. init fills both
 * lists and toString prints them. Before any init both lists are empty and the encoding is an
 * empty SEQUENCE.
 */
package belnenia.pki.x509.exts;

import java.util.Vector;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.GeneralName;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;

/**
 * 이름 제한(NameConstraints) 확장필드. 신뢰 기관(ExtendedTrustAnchor)의 이름 제한으로도 쓰인다.
 * 허용/제외 subtree 의 base 이름을 보관하며, 인코딩은 디코딩한 값을 그대로 쓴다.
 * <pre>
 * NameConstraints ::= SEQUENCE {
 *     permittedSubtrees  [0] IMPLICIT GeneralSubtrees OPTIONAL,
 *     excludedSubtrees   [1] IMPLICIT GeneralSubtrees OPTIONAL }
 * GeneralSubtree ::= SEQUENCE {
 *     base      GeneralName,
 *     minimum   [0] IMPLICIT BaseDistance DEFAULT 0,
 *     maximum   [1] IMPLICIT BaseDistance OPTIONAL }
 * </pre>
 */
public class NameConstraints extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("2.5.29.30");

    private ASN1 value;
    private Vector permitted = new Vector();
    private Vector excluded = new Vector();

    public NameConstraints() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    /**
     * Parses into local vectors and assigns the fields only after every component has passed, so a
     * format error leaves the earlier state untouched.
     */
    public void init(ASN1 value) throws ASN1Exception {
        Vector p = new Vector();
        Vector e = new Vector();
        for (int i = 0; i < value.countComponents(); i++) {
            ASN1 c = value.getComponentAt(i);
            if (!c.instanceOf(ASN1Type.ConSpec)) {
                throw new ASN1Exception("NameConstraints 형식이 잘못되었습니다.");
            }
            ConSpec cs = (ConSpec) c;
            int tag = cs.getAsn1Type().getTagNumber();
            // Only [0] (permitted) and [1] (excluded) are accepted; a repeated tag adds more names
            // to the same list.
            if (tag != 0 && tag != 1) {
                throw new ASN1Exception("NameConstraints 형식이 잘못되었습니다.");
            }
            // The implicit tag is set to SEQUENCE so that the content reads as the GeneralSubtrees
            // list.
            cs.setImplicitTag(ASN1Type.Sequence);
            ASN1 subtrees = (ASN1) cs.getValue();
            for (int j = 0; j < subtrees.countComponents(); j++) {
                // Only the base of each GeneralSubtree is kept; its minimum and maximum are not
                // read.
                GeneralName base = new GeneralName(subtrees.getComponentAt(j).getComponentAt(0));
                (tag == 0 ? p : e).addElement(base);
            }
        }
        this.value = value;
        permitted = p;
        excluded = e;
    }

    public ASN1 toASN1() {
        if (value == null) {
            return new SEQUENCE();
        }
        return value;
    }

    public String toString() {
        return super.toString() + " NameConstraints: permitted=" + permitted + ", excluded="
            + excluded;
    }
}
