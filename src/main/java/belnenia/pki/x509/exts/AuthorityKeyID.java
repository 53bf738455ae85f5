/*
 * Reads and writes the AuthorityKeyIdentifier extension value, whose three fields are all optional
 * and told apart only by context tags 0, 1 and 2. init clears every field, then maps each tagged
 * component to the key identifier bytes, the issuer GeneralNames or the serial number. toASN1
 * writes back only the non-null fields, in tag order. The getters return the stored objects as
 * they are.
 */
package belnenia.pki.x509.exts;

import java.math.BigInteger;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509BasicExtension;

/**
 * 발급자 키 식별자(AuthorityKeyIdentifier) 확장필드.
 * <pre>
 * AuthorityKeyIdentifier ::= SEQUENCE {
 *     keyIdentifier             [0] IMPLICIT OCTET STRING OPTIONAL,
 *     authorityCertIssuer       [1] IMPLICIT GeneralNames OPTIONAL,
 *     authorityCertSerialNumber [2] IMPLICIT INTEGER OPTIONAL }
 * </pre>
 */
public class AuthorityKeyID extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("2.5.29.35");

    private byte[] keyID;
    private GeneralNames issuer;
    private BigInteger serialNumber;

    public AuthorityKeyID() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public void init(ASN1 value) throws ASN1Exception {
        // Clearing first means a repeated init never keeps a field from an earlier value. If a
        // later component fails, the fields set before it stay set.
        keyID = null;
        issuer = null;
        serialNumber = null;
        for (int i = 0; i < value.countComponents(); i++) {
            ASN1 c = value.getComponentAt(i);
            if (!c.instanceOf(ASN1Type.ConSpec)) {
                throw new ASN1Exception("AuthorityKeyIdentifier 형식이 잘못되었습니다.");
            }
            ConSpec cs = (ConSpec) c;
            // The tag number selects the field. A repeated tag overwrites the earlier value, and
            // any tag other than 0, 1 or 2 is rejected.
            switch (cs.getAsn1Type().getTagNumber()) {
                case 0:
                    // An implicit tag hides the universal type, so the expected type is declared
                    // here before the content is read as that type.
                    cs.setImplicitTag(ASN1Type.OctetString);
                    keyID = (byte[]) ((ASN1) cs.getValue()).getValue();
                    break;
                case 1:
                    cs.setImplicitTag(ASN1Type.Sequence);
                    issuer = new GeneralNames();
                    issuer.decode((ASN1) cs.getValue());
                    break;
                case 2:
                    cs.setImplicitTag(ASN1Type.Integer);
                    // A failing cast raises ClassCastException, which X509Extensions.getExtension
                    // turns into X509ExtensionInitException along with other runtime errors.
                    serialNumber = (BigInteger) ((ASN1) cs.getValue()).getValue();
                    break;
                default:
                    throw new ASN1Exception("AuthorityKeyIdentifier 형식이 잘못되었습니다.");
            }
        }
    }

    public ASN1 toASN1() throws ASN1Exception {
        SEQUENCE seq = new SEQUENCE();
        if (keyID != null) {
            seq.addComponent(new ConSpec(0, new OctetString(keyID), true));
        }
        if (issuer != null) {
            seq.addComponent(new ConSpec(1, issuer.toASN1(), true));
        }
        if (serialNumber != null) {
            seq.addComponent(new ConSpec(2, new INTEGER(serialNumber), true));
        }
        // When all three fields are null, the result is an empty SEQUENCE.
        return seq;
    }

    public byte[] getKeyID() {
        return keyID;
    }

    public GeneralNames getIssuer() {
        return issuer;
    }

    public BigInteger getSerialNumber() {
        return serialNumber;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer(super.toString() + " AuthorityKeyID:");
        if (keyID != null) {
            buf.append(" keyID=" + JetsUtil.toString(keyID));
        }
        if (issuer != null) {
            buf.append(" issuer=" + issuer);
        }
        if (serialNumber != null) {
            buf.append(" serial=" + serialNumber);
        }
        return buf.toString();
    }
}
