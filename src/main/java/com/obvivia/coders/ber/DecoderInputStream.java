/*
 * Wraps an InputStream for the BER decoder, counting every byte consumed and optionally copying it
 * into a capture buffer. Running out of input raises a DecoderException instead of returning -1,
 * so callers never get a short read. decodeTag reads an identifier octet plus any long-form
 * octets, packs class and tag number into one short and records whether the encoding is
 * constructed.
 */
package com.obvivia.coders.ber;

import com.obvivia.coders.BitField;
import com.obvivia.coders.DecoderException;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DecoderInputStream {
    protected long mBytesRead   = 0;
    private   short    mTag     = 0;
    private   boolean mConstructed = false;
    private ByteArrayOutputStream mBuf = null;
    BitField mContentBits = null;

    protected InputStream mIn;

    protected DecoderInputStream() {}
    public DecoderInputStream(InputStream in) {
        mIn = in;
        mBytesRead = 0;
    }

    /**
     * Also drops any capture buffer, so capture has to be set again after reopening.
     */
    protected DecoderInputStream open(InputStream in) {
        if (in == null) {
            throw new NullPointerException("The constructor requires non null InputStream parameter");
        }
        mIn = in;
        mBytesRead = 0;
        mBuf = null;
        return this;
    }

    public int read() throws DecoderException, IOException {
        int ret = mIn.read();
        if (ret == -1)
            throw new DecoderException(ExceptionDescriptor._more_input,null);
        mBytesRead++;
        if (mBuf != null)
            mBuf.write(ret);
        return ret;
    }

    public int read(byte b[],int offset, int len) throws DecoderException, IOException {
        int ret=0;
        int read = 0;
        int pos = offset;
        while (len > 0) {
            // Loops because one read may return fewer bytes; the captured copy is made once for
            // the whole span.
            ret = mIn.read(b,pos,len);
            if (ret == -1)
                throw new DecoderException(ExceptionDescriptor._more_input,null);
            else {
                mBytesRead += ret;
                read += ret;
                if (ret!=len)
                    pos += ret;
                len -= ret;
            }
        }

        if (mBuf != null) {
            mBuf.write(b,offset,read);
        }
        return read;
    }

    public int read(byte b[]) throws DecoderException, IOException {
        return read(b,0,b.length);
    }

    public long skip(long skipSize)	throws DecoderException, IOException {
        if (mBuf != null) {
            // With capture on, skipped bytes are read so they still reach the buffer; read already
            // counts them, which is why this branch returns before the count below.
            byte [] b = new byte[(int)skipSize];
            return (long)read(b,0,(int)skipSize);
        }
        else {
            long ret=mIn.skip(skipSize);
            if (ret < skipSize) {
                long skipped=ret;
                // Repeats until the total is met; a skip returning 0 ends the loop, and the
                // shortfall is reported as missing input.
                while (ret > 0 && skipped < skipSize) {
                    ret = mIn.skip(skipSize-skipped);
                    skipped += ret;
                }
                if (skipped < skipSize)
                    throw new DecoderException(ExceptionDescriptor._more_input,null);
            }
        }
        mBytesRead += skipSize;
        return skipSize;
    }

    public long count() {
        return mBytesRead;
    }

    public short decodeTag(BerCoder coder) throws DecoderException, IOException {
        int tag;
        int b = read();
        int tagClass = b & 0xc0;
        mConstructed = (b & 0x20) != 0;
        tag = b & 0x1f;
        // A low-five-bit value of 31 marks the long form, with the number in base-128 groups whose
        // high bit means more follow; 0xBF 0x81 0x00 gives class 0x80, constructed, tag (1<<7)+0 =
        // 128.
        if (tag == 31) {
            // long form of the tag number
            b = read();
            if (!coder.relaxedDecodingEnabled() && (b & 0x7f)==0)
                // first subsequent octet must not have zero value bits
                throw new DecoderException(ExceptionDescriptor._tag_long_nec,null);
            tag = b & 0x7f;
            while ((b & 0x80) != 0) {
                b = read();
                // Only two groups are accepted, so the tag number stays below 16384.
                if ((tag & 0xffffff80)!=0)
                    throw new DecoderException(ExceptionDescriptor._tag_too_long,null);
                tag = (tag << 7) + (b & 0x7f);
            }
            // check canonical form
            if (!coder.relaxedDecodingEnabled() && (tag < 31))
                // must be in short form
                throw new DecoderException(ExceptionDescriptor._tag_long_nec,null);
        }
        // Class bits go in the high byte: class 0x80 with tag 5 gives 0x8005.
        return mTag = (short)((tagClass<<8) | tag);
    }

    public void setCaptureBuffer(ByteArrayOutputStream buf) {
        mBuf = buf;
    }

    void setContentBitField(BitField bf) {
        mContentBits = bf;
    }

    int offset() {
        // Bit offset of the next byte, translated by BerBitField.mapOffset when a content bit
        // field is set.
        int bit = (int)count() * 8;
        if (mContentBits != null)
            return BerBitField.mapOffset(bit,mContentBits);
        else
            return bit;
    }
}
