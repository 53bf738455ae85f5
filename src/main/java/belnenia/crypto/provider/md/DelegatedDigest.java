package belnenia.crypto.provider.md;

import java.security.MessageDigest;
import java.security.MessageDigestSpi;

/**
 * JeTS 이름으로 다른 설치된 Provider 의 다이제스트(MD5, SHA-2 등)를 제공한다.
 */
public class DelegatedDigest extends MessageDigestSpi {
    private final MessageDigest md;

    public DelegatedDigest(MessageDigest md) {
        this.md = md;
    }

    protected int engineGetDigestLength() {
        return md.getDigestLength();
    }

    protected void engineUpdate(byte input) {
        md.update(input);
    }

    protected void engineUpdate(byte[] input, int offset, int len) {
        md.update(input, offset, len);
    }

    protected byte[] engineDigest() {
        return md.digest();
    }

    protected void engineReset() {
        md.reset();
    }
}
