package com.obvivia.util;

import com.obvivia.asn1.BitString;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.metadata.BitStringInfo;
import com.obvivia.metadata.Bounds;

import java.io.IOException;
import java.io.InputStream;

/** The <b>BitTool</b> class provides fast functionality needed for BitStrings. **/
public class BitTool {

    /** A table of bytes each with different bit set to 1. **/
    private static byte cBitValues[] = {(byte) 0x80, (byte) 0x40, (byte) 0x20,
                                        (byte) 0x10, (byte) 0x08, (byte) 0x04,
                                        (byte) 0x02, (byte) 0x01};

    /**
     * This method is an optimized way to get the value of the bit indicating where 0 is
     * the MSB.
     *
     * @param pos      index of the bit to get.
     * @param contents array of bits containing the value parsed.
     * @see BitTool#setBit(int, byte[])
     * @see BitTool#clearBit(int, byte[])
     **/
    public static boolean getBit(int pos, byte[] contents) {
        // For non-negative pos this is pos / 8; pos 10 reads byte 1 with mask index 2. Both sides
        // of the comparison are sign-extended alike, so it also holds for the top-bit mask.
        byte element = contents[pos < 8 ? 0 : (pos / 8)];
        return (element & cBitValues[pos % 8]) == cBitValues[pos % 8];
    }

    /**
     * This method is an optimized way to set the value of the bit indicating where 0 is
     * the MSB.
     *
     * @param pos      index of the bit to set.
     * @param contents array of bits to modify.
     * @see BitTool#getBit(int, byte[])
     * @see BitTool#clearBit(int, byte[])
     **/
    public static void setBit(int pos, byte[] contents) {
        int i = pos < 8 ? 0 : (pos / 8);
        // The compound assignment narrows back to a byte; only the addressed bit changes.
        contents[i] |= cBitValues[pos % 8];
    }

    /**
     * This method is an optimized way to clear the value of the bit indicating where 0 is
     * the MSB.
     *
     * @param pos      index of the bit to clear.
     * @param contents array of bits to modify.
     * @see BitTool#getBit(int, byte[])
     * @see BitTool#setBit(int, byte[])
     **/
    public static void clearBit(int pos, byte[] contents) {
        int i = pos < 8 ? 0 : (pos / 8);
        // The complemented mask keeps every other bit; the narrowing back to a byte drops the
        // sign-extended high bits.
        contents[i] &= ~cBitValues[pos % 8];
    }

    /**
     * Count the number of significant bits among the first <code>end</code> bits of b,
     * ignoring the trailing zero bits.
     *
     * @param b   bits to be counted
     * @param end number of bits in b.
     * @return the number of significant bits.
     **/
    public static final int countSignificantBits(byte[] b, int end) {
        int sigCount = 0;
        // Bits are numbered from the MSB, so the trailing bits of the value are the low bits of
        // the last byte.
        int last = end / 8;

        sigCount = end % 8;
        if (sigCount != 0) {
            // The partial last byte holds end % 8 bits at its high end; shifting them down lets
            // countTrailingZeroes see only those. Example: end 12 and b[1] 0x80 give bits 1000, 1
            // significant bit, result 9. b needs more than end / 8 bytes when end % 8 is not 0.
            sigCount -= BitTool.countTrailingZeroes(b[last] >> (8 - sigCount),
                    sigCount);
        }

        // With no bit set in the partial byte, walk back over all-zero full bytes; all zero gives
        // 0.
        if (sigCount == 0) {
            while ((last > 0) && (b[last - 1] == 0)) {
                last -= 1;
            }

            if (last > 0) {
                // Example: a last non-zero byte 0xA0 has 5 trailing zeros, leaving 3 significant
                // bits.
                sigCount = 8 - BitTool.countTrailingZeroes(b[last - 1], 8);
                last -= 1;
            }
        }

        return (sigCount + (last * 8));
    }

    /**
     * Count the number of significant bits of a bitstring, ignoring the trailing zero bits.
     *
     * @param bs bitstring to be counted
     * @return the number of significant bits.
     **/
    public static final int truncateTrailingZeroes(BitString bs) {
        // Only counts; the result is not applied to bs.
        return BitTool.countSignificantBits(bs.byteArrayValue(), bs.getSize());
    }

