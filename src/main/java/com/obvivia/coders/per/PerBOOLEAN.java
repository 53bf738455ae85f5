/*
 * Codes a BOOLEAN as exactly one bit, with no alignment or length, in both directions; encode and
 * decode emit the same one-bit trace pair, and any failure, including a value that is not a
 * BOOLEAN, is wrapped into the coder's exception type.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

/**
 * PER codec for BOOLEAN: one bit (X.691 12).
 */
final class PerBOOLEAN extends PerCoderPrimitive
{
    /**
     * Stateless, so this single instance is shared by every PerCoder that selects it.
     */
    static PerCoderPrimitive c_primitive = new PerBOOLEAN();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        try
        {
            boolean b = ((BOOLEAN) value).booleanValue();
            stream.writeBit(b);
            if (coder.tracingEnabled())
            {
                coder.trace(new PerTracePrimitive(1, 0, false, false, false));
                coder.trace(new PerTraceContents(b ? "TRUE" : "FALSE"));
            }
            // One bit written, so a lone TRUE becomes octet 0x80 once the stream pads and flushes.
            return 1;
        }
        catch (Exception e)
        {
            throw EncoderException.wrapException(e);
        }
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        try
        {
            // An input with no bits left throws EOFException here, which is rethrown below as a
            // DecoderException.
            boolean b = stream.readBit();
            ((BOOLEAN) value).setValue(b);
            if (coder.tracingEnabled())
            {
                coder.trace(new PerTracePrimitive(1, 0, false, false, false));
                coder.trace(new PerTraceContents(b ? "TRUE" : "FALSE"));
            }
            return value;
        }
        catch (Exception e)
        {
            throw DecoderException.wrapException(e);
        }
    }
}
