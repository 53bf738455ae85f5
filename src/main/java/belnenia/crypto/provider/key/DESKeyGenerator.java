/*
 * Produces random 8-byte DES keys. Each attempt fills the array from a SecureRandom, forces odd
 * parity on every byte with setParity, and retries while isWeak reports a match. The keysize
 * argument is ignored, so every key is 8 bytes.
 */
package belnenia.crypto.provider.key;

import java.security.InvalidAlgorithmParameterException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * DES 키를 생성한다. 
 */
public class DESKeyGenerator extends KeyGeneratorSpi {
    /**
     * Masks for bits 1 to 7 of a byte, the seven bits above the low parity bit.
     */
    private static byte[] parityBits = {2, 4, 8, 16, 32, 64, (byte)128};
    /** 난수 */
    private SecureRandom random;

    public DESKeyGenerator() {
        random = new SecureRandom();
    }

    protected void engineInit(AlgorithmParameterSpec params, SecureRandom random) throws InvalidAlgorithmParameterException {
        throw new InvalidAlgorithmParameterException("매개변수는 필요하지 않습니다.");
    }

    protected void engineInit(int keysize, SecureRandom random) {
        this.random = random;
    }

    protected void engineInit(SecureRandom random) {
        this.random = random;
    }

    protected SecretKey engineGenerateKey() {
        // Replaces a null source, which an engineInit call given null would leave.
        if (random == null) random = new SecureRandom();
        byte[] raw = new byte[8];
        do {
            random.nextBytes(raw);
            setParity(raw, 0);
        } while (isWeak(raw));
        return new RawSecretKey(raw, "DES");
	}

    public static void setParity(byte[] buf, int pos) {

        // Counts the set bits among the upper seven bits of each byte, then sets the low bit only
        // when that count is even, so every byte ends with an odd number of ones. For example,
        // 0x06 has k=2 and becomes 0x07, while 0x02 has k=1 and stays 0x02.
        for (int i = 0; i < 8; i++) {
            int k = 0;
            for (int j = 0; j < parityBits.length; j++)
                if ((buf[i+pos] & parityBits[j]) == parityBits[j])
                    k++;
            if ((k&1) > 0)
                buf[i+pos] &= ~1;
            else
                buf[i+pos] |= 1;
        }

	}

    private boolean isWeak(byte[] key) {
        // Pairs of bytes, with the parity bits masked off, form four 16-bit values. The key
        // matches only when every pair is all zeros (0x0000) or all ones (0xfefe); for example,
        // eight bytes of 0x01 mask to zero and match.
        int k1 = ((key[0] & 0xfe) << 8) | (key[1] & 0xfe);
        int k2 = ((key[2] & 0xfe) << 8) | (key[3] & 0xfe);
        int k3 = ((key[4] & 0xfe) << 8) | (key[5] & 0xfe);
        int k4 = ((key[6] & 0xfe) << 8) | (key[7] & 0xfe);
        return (k1 == 0 || k1 == 0xfefe) && (k2 == 0 || k2 == 0xfefe) && (k3 == 0 || k3 == 0xfefe) && (k4 == 0 || k4 == 0xfefe);
    }

}
