package com.obvivia.coders;

import java.io.InputStream;

/**
 * Reads a value's encoding from a bit array of a given size, as held by a BIT STRING whose
 * contents are another encoding. The octets are read in order; the unused bits of the last octet
 * are part of it. getPositions() tells a decoder where those bits lie.
 */
public class BitInput extends InputStream {

    public BitInput(byte[] data, int sizeInBits) {
        mData = data == null ? new byte[0] : data;
        mLength = Math.min(mData.length, (sizeInBits + 7) / 8);
        mPositions = new BitField(0);
        mPositions.mSize = sizeInBits;
    }

    public int read() {
        return mPos < mLength ? mData[mPos++] & 0xFF : -1;
    }

    public int read(byte[] b, int off, int len) {
        if (len == 0) {
            return 0;
        }
        if (mPos >= mLength) {
            return -1;
        }
        int n = Math.min(len, mLength - mPos);
        System.arraycopy(mData, mPos, b, off, n);
        mPos += n;
        return n;
    }

    public int available() {
        return mLength - mPos;
    }

    /**
     * The bits of the input, starting at bit 0.
     */
    public BitField getPositions() {
        return mPositions;
    }

    private final byte[] mData;
    private final int mLength;
    private int mPos = 0;
    private final BitField mPositions;
}
