/*
 * Provides RSA as a JCA cipher engine, with PKCS #1 v1.5 block types 0, 1 and 2 or with no
 * padding, one modulus-sized block per doFinal call. engineSetPadding and engineSetMode must run
 * before engineInit, which reads paddingType to build its delegate and blockType to check the key.
 * engineInit stores either a public or a private key wrapper. For a PrivateKeyInstance that is not
 * a FileSystemPrivateKeyInstance, it instead builds a delegate Cipher from a named provider, and
 * that delegate then handles every doFinal. Otherwise engineDoFinal runs rawCrypt directly for no
 * padding, or wraps it in pkcs1Encrypt or pkcs1Decrypt, which build or check the padded block.
 */
package belnenia.crypto.provider.rsa;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import belnenia.certificate.wrapper.FileSystemPrivateKeyInstance;
import belnenia.certificate.wrapper.PrivateKeyInstance;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.util.SecretObject;

public class RSACipher extends CipherSpi {

    /**
     * Supplies the nonzero padding bytes for block type 2; if it is null, engineDoFinal creates
     * one before type-2 encryption.
     */
    private SecureRandom random;
    /**
     * Cipher.ENCRYPT_MODE selects pkcs1Encrypt, and any other mode selects pkcs1Decrypt.
     */
    private int opMode;
    /**
     * engineInit sets at most one of publicKey and privateKey. The delegate path leaves both null.
     */
    private RSAPublicKey publicKey;
    private RSAPrivateKey privateKey;
    /**
     * When this is non-null, engineDoFinal forwards all work to it and ignores the key fields.
     */
    private Cipher cipherCtx = null;
    /**
     * Defaults to PKCS #1 padding, so a cipher that never calls engineSetPadding pads with PKCS
     * #1.
     */
    private int paddingType = PKCS1Padding;
    /**
     * Holds -1 for "pick by key": type 2 for a public key and type 1 for a private key. Otherwise
     * it holds a block type of 0, 1 or 2 forced through engineSetMode.
     */
    private int blockType = -1;

    // Padding Types
    private final static int PKCS1Padding = 1;
    private final static int NoPadding = 2;

    @Override
    public void engineInit(int opMode, Key key, AlgorithmParameterSpec algorithmParameterSpec,
                           SecureRandom secureRandom) throws InvalidKeyException {
        // Takes no parameters, so the spec is dropped and the key alone decides the setup.
        engineInit(opMode, key, secureRandom);
    }

    @Override
    public void engineInit(int opMode, Key key, SecureRandom secureRandom)
            throws InvalidKeyException {
        this.opMode = opMode;
        this.random = secureRandom;
        // Clears the state left by any earlier init, so that a new key of the other kind cannot
        // leave a stale key behind in the other field.
        this.publicKey = null;
        this.privateKey = null;
        this.cipherCtx = null;

        try {
            // Tests hardware-backed key instances first, because they may also match the interface
            // checks below. Their private material is reached only through the delegate Cipher,
            // with the padding name taken from the current paddingType.
            if ((key instanceof PrivateKeyInstance) && !(key instanceof FileSystemPrivateKeyInstance)) {
                this.cipherCtx = Cipher.getInstance("RSA/ECB/" +
                        (paddingType == PKCS1Padding ? "PKCS1Padding" : "NoPadding"),
                        "AndroidKeyStoreBCWorkaround");
                this.cipherCtx.init(opMode, ((PrivateKeyInstance) key).getKeyInstance());
            } else if (key instanceof RSAPublicKey)
                this.publicKey = (RSAPublicKey) key;
            else if (key instanceof RSAPrivateKey)
                this.privateKey = (RSAPrivateKey) key;
            else if (key instanceof RSAPrivateKeySpec)
                this.privateKey = new RSAPrivateKey((RSAPrivateKeySpec) key);
            else if (key instanceof java.security.interfaces.RSAPrivateKey)
                this.privateKey = new RSAPrivateKey((java.security.interfaces.RSAPrivateKey) key);
            else if (key instanceof RSAPublicKeySpec)
                this.publicKey = new RSAPublicKey((RSAPublicKeySpec) key);
            else if (key instanceof java.security.interfaces.RSAPublicKey)
                this.publicKey = new RSAPublicKey((java.security.interfaces.RSAPublicKey) key);
            else if (key instanceof PrivateKey)
                this.privateKey = new RSAPrivateKey(key.getEncoded());
            else if (key instanceof PublicKey)
                this.publicKey = new RSAPublicKey(key.getEncoded());
            else
                throw new InvalidKeyException("RSA 키가 아닙니다.");
        } catch (InvalidKeyException ike) {
            // Rethrown as it is, so the key-type messages above are not wrapped by the generic
            // handler below.
            throw ike;
        } catch (Exception e) {
            // Wraps any failure while building a key or the delegate, such as a bad encoding or a
            // missing provider, as InvalidKeyException.
            throw new InvalidKeyException("RSA 키를 초기화할 수 없습니다: " + e.toString());
        }

        // With a forced block type, the key kind must fit PKCS #1. Type 2 pairs a public-key
        // encryption with a private-key decryption, and types 0 and 1 pair a private-key
        // encryption with a public-key decryption. On the delegate path both key fields are null,
        // so no check fires.
        if (paddingType == PKCS1Padding && blockType != -1) {
            if (opMode == Cipher.ENCRYPT_MODE) {
                if (blockType == 2) {
                    if (privateKey != null)
                        throw new InvalidKeyException("블럭 타입 2의 암호화는 공개키를 사용해야 합니다.");
                } else if (publicKey != null)
                    throw new InvalidKeyException("블럭 타입 0 또는 1의 암호화는 개인키를 사용해야 합니다.");
            } else {
                if (blockType == 2) {
                    if (publicKey != null)
                        throw new InvalidKeyException("블럭 타입 2의 복호화는 개인키를 사용해야 합니다.");
                } else if (privateKey != null)
                    throw new InvalidKeyException("블럭 타입 0 또는 1의 복호화는 공개키를 사용해야 합니다.");
            }
        }
    }

