package belnenia.pki.pkcs;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import belnenia.crypto.provider.key.RawSecretKey;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkix.RecipientInfo;
import belnenia.pki.util.JetsUtil;

/**
 * EnvelopedData와 SignedAndEnvelopedData가 함께 갖는 부분: 수신자들, 암호화된 내용, 내용 암호화 키와 평문 내용.
 */
abstract class EnvelopedContent {

  RecipientInfo[] recipientInfos;

  /**
   * 내용 암호화 정보. SignerInfo가 서명값을 암호화할 때 알고리듬과 IV를 읽는다.
   */
  EncryptedContentInfo eci;

  /**
   * 내용 암호화 키 (만든 데이터이거나 수신자의 키로 푼 뒤에만 있다). SignerInfo가 서명값을 암호화할 때 쓴다.
   */
  Key skey;

  /**
   * 평문 내용 (만든 데이터이거나 수신자의 키로 푼 뒤에만 있다)
   */
  byte[] content;

  EnvelopedContent() {
  }

  /**
   * 내용을 봉투에 담을 준비를 한다: 새 IV와 대칭키를 만든다.
   */
  EnvelopedContent(byte[] content, AlgorithmID contentEncAlg, ObjectID contentType) throws NoSuchAlgorithmException {
    this.content = content;
    eci = new EncryptedContentInfo(contentType, contentEncAlg);
    skey = eci.generateKey();
  }

  public RecipientInfo[] getRecipientInfos() {
    return recipientInfos;
  }

  public void addRecipientInfo(RecipientInfo ri) {
    if (recipientInfos == null)
      recipientInfos = new RecipientInfo[1];
    else
      recipientInfos = (RecipientInfo[]) JetsUtil.resizeArray(recipientInfos, recipientInfos.length + 1);
    recipientInfos[recipientInfos.length - 1] = ri;
  }

  /**
   * i번째 수신자의 암호화된 대칭키를 개인키로 복호화한다.
   */
  Key recipientKey(PrivateKey key, int recipient) throws PKCSException, GeneralSecurityException {
    if (recipientInfos == null || recipient < 0 || recipient >= recipientInfos.length)
      throw new PKCSException("수신자 " + recipient + "가 없습니다.");
    byte[] raw = recipientInfos[recipient].decryptKey(key);
    return new RawSecretKey(raw, eci.getEncAlgorithm().getImplName().split("/")[0]);
  }

  /**
   * 부호화하기 전에 내용을 암호화하고 대칭키를 각 수신자의 공개키로 암호화한다.
   */
  void seal() throws ASN1Exception {
    if (recipientInfos == null)
      throw new ASN1Exception("수신자가 없습니다.");
    try {
      if (eci.getEncryptedContent() == null)
        eci.encrypt(skey, content);
      for (int i = 0; i < recipientInfos.length; i++)
        recipientInfos[i].encryptKey(skey);
    } catch (GeneralSecurityException e) {
      throw new ASN1Exception(e.toString());
    }
  }
}
