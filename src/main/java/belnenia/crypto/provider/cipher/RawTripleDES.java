/*
 * Builds triple DES from three RawDES stages in encrypt-decrypt-encrypt order, one 8-byte block
 * per call, in ECB or CBC. setMode has to run before engineInit, because engineInit reads the mode
 * to decide whether to set up an IV. engineInit splits the key into 8-byte DES keys and configures
 * the three stages. encrypt and decrypt load each block into the shared halves array as two
 * little-endian ints and wrap the three stage calls in a single initial and final permutation. In
 * CBC mode prevLeft and prevRight carry the chaining value from one call to the next, so blocks
 * must be passed in stream order.
 */
package belnenia.crypto.provider.cipher;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;

import belnenia.crypto.provider.key.RawSecretKey;
import belnenia.pki.util.BlockUtil;

/**
 * RawDES 를 이용하여 Triple DES 암호화를 구현한다.
 */
class RawTripleDES extends RawCipher {
    /**
     * Scratch buffer holding the current block as two 32-bit words; encrypt and decrypt both
     * overwrite it, so an instance works on one block at a time.
     */
    private int[] halves = new int[2];
    private RawDES des1 = new RawDES();
    private RawDES des2 = new RawDES();
    private RawDES des3 = new RawDES();

    /**
     * Returned as-is by engineGetIV; null unless the mode was 2 (CBC) when engineInit ran.
     */
    private byte[] iv;
    /**
     * CBC chaining value as two ints: the IV right after engineInit, then the most recent
     * ciphertext block.
     */
    private int prevLeft;
    private int prevRight;
    
    public RawTripleDES() {
    }

    // 1 = ECB, 2 = CBC
    public boolean setMode(int mode, int padding) {
        // Only 1 (ECB) and 2 (CBC) are accepted, and padding is not read; any other value stores 0
        // and returns false, and a mode of 0 takes the non-CBC branches in encrypt and decrypt.
        if (mode == 2 || mode == 1) {
            this.mode = mode;
            return true;
        }
        this.mode = 0;
        return false;
    }

    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidKeyException, InvalidAlgorithmParameterException {
        byte[] keyBytes = key.getEncoded();
        // Because && binds tighter than ||, this rejects a non-RAW format or a length other than
        // 16 or 24 bytes.
        if (!key.getFormat().equals("RAW") || keyBytes.length != 16 && keyBytes.length != 24) {
            throw new InvalidKeyException("키 포맷은 \"RAW\"이며, 16 또는 24 바이트 길이가 되어야 합니다.");
        }
        RawSecretKey k1 = new RawSecretKey(keyBytes, 0, 8, "DES");
        RawSecretKey k2 = new RawSecretKey(keyBytes, 8, 8, "DES");
        // A 16-byte key gives two-key triple DES: bytes 0-7 and 8-15 form k1 and k2, and k1 is
        // reused for the third stage.
        RawSecretKey k3 = keyBytes.length == 24 ? new RawSecretKey(keyBytes, 16, 8, "DES") : k1;

        // Encryption runs E(k1), D(k2), E(k3); decryption reverses both the key order and each
        // direction, D(k3), E(k2), D(k1), so des1 to des3 run in the same sequence in both
        // methods.
        if (opmode == Cipher.ENCRYPT_MODE) {
            des1.engineInit(Cipher.ENCRYPT_MODE, k1, params, random);
            des2.engineInit(Cipher.DECRYPT_MODE, k2, params, random);
            des3.engineInit(Cipher.ENCRYPT_MODE, k3, params, random);
        } else {
            des1.engineInit(Cipher.DECRYPT_MODE, k3, params, random);
            des2.engineInit(Cipher.ENCRYPT_MODE, k2, params, random);
            des3.engineInit(Cipher.DECRYPT_MODE, k1, params, random);
        }

        if (mode == 2) {
            // The 8-byte IV is split into two little-endian ints, which become the first chaining
            // value.
            iv = getIV(opmode, params, random, 8);
            BlockUtil.bytesToIntsLE(iv, 0, halves, 0, 2);
            prevLeft = halves[0];
            prevRight = halves[1];
        } else {
            iv = null;
        }
    }
    
    public byte[] engineGetIV() {
        return iv;
    }

    public void encrypt(byte[] src, int srcOffset, int srcLength, byte[] dst, int dstOffset) {
        BlockUtil.bytesToIntsLE(src, srcOffset, halves, 0, 2);
        int tmp;

        if (mode == 2) {
            // CBC encryption XORs the plaintext with the previous ciphertext block, or with the IV
            // for the first block, before the cipher runs.
            halves[0] ^= prevLeft;
            halves[1] ^= prevRight;
            RawDES.initialPermutation(halves);

            des1.encryptBase(halves);
            // The halves are exchanged between stages; decrypt makes the same two swaps, so the
            // two directions stay mirror images.
            tmp = halves[0]; halves[0] = halves[1]; halves[1] = tmp;
            des2.decryptBase(halves);
            tmp = halves[0]; halves[0] = halves[1]; halves[1] = tmp;
            des3.encryptBase(halves);
            RawDES.finalPermutation(halves);
            // This ciphertext becomes the chaining value for the next encrypt call.
            prevLeft = halves[0];
            prevRight = halves[1];
        } else {
            RawDES.initialPermutation(halves);

            des1.encryptBase(halves);
            tmp = halves[0]; halves[0] = halves[1]; halves[1] = tmp;
            des2.decryptBase(halves);
            tmp = halves[0]; halves[0] = halves[1]; halves[1] = tmp;
            des3.encryptBase(halves);
            RawDES.finalPermutation(halves);
        }

        BlockUtil.intsToBytesLE(halves, 0, dst, dstOffset, 2);
    }

    public void decrypt(byte[] src, int srcOffset, int srcLength, byte[] dst, int dstOffset) {
        BlockUtil.bytesToIntsLE(src, srcOffset, halves, 0, 2);
        int tmp;

        if (mode == 2) {
            // The incoming ciphertext is saved before halves is overwritten, because it is the
            // chaining value for the next block.
            int left = halves[0], right = halves[1];
            RawDES.initialPermutation(halves);

            des1.decryptBase(halves);
            tmp = halves[0]; halves[0] = halves[1]; halves[1] = tmp;
            des2.encryptBase(halves);
            tmp = halves[0]; halves[0] = halves[1]; halves[1] = tmp;
            des3.decryptBase(halves);
            RawDES.finalPermutation(halves);
            // XOR with the previous ciphertext, or the IV, recovers the plaintext.
            halves[0] ^= prevLeft;
            halves[1] ^= prevRight;
            prevLeft = left;
            prevRight = right;
        } else {
            RawDES.initialPermutation(halves);

            des1.decryptBase(halves);
            tmp = halves[0]; halves[0] = halves[1]; halves[1] = tmp;
            des2.encryptBase(halves);
            tmp = halves[0]; halves[0] = halves[1]; halves[1] = tmp;
            des3.decryptBase(halves);
            RawDES.finalPermutation(halves);
        }

        BlockUtil.intsToBytesLE(halves, 0, dst, dstOffset, 2);
    }

    public String getName() {
        return mode == 2 ? "DESede(TripleDES) CBC 모드" : "DESede(TripleDES)";
    }
    
    public int getBlockSize() {
        return 8;
    }

}
