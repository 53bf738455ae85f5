package belnenia.pki.pkcs;

import belnenia.pki.asn1.AlgorithmID;

/**
 * 서명 대상 내용의 다이제스트를 계산해 주는 구조. SignerInfo가 DER 부호화 중에 messageDigest 속성과 서명을 채울 때
 * 호출한다.
 */
public interface DigestProvider {

  /**
   * 내용을 주어진 다이제스트 알고리듬으로 해시한 값
   */
  byte[] getMessageDigest(AlgorithmID digestAlgorithm) throws Exception;
}
