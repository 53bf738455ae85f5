package belnenia.crypto.provider.md;

import java.security.MessageDigest;

/**
 * FIPS 180-4 SHA-1 메시지 다이제스트
 */
public class SHA1 extends MessageDigest implements Cloneable {
    private int[] h = new int[5];
    private int[] w = new int[80];
    private byte[] block = new byte[64];
    private int blockLen;
    private long count;

    public SHA1() {
        super("SHA-1");
        engineReset();
    }

    protected int engineGetDigestLength() {
        return 20;
    }

    protected void engineUpdate(byte b) {
        block[blockLen++] = b;
        count++;
        if (blockLen == 64) {
            transform(block, 0);
            blockLen = 0;
        }
    }

    protected void engineUpdate(byte[] b, int off, int len) {
        count += len;
        // Fills a partial block first, then hashes whole blocks straight from the input.
        if (blockLen > 0) {
            int n = Math.min(64 - blockLen, len);
            System.arraycopy(b, off, block, blockLen, n);
            blockLen += n;
            off += n;
            len -= n;
            if (blockLen < 64) return;
            transform(block, 0);
            blockLen = 0;
        }
        while (len >= 64) {
            transform(b, off);
            off += 64;
            len -= 64;
        }
        System.arraycopy(b, off, block, 0, len);
        blockLen = len;
    }

    protected byte[] engineDigest() {
        long bits = count << 3;
        // Padding: 0x80, zeros up to 56 mod 64, then the message length in bits, big-endian.
        engineUpdate((byte)0x80);
        while (blockLen != 56) engineUpdate((byte)0);
        for (int i = 7; i >= 0; i--) engineUpdate((byte)(bits >>> (i * 8)));
        byte[] out = new byte[20];
        for (int i = 0; i < 20; i++) out[i] = (byte)(h[i >> 2] >>> (24 - (i & 3) * 8));
        engineReset();
        return out;
    }

    protected void engineReset() {
        h[0] = 0x67452301;
        h[1] = 0xefcdab89;
        h[2] = 0x98badcfe;
        h[3] = 0x10325476;
        h[4] = 0xc3d2e1f0;
        blockLen = 0;
        count = 0;
    }

    public Object clone() throws CloneNotSupportedException {
        SHA1 c = (SHA1)super.clone();
        c.h = h.clone();
        c.w = new int[80];
        c.block = block.clone();
        return c;
    }

    private void transform(byte[] in, int off) {
        for (int i = 0; i < 16; i++, off += 4)
            w[i] = (in[off] << 24) | ((in[off + 1] & 0xff) << 16) | ((in[off + 2] & 0xff) << 8) | (in[off + 3] & 0xff);
        for (int i = 16; i < 80; i++)
            w[i] = Integer.rotateLeft(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);

        int a = h[0], b = h[1], c = h[2], d = h[3], e = h[4];
        for (int i = 0; i < 80; i++) {
            int f, k;
            if (i < 20) {
                f = (b & c) | (~b & d);
                k = 0x5a827999;
            } else if (i < 40) {
                f = b ^ c ^ d;
                k = 0x6ed9eba1;
            } else if (i < 60) {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8f1bbcdc;
            } else {
                f = b ^ c ^ d;
                k = 0xca62c1d6;
            }
            int t = Integer.rotateLeft(a, 5) + f + e + k + w[i];
            e = d;
            d = c;
            c = Integer.rotateLeft(b, 30);
            b = a;
            a = t;
        }
        h[0] += a;
        h[1] += b;
        h[2] += c;
        h[3] += d;
        h[4] += e;
    }
}
