/*
 * Implements a DESede CipherSpi on top of RawTripleDES, which only transforms single 8-byte
 * blocks. Mode and padding are set first. engineInit then keys the block cipher and records the
 * key, IV and random source. Update calls collect input in an 8-byte buffer and pass each full
 * block through crypt, while doFinal handles the last bytes and PKCS#5 padding. After every
 * doFinal, reset rekeys the block cipher with the stored key and IV, so the object can take the
 * next message without a new init.
 */
package belnenia.crypto.provider.cipher;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;

/**
 * DESede(Triple DES) 암호 서비스. ECB/CBC 모드와 PKCS5Padding/NoPadding 을 지원하며 블럭 연산은
 * RawTripleDES 가 수행한다.
 */
public class TripleDES extends CipherSpi {
    private RawTripleDES cipher = new RawTripleDES();
    // 1 = ECB, 2 = CBC
    private int mode = 1;
    private boolean padding = true;
    private boolean encrypting;

    private Key key;
    private byte[] iv;
    private SecureRandom random;

    /**
     * Holds input not yet processed; bufLen stays in 0..7, except when decrypting with padding,
     * where a held-back full block leaves it at 8.
     */
    private byte[] buf = new byte[8];
    private int bufLen;

    public TripleDES() throws NoSuchAlgorithmException, NoSuchPaddingException {
    }

    protected void engineSetMode(String mode) throws NoSuchAlgorithmException {
        if (mode.equalsIgnoreCase("ECB"))
            this.mode = 1;
        else if (mode.equalsIgnoreCase("CBC"))
            this.mode = 2;
        else
            throw new NoSuchAlgorithmException(mode + "은 지원되지 않는 모드입니다.");
    }

    protected void engineSetPadding(String padding) throws NoSuchPaddingException {
        // PKCS7Padding is accepted as the same scheme, since with an 8-byte block both add 1 to 8
        // bytes of the pad value.
        if (padding.equalsIgnoreCase("PKCS5Padding") || padding.equalsIgnoreCase("PKCS7Padding"))
            this.padding = true;
        else if (padding.equalsIgnoreCase("NoPadding"))
            this.padding = false;
        else
            throw new NoSuchPaddingException(padding + "은 알 수 없는 패딩입니다.");
    }

    protected int engineGetBlockSize() {
        return 8;
    }

    protected int engineGetOutputSize(int inputLen) {
        int total = bufLen + inputLen;
        // Encrypting with padding always adds a block: total 13 gives 13+8-5 = 16, and total 16
        // gives 24. For decryption the total is an upper bound, since padding is removed later.
        return (encrypting && padding) ? total + 8 - total % 8 : total;
    }

    protected byte[] engineGetIV() {
        return iv == null ? null : iv.clone();
    }

    protected AlgorithmParameters engineGetParameters() {
        // Null is returned both when no IV is held and when the DESede parameter lookup or init
        // fails.
        if (iv == null) return null;
        try {
            AlgorithmParameters params = AlgorithmParameters.getInstance("DESede");
            params.init(new IvParameterSpec(iv));
            return params;
        } catch (Exception e) {
            return null;
        }
    }

    protected void engineInit(int opmode, Key key, SecureRandom random) throws InvalidKeyException {
        try {
            engineInit(opmode, key, (AlgorithmParameterSpec)null, random);
        } catch (InvalidAlgorithmParameterException e) {
            // This overload cannot declare InvalidAlgorithmParameterException, so that exception
            // is rethrown as an InvalidKeyException with the same message.
            throw new InvalidKeyException(e.getMessage());
        }
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameters params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        AlgorithmParameterSpec spec = null;
        if (params != null) {
            try {
                spec = params.getParameterSpec(IvParameterSpec.class);
            } catch (InvalidParameterSpecException e) {
                throw new InvalidAlgorithmParameterException(e.getMessage());
            }
        }
        engineInit(opmode, key, spec, random);
    }

