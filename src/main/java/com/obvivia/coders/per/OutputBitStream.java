package com.obvivia.coders.per;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bits, most significant first, to an octet stream. Bits that do not yet fill an octet
 * are held until they do; flush() writes them, padded with zero bits.
 */
public class OutputBitStream
{
    public OutputBitStream(OutputStream out)
    {
        mOut = out;
    }

    /**
     * Writes the 8 low bits of b, from wherever the last write stopped.
     */
    public void write(int b) throws IOException
    {
        if (mUsed == 0)
        {
            mOut.write(b);
        }
        else
            writeBits(b & 0xFF, 8);
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        if (mUsed == 0)
        {
            mOut.write(b, off, len);
            return;
        }
        for (int i = 0; i < len; i++)
            writeBits(b[off + i] & 0xFF, 8);
    }

    public void writeBit(boolean bit) throws IOException
    {
        mCurrent = (mCurrent << 1) | (bit ? 1 : 0);
        if (++mUsed == 8)
        {
            mOut.write(mCurrent);
            mCurrent = 0;
            mUsed = 0;
        }
    }

    /**
     * Writes the n (0 to 32) low bits of value, the highest first.
     */
    public void writeBits(int value, int n) throws IOException
    {
        for (int i = n - 1; i >= 0; i--)
            writeBit(((value >>> i) & 1) != 0);
    }

    /**
     * The bits still free in the current octet: 8 at an octet boundary.
     */
    public int unusedBits()
    {
        return 8 - mUsed;
    }

    /**
     * Pads the current octet with zero bits and writes it, then flushes the stream.
     */
    public void flush() throws IOException
    {
        if (mUsed > 0)
            writeBits(0, 8 - mUsed);
        mOut.flush();
    }

    private final OutputStream mOut;
    // the bits of the octet being filled, and how many of them are used
    private int mCurrent = 0;
    private int mUsed = 0;
}
