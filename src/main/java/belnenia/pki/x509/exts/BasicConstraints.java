/*
 * Interprets the BasicConstraints extension value as a CA flag and an optional path length, where
 * -1 stands for an absent path length. init and toASN1 convert between the SEQUENCE and these two
 * fields, leaving out default or absent values. getPLC reduces the two fields to a single number.
 */
package belnenia.pki.x509.exts;

import java.math.BigInteger;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.BOOLEAN;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.x509.X509BasicExtension;

/**
 * 기본 제한(BasicConstraints) 확장필드.
 * <pre>
 * BasicConstraints ::= SEQUENCE {
 *     cA                 BOOLEAN DEFAULT FALSE,
 *     pathLenConstraint  INTEGER (0..MAX) OPTIONAL }
 * </pre>
 */
public class BasicConstraints extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("2.5.29.19");

    private boolean ca;

    /** pathLenConstraint, 없으면 -1 */
    private int pathLen = -1;

    public BasicConstraints() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public void init(ASN1 value) throws ASN1Exception {
        ca = false;
        pathLen = -1;
        // Components are recognised by type, not position, so any order is accepted and a repeated
        // type keeps its last value. An empty SEQUENCE leaves cA false and no path length.
        for (int i = 0; i < value.countComponents(); i++) {
            ASN1 c = value.getComponentAt(i);
            if (c.instanceOf(ASN1Type.Boolean)) {
                ca = ((Boolean) c.getValue()).booleanValue();
            } else if (c.instanceOf(ASN1Type.Integer)) {
                // intValue keeps only the low 32 bits, so a decoded value of 2^32 + 3 is stored as
                // 3.
                pathLen = ((BigInteger) c.getValue()).intValue();
            } else {
                throw new ASN1Exception("BasicConstraints 형식이 잘못되었습니다.");
            }
        }
    }

    public ASN1 toASN1() {
        SEQUENCE seq = new SEQUENCE();
        // cA is written only when true, because FALSE is its DEFAULT. A negative pathLen is
        // treated as absent and not written.
        if (ca) {
            seq.addComponent(new BOOLEAN(true));
        }
        if (pathLen >= 0) {
            seq.addComponent(new INTEGER(pathLen));
        }
        return seq;
    }

    public boolean getCaFlag() {
        return ca;
    }

    /**
     * JDK X509Certificate.getBasicConstraints() 와 같은 규칙으로 경로 길이 제한을 반환한다.
     * CA 가 아니면 -1, 제한이 없으면 Integer.MAX_VALUE.
     * @return 경로 길이 제한
     */
    public int getPLC() {
        // For example, cA true with no path length gives Integer.MAX_VALUE, and cA true with
        // pathLen 0 gives 0. cA false gives -1 even if a path length was decoded.
        if (!ca) {
            return -1;
        }
        if (pathLen < 0) {
            return Integer.MAX_VALUE;
        }
        return pathLen;
    }

    public String toString() {
        return super.toString() + " BasicConstraints: cA=" + ca
            + (pathLen >= 0 ? ", pathLen=" + pathLen : "");
    }
}
