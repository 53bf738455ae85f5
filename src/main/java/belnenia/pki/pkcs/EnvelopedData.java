package belnenia.pki.pkcs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.INTEGER;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.SEQUENCE;
import belnenia.pki.asn1.SET;
import belnenia.pki.pkix.RecipientInfo;

/**
 * PKCS #7 봉투 데이터. 부호화하면 ContentInfo(envelopedData)로 감싼다.
 *
<pre>
      EnvelopedData ::= SEQUENCE {
        version Version,
        recipientInfos RecipientInfos,
        encryptedContentInfo EncryptedContentInfo }
      RecipientInfos ::= SET OF RecipientInfo
</pre>
 * 만들 때는 대칭키와 IV를 새로 만들고, 부호화할 때 내용을 암호화하고 대칭키를 각 수신자의 공개키로 암호화한다. 받은 데이터는
 * setupCipher로 대칭키를 얻은 뒤 내용을 복호화한다.
 */
public class EnvelopedData extends EnvelopedContent implements ASN1Structure {

  private int version = 0;

  /**
   * 부호화된 봉투 데이터를 스트림에서 읽는다.
   */
  public EnvelopedData(InputStream is) throws PKCSException, IOException {
    try {
      decode(new ASN1Info(is).toASN1());
    } catch (ASN1Exception e) {
      throw new PKCSException(e.getMessage());
    }
  }

  /**
   * 부호화된 봉투 데이터를 푼다.
   */
  public EnvelopedData(byte[] encoded) throws PKCSException {
    try {
      decode(new ASN1Info(encoded).toASN1());
    } catch (ASN1Exception e) {
      throw new PKCSException(e.getMessage());
    }
  }

  /**
   * 내용을 봉투에 담을 준비를 한다. 내용 타입은 data이다.
   *
   * @param content 내용
   * @param contentEncAlg 내용 암호화 알고리듬
   */
  public EnvelopedData(byte[] content, AlgorithmID contentEncAlg) throws NoSuchAlgorithmException {
    this(content, contentEncAlg, ObjectID.pkcs7_data);
  }

  public EnvelopedData(byte[] content, AlgorithmID contentEncAlg, ObjectID contentType) throws NoSuchAlgorithmException {
    super(content, contentEncAlg, contentType);
  }

  /**
   * getContent()를 읽는 스트림
   */
  public InputStream getInputStream() {
    return new ByteArrayInputStream(getContent());
  }

  /**
   * i번째 수신자의 암호화된 대칭키를 개인키로 복호화하고, 그 대칭키로 내용을 복호화한다.
   */
  public void setupCipher(PrivateKey key, int recipient) throws PKCSException, NoSuchAlgorithmException,
      InvalidKeyException, GeneralSecurityException {
    setupCipher(recipientKey(key, recipient));
  }

  /**
   * 대칭키를 지정한다. 받은 데이터이면 그 키로 내용을 복호화하고, 만드는 데이터이면 그 키로 내용을 암호화한다.
   */
  public void setupCipher(Key key) throws PKCSException, NoSuchAlgorithmException,
      InvalidKeyException, GeneralSecurityException {
    if (eci.getEncryptedContent() != null)
      content = eci.decrypt(key);
    skey = key;
  }

  /**
   * 내용. 받은 데이터는 setupCipher 전에는 암호화된 내용이다.
   */
  public byte[] getContent() {
    return content != null ? content : eci.getEncryptedContent();
  }

  public int getVersion() {
    return version;
  }

  public EncryptedContentInfo getEncContentInfo() {
    return eci;
  }

  /**
   * 대칭키의 바이트열. 아직 없으면 null.
   */
  public byte[] getSecretKey() {
    return skey == null ? null : skey.getEncoded();
  }

  public AlgorithmID getEncAlgorithm() {
    return eci.getEncAlgorithm();
  }

  public ASN1 toASN1() throws ASN1Exception {
    seal();
    SEQUENCE ed = new SEQUENCE();
    ed.addComponent(new INTEGER(version));
    ed.addComponent(new SET(recipientInfos));
    ed.addComponent(eci.toASN1());
    return ContentInfo.wrap(ContentInfo.envelopedData, ed);
  }

  public void decode(ASN1 asn) throws ASN1Exception {
    ASN1 ed = ContentInfo.unwrap(ContentInfo.envelopedData, asn);
    try {
      version = ((BigInteger) ed.getComponentAt(0).getValue()).intValue();
    } catch (ClassCastException e) {
      throw new ASN1Exception(e.toString());
    }
    recipientInfos = (RecipientInfo[]) SEQUENCE.parse(ed.getComponentAt(1), RecipientInfo.class);
    eci = new EncryptedContentInfo(ed.getComponentAt(2));
    content = null;
    skey = null;
  }
}