    @Override
    public void engineInit(int opMode, Key key, AlgorithmParameters algorithmParameters,
                           SecureRandom secureRandom) throws InvalidKeyException {
        engineInit(opMode, key, secureRandom);
    }

    /**
     * "PKCS1" is accepted as an alias, and case is ignored for every name.
     */
    @Override
    public void engineSetPadding(String paddingName)
            throws NoSuchPaddingException {
        if (paddingName.equalsIgnoreCase("PKCS1Padding") || paddingName.equalsIgnoreCase("PKCS1"))
            paddingType = PKCS1Padding;
        else if (paddingName.equalsIgnoreCase("NoPadding"))
            paddingType = NoPadding;
        else
            throw new NoSuchPaddingException(
                    paddingName + "은 알 수 없는 패딩입니다.");
    }

    @Override
    public void engineSetMode(String modeName) throws NoSuchAlgorithmException {
        int bt;

        // "ECB" is the plain default and restores per-key block-type selection.
        if (modeName.equals("ECB")) {
            blockType = -1;
            return;
        }

        try {
            // Any other mode string must be a decimal block type, such as "2" to force random
            // padding.
            bt = Integer.parseInt(modeName);
        } catch (NumberFormatException e) {
            throw new NoSuchAlgorithmException(
                    "PKCS1Padding에 맞지 않는 블럭 타입입니다.");
        }
        if (bt != 0 && bt != 1 && bt != 2)
            throw new NoSuchAlgorithmException(
                    "블럭 타입은 0, 1, 2 중 하나가 되어야 합니다.");
        blockType = bt;
    }

    /**
     * Both update variants always throw, so all input must come in a single doFinal call.
     */
    public byte[] engineUpdate(byte[] input, int inputOffset, int inputLen) {
        throw new RuntimeException("지원되지 않는 메소드입니다.");
    }

    public int engineUpdate(byte[] input, int inputOffset, int inputLen,
                            byte[] output, int outputOffset) {
        throw new RuntimeException("지원되지 않는 메소드입니다.");
    }

    public byte[] engineGetIV() {
        throw new RuntimeException("지원되지 않는 메소드입니다.");
    }

    public AlgorithmParameters getParameters() {
        throw new RuntimeException("지원되지 않는 메소드입니다.");
    }

    // Utility methods

    private int getModulusSize() {
        BigInteger mod;

        if (publicKey != null)
            mod = publicKey.getModulus();
        else
            mod = privateKey.getModulus();

        // Rounds the bit length up to whole bytes: 2048 bits gives 2055 / 8 = 256, and 2047 bits
        // also gives 256. This reads privateKey whenever publicKey is null.
        return (mod.bitLength() + 7) / 8;
    }

    public int engineDoFinal(byte[] in, int inOfs, int inLen, byte[] out,
                             int outOfs) throws ShortBufferException, BadPaddingException,
            IllegalBlockSizeException {
        byte[] obuf = engineDoFinal(in, inOfs, inLen);

        try {
            // An output array too short for obuf makes arraycopy throw, and that is reported as
            // ShortBufferException.
            System.arraycopy(obuf, 0, out, outOfs, obuf.length);
            SecretObject.clear(obuf);
        } catch (Exception e) {
            throw new ShortBufferException("결과를 갖기에 버퍼가 너무 작습니다.");
        }
        return obuf.length;
    }

