/*
 * Encoding writes the stored octets through writeContents as one block, so the back-to-front
 * definite-length output keeps their order. Reading the contents on decoding is left entirely to
 * BerCoder.decodeBytes.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.OctetString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes an OCTET STRING in primitive form; decoding also takes the constructed form, whose
 * segments are joined.
 */
public class BerOctetString extends BerPrimitive {

    public static BerOctetString c_primitive = new BerOctetString();

    protected BerOctetString() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        byte[] value = ((OctetString) data).byteArrayValue();
        // A value with no octets set is encoded as an empty string with contents length 0, rather
        // than failing.
        if (value == null) {
            value = new byte[0];
        }
        long result = writeContents(coder, value, ostream);
        // Tracing dumps all value.length octets from offset 0, after they have been written.
        if (coder.tracingEnabled()) {
            BerDebug.debugOctets(value, 0, value.length, coder);
        }
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        ((OctetString) data).setValue(coder.decodeBytes(istream, false, true));
        return data;
    }
}
