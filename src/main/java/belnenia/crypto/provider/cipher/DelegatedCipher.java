/*
 * Base for block ciphers whose work is done by a Cipher from another provider that the subclass
 * names. Mode and padding passed in are only recorded. Each engineInit builds a fresh delegate for
 * algorithm/mode/padding and initialises it with the key rewrapped as a SecretKeySpec. All update
 * and doFinal calls go straight to that delegate, so an init must come first; the size, IV and
 * parameter queries have fallbacks for the state before init.
 */
package belnenia.crypto.provider.cipher;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 다른 Provider 의 블럭 암호를 JeTS 의 이름으로 제공한다. 모드(ECB/CBC)와 패딩(PKCS5Padding/
 * NoPadding)은 이 클래스가 받아 두었다가 초기화할 때 넘긴다.
 */
abstract class DelegatedCipher extends CipherSpi {
    private final String algorithm;
    private final int blockSize;
    /**
     * Defaults apply when the transformation names only the algorithm, e.g. "SEED" becomes
     * "SEED/ECB/PKCS5Padding".
     */
    private String mode = "ECB";
    private String padding = "PKCS5Padding";
    /**
     * Null until the first engineInit; every later init replaces it.
     */
    private Cipher cipher;

    protected DelegatedCipher(String algorithm, int blockSize) {
        this.algorithm = algorithm;
        this.blockSize = blockSize;
    }

    /** 실제 연산을 맡을 Provider */
    protected abstract Provider provider() throws NoSuchAlgorithmException;

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        if (!mode.equalsIgnoreCase("ECB") && !mode.equalsIgnoreCase("CBC"))
            throw new NoSuchAlgorithmException(mode + "은 지원되지 않는 모드입니다.");
        // Stored in upper case, so "cbc" is passed on as "CBC".
        this.mode = mode.toUpperCase();
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        // PKCS7Padding is requested from the delegate under the PKCS5Padding name.
        if (padding.equalsIgnoreCase("PKCS5Padding") || padding.equalsIgnoreCase("PKCS7Padding"))
            this.padding = "PKCS5Padding";
        else if (padding.equalsIgnoreCase("NoPadding"))
            this.padding = "NoPadding";
        else
            throw new NoSuchPaddingException(padding + "은 알 수 없는 패딩입니다.");
    }

    protected int engineGetBlockSize() {
        return blockSize;
    }

    protected int engineGetOutputSize(int inputLen) {
        // Before init, the size is estimated as the input plus one block, e.g. 16 input bytes with
        // 16-byte blocks gives 32.
        return cipher == null ? inputLen + blockSize : cipher.getOutputSize(inputLen);
    }

    protected byte[] engineGetIV() {
        return cipher == null ? null : cipher.getIV();
    }

    protected AlgorithmParameters engineGetParameters() {
        return cipher == null ? null : cipher.getParameters();
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        newCipher().init(opmode, rawKey(key), random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        newCipher().init(opmode, rawKey(key), params, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        newCipher().init(opmode, rawKey(key), params, random);
    }

    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        return cipher.update(input, inputOffset, inputLen);
    }

    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
        throws ShortBufferException {
        return cipher.update(input, inputOffset, inputLen, output, outputOffset);
    }

    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
        throws IllegalBlockSizeException, BadPaddingException {
        return cipher.doFinal(input, inputOffset, inputLen);
    }

    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
        throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        return cipher.doFinal(input, inputOffset, inputLen, output, outputOffset);
    }

    private Cipher newCipher() throws InvalidKeyException {
        try {
            // Any failure, such as the provider being unavailable or the transformation being
            // unknown, becomes InvalidKeyException, the one checked exception that all three
            // engineInit variants declare.
            cipher = Cipher.getInstance(algorithm + "/" + mode + "/" + padding, provider());
            return cipher;
        } catch (Exception e) {
            throw new InvalidKeyException(algorithm + " 암호를 만들 수 없습니다: " + e);
        }
    }

    /**
     * Any RAW key is handed on under this cipher's algorithm name.
     */
    private Key rawKey(Key key) throws InvalidKeyException {
        // A key that has no encoded form is rejected before the delegate is built.
        if (key == null || key.getEncoded() == null)
            throw new InvalidKeyException("키가 없습니다.");
        // Only the key bytes are used, and the key's own algorithm label is dropped.
        return new SecretKeySpec(key.getEncoded(), algorithm);
    }
}
