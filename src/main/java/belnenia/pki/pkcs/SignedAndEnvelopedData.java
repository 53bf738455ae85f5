/*
 * Builds and reads PKCS #7 signed-and-enveloped data on top of EnvelopedContent, which holds the
 * content, the content key skey, the EncryptedContentInfo eci and the recipient list. On the
 * sending side, addSignerInfo registers each signer with this object as its digest source, and
 * toASN1 calls seal before writing the structure. On the receiving side, the byte-array
 * constructor decodes and clears content and skey. setupCipher then recovers the key and the
 * plaintext for one recipient, and only after that can verify check a signer. SignerCheck does the
 * certificate lookup and the final digest comparison.
 */
package belnenia.pki.pkcs;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.crypto.Cipher;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.SET;
import belnenia.pki.pkix.RecipientInfo;
import belnenia.pki.pkix.X509Certificate;
import belnenia.pki.util.JetsUtil;

/**
 * PKCS #7 서명 및 봉투 데이터. 부호화하면 ContentInfo(signedAndEnvelopedData)로 감싼다.
 *
<pre>
      SignedAndEnvelopedData ::= SEQUENCE {
        version Version,                                  -- 1
        recipientInfos RecipientInfos,
        digestAlgorithms DigestAlgorithmIdentifiers,
        encryptedContentInfo EncryptedContentInfo,
        certificates [0] IMPLICIT ExtendedCertificatesAndCertificates OPTIONAL,
        crls [1] IMPLICIT CertificateRevocationLists OPTIONAL,
        signerInfos SignerInfos }
</pre>
 * 서명자의 암호화된 다이제스트는 내용 암호화 키로 한 번 더 암호화된다 (SignerInfo가 부호화 중에 한다).
 */
public class SignedAndEnvelopedData extends EnvelopedContent implements DigestProvider, ASN1Structure {

  /**
   * Written as the first INTEGER on encoding and overwritten by decode.
   */
  private int version = 1;
  private X509Certificate[] certificates;
  private SignerInfo[] signerInfos;

  /**
   * 부호화된 서명 및 봉투 데이터를 푼다.
   */
  public SignedAndEnvelopedData(byte[] encoded) throws PKCSException {
    try {
      // The input must be the ContentInfo wrapper, because decode unwraps it first.
      decode(new ASN1Info(encoded).toASN1());
    } catch (ASN1Exception e) {
      throw new PKCSException(e.getMessage());
    }
  }

  /**
   * 내용을 서명하고 봉투에 담을 준비를 한다. 내용 타입은 data이다.
   */
  public SignedAndEnvelopedData(byte[] content, AlgorithmID contentEncAlg) throws NoSuchAlgorithmException {
    super(content, contentEncAlg, ObjectID.pkcs7_data);
  }

  /**
   * 평문 내용의 다이제스트
   */
  public byte[] getMessageDigest(AlgorithmID digestAlgorithm) throws GeneralSecurityException {
    // Signers reach this through their digestProvider, so the digest covers the plaintext, not the
    // encrypted content.
    return MessageDigest.getInstance(digestAlgorithm.getName(), "JeTS").digest(content);
  }

  public void setCertificates(X509Certificate[] certs) {
    certificates = certs;
  }

  /**
   * 서명자를 추가한다. 부호화할 때 이 데이터의 내용으로 서명한다.
   */
  public void addSignerInfo(SignerInfo si) {
    // The back-reference lets the signer ask this object for the content digest when it is
    // encoded.
    si.digestProvider = this;
    // The array grows by one per call, so signers keep the order in which they were added, and
    // that order is the index verify takes.
    if (signerInfos == null)
      signerInfos = new SignerInfo[1];
    else
      signerInfos = (SignerInfo[]) JetsUtil.resizeArray(signerInfos, signerInfos.length + 1);
    signerInfos[signerInfos.length - 1] = si;
  }

  /**
   * 평문 내용. 받은 데이터는 setupCipher 뒤에만 있다.
   */
  public byte[] getContent() {
    return content;
  }

  public SignerInfo[] getSignerInfos() {
    return signerInfos;
  }

  /**
   * i번째 수신자의 암호화된 대칭키를 개인키로 복호화하고, 그 대칭키로 내용을 복호화한다.
   */
  public void setupCipher(PrivateKey key, int recipient) throws InvalidKeyException, PKCSException,
      NoSuchAlgorithmException {
    try {
      // If recipientKey succeeds but decryption then throws, skey already holds the recovered key
      // while content keeps its old value.
      skey = recipientKey(key, recipient);
      content = eci.decrypt(skey);
    } catch (InvalidKeyException e) {
      throw e;
    } catch (NoSuchAlgorithmException e) {
      throw e;
    } catch (GeneralSecurityException e) {
      throw new PKCSException("내용을 복호화할 수 없습니다: " + e.getMessage());
    }
  }

