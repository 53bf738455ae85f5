/*
 * Forwards every engine call to a MessageDigest of the same algorithm taken from the provider
 * JeTS.getOtherProvider returns. A failed lookup in the constructor becomes an unchecked
 * ProviderException.
 */
package belnenia.crypto.provider.md;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;

import belnenia.crypto.provider.JeTS;

/**
 * JeTS 이름으로 다른 설치된 Provider 의 다이제스트(SHA-1, MD5, SHA-2 등)를 제공한다.
 */
public class DelegatedDigest extends MessageDigest implements Cloneable {
    private MessageDigest md;

    public DelegatedDigest(String algorithm) {
        super(algorithm);
        try {
            md = MessageDigest.getInstance(algorithm, JeTS.getOtherProvider("MessageDigest", algorithm));
        } catch (NoSuchAlgorithmException e) {
            throw new ProviderException(e);
        }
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

    public Object clone() throws CloneNotSupportedException {
        DelegatedDigest c = (DelegatedDigest)super.clone();
        // Clones the inner digest too, so the copy and the original hash independently; this
        // throws CloneNotSupportedException if the inner digest cannot be cloned.
        c.md = (MessageDigest)md.clone();
        return c;
    }
}
