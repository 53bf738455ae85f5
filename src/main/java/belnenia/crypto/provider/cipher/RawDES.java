package belnenia.crypto.provider.cipher;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

/**
 * FIPS 46-3 DES 의 라운드 함수와 키 스케줄. 블럭은 두 개의 little-endian int 로 주어지며,
 * 초기/최종 치환은 RawTripleDES 가 세 단계 바깥에서 한 번씩만 수행한다.
 */
class RawDES extends RawCipher {
    private static final byte[] IP = {
        58, 50, 42, 34, 26, 18, 10, 2, 60, 52, 44, 36, 28, 20, 12, 4,
        62, 54, 46, 38, 30, 22, 14, 6, 64, 56, 48, 40, 32, 24, 16, 8,
        57, 49, 41, 33, 25, 17, 9, 1, 59, 51, 43, 35, 27, 19, 11, 3,
        61, 53, 45, 37, 29, 21, 13, 5, 63, 55, 47, 39, 31, 23, 15, 7 };
    private static final byte[] FP = new byte[64];
    private static final byte[] E = new byte[48];
    private static final byte[] P = {
        16, 7, 20, 21, 29, 12, 28, 17, 1, 15, 23, 26, 5, 18, 31, 10,
        2, 8, 24, 14, 32, 27, 3, 9, 19, 13, 30, 6, 22, 11, 4, 25 };
    private static final byte[] PC1 = {
        57, 49, 41, 33, 25, 17, 9, 1, 58, 50, 42, 34, 26, 18,
        10, 2, 59, 51, 43, 35, 27, 19, 11, 3, 60, 52, 44, 36,
        63, 55, 47, 39, 31, 23, 15, 7, 62, 54, 46, 38, 30, 22,
        14, 6, 61, 53, 45, 37, 29, 21, 13, 5, 28, 20, 12, 4 };
    private static final byte[] PC2 = {
        14, 17, 11, 24, 1, 5, 3, 28, 15, 6, 21, 10,
        23, 19, 12, 4, 26, 8, 16, 7, 27, 20, 13, 2,
        41, 52, 31, 37, 47, 55, 30, 40, 51, 45, 33, 48,
        44, 49, 39, 56, 34, 53, 46, 42, 50, 36, 29, 32 };
    private static final byte[] SHIFTS = {1, 1, 2, 2, 2, 2, 2, 2, 1, 2, 2, 2, 2, 2, 2, 1};
    private static final byte[][] S = {
        {14, 4, 13, 1, 2, 15, 11, 8, 3, 10, 6, 12, 5, 9, 0, 7,
         0, 15, 7, 4, 14, 2, 13, 1, 10, 6, 12, 11, 9, 5, 3, 8,
         4, 1, 14, 8, 13, 6, 2, 11, 15, 12, 9, 7, 3, 10, 5, 0,
         15, 12, 8, 2, 4, 9, 1, 7, 5, 11, 3, 14, 10, 0, 6, 13},
        {15, 1, 8, 14, 6, 11, 3, 4, 9, 7, 2, 13, 12, 0, 5, 10,
         3, 13, 4, 7, 15, 2, 8, 14, 12, 0, 1, 10, 6, 9, 11, 5,
         0, 14, 7, 11, 10, 4, 13, 1, 5, 8, 12, 6, 9, 3, 2, 15,
         13, 8, 10, 1, 3, 15, 4, 2, 11, 6, 7, 12, 0, 5, 14, 9},
        {10, 0, 9, 14, 6, 3, 15, 5, 1, 13, 12, 7, 11, 4, 2, 8,
         13, 7, 0, 9, 3, 4, 6, 10, 2, 8, 5, 14, 12, 11, 15, 1,
         13, 6, 4, 9, 8, 15, 3, 0, 11, 1, 2, 12, 5, 10, 14, 7,
         1, 10, 13, 0, 6, 9, 8, 7, 4, 15, 14, 3, 11, 5, 2, 12},
        {7, 13, 14, 3, 0, 6, 9, 10, 1, 2, 8, 5, 11, 12, 4, 15,
         13, 8, 11, 5, 6, 15, 0, 3, 4, 7, 2, 12, 1, 10, 14, 9,
         10, 6, 9, 0, 12, 11, 7, 13, 15, 1, 3, 14, 5, 2, 8, 4,
         3, 15, 0, 6, 10, 1, 13, 8, 9, 4, 5, 11, 12, 7, 2, 14},
        {2, 12, 4, 1, 7, 10, 11, 6, 8, 5, 3, 15, 13, 0, 14, 9,
         14, 11, 2, 12, 4, 7, 13, 1, 5, 0, 15, 10, 3, 9, 8, 6,
         4, 2, 1, 11, 10, 13, 7, 8, 15, 9, 12, 5, 6, 3, 0, 14,
         11, 8, 12, 7, 1, 14, 2, 13, 6, 15, 0, 9, 10, 4, 5, 3},
        {12, 1, 10, 15, 9, 2, 6, 8, 0, 13, 3, 4, 14, 7, 5, 11,
         10, 15, 4, 2, 7, 12, 9, 5, 6, 1, 13, 14, 0, 11, 3, 8,
         9, 14, 15, 5, 2, 8, 12, 3, 7, 0, 4, 10, 1, 13, 11, 6,
         4, 3, 2, 12, 9, 5, 15, 10, 11, 14, 1, 7, 6, 0, 8, 13},
        {4, 11, 2, 14, 15, 0, 8, 13, 3, 12, 9, 7, 5, 10, 6, 1,
         13, 0, 11, 7, 4, 9, 1, 10, 14, 3, 5, 12, 2, 15, 8, 6,
         1, 4, 11, 13, 12, 3, 7, 14, 10, 15, 6, 8, 0, 5, 9, 2,
         6, 11, 13, 8, 1, 4, 10, 7, 9, 5, 0, 15, 14, 2, 3, 12},
        {13, 2, 8, 4, 6, 15, 11, 1, 10, 9, 3, 14, 5, 0, 12, 7,
         1, 15, 13, 8, 10, 3, 7, 4, 12, 5, 6, 11, 0, 14, 9, 2,
         7, 11, 4, 1, 9, 12, 14, 2, 0, 6, 10, 13, 15, 3, 5, 8,
         2, 1, 14, 7, 4, 10, 8, 13, 15, 12, 9, 0, 3, 5, 6, 11} };

