package com.obvivia.util;

/**
 * A fixed set of flags, one per position, all clear at first: the presence bits of the extension
 * additions of a SEQUENCE or SET, or the fields already seen while one is decoded.
 */
public class BitSet
{
    private final boolean[] mBits;

    public BitSet(int size)
    {
        mBits = new boolean[size < 0 ? 0 : size];
    }

    /**
     * A position past the end of the set is clear.
     */
    public boolean get(int index)
    {
        return index >= 0 && index < mBits.length && mBits[index];
    }

    public void set(int index)
    {
        mBits[index] = true;
    }
}
