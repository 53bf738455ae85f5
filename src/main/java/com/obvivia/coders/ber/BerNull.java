/*
 * NULL has no contents octets, so encoding writes at most a zero length. Decoding only checks that
 * the length is zero and returns data unchanged.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes NULL with empty contents.
 */
public class BerNull extends BerPrimitive {

    public static BerNull c_primitive = new BerNull();

    protected BerNull() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        long result = 0L;
        // In definite-length output, BerCoder.encodeValue writes the length itself, so only
        // indefinite output writes the zero length here; the result is then 0 in definite mode.
        if (!coder.usingDefiniteLength()) {
            result += coder.encodeLength(0L, ostream);
        }
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents("NULL"));
        }
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        checkPrimitive(coder);
        // Any nonzero length, such as 1 for one stray octet, is rejected with that length in the
        // error, and the octets are never read.
        if (coder.getLength() != 0) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, coder.getLength());
        }
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents("NULL"));
        }
        return data;
    }
}
