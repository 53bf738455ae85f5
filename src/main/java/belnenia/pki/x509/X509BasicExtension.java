package belnenia.pki.x509;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ObjectID;

/**
 * X.509 확장필드(Extension)의 공통 구현. 각 확장필드는 자신의 OID 와
 * extnValue 안의 ASN.1 값을 해석(init)하고 다시 구성(toASN1)하는 방법을 제공한다.
 * <pre>
 * Extension ::= SEQUENCE {
 *     extnID      OBJECT IDENTIFIER,
 *     critical    BOOLEAN DEFAULT FALSE,
 *     extnValue   OCTET STRING }
 * </pre>
 */
public abstract class X509BasicExtension {
    /** critical 여부 */
    protected boolean critical = false;

    /**
     * 확장필드의 OID 를 반환한다.
     * @return 확장필드 OID
     */
    public abstract ObjectID getObjectID();

    /**
     * extnValue 에 담긴 ASN.1 값으로 확장필드를 초기화한다.
     * @param value extnValue 를 디코딩한 ASN.1 객체
     * @throws ASN1Exception 형식 오류
     */
    public abstract void init(ASN1 value) throws ASN1Exception;

    /**
     * extnValue 에 담길 ASN.1 값을 구성한다.
     * @return ASN.1 객체
     * @throws ASN1Exception 구성 오류
     */
    public abstract ASN1 toASN1() throws ASN1Exception;

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public String toString() {
        return getObjectID().getName() + "(" + getObjectID().getID() + ")"
            + (critical ? " [critical]" : "");
    }
}