    protected void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        if (key == null)
            throw new InvalidKeyException("키가 없습니다.");
        // DECRYPT_MODE and UNWRAP_MODE both decrypt.
        encrypting = (opmode == Cipher.ENCRYPT_MODE || opmode == Cipher.WRAP_MODE);
        cipher.setMode(mode, 0);
        // ECB ignores any IV given; RawTripleDES reads it only in CBC.
        cipher.engineInit(encrypting ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, mode == 2 ? params : null, random);
        this.key = key;
        // Reads the IV back from RawTripleDES, so engineGetIV and reset use the IV it actually
        // holds.
        this.iv = cipher.engineGetIV();
        this.random = random;
        // Drops any bytes buffered from an earlier, unfinished message.
        bufLen = 0;
    }

    protected byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        byte[] out = new byte[updateLength(inputLen)];
        update(input, inputOffset, inputLen, out, 0);
        return out;
    }

    protected int engineUpdate(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
        throws ShortBufferException {
        // The check uses updateLength rather than engineGetOutputSize, because update writes only
        // whole blocks.
        if (output.length - outputOffset < updateLength(inputLen))
            throw new ShortBufferException("결과를 갖기에 버퍼가 너무 작습니다.");
        return update(input, inputOffset, inputLen, output, outputOffset);
    }

    protected byte[] engineDoFinal(byte[] input, int inputOffset, int inputLen)
        throws IllegalBlockSizeException, BadPaddingException {
        // The extra 8 bytes leave room for the padding block when encrypting; the array is trimmed
        // to the real length.
        byte[] out = new byte[updateLength(inputLen) + 8];
        int n = doFinal(input, inputOffset, inputLen, out, 0);
        return n == out.length ? out : Arrays.copyOf(out, n);
    }

    protected int engineDoFinal(byte[] input, int inputOffset, int inputLen, byte[] output, int outputOffset)
        throws ShortBufferException, IllegalBlockSizeException, BadPaddingException {
        if (output.length - outputOffset < engineGetOutputSize(inputLen))
            throw new ShortBufferException("결과를 갖기에 버퍼가 너무 작습니다.");
        return doFinal(input, inputOffset, inputLen, output, outputOffset);
    }

    /**
     * Bytes that an update can give out now: whole blocks only, and when decrypting with padding
     * the last whole block is held back, because it may carry the padding.
     */
    private int updateLength(int inputLen) {
        int total = bufLen + inputLen;
        int n = total - total % 8;
        // Example: bufLen 3 and inputLen 13 give total 16 and n 16, but a padded decryption keeps
        // the last block back and gives out only 8.
        if (!encrypting && padding && n == total && n > 0) n -= 8;
        return n;
    }

    private int update(byte[] in, int off, int len, byte[] out, int outOff) {
        int n = updateLength(len);
        for (int done = 0; done < n; done += 8) {
            // take is 8 - bufLen only on the first pass, where it tops up the buffered bytes;
            // bufLen is then 0, so later passes take full blocks.
            int take = 8 - bufLen;
            System.arraycopy(in, off, buf, bufLen, take);
            off += take;
            len -= take;
            bufLen = 0;
            crypt(buf, out, outOff + done);
        }
        // Bytes past the last block given out stay buffered; with bufLen 3 and len 13 while
        // encrypting, nothing remains and bufLen ends at 0.
        if (len > 0) System.arraycopy(in, off, buf, bufLen, len);
        bufLen += len;
        return n;
    }

    private int doFinal(byte[] in, int off, int len, byte[] out, int outOff)
        throws IllegalBlockSizeException, BadPaddingException {
        try {
            int n = update(in, off, len, out, outOff);
            if (encrypting && padding) {
                // With 5 bytes buffered, three bytes of value 3 are added; with none buffered, a
                // whole block of 8s is added.
                Arrays.fill(buf, bufLen, 8, (byte)(8 - bufLen));
                crypt(buf, out, outOff + n);
                return n + 8;
            }
            if (!padding) {
                if (bufLen != 0)
                    throw new IllegalBlockSizeException("입력 길이가 블럭 크기(8)의 배수가 아닙니다.");
                return n;
            }
            // A padded ciphertext must end in the held-back full block, so empty input or a
            // partial block is rejected here.
            if (bufLen != 8)
                throw new IllegalBlockSizeException("암호문 길이가 블럭 크기(8)의 배수가 아닙니다.");
            byte[] last = new byte[8];
            crypt(buf, last, 0);
            int pad = last[7] & 0xff;
            boolean bad = pad < 1 || pad > 8;
            // For a last block ending in 03 03 03, pad is 3 and bytes 5..7 are checked. An
            // out-of-range pad checks only byte 7, so the index never goes negative.
            for (int i = 8 - (bad ? 1 : pad); i < 8; i++) bad |= (last[i] & 0xff) != pad;
            if (bad)
                throw new BadPaddingException("패딩이 올바르지 않습니다.");
            System.arraycopy(last, 0, out, outOff + n, 8 - pad);
            return n + 8 - pad;
        } finally {
            // Runs even when padding or length checks throw, so the cipher is always ready for a
            // new message.
            reset();
        }
    }

    private void crypt(byte[] block, byte[] out, int outOff) {
        if (encrypting)
            cipher.encrypt(block, 0, 8, out, outOff);
        else
            cipher.decrypt(block, 0, 8, out, outOff);
    }

    /**
     * After doFinal the cipher starts again from the key and IV it was initialised with.
     */
    private void reset() {
        bufLen = 0;
        try {
            // Rekeying restarts CBC chaining from the stored IV instead of continuing from the
            // last ciphertext block.
            cipher.engineInit(encrypting ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, iv == null ? null : new IvParameterSpec(iv), random);
        } catch (Exception e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
