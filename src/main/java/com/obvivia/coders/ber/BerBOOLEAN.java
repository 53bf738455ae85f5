/*
 * Codes a BOOLEAN value through the shared c_primitive instance. encode writes one content octet,
 * and outside definite-length mode also a length of 1 in front of it. decode accepts only a length
 * of exactly one and sets the value from that octet.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a BOOLEAN as one content octet: 0xFF for TRUE (the only form DER allows), 0x00 for
 * FALSE. Any non-zero octet decodes as TRUE.
 */
public class BerBOOLEAN extends BerPrimitive {

    public static BerBOOLEAN c_primitive = new BerBOOLEAN();

    protected BerBOOLEAN() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        long result = 0L;
        boolean value = ((BOOLEAN) data).booleanValue();

        // Only here is a length written by this coder, and the returned count adds those octets to
        // the single content octet.
        if (!coder.usingDefiniteLength()) {
            result += coder.encodeLength(1L, ostream);
        }
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents(value ? "TRUE" : "FALSE"));
        }
        ostream.write(value ? 0xFF : 0x00);
        return result + 1L;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        checkPrimitive(coder);
        // A length of 0 or 2 is rejected as an invalid encoding, with the length passed as the
        // number in the message.
        if (coder.getLength() != 1) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, coder.getLength());
        }
        boolean value = istream.read() != 0;
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents(value ? "TRUE" : "FALSE"));
        }
        ((BOOLEAN) data).setValue(value);
        return data;
    }
}
