package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Enumerated;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes an ENUMERATED value as the INTEGER of its number. Decoding returns the shared
 * enumerator of the number, or the type's unknown enumerator for a number it does not list.
 */
public class BerEnumerated extends BerPrimitive {

    public static BerEnumerated c_primitive = new BerEnumerated();

    protected BerEnumerated() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        return BerINTEGER.encodeLong(coder, ((Enumerated) data).longValue(), ostream);
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        long n = coder.decodeInt(istream);
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents(Long.toString(n)));
        }
        Enumerated type = (Enumerated) data;
        Enumerated value = null;
        try {
            value = type.lookupValue(n);
        } catch (RuntimeException e) {
            // a number outside the list of a type with linear numbers
        }
        if (value == null) {
            value = type.getUnknownEnumerator();
        }
        if (value == null) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                    "value not among enumerated: " + n);
        }
        return value;
    }
}
