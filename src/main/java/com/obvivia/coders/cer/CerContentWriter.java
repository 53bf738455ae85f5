package com.obvivia.coders.cer;

import com.obvivia.coders.EncoderException;
import com.obvivia.coders.ber.BerDebug;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A specialized output stream that writes ASN.1 string content according to the
 * Canonical Encoding Rules (CER) of ITU-T X.690.
 *
 * <p>Content of up to 1000 octets is written in <em>primitive form</em>. Longer content
 * is written in <em>constructed form</em> with indefinite length: a sequence of
 * primitive segments of 1000 octets each, followed by the remaining octets and
 * the end-of-contents octets.</p>
 *
 * <p>For bit strings, every segment starts with an octet giving the number of unused
 * bits; it is nonzero only in the last segment.</p>
 */
public class CerContentWriter extends FilterOutputStream
{
    //**********************************************************************************************
    // C O N S T A N T S
    //**********************************************************************************************

    /**
     * Maximum bytes to encode per CER chunk
     */
    public static final int c_MAX_CHUNK = 1000;

    /**
     * Content is bit type
     */
    public static final int c_CT_BITS = 0;
    /**
     * Content is octet type
     */
    public static final int c_CT_OCTETS = 1;
    /**
     * Content is 1-byte char type
     */
    public static final int c_CT_CHARS = 2;
    /**
     * Content is 2-byte char type
     */
    public static final int c_CT_2BYTE_CHARS = 3;
    /**
     * Content is 4-byte char type
     */
    public static final int c_CT_4BYTE_CHARS = 4;

    /**
     * EOC octet written at end of indef-len content
     */
    protected static final byte c_EOC = 0;
    /**
     * Indefinite length code
     */
    protected static final byte c_INDEF_LEN = (byte)0x80;

    /**
     * BIT STRING tag used for the segments of bit content
     */
    protected static final short c_TAG_BITS = 3;
    /**
     * OCTET STRING tag used for the segments of all other content
     */
    protected static final short c_TAG_OCTETS = 4;

    //**********************************************************************************************
    // V A R I A B L E S
    //**********************************************************************************************

    /**
     * Accumulate 1 chunk to be written
     */
    protected byte[] m_Chunk;
    /**
     * Current chunk index
     */
    protected int m_CurPos;
    /**
     * Total bytes left to write for this content element (minus unused bits octet).
     */
    protected long m_ContentLength; 
    /**
     * I.e. OCTETS, BITS, CHARS,...
     */
    protected int m_ContentType;
    /**
     * Unused bits in the last octet for a bit string
     */
    protected int m_UnusedBits; 
    /**
     * Tag number for entire content
     */
    protected short m_Tag;
    /**
     * Total bytes written, for managing constructed encoding.
     */
    protected int m_BytesWritten;
    /**
     * Coder used to write tags and lengths, and for tracing
     */
    protected CerCoder m_Coder;
    /**
     * True while the content is still in primitive form, i.e. no constructed
     * tag and indefinite length have been written
     */
    boolean m_Primitive;

    //**********************************************************************************************
    // C O N S T R U C T O R
    //**********************************************************************************************

    /**
     * Create the content writer. Reuse the same content writer
     * by calling open()/close() again for the next element.
     */
    public CerContentWriter()
    {
        // No stream is attached until open() is called.
        super(null);
        m_Chunk = new byte[c_MAX_CHUNK];
        // A position of -1 marks the writer as closed; writeChunk rejects it.
        m_CurPos = -1;
    }

    //**********************************************************************************************
    // T H I S
    //**********************************************************************************************