    public byte[] engineDoFinal(byte[] in, int inOfs, int inLen)
            throws BadPaddingException, IllegalBlockSizeException {
        // The delegate path uses neither the padding logic nor the block-type logic below.
        if (cipherCtx != null)
            return cipherCtx.doFinal(in, inOfs, inLen);

        // Copies only the requested slice, so the padding code can treat the message as starting
        // at index 0.
        byte[] src = new byte[inLen];
        System.arraycopy(in, inOfs, src, 0, inLen);

        if (paddingType == NoPadding) {
            byte[] raw = rawCrypt(src);
            // rawCrypt drops leading zero bytes, so the result is left-padded with zeros back to
            // modulus size. For example, a 255-byte result with a 256-byte modulus is copied to
            // offset 1.
            int modSize = getModulusSize();
            if (raw.length >= modSize)
                return raw;
            byte[] padded = new byte[modSize];
            System.arraycopy(raw, 0, padded, modSize - raw.length, raw.length);
            SecretObject.clear(raw);
            return padded;
        }
        if (opMode == Cipher.ENCRYPT_MODE) {
            // 블럭 타입 2(공개키 기본값 포함)는 무작위 패딩이 필요합니다.
            if ((blockType == 2 || (blockType == -1 && publicKey != null)) && random == null) {
                // Random padding is needed for a forced type 2 or for the default type with a
                // public key. A caller that passes no SecureRandom gets a new one here.
                random = new SecureRandom();
            }
            return pkcs1Encrypt(src);
        } else
            return pkcs1Decrypt(src);
    }

    /**
     * Returns a fixed 0 for any length, not a value derived from the modulus.
     */
    public int engineGetOutputSize(int length) {
        return 0;
    }

    public int engineGetBlockSize() {
        return 0;
    }

    /**
     * Reports the stored operation mode.
     */
    public int engineGetState() {
        return opMode;
    }

    /**
     * Returns a constant 1 for any key. The key is not inspected.
     */
    protected int engineGetKeySize(Key key) throws InvalidKeyException {
        return 1;
    }

    public AlgorithmParameters engineGetParameters() {
        return null;
    }

    // Block-Level Crypt Operations

    private byte[] rawCrypt(byte[] msg) {
        // Treats the bytes as an unsigned big-endian number, so a first byte of 0x80 or more does
        // not make it negative.
        BigInteger m = new BigInteger(1, msg);
        BigInteger c;
        byte[] b;

        if (publicKey != null)
            c = publicKey.crypt(m);
        else
            c = privateKey.crypt(m);

        // toByteArray gives the minimal encoding, so leading zero bytes of the result vanish.
        // Callers pad back to the modulus size or use that loss to read the block layout.
        b = c.toByteArray();
        // BigInteger 수는 보통 부호 비트를 위해 앞에 0바이트를 붙입니다.
        // 따라서 크기가 1 증가할 수 있습니다. 부호 비트를 제거합니다.
        if (b[0] == 0) {
            byte[] x = new byte[b.length - 1];
            System.arraycopy(b, 1, x, 0, b.length - 1);
            return x;
        } else
            return b;
    }

