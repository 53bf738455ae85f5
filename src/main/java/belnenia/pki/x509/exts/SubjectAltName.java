/*
 * Wraps the subject alternative name extension as GeneralNames. init decodes the value into a new
 * GeneralNames, and toASN1 and getNames both work on that object.
 */
package belnenia.pki.x509.exts;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.GeneralNames;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.x509.X509BasicExtension;

/**
 * 소유자 대체 이름(SubjectAltName) 확장필드. 한국 실명확인(identifyData) otherName 도
 * 이 확장필드에 담긴다.
 * <pre>
 * SubjectAltName ::= GeneralNames
 * </pre>
 */
public class SubjectAltName extends X509BasicExtension {
    public static final ObjectID oid = new ObjectID("2.5.29.17");

    private GeneralNames names;

    public SubjectAltName() {
    }

    public ObjectID getObjectID() {
        return oid;
    }

    public void init(ASN1 value) throws ASN1Exception {
        // Each init replaces the previous names with a fresh decode.
        names = new GeneralNames();
        names.decode(value);
    }

    public ASN1 toASN1() throws ASN1Exception {
        return names.toASN1();
    }

    public GeneralNames getNames() throws ASN1Exception {
        // Calling this before init fails with an ASN1Exception instead of returning null.
        if (names == null) {
            throw new ASN1Exception("SubjectAltName 이 초기화되지 않았습니다.");
        }
        return names;
    }

    /**
     * Before init the names part prints as null.
     */
    public String toString() {
        return super.toString() + " SubjectAltName: " + names;
    }
}
