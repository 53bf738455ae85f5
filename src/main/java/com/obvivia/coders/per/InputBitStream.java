package com.obvivia.coders.per;

import com.obvivia.coders.BitField;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

/**
 * Reads bits, most significant first, from an octet stream. Reading past the end of the input
 * throws EOFException: a PER encoding that ends too early is refused, never padded.
 * beginBitfield/endBitfield record which bits a value was read from.
 */
public class InputBitStream
{
    public InputBitStream(InputStream in)
    {
        mIn = in;
    }

    public boolean readBit() throws IOException
    {
        if (mLeft == 0)
        {
            int b = mIn.read();
            if (b < 0)
                throw new EOFException("PER encoding ends at bit " + mPos);
            mCurrent = b;
            mLeft = 8;
        }
        mLeft--;
        mPos++;
        return ((mCurrent >> mLeft) & 1) != 0;
    }

    /**
     * Reads n (0 to 32) bits as an unsigned number.
     */
    public int readBits(int n) throws IOException
    {
        int value = 0;
        for (int i = 0; i < n; i++)
            value = (value << 1) | (readBit() ? 1 : 0);
        return value;
    }

    /**
     * Reads the next 8 bits.
     */
    public int read() throws IOException
    {
        if (mLeft == 0)
        {
            int b = mIn.read();
            if (b < 0)
                throw new EOFException("PER encoding ends at bit " + mPos);
            mPos += 8;
            return b;
        }
        return readBits(8);
    }

    /**
     * Reads exactly len octets.
     */
    public int read(byte[] b, int off, int len) throws IOException
    {
        if (mLeft == 0)
        {
            int done = 0;
            while (done < len)
            {
                int n = mIn.read(b, off + done, len - done);
                if (n < 0)
                    throw new EOFException("PER encoding ends at bit " + (mPos + 8L * done));
                done += n;
            }
            mPos += 8L * len;
            return len;
        }
        for (int i = 0; i < len; i++)
            b[off + i] = (byte) readBits(8);
        return len;
    }

    /**
     * Skips n octets.
     */
    public void skip(int n) throws IOException
    {
        for (int i = 0; i < n; i++)
            read();
    }

    /**
     * Skips the bits left in the current octet.
     */
    void skipToOctet() throws IOException
    {
        if (mLeft > 0)
        {
            mPos += mLeft;
            mLeft = 0;
        }
    }

    /**
     * The number of bits read so far.
     */
    public long position()
    {
        return mPos;
    }

    /**
     * Starts recording the bits of a value from here; calls nest.
     */
    public void beginBitfield(boolean includeLengthDeterminants)
    {
        mFields.push(new Field((int) mPos, includeLengthDeterminants));
    }

    /**
     * Ends the innermost recording begun by beginBitfield and returns it.
     */
    public BitField endBitfield()
    {
        Field f = (Field) mFields.pop();
        f.close((int) mPos);
        return f;
    }

    /**
     * A recorded run of bits, closed at its end.
     */
    private static class Field extends PerBitField
    {
        Field(int offset, boolean includeLengthDeterminants)
        {
            super(offset, includeLengthDeterminants);
        }

        void close(int end)
        {
            mSize = end - mOffset;
        }
    }

    private final InputStream mIn;
    private int mCurrent = 0;
    // bits of mCurrent not read yet
    private int mLeft = 0;
    private long mPos = 0;
    private final Stack mFields = new Stack();
}
