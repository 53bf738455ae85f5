package belnenia.crypto.provider.md;

/**
 * SHA-1 메시지 다이제스트. 계산은 다른 설치된 Provider(JDK)의 SHA-1 이 한다.
 */
public class SHA1 extends DelegatedDigest {

    public SHA1() {
        super("SHA-1");
    }
}