  /**
   * i번째 서명자의 서명을 검증하고 그 서명자의 인증서를 돌려준다. setupCipher 뒤에 부른다.
   *
   * @param signer 서명자 인덱스
   * @param checkValidity true이면 서명자 인증서의 유효기간도 확인한다
   */
  public X509Certificate verify(int signer, boolean checkValidity) throws SignatureException, PKCSException,
      InvalidKeyException, NoSuchAlgorithmException {
    // decode sets both fields to null, so this check enforces the required setupCipher call.
    if (skey == null || content == null)
      throw new PKCSException("setupCipher로 내용을 먼저 복호화해야 합니다.");
    if (signerInfos == null || signer < 0 || signer >= signerInfos.length)
      throw new PKCSException("서명자 " + signer + "가 없습니다.");
    SignerInfo si = signerInfos[signer];
    // Throws PKCSException when no carried certificate matches the signer's issuer and serial
    // number.
    X509Certificate cert = SignerCheck.findCertificate(si.getIssuerAndSerialNumber(), certificates);
    if (checkValidity) {
      try {
        cert.checkValidity();
      } catch (CertificateException e) {
        throw new PKCSException("서명자 인증서가 유효하지 않습니다: " + e.getMessage());
      }
    }

    // getDigest reads si.encryptedDigest, so the field is swapped to its content-key-decrypted
    // form for that call and restored in finally, leaving the stored value intact for a later
    // encoding or a second verify.
    byte[] ed = si.encryptedDigest;
    byte[] digest;
    try {
      // 내용 암호화 키로 한 번 벗기고 나서 공개키로 검증한다.
      si.encryptedDigest = eci.crypt(Cipher.DECRYPT_MODE, skey, ed);
      digest = si.getDigest(cert.getPublicKey());
    } catch (GeneralSecurityException e) {
      throw new SignatureException(e.toString());
    } finally {
      si.encryptedDigest = ed;
    }
    // Compares the digest from the signature with the plaintext, going through the authenticated
    // attributes when the signer has them.
    SignerCheck.checkDigest(si, content, digest);
    return cert;
  }

  public ASN1 toASN1() throws ASN1Exception {
    if (signerInfos == null)
      throw new ASN1Exception("서명자가 없습니다.");
    // seal runs before any field is read, since recipientInfos and eci are written right after it.
    seal();
    // Keeps each distinct digest algorithm once, by AlgorithmID equality and in first-seen order;
    // two signers with equal algorithms plus one with a different algorithm give a SET of two
    // entries.
    ArrayList algs = new ArrayList();
    for (int i = 0; i < signerInfos.length; i++) {
      if (!algs.contains(signerInfos[i].getDigestAlgorithm()))
        algs.add(signerInfos[i].getDigestAlgorithm());
    }

    SEQUENCE sed = new SEQUENCE();
    sed.addComponent(new INTEGER(version));
    sed.addComponent(new SET(recipientInfos));
    sed.addComponent(new SET((AlgorithmID[]) algs.toArray(new AlgorithmID[algs.size()])));
    sed.addComponent(eci.toASN1());
    // certificates is written only when it is set; crls are never written.
    if (certificates != null)
      sed.addComponent(SignerCheck.encodeCertificates(certificates));
    sed.addComponent(new SET(signerInfos));
    return ContentInfo.wrap(ContentInfo.signedAndEnvelopedData, sed);
  }

  public void decode(ASN1 asn) throws ASN1Exception {
    // Fails unless the outer ContentInfo type is signedAndEnvelopedData.
    ASN1 sed = ContentInfo.unwrap(ContentInfo.signedAndEnvelopedData, asn);
    try {
      version = ((BigInteger) sed.getComponentAt(0).getValue()).intValue();
    } catch (ClassCastException e) {
      throw new ASN1Exception(e.toString());
    }
    recipientInfos = (RecipientInfo[]) SEQUENCE.parse(sed.getComponentAt(1), RecipientInfo.class);
    // Index 2, the digestAlgorithms SET, is not read, because each SignerInfo carries its own
    // algorithm.
    eci = new EncryptedContentInfo(sed.getComponentAt(3));
    certificates = null;
    // Optional tagged fields start at index 4; the loop steps over each of them, keeps tag 0 as
    // certificates, ignores the others, and stops with i on the signerInfos SET.
    int i = 4;
    for (; sed.getComponentAt(i).instanceOf(ASN1Type.ConSpec); i++) {
      ConSpec cs = (ConSpec) sed.getComponentAt(i);
      if (cs.getAsn1Type().getTagNumber() == 0)
        certificates = SignerCheck.decodeCertificates(cs);
    }
    signerInfos = (SignerInfo[]) SEQUENCE.parse(sed.getComponentAt(i), SignerInfo.class);
    // Decoded signers need the back-reference as well, so their digest comes from this object.
    for (int k = 0; k < signerInfos.length; k++)
      signerInfos[k].digestProvider = this;
    // Cleared so that verify refuses to run until setupCipher has decrypted this data.
    content = null;
    skey = null;
  }
}
