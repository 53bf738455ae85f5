/*
 * Identifies a certificate by its issuer name and serial number, filled either from a certificate
 * or by decoding a two-element SEQUENCE, and encoded back as that same SEQUENCE. Signer lookup
 * compares these two values against a certificate's issuer DN and serial number.
 */
package belnenia.pki.pkcs;

import java.math.BigInteger;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.Name;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.pkix.X509Certificate;

/**
 * 인증서를 발급자 이름과 일련번호로 가리킨다.
 *
<pre>
      IssuerAndSerialNumber ::= SEQUENCE {
        issuer Name,
        serialNumber CertificateSerialNumber }
</pre>
 */
public class IssuerAndSerialNumber implements ASN1Structure {

  /**
   * 발급자 이름
   */
  private Name issuer;

  /**
   * 인증서 일련번호
   */
  private BigInteger serialNumber;

  /**
   * @param asn DER부호화된 <code>IssuerAndSerialNumber</code>
   */
  public IssuerAndSerialNumber(ASN1 asn) throws ASN1Exception {
    // Component 0 must decode as a Name and component 1 must hold an INTEGER value.
    decode(asn);
  }

  /**
   * 인증서의 발급자 이름과 일련번호로 만든다.
   *
   * @param cert 인증서
   */
  public IssuerAndSerialNumber(X509Certificate cert) {
    // The cast assumes getIssuerDN returns this package's Name; any other Principal type ends in
    // ClassCastException here.
    issuer = (Name) cert.getIssuerDN();
    serialNumber = cert.getSerialNumber();
  }

  /**
   * Any failure other than ASN1Exception, such as a ClassCastException when component 1 is not an
   * INTEGER, is rethrown as ASN1Exception, so callers handle a single checked type.
   */
  public void decode(ASN1 asn) throws ASN1Exception {
    try {
      issuer = new Name(asn.getComponentAt(0));
      serialNumber = (BigInteger) asn.getComponentAt(1).getValue();
    } catch (ASN1Exception e) {
      throw e;
    } catch (Exception e) {
      throw new ASN1Exception(e.toString());
    }
  }

  /**
   * The order issuer then serialNumber matches decode, so decoding this output restores both
   * fields.
   */
  public ASN1 toASN1() {
    SEQUENCE seq = new SEQUENCE();
    seq.addComponent(issuer.toASN1());
    seq.addComponent(new INTEGER(serialNumber));
    return seq;
  }

  public Name getIssuer() {
    return issuer;
  }

  public BigInteger getSerialNumber() {
    return serialNumber;
  }

  public String toString() {
    return "발급자: " + issuer.getName() + "\n일련번호: " + serialNumber + "\n";
  }
}
