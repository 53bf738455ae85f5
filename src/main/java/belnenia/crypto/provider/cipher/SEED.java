package belnenia.crypto.provider.cipher;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * SEED 암호 서비스 (RFC 4269). JDK 에는 SEED 가 없으므로 Bouncy Castle 의 구현이 블럭 연산을
 * 수행한다. Bouncy Castle Provider 는 Security 에 등록하지 않고 여기서만 쓴다.
 */
public class SEED extends DelegatedCipher {
    private static Provider bc;

    public SEED() {
        super("SEED", 16);
    }

    protected Provider provider() {
        synchronized (SEED.class) {
            if (bc == null) bc = new BouncyCastleProvider();
            return bc;
        }
    }
}
