/*
 * Handles NULL, which carries no content, so both directions only trace and change nothing.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

/**
 * PER codec for NULL: no bits at all (X.691 24).
 */
final class PerNull extends PerCoderPrimitive
{
    static PerCoderPrimitive c_primitive = new PerNull();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents("NULL"));
        // Nothing is written, so the bit count is 0.
        return 0;
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents("NULL"));
        // The stream is left unread, and the value is returned as passed.
        return value;
    }
}
