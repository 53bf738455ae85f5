package belnenia.pki.pkcs;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ObjectID;

/**
 * 내용을 스트림으로 받는 서명 및 봉투 데이터. 내용은 한 번만 읽으므로, 다이제스트는 처음 요청된 알고리듬으로 한 번 계산한다.
 * SignerInfo는 {@link SignedAndEnvelopedData}와 같이 eci와 skey로 서명값을 다시 암호화한다.
 */
public class SignedAndEnvelopedDataStream implements DigestProvider {

  /**
   * 내용 암호화 정보
   */
  EncryptedContentInfo eci;

  /**
   * 내용 암호화 키
   */
  Key skey;

  private InputStream content;
  private AlgorithmID digestAlgorithm;
  private byte[] digest;

  /**
   * @param content 내용 스트림
   * @param contentEncAlg 내용 암호화 알고리듬
   */
  public SignedAndEnvelopedDataStream(InputStream content, AlgorithmID contentEncAlg) throws NoSuchAlgorithmException {
    this.content = content;
    eci = new EncryptedContentInfo(ObjectID.pkcs7_data, contentEncAlg);
    skey = eci.generateKey();
  }

  /**
   * 내용 스트림을 끝까지 읽어 다이제스트를 계산한다. 스트림은 다시 읽을 수 없으므로 다른 알고리듬을 요청하면 실패한다.
   */
  public byte[] getMessageDigest(AlgorithmID alg) throws GeneralSecurityException, IOException {
    if (digest == null) {
      MessageDigest md = MessageDigest.getInstance(alg.getName(), "JeTS");
      byte[] buf = new byte[4096];
      for (int n; (n = content.read(buf)) != -1;)
        md.update(buf, 0, n);
      digestAlgorithm = alg;
      digest = md.digest();
    } else if (!digestAlgorithm.equals(alg)) {
      throw new NoSuchAlgorithmException("내용은 이미 " + digestAlgorithm.getName() + "로 해시되었습니다.");
    }
    return digest;
  }
}
