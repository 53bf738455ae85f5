/*
 * Represents a PKCS #1 DigestInfo pairing a digest algorithm with digest bytes, either built from
 * those values or decoded from an ASN1 SEQUENCE, and encoded back through toASN1 or, as DER bytes,
 * toByteArray.
 */
package belnenia.pki.pkcs;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.util.JetsErrorException;

/**
 * PKCS #1 DigestInfo
 *
<pre>
      DigestInfo ::= SEQUENCE {
         digestAlgorithm DigestAlgorithmIdentifier,
         digest Digest }
      Digest ::= OCTET STRING
</pre>
 */
public class DigestInfo implements ASN1Structure {

  /**
   * 다이제스트 알고리듬
   */
  private AlgorithmID digestAlgorithm;

  /**
   * 다이제스트 값
   */
  private byte[] digest;

  public DigestInfo(AlgorithmID da, byte[] digest) {
    digestAlgorithm = da;
    this.digest = digest;
  }

  /**
   * @param asn DER부호화된 <code>DigestInfo</code>
   */
  public DigestInfo(ASN1 asn) throws ASN1Exception {
    decode(asn);
  }

  public void decode(ASN1 asn) throws ASN1Exception {
    try {
      digestAlgorithm = new AlgorithmID(asn.getComponentAt(0));
      // Any other exception, such as a ClassCastException when the second component's value is not
      // a byte array, is rethrown as ASN1Exception so callers see one error type.
      digest = (byte[]) asn.getComponentAt(1).getValue();
    } catch (ASN1Exception e) {
      throw e;
    } catch (Exception e) {
      throw new ASN1Exception(e.toString());
    }
  }

  public ASN1 toASN1() throws ASN1Exception {
    SEQUENCE seq = new SEQUENCE();
    seq.addComponent(digestAlgorithm.toASN1());
    seq.addComponent(new OctetString(digest));
    return seq;
  }

  /**
   * DER 바이트열
   */
  public byte[] toByteArray() {
    // ASN1Exception becomes the unchecked JetsErrorException, so this method declares no checked
    // exception.
    try {
      return DERCoder.encode(toASN1());
    } catch (ASN1Exception e) {
      throw new JetsErrorException(e);
    }
  }

  public byte[] getDigest() {
    return digest;
  }
}
