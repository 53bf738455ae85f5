package com.obvivia.coders.cer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.OctetString;
import com.obvivia.coders.EncoderException;
import com.obvivia.coders.ber.BerCoder;
import com.obvivia.coders.ber.BerOctetString;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * CER (Canonical Encoding Rules) implementation of BerOctetString. The octets are written
 * through a {@link CerContentWriter}: in primitive form up to 1000 octets, else in constructed
 * form with segments of 1000 octets. Decoding is BerOctetString's, which joins the segments.
 *
 * @see BerOctetString
 * @see CerCoder
 */
public class CerOctetString extends BerOctetString
{
    /**
     * Singleton instance for CER octet-string primitives.
     */
    public static CerOctetString c_primitive = new CerOctetString();

    /**
     * Default constructor. Prevents external instantiation; uses singleton pattern.
     */
    protected CerOctetString()
    {
    }

    /**
     * @see com.obvivia.coders.ber.BerOctetString#encode
     */
    public long encode(BerCoder coder, AbstractData value, TypeInfo type, OutputStream output)
        throws EncoderException, IOException
    {
        CerCoder cerCoder = (CerCoder)coder;
        byte[] octets = ((OctetString)value).byteArrayValue();
        int length = (octets == null) ? 0 : octets.length;

        CerContentWriter cout = cerCoder.beginContent(output,
                                                      cerCoder.getInnermostTag(type),
                                                      length,
                                                      CerContentWriter.c_CT_OCTETS);
        if (length > 0)
            cout.write(octets, 0, length);
        return cerCoder.endContent(cout);
    }

    /**
     * The writer of the contents also writes the innermost tag.
     */
    public int getForm(BerCoder coder, AbstractData value, TypeInfo type) throws IOException
    {
        return 2;
    }
}
