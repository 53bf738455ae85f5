package com.obvivia.coders.per;

import com.obvivia.coders.DecoderException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the octets of PER contents split by length determinants into fragments, as one stream:
 * read() returns -1 after the last octet of the last fragment.
 */
public class FragmentedInputStream extends InputStream
{
    public FragmentedInputStream(PerCoder coder, InputBitStream stream)
    {
        mCoder = coder;
        mStream = stream;
    }

    public int read() throws IOException
    {
        while (mLeft == 0)
        {
            if (mDone)
                return -1;
            nextFragment();
        }
        mLeft--;
        return mStream.read();
    }

    /**
     * Reads what is left of the contents (nothing for contents read to the end) and returns the
     * number of octets that were left unread.
     */
    public int complete() throws IOException
    {
        int unread = 0;
        while (read() >= 0)
            unread++;
        return unread;
    }

    public void close()
    {
        mDone = true;
        mLeft = 0;
    }

    private void nextFragment() throws IOException
    {
        try
        {
            mLeft = mCoder.decodeLengthDeterminant(mStream, mLast);
        }
        catch (DecoderException e)
        {
            throw new IOException(e.getMessage(), e);
        }
        mLast = mLeft;
        mDone = !mCoder.moreFragments();
    }

    private final PerCoder mCoder;
    private final InputBitStream mStream;
    private int mLeft = 0;
    private int mLast = -1;
    private boolean mDone = false;
}
