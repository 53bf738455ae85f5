package com.obvivia.coders.cer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString;
import com.obvivia.asn1.AbstractString32;
import com.obvivia.asn1.BMPString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.coders.ber.BerCoder;
import com.obvivia.coders.ber.BerPrimitive;
import com.obvivia.coders.ber.BerString16;
import com.obvivia.coders.ber.BerString32;
import com.obvivia.coders.ber.BerString8;
import com.obvivia.coders.ber.DecoderInputStream;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * CER (Canonical Encoding Rules) coder of the restricted character strings that BER codes with
 * BerString8 (one octet per character; UTF8String holds its UTF-8 octets), BerString16
 * (BMPString) and BerString32 (UniversalString). The characters are written through a
 * {@link CerContentWriter}, so contents over 1000 octets are segmented. Decoding is BER's.
 *
 * @see CerCoder
 */
public class CerString extends BerPrimitive
{
    /**
     * Singleton instance for CER character-string primitives.
     */
    public static CerString c_primitive = new CerString();

    /**
     * Default constructor. Prevents external instantiation; uses singleton pattern.
     */
    protected CerString()
    {
    }

    public long encode(BerCoder coder, AbstractData value, TypeInfo type, OutputStream output)
        throws EncoderException, IOException
    {
        CerCoder cerCoder = (CerCoder)coder;
        AbstractString str = (AbstractString)value;
        int size = str.getSize();
        // Octets per character, most significant first, and the content type for tracing.
        int width;
        int contentType;
        if (value instanceof AbstractString32)
        {
            width = 4;
            contentType = CerContentWriter.c_CT_4BYTE_CHARS;
        }
        else if (value instanceof BMPString)
        {
            width = 2;
            contentType = CerContentWriter.c_CT_2BYTE_CHARS;
        }
        else
        {
            width = 1;
            contentType = CerContentWriter.c_CT_CHARS;
        }

        CerContentWriter cout = cerCoder.beginContent(output,
                                                      cerCoder.getInnermostTag(type),
                                                      (long)size * width,
                                                      contentType);
        for (int i = 0; i < size; i++)
        {
            int c = str.getChar(i);
            if (width == 1 && c > 0xFF)
                throw new EncoderException(ExceptionDescriptor._bad_argument, null,
                                           "character " + c + " at position " + i);
            for (int shift = (width - 1) * 8; shift >= 0; shift -= 8)
                cout.write(c >> shift);
        }
        return cerCoder.endContent(cout);
    }

    public AbstractData decode(BerCoder coder, AbstractData value, TypeInfo type,
                               DecoderInputStream input)
        throws DecoderException, IOException
    {
        BerPrimitive ber;
        if (value instanceof AbstractString32)
            ber = BerString32.c_primitive;
        else if (value instanceof BMPString)
            ber = BerString16.c_primitive;
        else
            ber = BerString8.c_primitive;
        return ber.decode(coder, value, type, input);
    }

    /**
     * The writer of the contents also writes the innermost tag.
     */
    public int getForm(BerCoder coder, AbstractData value, TypeInfo type) throws IOException
    {
        return 2;
    }
}