    /**
     * This method truncates trailing '0' bits and ensures the size is compliant with the bounds.
     *
     * @param bs  bitstring that is going to be manipulated.
     * @param bsi bitstring information used for the manipulation (bounds).
     * @return the minimum number of bits needed to encode the value.
     **/
    public static final int padOrTruncate(BitString bs, BitStringInfo bsi) {
        byte contents[] = bs.byteArrayValue();
        int size = bs.getSize();
        Bounds bnd = bsi.getBounds();

        // Below the lower bound the size is raised to the bound without scanning the bits.
        if (bnd.hasLowerBound() && (size < (int) bnd.getLowerBound())) {
            return (int) bnd.getLowerBound();
        }

        size = BitTool.countSignificantBits(contents, size);
        return BitTool.computeMinimalLength(size, bsi);
    }

    /**
     * From the bounds and the current number of significant bits, return the minimum number
     * of bits needed to encode the value.
     *
     * @param s   current number of significant bits
     * @param bsi bounded BitStringInfo.
     * @return new number of bits.
     **/
    public static final int computeMinimalLength(int s, BitStringInfo bsi) {
        int n = (int) bsi.getBounds().findClosestNumber(s);
        // The result is never below s, so significant bits are never cut off.
        return (n > s ? n : s);
    }

    /**
     * This method truncates trailing '0' bits and ensures the size is compliant with the bounds.
     *
     * @param bs   storage holding the bitstring contents.
     * @param size initial value size
     * @param bsi  bitstring information used for the manipulation (bounds).
     * @return the minimum number of bits needed to encode the value.
     **/
    public static final int padOrTruncate(ByteStorage bs, int size, BitStringInfo bsi)
            throws IOException {
        Bounds bnd = bsi.getBounds();

        // Unlike the BitString version, a size equal to the bound also skips the scan.
        if (bnd.hasLowerBound() && (size <= (int) bnd.getLowerBound())) {
            return (int) bnd.getLowerBound();
        }

        size = BitTool.countSignificantBits(bs, size);
        return BitTool.computeMinimalLength(size, bsi);
    }

    /**
     * Count the number of significant bits among the first <code>size</code> bits stored
     * in data, ignoring the trailing zero bits.
     *
     * @param data storage holding the bits to be counted
     * @param size number of bits in data.
     * @return the number of significant bits.
     **/
    public static final int countSignificantBits(ByteStorage data, int size)
            throws IOException {
        // A stream cannot be read backwards, so one forward pass remembers the last non-zero full
        // byte.
        InputStream is = data.getReader();
        int sigCount = 0;

        try {
            int last = size / 8;
            int offset = size % 8;
            int value = 0;
            int index = -1;
            // remember the last non-zero full byte
            for (int i = 0; i < last; i += 1) {
                int b = is.read();
                if (b != 0) {
                    index = i;
                    value = b;
                }
            }

            // The tail bits follow every full byte, so if any is set they alone decide the count.
            // Example: size 12 with tail byte 0x80 gives 9, as in the array version.
            if (offset > 0) {
                int tail = (is.read() & 0xFF) >> (8 - offset);
                if (tail != 0) {
                    sigCount = offset;
                    while (sigCount > 0 && ((tail & 1) == 0)) {
                        tail >>= 1;
                        sigCount--;
                    }
                    return (sigCount + (last * 8));
                }
                /* else continue past the trailing zeros byte */
            }

            if (index == -1) {
                // only zero bytes
                return 0;
            }

            sigCount = 8;
            while (sigCount > 0 && ((value & 1) == 0)) {
                value >>= 1;
                sigCount--;
            }
            return (sigCount + (index * 8));
        } finally {
            // The reader is closed even when a read fails.
            is.close();
        }
    }

    /**
     * Count the number of trailing zeroes among the lowest <code>start</code> bits of x.
     *
     * @param x     value to be counted
     * @param start number of low bits to examine.
     * @return the number of trailing zeroes, or <code>start</code> if all examined bits are zero.
     **/
    public static final int countTrailingZeroes(int x, int start) {
        // x shifts arithmetically, but only the lowest start bits are examined, so higher bits,
        // sign included, do not matter. Example: 0x28 with start 8 gives 3.
        for (int i = 0; i < start; i += 1) {
            if ((x & 1) != 0) {
                return i;
            }
            x >>= 1;
        }

        return start;
    }
}