    /**
     * Prepare the writer for use.
     * @param coder The coder handling this content element, used to write tags and lengths.
     * @param stream Stream for writing encoded octets
     * @param tag Tag number for complete content element, like BITS, OCTETS, IA5String, etc.
     * @param contentLength Total bit length for bits, character count for chars, octet
     *    count for octets, etc.
     * @param contentType One of: c_CT_BITS, c_CT_OCTETS, c_CT_CHARS, c_CT_2BYTE_CHARS
     *    or c_CT_4BYTE_CHARS.
     */
    public void open(CerCoder coder, OutputStream stream, short tag, long contentLength, int contentType)
    {
        out = stream;
        m_Coder = coder;
        m_CurPos = 0;
        m_ContentType = contentType;
        m_Tag = tag;
        if (contentType == c_CT_BITS) // bit type
        {
            // Example: 12 bits give 1 whole octet and 4 unused bits, so 2 octets in all. 16 bits
            // give 2 octets and 0 unused bits. 0 bits give 0 octets.
            m_ContentLength = contentLength >> 3; // in whole bytes, not counting unused bits octet
            m_UnusedBits = (int)(8 - contentLength) & 7;
            if (contentLength > 0 && m_UnusedBits != 0)
                m_ContentLength++; // count the partial last byte
        }
        else
        {
            m_ContentLength = contentLength;
            m_UnusedBits = 0;
        }
        // For bits, this reserves octet 0 of the chunk for the unused-bits count.
        resetChunk(false);
        // Zero means nothing is written yet. getTag and writeChunk use this to pick the real tag
        // and to spot the first flush.
        m_BytesWritten = 0;
        m_Primitive = true;
    }

    /**
     * Called after encoding a content element to complete the encoding
     * by writing the last chunk.
     * @return The total number of bytes written for the element,
     *    including the tags and lengths written by this writer.
     */
    public long close_() throws IOException
    {
        // Every declared octet must be written before closing. Otherwise nothing more is written.
        if (m_ContentLength > 0)
            throw new IOException("Underflow in content writer");
        // The final chunk is always written, even when empty, so empty content still gets its tag
        // and length.
        writeChunk(true); // close out current chunk
        // Dropping the stream and coder lets the writer be reused through open().
        out = null;
        m_Coder = null;

        return m_BytesWritten;
    }

    //**********************************************************************************************
    // O U T P U T
    //**********************************************************************************************

    public void write(byte[] buffer, int start, int length) throws IOException
    {
        // Overflow is checked before anything is copied, so a rejected write changes no state.
        if (m_ContentLength < length)
            throw new IOException("Overflow in content writer");

        // Kept because length is reduced inside the loop.
        long numBytes = length;
        // For bits, m_CurPos starts at 1, so a full chunk carries 999 content octets after the
        // unused-bits octet.
        int numLeft = c_MAX_CHUNK - m_CurPos;
        // The loop runs only while the data is strictly larger than the room left. A chunk that is
        // filled exactly stays buffered. So content that exactly fills one chunk still closes as a
        // single primitive encoding.
        while (length > numLeft) // have to chunk it up
        {
            System.arraycopy(buffer, start, m_Chunk, m_CurPos, numLeft);
            m_CurPos += numLeft;
            writeChunk(false);
            length -= numLeft;
            start += numLeft;
            numLeft = c_MAX_CHUNK - m_CurPos;
        }
        if (length > 0)
        {
            System.arraycopy(buffer, start, m_Chunk, m_CurPos, length);
            m_CurPos += length;
        }
        m_ContentLength -= numBytes;
    }

    /**
     * Writes one 8-bit item to this output stream.
     */
    public void write(int b) throws IOException
    {
        if (m_ContentLength < 1)
            throw new IOException("Overflow in content writer");
        // A full chunk is flushed only when another octet arrives, for the same reason as in
        // write(byte[]).
        if (m_CurPos == c_MAX_CHUNK) // chunk full?
            writeChunk(false);
        m_Chunk[m_CurPos++] = (byte)b;
        --m_ContentLength;
    }

    /**
     * Closes this output stream and releases any system resources
     * associated with this stream.
     * @exception  IOException  if an I/O error occurs.
     */
    public void close() throws IOException
    {
        close_();
    }

    //**********************************************************************************************
    // H E L P E R  M E T H O D S
    //**********************************************************************************************

