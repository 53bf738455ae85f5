/*
 * Passes the identifier's stored octets through the shared byte-array routine unchanged in both
 * directions, without parsing the arcs; only the trace turns them into readable form.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractObjectIdentifier;
import com.obvivia.asn1.RelativeObjectIdentifier;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

/**
 * PER codec for OBJECT IDENTIFIER and RELATIVE-OID (X.691 24, 25): the contents octets of the
 * BER encoding, which the value holds, after an unconstrained length determinant.
 */
final class PerObjectIdentifier extends PerCoderPrimitive
{
    static PerCoderPrimitive c_primitive = new PerObjectIdentifier();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        byte[] contents = ((AbstractObjectIdentifier) value).byteArrayValue();
        int bits = PerByteArray.encodeByteArray(contents, coder, stream, false);
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents(Debug.debugObjid(contents,
                value instanceof RelativeObjectIdentifier, coder.traceLimit())));
        return bits;
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        byte[] contents = PerByteArray.decodeByteArray(stream, coder, false);
        ((AbstractObjectIdentifier) value).setValue(contents);
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents(Debug.debugObjid(contents,
                value instanceof RelativeObjectIdentifier, coder.traceLimit())));
        return value;
    }
}
