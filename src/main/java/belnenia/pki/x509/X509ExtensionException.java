package belnenia.pki.x509;

/**
 * X.509 확장필드를 구성하거나 해석할 때 발생하는 예외
 */
public class X509ExtensionException extends Exception {
    private static final long serialVersionUID = 1L;

    public X509ExtensionException(String msg) {
        super(msg);
    }
}
