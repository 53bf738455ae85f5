/*
 * Generates random ARIA secret keys of 16, 24 or 32 bytes through the JCE KeyGeneratorSpi hooks.
 * It defaults to 16 bytes from its own SecureRandom, and engineGenerateKey fills a fresh array of
 * the current size.
 */
package belnenia.crypto.provider.key;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

public class AriaKeyGenerator extends KeyGeneratorSpi  {
    private SecureRandom random;
    /**
     * Key length in bytes, not bits.
     */
    private int keysize;

    public AriaKeyGenerator() {
        random = new SecureRandom();
        keysize = 16; 
    }

    protected void engineInit(SecureRandom random) {
        this.random = random;
        keysize = 16;
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("매개변수는 필요하지 않습니다.");
    }

    protected void engineInit(int keysize, SecureRandom random) {
        // Each accepted size first calls engineInit(random), which resets the size to 16, and then
        // the line after the chain overwrites it. For example, 192 gives 24 bytes. Any other size
        // throws before the random source is replaced.
        if (keysize == 128) {
            engineInit(random);
        } else if (keysize == 192) {
            engineInit(random);
        } else if (keysize == 256) {
            engineInit(random);
        } else {
            throw new RuntimeException("이 알고리즘은 " + keysize + " 비트 키 크기를 지원하지 않습니다.");
        }
        // keysize is given in bits, while the field counts bytes.
        this.keysize = keysize / 8;
    }

    protected SecretKey engineGenerateKey() {
        byte[] raw = new byte[keysize];
        random.nextBytes(raw);
        return new RawSecretKey(raw, "ARIA");
    }
}