    /**
     * Writes the current chunk with its tag and length. Before the first
     * of several chunks, the constructed tag and an indefinite length are
     * written; after the last one, the end-of-contents octets.
     * @param last True if this is the last chunk
     */
    protected void writeChunk(boolean last) throws IOException
    {
        try
        {
            int curCount = m_CurPos;
            if (curCount < 0)
                throw new IOException("Content writer is closed");
            // Only the last chunk may be partly filled.
            if (curCount < c_MAX_CHUNK && !last) // not full but in middle of content?
                throw new IOException("Incomplete chunk");
            if (curCount > 0 || last)
            {
                // A flush that is not the last means the content needs more than one chunk. The
                // constructed tag and indefinite length are written once, while m_BytesWritten is
                // still 0, so they carry the real tag. Later segments use the generic tags.
                if ((m_BytesWritten == 0) && !last) // starting current chunk for 1st time?
                {
                    m_Primitive = false;
                    m_BytesWritten += m_Coder.encodeTag(getTag(), out, true);
                    if (m_Coder.tracingEnabled())
                        m_Coder.traceIndefiniteLength();
                    out.write(c_INDEF_LEN);
                    ++m_BytesWritten;
                }
                if (m_Coder.tracingEnabled() && !m_Primitive)
                    m_Coder.traceBeginConstructed();
                m_BytesWritten += m_Coder.encodeTag(getTag(), out, false);
                // For bits, the length includes the unused-bits octet.
                m_BytesWritten += m_Coder.encodeLength(m_CurPos, out);
                // Only the last segment gets the real unused-bits count. Earlier segments keep the
                // 0 set by resetChunk. Empty bit content gives one octet, 0.
                if (m_ContentType == c_CT_BITS && last)
                    m_Chunk[0] = (byte)m_UnusedBits;
                // Zero only for empty content that is not bits. Then only the tag and a zero
                // length are written.
                if (m_CurPos > 0) // anything left in current chunk?
                {
                    if (m_Coder.tracingEnabled())
                        debugChunk(last);
                    out.write(m_Chunk, 0, m_CurPos);
                    m_BytesWritten += m_CurPos;
                }
                // On the last chunk the position becomes -1, so the writer counts as closed.
                resetChunk(last);
                if (m_Coder.tracingEnabled() && !m_Primitive)
                    m_Coder.traceEndConstructed();
                if (last && !m_Primitive)
                { // write end-of-contents for containing tag, if appropriate
                    if (m_Coder.tracingEnabled())
                    {
                        m_Coder.traceEndConstructed();
                        m_Coder.traceEOC();
                    }
                    // Two zero octets end the indefinite-length encoding.
                    out.write(c_EOC);
                    out.write(c_EOC);
                    m_BytesWritten += 2;
                }
            }
        }
        catch (EncoderException e)
        {
            // Only the exception's text is carried into the IOException.
            throw new IOException(e.toString());
        }
    }

    /**
     * Returns the tag to be used when writing the current chunk.
     * On the first chunk (if any), this is the real tag. Subsequent
     * chunks are all written with a tag of either c_TAG_BITS or
     * c_TAG_OCTETS. So for example, an IA5String chunk after the first
     * one is written as an OCTET STRING.
     */
    protected short getTag()
    {
        if (m_BytesWritten == 0)
            return m_Tag;
        else if (m_ContentType == c_CT_BITS)
            return c_TAG_BITS;
        else
            return c_TAG_OCTETS;
    }

    /**
     * Prepare the chunk for new data from the beginning.
     */
    protected void resetChunk(boolean closing)
    {
        m_CurPos = 0;
        if (closing)
            m_CurPos = -1;
        else // not closing
        { 
            // Every new bit chunk starts with a zero placeholder for the unused-bits octet.
            if (m_ContentType == c_CT_BITS) // bit type
                m_Chunk[m_CurPos++] = 0; // room for unused bits octet
        }
    }

    /**
     * Output current chunk for debugging.
     */
    protected void debugChunk(boolean last)
    {
        switch (m_ContentType)
        {
        case c_CT_BITS:
            // Example: m_CurPos 3 on the last chunk with 4 unused bits gives 2 * 8 - 4 = 12 bits.
            int numBits = (m_CurPos - 1) * 8; // account for initial unused bits octet
            numBits -= (last) ? m_UnusedBits : 0;
            BerDebug.debugBits(m_Chunk, 1, numBits, m_CurPos - 1, m_Coder);
            break;
        case c_CT_OCTETS:
            BerDebug.debugOctets(m_Chunk, 0, m_CurPos, m_Coder);
            break;
        case c_CT_CHARS:
            BerDebug.debugString(m_Chunk, 0, m_CurPos, m_Coder);
            break;
        case c_CT_2BYTE_CHARS:
            BerDebug.debugWideChars(m_Chunk, 0, m_CurPos, m_Coder);
            break;
        case c_CT_4BYTE_CHARS:
            BerDebug.debug4ByteChars(m_Chunk, 0, m_CurPos, m_Coder);
            break;
        default:
        }
    }

} // CerContentWriter