    static {
        // FP is the inverse of IP. E takes, for each of the 8 S-box inputs, bits 4i-1 .. 4i+4 of
        // the 32-bit half, wrapping around at both ends.
        for (int i = 0; i < 64; i++) FP[IP[i] - 1] = (byte)(i + 1);
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 6; j++)
                E[i * 6 + j] = (byte)((i * 4 + j + 31) % 32 + 1);
    }

    /** 16 개의 48 비트 라운드 키 */
    private long[] subkeys = new long[16];

    /**
     * Builds the round keys from the first 8 key bytes; the parity bits are ignored. The
     * direction is chosen later by calling encryptBase or decryptBase.
     */
    public void engineInit(int opmode, Key key, AlgorithmParameterSpec params, SecureRandom random)
        throws InvalidKeyException {
        byte[] k = key.getEncoded();
        if (k == null || k.length < 8)
            throw new InvalidKeyException("DES 키는 8 바이트가 되어야 합니다.");
        long kk = 0;
        for (int i = 0; i < 8; i++) kk = (kk << 8) | (k[i] & 0xff);
        long cd = permute(kk, 64, PC1);
        int c = (int)(cd >>> 28) & 0xfffffff;
        int d = (int)cd & 0xfffffff;
        for (int r = 0; r < 16; r++) {
            for (int s = 0; s < SHIFTS[r]; s++) {
                c = ((c << 1) | (c >>> 27)) & 0xfffffff;
                d = ((d << 1) | (d >>> 27)) & 0xfffffff;
            }
            subkeys[r] = permute(((long)c << 28) | d, 56, PC2);
        }
    }

    /**
     * Sixteen rounds on (L, R) after the initial permutation. The halves are left unswapped at
     * the end; finalPermutation does the swap.
     */
    void encryptBase(int[] h) {
        rounds(h, false);
    }

    void decryptBase(int[] h) {
        rounds(h, true);
    }

    private void rounds(int[] h, boolean reverse) {
        int l = h[0], r = h[1];
        for (int i = 0; i < 16; i++) {
            int t = l ^ f(r, subkeys[reverse ? 15 - i : i]);
            l = r;
            r = t;
        }
        h[0] = l;
        h[1] = r;
    }

    private static int f(int r, long k) {
        long x = permute(r & 0xffffffffL, 32, E) ^ k;
        long out = 0;
        for (int j = 0; j < 8; j++) {
            int six = (int)(x >>> (42 - 6 * j)) & 0x3f;
            int row = ((six & 0x20) >>> 4) | (six & 1);
            out = (out << 4) | S[j][row * 16 + ((six >>> 1) & 0xf)];
        }
        return (int)permute(out, 32, P);
    }

    /**
     * The block arrives as two little-endian ints (bytes 0-3 and 4-7) and leaves as the
     * permuted halves L and R.
     */
    static void initialPermutation(int[] h) {
        long block = ((long)Integer.reverseBytes(h[0]) << 32) | (Integer.reverseBytes(h[1]) & 0xffffffffL);
        long ip = permute(block, 64, IP);
        h[0] = (int)(ip >>> 32);
        h[1] = (int)ip;
    }

    /**
     * Swaps the halves to R16 L16, applies the final permutation and stores the block again as
     * two little-endian ints.
     */
    static void finalPermutation(int[] h) {
        long pre = ((long)h[1] << 32) | (h[0] & 0xffffffffL);
        long out = permute(pre, 64, FP);
        h[0] = Integer.reverseBytes((int)(out >>> 32));
        h[1] = Integer.reverseBytes((int)out);
    }

    /**
     * Output bit i (counted from the most significant) is input bit table[i] of an inBits-wide
     * value, with table entries counted from 1 at the most significant bit.
     */
    private static long permute(long in, int inBits, byte[] table) {
        long out = 0;
        for (int i = 0; i < table.length; i++)
            out = (out << 1) | ((in >>> (inBits - table[i])) & 1);
        return out;
    }
}
