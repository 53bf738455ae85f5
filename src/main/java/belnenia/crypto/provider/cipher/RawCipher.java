package belnenia.crypto.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;

/**
 * 한 블럭 단위로 동작하는 대칭키 암호의 공통 부분
 */
public abstract class RawCipher {
    /** 1 = ECB, 2 = CBC (0 은 ECB 처럼 동작) */
    protected int mode;

    public abstract void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException;

    /**
     * Takes the IV from an IvParameterSpec, which must hold exactly len bytes. Without parameters
     * an encryption gets a fresh random IV, while a decryption is refused.
     */
    protected byte[] getIV(int opmode, AlgorithmParameterSpec params, SecureRandom random, int len)
        throws InvalidAlgorithmParameterException {
        if (params == null) {
            if (opmode != Cipher.ENCRYPT_MODE && opmode != Cipher.WRAP_MODE)
                throw new InvalidAlgorithmParameterException("복호화에는 IV 가 필요합니다.");
            byte[] iv = new byte[len];
            (random == null ? new SecureRandom() : random).nextBytes(iv);
            return iv;
        }
        if (!(params instanceof IvParameterSpec))
            throw new InvalidAlgorithmParameterException("매개변수는 IvParameterSpec 이어야 합니다.");
        byte[] iv = ((IvParameterSpec)params).getIV();
        if (iv.length != len)
            throw new InvalidAlgorithmParameterException("IV 는 " + len + " 바이트 길이가 되어야 합니다.");
        return iv;
    }
}
