package belnenia.pki.pkcs;

import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

import belnenia.crypto.provider.key.RawSecretKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Structure;
import belnenia.pki.asn1.ASN1Type;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ConSpec;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.asn1.OctetString;
import belnenia.pki.asn1.SEQUENCE;

/**
 * 암호화된 내용
 *
<pre>
      EncryptedContentInfo ::= SEQUENCE {
        contentType ContentType,
        contentEncryptionAlgorithm ContentEncryptionAlgorithmIdentifier,
        encryptedContent [0] IMPLICIT EncryptedContent OPTIONAL }
</pre>
 * 내용 암호화 알고리듬의 파라미터는 IV를 담은 OCTET STRING이다.
 */
public class EncryptedContentInfo implements ASN1Structure {

  /**
   * 내용의 타입
   */
  private ObjectID contentType;

  /**
   * 내용 암호화 알고리듬 (파라미터: IV)
   */
  private AlgorithmID encAlgorithm;

  /**
   * 암호화된 내용
   */
  private byte[] encryptedContent;

  /**
   * 새 IV를 만들어 알고리듬의 파라미터로 둔다.
   *
   * @param type 내용의 타입
   * @param alg 내용 암호화 알고리듬
   */
  EncryptedContentInfo(ObjectID type, AlgorithmID alg) throws NoSuchAlgorithmException {
    contentType = type;
    int ivLen;
    try {
      ivLen = Cipher.getInstance(alg.getImplName(), "JeTS").getBlockSize();
    } catch (GeneralSecurityException e) {
      throw new NoSuchAlgorithmException(e.toString());
    }
    byte[] iv = new byte[ivLen > 0 ? ivLen : 8];
    new SecureRandom().nextBytes(iv);
    encAlgorithm = new AlgorithmID(new ObjectID(alg.getOID()), new OctetString(iv));
  }

  /**
   * @param asn DER부호화된 <code>EncryptedContentInfo</code>
   */
  EncryptedContentInfo(ASN1 asn) throws ASN1Exception {
    decode(asn);
  }

  public void decode(ASN1 asn) throws ASN1Exception {
    try {
      contentType = (ObjectID) asn.getComponentAt(0);
      encAlgorithm = new AlgorithmID(asn.getComponentAt(1));
      encryptedContent = null;
      if (asn.countComponents() > 2) {
        ConSpec cs = (ConSpec) asn.getComponentAt(2);
        cs.setImplicitTag(ASN1Type.OctetString);
        encryptedContent = ((OctetString) cs.getValue()).toByteArray();
      }
    } catch (ASN1Exception e) {
      throw e;
    } catch (Exception e) {
      throw new ASN1Exception(e.toString());
    }
  }

  public ASN1 toASN1() throws ASN1Exception {
    SEQUENCE seq = new SEQUENCE();
    seq.addComponent(contentType);
    seq.addComponent(encAlgorithm.toASN1());
    if (encryptedContent != null)
      seq.addComponent(new ConSpec(0, new OctetString(encryptedContent), true));
    return seq;
  }

  public AlgorithmID getEncAlgorithm() {
    return encAlgorithm;
  }

  byte[] getEncryptedContent() {
    return encryptedContent;
  }

  /**
   * 알고리듬에 맞는 길이의 대칭키를 무작위로 만든다. DESede는 24, DES는 8, 나머지(SEED, ARIA, AES)는 16 바이트이다.
   */
  Key generateKey() throws NoSuchAlgorithmException {
    String name = encAlgorithm.getImplName().split("/")[0];
    int len = name.equals("DESede") ? 24 : name.equals("DES") ? 8 : 16;
    byte[] k = new byte[len];
    new SecureRandom().nextBytes(k);
    return new RawSecretKey(k, name);
  }

  /**
   * 내용을 대칭키와 IV로 암호화하여 담는다.
   */
  void encrypt(Key key, byte[] content) throws GeneralSecurityException {
    encryptedContent = crypt(Cipher.ENCRYPT_MODE, key, content);
  }

  /**
   * 담긴 내용을 대칭키와 IV로 복호화한다.
   */
  byte[] decrypt(Key key) throws GeneralSecurityException {
    return crypt(Cipher.DECRYPT_MODE, key, encryptedContent);
  }

  /**
   * 내용 암호화 알고리듬("JeTS")과 IV로 데이터를 암호화하거나 복호화한다. SignerInfo도 같은 방식으로 서명값을 암호화한다.
   */
  byte[] crypt(int mode, Key key, byte[] data) throws GeneralSecurityException {
    IvParameterSpec ips = new IvParameterSpec((byte[]) encAlgorithm.getParameter().getValue());
    Cipher c = Cipher.getInstance(encAlgorithm.getImplName(), "JeTS");
    c.init(mode, key, ips, null);
    return c.doFinal(data);
  }
}
