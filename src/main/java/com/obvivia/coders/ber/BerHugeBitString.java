/*
 * Encodes and decodes, for the BER coder, a BIT STRING whose bits are held in a ByteStorage rather
 * than in an array. A non-negative size is written as one primitive value: an unused-bits octet
 * plus the packed bytes, in an order that depends on the coder's definite-length mode. A negative
 * size marks a value streamed as a series of primitive segments, which is why isConstructed
 * reports such values as constructed. Decoding fills newly allocated storage and sets the bit
 * count from the octet count and the coder's unused-bits value.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.HugeBitString;
import com.obvivia.asn1.StorageException;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BER Huge BIT STRING coder.
 */
public class BerHugeBitString extends BerPrimitive
{
    /**
     * Shared instance; the constructor is protected, so callers outside the package and its
     * subclasses use this one.
     */
    public static BerHugeBitString c_primitive = new BerHugeBitString();

    ////////////////////////////////////////////////////////////////////////////
    protected BerHugeBitString()
    {
    }

    ////////////////////////////////////////////////////////////////////////////
    public long encode (BerCoder c, AbstractData value, TypeInfo type, 
                        OutputStream os) throws EncoderException, IOException
    {
        // Delegates with bufFlush false, which is only passed on to writeHugeBytes.
        return encode(c, value, type, os, false);
    }

    ////////////////////////////////////////////////////////////////////////////
    public long encode (BerCoder c, AbstractData value, TypeInfo type, 
                        OutputStream os, boolean bufFlush) throws EncoderException, 
                        IOException
    {
        HugeBitString bs = (HugeBitString)value;
        ByteStorage storage = bs.byteStorageValue ();
        long length = bs.getSize ();
        long count = 0;

        if (length < 0)
            // Indefinite-length encoding
            return encodeIndefiniteBits (c, storage, type, os);

        // Rounds the bit count up to whole octets: 13 bits give (13+7)>>3 = 2 bytes, 0 bits give
        // 0.
        int byteSize = (int) ((length+7) >> 3);

        // Pad bits in the last octet: for 13 bits, (8-13)&7 = 3, matching 16-13; any multiple of
        // 8, including 0, gives 0.
        byte unused = (byte) (((8 - length) & 7) & 0xff);
        // Outside definite-length mode the length is written here and covers the contents plus the
        // unused-bits octet, hence byteSize+1.
        if (!c.usingDefiniteLength())
        {
            // length, unused bits octet, then contents
            count += c.encodeLength (byteSize+1, os);
            os.write (unused);
            ++count;

            if (c.tracingEnabled())
                BerDebug.debugHugeBits (storage, 0, (int)length, byteSize, c);

            // An empty string writes only the length and the unused-bits octet.
            if (byteSize > 0)
                count += c.writeHugeBytes (storage, 0, byteSize, os, bufFlush);
        }
        else
        {
            // In definite-length mode no length is written here, and the unused-bits octet follows
            // the contents instead of preceding them.
            if (c.tracingEnabled())
                BerDebug.debugHugeBits (storage, 0, (int)length, byteSize, c);

            if (byteSize > 0)
                count += c.writeHugeBytes (storage, 0, byteSize, os, bufFlush);

            os.write (unused);
            ++count;
        }

        return count;
    }

    ////////////////////////////////////////////////////////////////////////////
    public long encodeIndefiniteBits (BerCoder c, ByteStorage value, TypeInfo type, 
                                       OutputStream os) 
                                          throws EncoderException, IOException
    {
        long count = 0;

        // Segmented output needs indefinite length, so a coder bound to definite length rejects
        // it.
        if (c.usingDefiniteLength())
            throw new EncoderException (ExceptionDescriptor._indef_len_VIF, null);

        InputStream is = null;

        try
        {
            is = value.getReader();

            int sz;
            byte[] buf = null;
            // Each pass turns whatever the reader reports as available into one segment; the loop
            // ends when available() reports 0.
            while ((sz = is.available()) != 0)
            {
                if (c.tracingEnabled())
                    c.trace (new BerTraceBeginConstructed ());

                // Each segment is a primitive BIT STRING, universal tag 3.
                count += c.encodeTag ((short)3, os, false);

                // Segments always carry zero unused bits, so the length adds one for that leading
                // zero octet before the chunk.
                count += c.encodeLength (sz+1, os);
                os.write (0);

                if (c.tracingEnabled())
                    c.trace (new BerTraceContents ("<ValueInFile>"));

                // The buffer is reused across segments and grown only when a larger chunk appears.
                if (buf == null || buf.length < sz)
                    buf = new byte[sz];

                is.read (buf, 0, sz);
                os.write (buf, 0, sz);
                // Adds the zero octet and the chunk; tag and length bytes were counted by the
                // calls above.
                count += sz + 1;
            }
        }
        catch (StorageException x)
        {
            throw EncoderException.wrapException (x);
        }
        finally
        {
            // The reader is closed even while a storage error is being rethrown.
            if (is != null)
                is.close();
        }
        
        return count;
    }

    ////////////////////////////////////////////////////////////////////////////
    public AbstractData decode (BerCoder c, AbstractData value, TypeInfo type, 
                                DecoderInputStream is) 
                                    throws DecoderException, IOException
    {
        HugeBitString bs = (HugeBitString)value;

        ByteStorage storage;
        long octets;
        OutputStream os = null;
        try
        {
            // Decoded octets go into new storage allocated by the coder and are written through
            // its writer.
            storage = (ByteStorage)c.allocate (value, 0);
            
            os = storage.getWriter (false);
            
            octets = c.decodeHugeBytes (is, true, true, os);

        }
        catch (StorageException x)
        {
            throw DecoderException.wrapException (x);
        }
        finally
        {
            // Closing in finally ends the write even when decoding fails.
            if (os != null)
                os.close();
        }

        // Bits are octets*8 minus the unused bits the coder read: 3 octets with 5 unused give 19
        // bits.
        bs.setValue (storage, (int) (octets*8 - c.getUnused()));

        return value;
    }

    ////////////////////////////////////////////////////////////////////////////
    boolean isConstructed (AbstractData value)
    {
        HugeBitString bs = (HugeBitString) value;
        // A negative size means segmented encoding, which is constructed.
        return (bs.getSize() < 0);
    }

} // class BerHugeBitString
