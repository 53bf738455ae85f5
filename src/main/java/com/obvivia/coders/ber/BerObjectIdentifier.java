package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractObjectIdentifier;
import com.obvivia.asn1.RelativeObjectIdentifier;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.Debug;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes an OBJECT IDENTIFIER or RELATIVE-OID. The value already holds its arcs as BER contents
 * octets (base 128, high bit set on all octets of an arc but the last), so they are written as
 * they are; decoding checks that the last arc is complete.
 */
public class BerObjectIdentifier extends BerPrimitive {

    public static BerObjectIdentifier c_primitive = new BerObjectIdentifier();

    protected BerObjectIdentifier() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        byte[] value = ((AbstractObjectIdentifier) data).byteArrayValue();
        if (value == null) {
            throw new EncoderException(ExceptionDescriptor._bad_argument, null);
        }
        long result = writeContents(coder, value, ostream);
        trace(coder, data, value);
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        checkPrimitive(coder);
        int len = (int) coder.getLength();
        byte[] value = new byte[len];
        istream.read(value);
        // an absolute identifier has at least one arc octet, and the last arc must end
        if ((len == 0 && !(data instanceof RelativeObjectIdentifier))
                || (len > 0 && (value[len - 1] & 0x80) != 0)) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null);
        }
        trace(coder, data, value);
        ((AbstractObjectIdentifier) data).setValue(value);
        return data;
    }

    private static void trace(BerCoder coder, AbstractData data, byte[] value) {
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents(Debug.debugObjid(value,
                    data instanceof RelativeObjectIdentifier, coder.getTraceLimit())));
        }
    }
}
