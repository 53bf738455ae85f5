package belnenia.pki.x509;

/**
 * 확장필드 객체를 생성(초기화)할 수 없을 때 발생하는 예외.
 * 지원하지 않는 OID 이거나 확장필드 값의 형식이 잘못된 경우이다.
 */
public class X509ExtensionInitException extends X509ExtensionException {
    private static final long serialVersionUID = 1L;

    public X509ExtensionInitException(String msg) {
        super(msg);
    }
}
