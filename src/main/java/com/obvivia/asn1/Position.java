package com.obvivia.asn1;

/**
 * Where a decoded value lies in the encoding: offset and size as counted by the decoder, and
 * whether the encoding was constructed.
 */
public class Position implements java.io.Serializable {

    private final int mOffset;

    private final int mSize;

    private final boolean mConstructed;

    public Position(int offset, int size) {
        this(offset, size, false);
    }

    public Position(int offset, int size, boolean constructed) {
        mOffset = offset;
        mSize = size;
        mConstructed = constructed;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getSize() {
        return mSize;
    }

    @Override
    public String toString() {
        return "offset " + mOffset + ", size " + mSize + (mConstructed ? ", constructed" : "");
    }
}
