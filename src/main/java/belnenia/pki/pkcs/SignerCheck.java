package belnenia.pki.pkcs;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.util.Arrays;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.DERCoder;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SET;
import belnenia.pki.pkix.X509Certificate;

/**
 * 서명자의 인증서를 찾고, 서명값에서 꺼낸 다이제스트가 내용과 맞는지 확인한다. SignedData와
 * SignedAndEnvelopedData가 함께 쓴다.
 */
public final class SignerCheck {

  private SignerCheck() {
  }

  /**
   * 인증속성이 없으면 서명된 다이제스트는 내용의 다이제스트이다. 있으면 그 messageDigest 속성이 내용의 다이제스트이고, 서명된
   * 다이제스트는 인증속성 SET의 DER을 해시한 값이다.
   *
   * @param si 서명자 정보
   * @param content 평문 내용
   * @param signedDigest 서명값에서 꺼낸 다이제스트
   */
  public static void checkDigest(SignerInfo si, byte[] content, byte[] signedDigest)
      throws SignatureException, NoSuchAlgorithmException {
    AlgorithmID da = si.getDigestAlgorithm();
    byte[] expected;
    try {
      expected = MessageDigest.getInstance(da.getName(), "JeTS").digest(content);
      Attribute[] attrs = si.getAuthAttrs();
      if (attrs != null) {
        byte[] md = null;
        for (int i = 0; i < attrs.length; i++) {
          if (attrs[i].getType().equals(ObjectID.messageDigest))
            md = (byte[]) attrs[i].getValue()[0].getValue();
        }
        if (!Arrays.equals(expected, md))
          throw new SignatureException("messageDigest 속성이 내용의 다이제스트와 다릅니다.");
        expected = MessageDigest.getInstance(da.getName(), "JeTS").digest(DERCoder.encode(new SET(attrs)));
      }
    } catch (NoSuchAlgorithmException | SignatureException e) {
      throw e;
    } catch (GeneralSecurityException e) {
      throw new NoSuchAlgorithmException(e.toString());
    } catch (ASN1Exception e) {
      throw new SignatureException(e.toString());
    }
    if (!Arrays.equals(expected, signedDigest))
      throw new SignatureException("서명 검증 실패 발생. 다이제스트가 다릅니다.");
  }

  /**
   * 서명자의 발급자 이름과 일련번호에 맞는 인증서
   */
  public static X509Certificate findCertificate(IssuerAndSerialNumber ias, X509Certificate[] certs)
      throws PKCSException {
    for (int i = 0; certs != null && i < certs.length; i++) {
      if (ias.getIssuer().equals(certs[i].getIssuerDN())
          && ias.getSerialNumber().equals(certs[i].getSerialNumber()))
        return certs[i];
    }
    throw new PKCSException("서명자의 인증서가 없습니다: " + ias.getIssuer().getName());
  }

  /**
   * certificates [0] IMPLICIT SET OF Certificate
   */
  public static ASN1 encodeCertificates(X509Certificate[] certs) {
    SET set = new SET();
    for (int i = 0; i < certs.length; i++)
      set.addComponent(certs[i].toASN1());
    return new ConSpec(0, set, true);
  }

  /**
   * [0] IMPLICIT SET OF Certificate를 푼다.
   */
  public static X509Certificate[] decodeCertificates(ConSpec cs) throws ASN1Exception {
    cs.setImplicitTag(ASN1Type.Set);
    ASN1 set = (ASN1) cs.getValue();
    X509Certificate[] certs = new X509Certificate[set.countComponents()];
    for (int i = 0; i < certs.length; i++) {
      certs[i] = new X509Certificate();
      certs[i].decode(set.getComponentAt(i));
    }
    return certs;
  }
}
