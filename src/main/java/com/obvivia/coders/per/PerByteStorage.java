package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Octets kept in a ByteStorage: copied to and from the bit streams, and coded with length
 * determinants as the contents of an open type (unknown extensions of relay-safe values).
 */
final class PerByteStorage
{
    private PerByteStorage()
    {
    }

    /**
     * Copies count octets from the input to the bit stream.
     */
    static void writeBytes(InputStream in, OutputBitStream out, int count) throws IOException
    {
        byte[] buffer = new byte[Math.min(count, 8192)];
        while (count > 0)
        {
            int n = in.read(buffer, 0, Math.min(count, buffer.length));
            if (n < 0)
                throw new EOFException(count + " octets missing in the storage");
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    /**
     * Copies count octets from the bit stream to the output.
     */
    static void readBytes(InputBitStream in, OutputStream out, int count) throws IOException
    {
        byte[] buffer = new byte[Math.min(count, 8192)];
        while (count > 0)
        {
            int n = Math.min(count, buffer.length);
            in.read(buffer, 0, n);
            out.write(buffer, 0, n);
            count -= n;
        }
    }

    /**
     * Writes the octets of the storage with their length determinants, fragment by fragment;
     * returns the bits written.
     */
    static int encodeByteArray(ByteStorage value, PerCoder coder, OutputBitStream stream,
                               boolean traceContents) throws EncoderException
    {
        try
        {
            int remaining = (int) value.getSize();
            int bits = 0;
            InputStream in = value.getReader();
            try
            {
                boolean more;
                do
                {
                    bits += coder.encodeLengthDeterminant(remaining, stream);
                    more = coder.moreFragments();
                    int fragment = more ? coder.fragmentLength() : remaining;
                    if (coder.tracingEnabled() && traceContents)
                    {
                        coder.trace(new PerTracePrimitive(fragment * 8L, 0, false, false, true));
                        coder.trace(new PerTraceContents("<ValueInFile>"));
                    }
                    writeBytes(in, stream, fragment);
                    bits += fragment * 8;
                    remaining -= fragment;
                }
                while (more);
            }
            finally
            {
                in.close();
            }
            return bits;
        }
        catch (Exception e)
        {
            throw EncoderException.wrapException(e);
        }
    }

    /**
     * Reads octets with their length determinants into storage allocated by the coder for the
     * value that holds them.
     */
    static ByteStorage decodeByteArray(InputBitStream stream, PerCoder coder, AbstractData owner,
                                       boolean traceContents) throws DecoderException
    {
        try
        {
            ByteStorage storage = (ByteStorage) coder.allocate(owner, 0);
            OutputStream out = storage.getWriter(false);
            try
            {
                int size = -1;
                do
                {
                    size = coder.decodeLengthDeterminant(stream, size);
                    if (coder.tracingEnabled() && traceContents)
                    {
                        coder.trace(new PerTracePrimitive(size * 8L, 0, false, false, true));
                        coder.trace(new PerTraceContents("<ValueInFile>"));
                    }
                    readBytes(stream, out, size);
                }
                while (coder.moreFragments());
            }
            finally
            {
                out.close();
            }
            return storage;
        }
        catch (Exception e)
        {
            throw DecoderException.wrapException(e);
        }
    }
}
