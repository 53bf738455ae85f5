package com.obvivia.coders.cer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BitString;
import com.obvivia.coders.EncoderException;
import com.obvivia.coders.ber.BerBitString;
import com.obvivia.coders.ber.BerCoder;
import com.obvivia.metadata.BitStringInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BitTool;

import java.io.IOException;
import java.io.OutputStream;

/**
 * CER (Canonical Encoding Rules) implementation of BerBitString. The content is
 * written through a {@link CerContentWriter}, which splits long values into
 * segments as CER requires.
 *
 * <p>For types with named bits, the value is padded or truncated to its bounded
 * size, or has its trailing zero bits removed, before it is encoded. When the
 * resulting size is larger than the value, zero octets are written as padding.</p>
 *
 * @see BerBitString
 * @see CerCoder
 */
public class CerBitString extends BerBitString
{
    /**
     * Singleton instance for CER bit-string primitives.
     */
    public static CerBitString c_primitive = new CerBitString();

    //**********************************************************************************************
    // C O N S T R U C T O R
    //**********************************************************************************************

    /**
     * Default constructor. Prevents external instantiation; uses singleton pattern.
     */
    protected CerBitString()
    {
    }

    //**********************************************************************************************
    // E N C O D E
    //**********************************************************************************************

    /**
     * @see com.obvivia.coders.ber.BerBitString#encode
     */
    public long encode(BerCoder coder, AbstractData value, TypeInfo type, OutputStream output)
        throws EncoderException, IOException
    {
        // The value's own bit count; fullSize below may differ from it once named-bit rules are
        // applied.
        BitString bs = (BitString)value;
        CerCoder cerCoder = (CerCoder)coder;
        BitStringInfo typeInfo = (BitStringInfo)type;
        long encodeSize = bs.getSize();
        long fullSize;

        // Only types with named bits change the encoded size; for others fullSize always equals
        // the value's own size.
        if (typeInfo.hasNamedBits())
        {
            if (typeInfo.isBounded())
                fullSize = BitTool.padOrTruncate(bs, typeInfo);
            else
                fullSize = BitTool.truncateTrailingZeroes(bs);
        }
        else
            fullSize = encodeSize;

        // The writer is told fullSize bits, so exactly (fullSize + 7) / 8 octets must follow;
        // fewer or more make it throw.
        CerContentWriter cout = cerCoder.beginContent(output,
                                                      cerCoder.getInnermostTag(type),
                                                      fullSize,
                                                      CerContentWriter.c_CT_BITS);
        // Bits come from the value alone when it is long enough, or when both sizes need the same
        // count of octets. E.g. 9 and 12 bits both give 2 octets.
        if ((fullSize <= encodeSize) || ((encodeSize > 0) && (((fullSize + 7L)>>3) == ((encodeSize + 7L)>>3))))
        {
            // encode partial last byte and whole bytes only
            int numBytes = (int)((fullSize + 7L) >> 3);
            // Unused bits in the last octet, e.g. fullSize 12 gives (8 - 12) & 7 = 4.
            byte unused = (byte)((8L - fullSize) & 7L);
            if (numBytes > 0)
            {
                // All but the last octet go out unchanged; the last is masked so its unused bits
                // are written as zero.
                coder.writeBytes(bs.byteArrayValue(), numBytes-1, cout);
                // write partial last byte
                cout.write(bs.byteArrayValue()[numBytes-1] & (0xff << unused));
            }
        }
        else
        {
            // Original value size was too small, so pad extra 0s.

            // number of octets holding the original value
            int numBytes = (int)((encodeSize + 7L) >> 3);
            // number of unused bits in the last octet of the original value
            byte unused = (byte)((8L - encodeSize) & 7L);
            // number of bits still to be encoded after the octets of the original value
            long lenDiff = fullSize - encodeSize - (long)unused;
            // number of zero octets to pad
            int bytesPadded = (int)((lenDiff + 7L)>>3);
            // Example: encodeSize 5, fullSize 20 gives numBytes 1, unused 3, lenDiff 12 and
            // bytesPadded 2, which is 3 octets for 20 bits.
            int i;

            // copy first n-1 bytes (all but partial last byte)
            if (numBytes > 0)
            {
                coder.writeBytes(bs.byteArrayValue(), numBytes-1, cout);

                // write partial last byte
                cout.write(bs.byteArrayValue()[numBytes-1] & (0xff << unused));
            }

            // Padding octets are zero, so the bits added beyond the value's size are all zero.
            for (i=0; i<bytesPadded; i++)
                cout.write(0);
        }

        return cerCoder.endContent(cout);
    }

    /**
     * @see com.obvivia.coders.ber.BerBitString#getForm
     */
    public int getForm(BerCoder  coder, AbstractData value, TypeInfo type)
                                             throws IOException
    {
        return 2;
    }
}
