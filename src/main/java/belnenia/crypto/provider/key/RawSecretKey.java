package belnenia.crypto.provider.key;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * 알고리즘 이름과 키 바이트만을 갖는 RAW 포맷의 비밀키
 */
public class RawSecretKey implements SecretKey {
    private static final long serialVersionUID = 1L;

    private byte[] key;
    private String algorithm;

    public RawSecretKey(byte[] key, String algorithm) {
        this(key, 0, key.length, algorithm);
    }

    /**
     * Copies len bytes from off, so later changes to the caller's array do not reach the key.
     */
    public RawSecretKey(byte[] key, int off, int len, String algorithm) {
        this.key = new byte[len];
        System.arraycopy(key, off, this.key, 0, len);
        this.algorithm = algorithm;
    }

    public RawSecretKey(SecretKeySpec spec) {
        this(spec.getEncoded(), spec.getAlgorithm());
    }

    public String getAlgorithm() {
        return algorithm;
    }

    public String getFormat() {
        return "RAW";
    }

    public byte[] getEncoded() {
        return key.clone();
    }
}
