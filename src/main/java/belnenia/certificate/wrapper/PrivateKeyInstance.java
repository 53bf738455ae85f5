package belnenia.certificate.wrapper;

import java.security.PrivateKey;

/**
 * 개인키 핸들. 장치(예: Android 키스토어)에 있는 키는 이 타입으로 감싸 JeTS 의 RSA 연산에
 * 그대로 넘기고, 실제 연산은 키를 가진 Provider 가 수행한다.
 */
public abstract class PrivateKeyInstance implements PrivateKey {
    private static final long serialVersionUID = 1L;

    private final PrivateKey key;

    protected PrivateKeyInstance(PrivateKey key) {
        this.key = key;
    }

    public PrivateKey getKeyInstance() {
        return key;
    }

    public String getAlgorithm() {
        return key.getAlgorithm();
    }

    public String getFormat() {
        return key.getFormat();
    }

    public byte[] getEncoded() {
        return key.getEncoded();
    }
}
