package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.OpenType;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.OpenTypeInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
 * PER codec for open types (X.691 11.2): the complete PER encoding of the value, as octets after
 * an unconstrained length determinant. A value that holds only a decoded value is encoded with
 * this coder first; decoding keeps the octets (getEncodedValue()) and, with automatic open type
 * decoding (option 8), also decodes them as the type the type's constraint gives.
 */
final class PerOpenType extends PerCoderPrimitive
{
    static PerCoderPrimitive c_primitive = new PerOpenType();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        OpenType open = (OpenType) value;
        byte[] encoding = open.getEncodedValue();
        if (encoding == null)
        {
            AbstractData decoded = open.getDecodedValue();
            if (decoded == null)
                throw new EncoderException(ExceptionDescriptor._zero_length_OpenType, null, null);
            encoding = coder.encodeOpenValue(decoded, decoded.getTypeInfo());
        }
        int bits = PerByteArray.encodeByteArray(encoding, coder, stream, false);
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents(Debug.debugOctets(encoding, 0, encoding.length,
                                                               coder.traceLimit())));
        return bits;
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        byte[] encoding = PerByteArray.decodeByteArray(stream, coder, false);
        if (encoding.length == 0)
            throw new DecoderException(ExceptionDescriptor._zero_length_OpenType, null, null);
        OpenType open = (OpenType) value;
        open.setEncodedValue(encoding);
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents(Debug.debugOctets(encoding, 0, encoding.length,
                                                               coder.traceLimit())));
        // with automatic decoding on, the value is decoded as the type the resolver finds now; a
        // type found only later is decoded by PerCoder after the whole value
        if (coder.getOption(8) && typeInfo instanceof OpenTypeInfo)
        {
            try
            {
                TypeInfo type = coder.getResolver().resolve(open, (OpenTypeInfo) typeInfo);
                if (type != null)
                    open.setDecodedValue(coder.decodeOpenValue(encoding, type.createInstance(), type,
                                                               null, -1));
            }
            catch (DecoderException e)
            {
                throw e;
            }
            catch (Exception e)
            {
                throw DecoderException.wrapException(e);
            }
        }
        return value;
    }
}
