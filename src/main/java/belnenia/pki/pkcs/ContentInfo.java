package belnenia.pki.pkcs;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;

/**
 * PKCS #7 ContentInfo 감싸기와 풀기
 *
<pre>
      ContentInfo ::= SEQUENCE {
        contentType ContentType,
        content [0] EXPLICIT ANY DEFINED BY contentType OPTIONAL }
</pre>
 */
final class ContentInfo {

  static final ObjectID envelopedData = new ObjectID("1.2.840.113549.1.7.3");
  static final ObjectID signedAndEnvelopedData = new ObjectID("1.2.840.113549.1.7.4");

  private ContentInfo() {
  }

  static ASN1 wrap(ObjectID type, ASN1 content) {
    SEQUENCE ci = new SEQUENCE();
    ci.addComponent(type);
    ci.addComponent(new ConSpec(0, content));
    return ci;
  }

  /**
   * ContentInfo이면 타입을 확인하고 내용을 꺼낸다. 감싸지 않은 구조는 그대로 돌려준다.
   */
  static ASN1 unwrap(ObjectID type, ASN1 asn) throws ASN1Exception {
    if (!asn.getComponentAt(0).instanceOf(ASN1Type.OID))
      return asn;
    if (!asn.getComponentAt(0).equals(type))
      throw new ASN1Exception("내용 타입이 " + type.getID() + "가 아닙니다: "
          + ((ObjectID) asn.getComponentAt(0)).getID());
    return (ASN1) asn.getComponentAt(1).getValue();
  }
}
