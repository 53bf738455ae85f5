/*
 * Holds the reason code of a CRL entry as an int, read from an ENUMERATED and written back as one.
 * toString maps the code to its name through the reasons table, whose index is the code.
 */
package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.ENUMERATED;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.X509BasicExtension;

/**
 * CRL 항목의 폐지 사유(CRLReason) 확장필드. toString() 은 사유 이름을 반환한다.
 * <pre>
 * CRLReason ::= ENUMERATED {
 *     unspecified (0), keyCompromise (1), cACompromise (2), affiliationChanged (3),
 *     superseded (4), cessationOfOperation (5), certificateHold (6),
 *     removeFromCRL (8), privilegeWithdrawn (9), aACompromise (10) }
 * </pre>
 */
public class ReasonCode extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("2.5.29.21");

    /**
     * Slot 7 is null because CRLReason defines no value 7.
     */
    private static final String[] reasons = { "unspecified", "keyCompromise", "cACompromise",
        "affiliationChanged", "superseded", "cessationOfOperation", "certificateHold", null,
        "removeFromCRL", "privilegeWithdrawn", "aACompromise" };

    /**
     * Stays 0 until init, so an uninitialized object encodes as 0 and prints as unspecified.
     */
    private int code;

    public ReasonCode() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public void init(ASN1 value) throws ASN1Exception {
        if (!value.instanceOf(ASN1Type.Enumerated)) {
            throw new ASN1Exception("CRLReason 은 ENUMERATED 이어야 합니다.");
        }
        code = ((Integer) value.getValue()).intValue();
    }

    public ASN1 toASN1() {
        return new ENUMERATED(code);
    }

    public int getCode() {
        return code;
    }

    public String toString() {
        // Codes outside the table, or on its null slot, print as unknown: 7 gives "unknown(7)",
        // while 8 gives "removeFromCRL".
        if (code >= 0 && code < reasons.length && reasons[code] != null) {
            return reasons[code];
        }
        return "unknown(" + code + ")";
    }
}
