package belnenia.pki.pkcs;

/**
 * PKCS 구조를 만들거나 풀 때 발생하는 오류
 */
public class PKCSException extends Exception {

  public PKCSException(String msg) {
    super(msg);
  }
}
