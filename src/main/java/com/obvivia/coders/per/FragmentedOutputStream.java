package com.obvivia.coders.per;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes octets whose number is not known in advance (e.g. the UTF-8 form of a huge string) as
 * PER contents with length determinants: octets are held until a whole fragment (64K) is
 * collected and written after its fragment length; complete() writes what is left with its
 * final length determinant.
 */
public class FragmentedOutputStream extends OutputStream
{
    public FragmentedOutputStream(PerCoder coder, OutputBitStream stream)
    {
        mCoder = coder;
        mStream = stream;
    }

    public void write(int b) throws IOException
    {
        if (mCount == mBuffer.length)
            writeFragment();
        mBuffer[mCount++] = (byte) b;
    }

    /**
     * Writes the held octets as the last part and returns the bits written in all.
     */
    public int complete() throws IOException
    {
        if (!mCompleted)
        {
            mCompleted = true;
            // Fragments of 16K units while they last, then the final length and octets (a zero
            // length after contents that end with a whole fragment).
            int offset = 0;
            boolean more;
            do
            {
                mBits += mCoder.encodeLengthDeterminant(mCount - offset, mStream);
                more = mCoder.moreFragments();
                int n = more ? mCoder.fragmentLength() : mCount - offset;
                mStream.write(mBuffer, offset, n);
                mBits += 8L * n;
                offset += n;
            }
            while (more);
            mCount = 0;
        }
        return (int) mBits;
    }

    /**
     * Ends the stream; the octets of an incomplete stream are dropped.
     */
    public void close()
    {
        mCompleted = true;
        mCount = 0;
    }

    private void writeFragment() throws IOException
    {
        mBits += mCoder.encodeLengthDeterminant(mCount, mStream);
        int fragment = mCoder.fragmentLength();
        mStream.write(mBuffer, 0, fragment);
        mBits += 8L * fragment;
        System.arraycopy(mBuffer, fragment, mBuffer, 0, mCount - fragment);
        mCount -= fragment;
    }

    private final PerCoder mCoder;
    private final OutputBitStream mStream;
    private final byte[] mBuffer = new byte[PerCoder.c64K];
    private int mCount = 0;
    private long mBits = 0;
    private boolean mCompleted = false;
}
