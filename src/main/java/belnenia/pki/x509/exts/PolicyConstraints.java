/*
 * Reads and writes the PolicyConstraints extension as two skip counts, each -1 when its field is
 * absent. init sets the counts from the context-tagged INTEGERs of the decoded SEQUENCE, and
 * toASN1 rebuilds the SEQUENCE from the counts. A value holding only [1] 2 therefore encodes again
 * as only [1] 2.
 */
package belnenia.pki.x509.exts;

import java.math.BigInteger;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;

/**
 * 정책 제한(PolicyConstraints) 확장필드. 값이 없는 항목은 -1 이다.
 * <pre>
 * PolicyConstraints ::= SEQUENCE {
 *     requireExplicitPolicy  [0] IMPLICIT SkipCerts OPTIONAL,
 *     inhibitPolicyMapping   [1] IMPLICIT SkipCerts OPTIONAL }
 * </pre>
 */
public class PolicyConstraints extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("2.5.29.36");

    private int requireExplicitPolicy = -1;
    private int inhibitPolicyMapping = -1;

    public PolicyConstraints() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public void init(ASN1 value) throws ASN1Exception {
        // Resets both counts first, so a field missing from this value does not keep a count from
        // an earlier init.
        requireExplicitPolicy = -1;
        inhibitPolicyMapping = -1;
        for (int i = 0; i < value.countComponents(); i++) {
            ASN1 c = value.getComponentAt(i);
            if (!c.instanceOf(ASN1Type.ConSpec)) {
                throw new ASN1Exception("PolicyConstraints 형식이 잘못되었습니다.");
            }
            ConSpec cs = (ConSpec) c;
            // The implicit tag is set to INTEGER before reading, so the content decodes as a
            // number; if the same tag appears twice, the later count wins.
            cs.setImplicitTag(ASN1Type.Integer);
            int skip = ((BigInteger) ((ASN1) cs.getValue()).getValue()).intValue();
            if (cs.getAsn1Type().getTagNumber() == 0) {
                requireExplicitPolicy = skip;
            } else if (cs.getAsn1Type().getTagNumber() == 1) {
                inhibitPolicyMapping = skip;
            } else {
                throw new ASN1Exception("PolicyConstraints 형식이 잘못되었습니다.");
            }
        }
    }

    public ASN1 toASN1() {
        SEQUENCE seq = new SEQUENCE();
        // A negative count is left out, so -1 round-trips as absent; [0] always comes before [1]
        // in the output.
        if (requireExplicitPolicy >= 0) {
            seq.addComponent(new ConSpec(0, new INTEGER(requireExplicitPolicy), true));
        }
        if (inhibitPolicyMapping >= 0) {
            seq.addComponent(new ConSpec(1, new INTEGER(inhibitPolicyMapping), true));
        }
        return seq;
    }

    public String toString() {
        return super.toString() + " PolicyConstraints: requireExplicitPolicy="
            + requireExplicitPolicy + ", inhibitPolicyMapping=" + inhibitPolicyMapping;
    }
}
