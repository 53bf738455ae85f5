/*
 * Codes a bit string that carries the encoding of another value. Before encoding, a decoded value
 * that has no bits yet is encoded by the coder for the contained type's rules and put in as the
 * bits; the plain bit string coder then writes them, and they are cleared again. After decoding,
 * the bits are decoded back into the contained value. encodeContained and decodeContained do the
 * nested coding, and PerContainingOctetString uses them too.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ContainingBitString;
import com.obvivia.asn1.GenericCoder;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ContainingBitStringInfo;
import com.obvivia.metadata.EncodedBy;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.TypeInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * PER codec for BIT STRING (CONTAINING ...), as PerContainingOctetString does for octets: the
 * contained encoding fills whole octets of the bit string.
 */
final class PerContainingBitString extends PerBitString
{
    static PerCoderPrimitive c_primitive = new PerContainingBitString();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        ContainingBitString cbs = (ContainingBitString) value;
        boolean filled = false;
        try
        {
            AbstractData entity = cbs.getDecodedValue();
            // Bits already present are written as they are; option 32 turns the nested encoding
            // on.
            if (cbs.byteArrayValue() == null && entity != null && coder.getOption(32))
            {
                ContainingBitStringInfo ci = (ContainingBitStringInfo) typeInfo;
                // When the type names no contained type, the value's own type is used.
                TypeInfo containedType = ci.getContainedType() != null ? ci.getContainedType()
                                                                        : entity.getTypeInfo();
                byte[] octets = encodeContained(coder, entity, containedType, ci.getEncodedBy());
                if (octets != null)
                {
                    filled = true;
                    // The bit length is the octet count times 8, so 3 octets give 24 bits and no
                    // partial octet occurs.
                    cbs.setValue(octets, octets.length * 8);
                }
            }
            return super.encode(coder, cbs, typeInfo, stream);
        }
        catch (Exception e)
        {
            throw EncoderException.wrapException(e);
        }
        finally
        {
            // Clears only what this call put in, so a value that came with its own bits keeps
            // them, and the next encode of this object encodes the decoded value again.
            if (filled)
                cbs.setValue(null, 0);
        }
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        ContainingBitString cbs = (ContainingBitString) super.decode(coder, stream, value, typeInfo);
        ContainingBitStringInfo ci = (ContainingBitStringInfo) typeInfo;
        try
        {
            // Decoding needs the contained type from the type info, since there is no decoded
            // value to take a type from; without it only the bits are kept.
            if (coder.getOption(32) && ci.getContainedType() != null)
            {
                AbstractData entity = decodeContained(coder, cbs.byteArrayValue(),
                                                      ci.getContainedType(), ci.getEncodedBy());
                // When no coder has the rules, the decoded value is left as it was.
                if (entity != null)
                    cbs.setDecodedValue(entity);
            }
        }
        catch (MetadataException e)
        {
            throw DecoderException.wrapException(e);
        }
        return cbs;
    }

    /**
     * The encoding of a contained value with the given rules (this coder's when null), or null
     * when no coder has those rules.
     */
    static byte[] encodeContained(PerCoder coder, AbstractData entity, TypeInfo type,
                                  EncodedBy rules) throws EncoderException
    {
        // The type's own rules win; otherwise this coder's rules are looked up.
        GenericCoder sub = coder.getCoder(rules != null ? rules : (EncodedBy) coder.getEncodingRules());
        if (sub == null)
            return null;
        try
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            sub.encode(entity, out, type);
            return out.toByteArray();
        }
        catch (Exception e)
        {
            throw EncoderException.wrapException(e);
        }
    }

    /**
     * The contained value decoded from the octets, or null when no coder has the rules.
     */
    static AbstractData decodeContained(PerCoder coder, byte[] octets, TypeInfo type,
                                        EncodedBy rules) throws DecoderException
    {
        GenericCoder sub = coder.getCoder(rules != null ? rules : (EncodedBy) coder.getEncodingRules());
        if (sub == null)
            return null;
        try
        {
            // An absent octet array is decoded as empty input.
            return sub.decode(new ByteArrayInputStream(octets == null ? new byte[0] : octets), type);
        }
        catch (Exception e)
        {
            throw DecoderException.wrapException(e);
        }
    }
}
