package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ContainingOctetString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ContainingOctetStringInfo;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.TypeInfo;

/**
 * PER codec for OCTET STRING (CONTAINING ...): with contained-value coding on (option 32) a
 * value that has no octets yet is encoded into them with the contained type's rules (this
 * coder's own when the type names none), and the octets decoded are decoded again into the
 * contained value. The octets themselves go as for any OCTET STRING.
 */
final class PerContainingOctetString extends PerOctetString
{
    static PerCoderPrimitive c_primitive = new PerContainingOctetString();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        ContainingOctetString cos = (ContainingOctetString) value;
        boolean filled = false;
        try
        {
            AbstractData entity = cos.getDecodedValue();
            if (cos.byteArrayValue() == null && entity != null && coder.getOption(32))
            {
                ContainingOctetStringInfo ci = (ContainingOctetStringInfo) typeInfo;
                TypeInfo containedType = ci.getContainedType() != null ? ci.getContainedType()
                                                                        : entity.getTypeInfo();
                byte[] octets = PerContainingBitString.encodeContained(coder, entity, containedType,
                                                                       ci.getEncodedBy());
                if (octets != null)
                {
                    filled = true;
                    cos.setValue(octets);
                }
            }
            return super.encode(coder, cos, typeInfo, stream);
        }
        catch (Exception e)
        {
            throw EncoderException.wrapException(e);
        }
        finally
        {
            // a later encode of the same object encodes the contained value again
            if (filled)
                cos.setValue((byte[]) null);
        }
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        ContainingOctetString cos = (ContainingOctetString) super.decode(coder, stream, value, typeInfo);
        ContainingOctetStringInfo ci = (ContainingOctetStringInfo) typeInfo;
        try
        {
            if (coder.getOption(32) && ci.getContainedType() != null)
            {
                AbstractData entity = PerContainingBitString.decodeContained(coder,
                    cos.byteArrayValue(), ci.getContainedType(), ci.getEncodedBy());
                if (entity != null)
                    cos.setDecodedValue(entity);
            }
        }
        catch (MetadataException e)
        {
            throw DecoderException.wrapException(e);
        }
        return cos;
    }

}