    private byte[] pkcs1Encrypt(byte[] msg) throws BadPaddingException {
        int chunkLength = msg.length;
        int modSize = getModulusSize();
        // Reserves 11 bytes: the leading 0x00, the block type, the 0x00 separator and at least 8
        // padding bytes. A 256-byte modulus allows at most 245 data bytes.
        int inBlockSize = modSize - 11;
        if (chunkLength > inBlockSize)
            throw new BadPaddingException("메세지 길이가 너무 큽니다.");
        // 41 bytes is 328 bits, the smallest modulus accepted here.
        if (modSize < 41)
            throw new BadPaddingException("모듈러스(modulus)는 적어도 328 비트 이상이어야 합니다.");

        // Longer messages are rejected above, so this count is 1. An empty message gives max(1, 0)
        // = 1 as well. For 245 bytes with a 256-byte modulus, the count is (245 + 244) / 245 = 1.
        int chunkCount = Math.max(1, (chunkLength + inBlockSize - 1) / inBlockSize);
        byte outBuf[] = new byte[modSize * chunkCount];
        byte oldBlock[] = null;
        int blkChunkSize, ppsChunkSize, blockType;
        byte[] scratchBuf;
        int padByte, d;
        for (int n = 0; n < chunkCount; n++) { // 블럭에 대한 루프
            if (n + 1 == chunkCount) { // 마지막 청크
                blkChunkSize = chunkLength - inBlockSize * n;
                scratchBuf = new byte[blkChunkSize];
                System.arraycopy(msg, chunkLength - blkChunkSize,
                        scratchBuf, 0, blkChunkSize);
            } else { // 중간 청크
                blkChunkSize = inBlockSize;
                scratchBuf = new byte[blkChunkSize];
                System.arraycopy(msg, inBlockSize * n, scratchBuf, 0, inBlockSize);
            }

            blkChunkSize = scratchBuf.length;
            // The padding fills every byte not taken by the data and the three fixed bytes. With a
            // 128-byte modulus and 20 data bytes, it is 105 bytes long, and the data starts at
            // index 108.
            ppsChunkSize = modSize - 3 - blkChunkSize;
            oldBlock = new byte[modSize];
            oldBlock[0] = 0;

            // The local blockType shadows the field: -1 resolves to 2 for a public key and to 1
            // for a private key.
            if (this.blockType == -1) {
                if (publicKey != null)
                    blockType = 2;
                else
                    blockType = 1;
            } else
                blockType = this.blockType;

            oldBlock[1] = (byte) blockType;
            if (blockType == 2) {
                // [0, 1, 0] 바이트를 제외한 0이 아닌 바이트 값으로 채웁니다.
                for (int j = 0; j < ppsChunkSize; ) {
                    byte x;
                    do {
                        // Keeps only the low 8 bits of nextInt and retries on zero, so the 0x00
                        // separator is the first zero after the block type.
                        x = (byte) random.nextInt();
                    } while (x == 0);
                    oldBlock[j + 2] = x;
                    j++;
                }
            } else {
                // Type 0 pads with zeros, so decryption can find the data only where its first
                // nonzero byte begins. That is why msg[0] must be nonzero.
                if (this.blockType == 0) {
                    if (msg.length == 0 || msg[0] == 0)
                        throw new BadPaddingException
                                ("블럭 타입이 0이면 데이터는 0이 아닌 값으로 시작되어야 합니다.");
                    padByte = 0;
                } else
                    padByte = -1; // (byte) 0xff
                for (int j = 0; j < ppsChunkSize; ) {
                    oldBlock[j + 2] = (byte) padByte;
                    j++;
                }
            }

            // Writes the separator after the padding and then places the data in the last bytes of
            // the block.
            oldBlock[ppsChunkSize + 2] = 0;
            d = ppsChunkSize + 3;
            System.arraycopy(scratchBuf, 0, oldBlock, d, blkChunkSize);
            byte[] newBytes = rawCrypt(oldBlock);
            SecretObject.clear(oldBlock);

            // The ciphertext can be shorter than the modulus when its top bytes are zero, so it is
            // right-aligned into a full block.
            if (newBytes.length < modSize) {
                // 선행 0이 잘렸음: 모듈러스 크기로 만듭니다.
                byte[] tmp = new byte[modSize];
                System.arraycopy(newBytes, 0, tmp, modSize - newBytes.length,
                        newBytes.length);
                SecretObject.clear(newBytes);
                System.arraycopy(tmp, 0, outBuf, n * modSize, modSize);
            } else {
                System.arraycopy(newBytes, 0, outBuf, n * modSize, modSize);
            }
        } // for each block
        return outBuf;
    }

