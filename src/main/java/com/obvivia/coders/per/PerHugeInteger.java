/*
 * Codes an integer of any size as the minimal two's-complement octets that BigInteger gives,
 * through the shared byte-array routine of length and octets, and rebuilds the BigInteger from
 * those octets on decode.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeInteger;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.math.BigInteger;

/**
 * PER codec for INTEGER values held as HugeInteger: an unconstrained whole number of any size
 * (X.691 13.2.4), the two's-complement octets after a length determinant.
 */
final class PerHugeInteger extends PerCoderPrimitive
{
    static PerCoderPrimitive c_primitive = new PerHugeInteger();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        BigInteger v = ((HugeInteger) value).bigIntegerValue();
        // A HugeInteger that holds no value cannot be written.
        if (v == null)
            throw new EncoderException(ExceptionDescriptor._bad_pointer, null, "no value");
        // toByteArray keeps a sign bit: 255 becomes 0x00 0xFF, two octets, and -1 becomes the
        // single octet 0xFF.
        int bits = PerByteArray.encodeByteArray(v.toByteArray(), coder, stream, false);
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents(v.toString()));
        return bits;
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        byte[] octets = PerByteArray.decodeByteArray(stream, coder, false);
        // new BigInteger rejects an empty array, so zero octets are reported as an invalid
        // encoding instead.
        if (octets.length == 0)
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "empty INTEGER");
        BigInteger v = new BigInteger(octets);
        ((HugeInteger) value).setValue(v);
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents(v.toString()));
        return value;
    }
}