    private byte[] pkcs1Decrypt(byte[] msg)
            throws BadPaddingException
    {
        int l = msg.length;
        int modSize = getModulusSize();
        byte inBlockBuf[] = null;
        byte outBlockBuf[] = null;
        int blkChunkSize, blockType;
        int i;

        // Exactly one modulus-sized block is accepted, so the divisibility check below always
        // passes and chunkCount is 1.
        if (msg.length != modSize)
            throw new BadPaddingException
                    ("암호화된 메시지는 모듈러스와 같은 크기여야 합니다.");
        if ((l % modSize) != 0)
            throw new BadPaddingException
                    ("암호화된 메시지가 적절한 길이의 옥테트를 갖지 않습니다.");
        blkChunkSize = modSize;
        int chunkCount = (l + blkChunkSize - 1) / blkChunkSize;

        for (int n = 0; n < chunkCount; n++) { // 블럭에 대한 루프
            inBlockBuf = new byte[blkChunkSize];
            System.arraycopy(msg, blkChunkSize * n, inBlockBuf, 0, blkChunkSize);

            byte[] tmp = rawCrypt(inBlockBuf);
            // A well-formed block 00 BT ... loses its leading zero in rawCrypt, so its length is
            // modSize - 1 and tmp[0] is the block type. Using the 128-byte example, tmp has 127
            // bytes.
            int dataOfs = tmp.length;

            // A full-length result means the first byte was nonzero.
            if (dataOfs >= modSize)
                throw new BadPaddingException
                        ("부적당한 PKCS #1 패딩: 선두 0이 없습니다.");
            // A result shorter still means the block-type byte was zero as well, so the block is
            // type 0. The zero padding has also been stripped, which leaves tmp holding just the
            // data from its first nonzero byte.
            if (dataOfs < modSize - 1) {
                // 블럭 타입 바이트까지 잘렸으므로 블럭 타입 0으로 간주합니다.
                if (privateKey != null)
                    throw new BadPaddingException
                            ("PKCS #1 블럭 타입 0은 개인키 복호화에 부적당합니다.");
                if (this.blockType != -1 && this.blockType != 0)
                    throw new BadPaddingException
                            ("PKCS #1 패딩 타입이 명시된 타입과 일치하지 않습니다.");
                // With a single block, outBlockBuf is still null, so the else branch copies tmp.
                if (outBlockBuf != null) {
                    outBlockBuf = JetsUtil.resizeArray(outBlockBuf,
                            outBlockBuf.length + tmp.length);
                    System.arraycopy(tmp, 0, outBlockBuf,
                            outBlockBuf.length - tmp.length, tmp.length);
                } else {
                    outBlockBuf = new byte[tmp.length];
                    System.arraycopy(tmp, 0, outBlockBuf, 0, tmp.length);
                }
                continue;
            }
            // 블럭 타입을 검사합니다.
            blockType = tmp[0];
            // Type 1 is accepted only under a public key and type 2 only under a private key,
            // matching the checks in engineInit.
            if (blockType == 1) {
                if (privateKey != null)
                    throw new BadPaddingException
                            ("PKCS #1 블럭 타입 1은 개인키 복호화에 부적당합니다.");
            } else if (blockType == 2) {
                if (publicKey != null)
                    throw new BadPaddingException
                            ("PKCS #1 블럭 타입 2는 공개키 복호화에 부적당합니다.");
            } else
                throw new BadPaddingException
                        ("블럭 타입 " + blockType +
                                "는 PKCS #1 블럭 타입으로 부적당합니다.");
            // Rejects a block whose type differs from a block type forced through engineSetMode.
            if (this.blockType != -1 && this.blockType != blockType)
                throw new BadPaddingException
                        ("PKCS #1 패딩 타입이 명시된 타입과 일치하지 않습니다.");

            // 패딩 끝을 표시하는 0 바이트를 찾습니다.
            i = 0;
            // Scans from index 1 for the separator. Type 1 requires every byte before it to be
            // 0xFF, and running off the end means there is no separator.
            while (true) {
                i++;
                if (i >= dataOfs)
                    throw new BadPaddingException
                            ("암호화 블럭은 부적당한 포맷을 갖고 있습니다.");
                int v = (tmp[i] & 0xff);
                if (v == 0)
                    break; // 메시지 시작
                if (blockType == 1 && v != 0xff)
                    throw new BadPaddingException
                            ("패딩 바이트 " + v + "는 블럭 타입 1에 부적당합니다.");
            }

            // i - 1 is the padding length. In the example, the separator is at i = 106, which
            // gives 105 padding bytes.
            if (i - 1 < 8)
                throw new BadPaddingException
                        ("패딩 문자열은 적어도 8 옥테트 길이가 되어야 합니다.");
            // The data is whatever follows the separator: 127 - 107 = 20 bytes in the example.
            blkChunkSize = dataOfs - (i + 1);
            byte[] newBytes = new byte[blkChunkSize];
            System.arraycopy(tmp, i + 1, newBytes, 0, blkChunkSize);
            SecretObject.clear(tmp);
            // Appends this block's data. With the single block that is accepted, outBlockBuf is
            // null and the new array is returned.
            if (outBlockBuf != null) {
                outBlockBuf = JetsUtil.resizeArray(outBlockBuf,
                        outBlockBuf.length + blkChunkSize);
                System.arraycopy(newBytes, 0, outBlockBuf,
                        outBlockBuf.length - blkChunkSize, blkChunkSize);
            } else {
                outBlockBuf = new byte[blkChunkSize];
                System.arraycopy(newBytes, 0, outBlockBuf, 0,
                        blkChunkSize);
            }
        }

        return outBlockBuf;
    }

}
