/*
 * Writes an open type from its stored encoding or, when there is none, from its decoded value,
 * encoded on the spot with that value's own type. Decoding only stores the octets read and leaves
 * the contained value undecoded.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.HugeOpenType;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
 * PER codec for open types whose encoding is kept in a ByteStorage (HugeOpenType, and the
 * deferred components held as one): as PerOpenType, with the octets read from and written to
 * the storage.
 */
final class PerHugeOpenType extends PerCoderPrimitive
{
    static PerCoderPrimitive c_primitive = new PerHugeOpenType();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        HugeOpenType open = (HugeOpenType) value;
        ByteStorage encoding = open.getEncodedValue();
        // A stored encoding takes precedence over any decoded value and goes out unchanged.
        if (encoding != null)
            return PerByteStorage.encodeByteArray(encoding, coder, stream, true);
        AbstractData decoded = open.getDecodedValue();
        // With neither form present, there is nothing to write.
        if (decoded == null)
            throw new EncoderException(ExceptionDescriptor._zero_length_OpenType, null, null);
        return PerByteArray.encodeByteArray(coder.encodeOpenValue(decoded, decoded.getTypeInfo()),
                                            coder, stream, true);
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        ByteStorage encoding = PerByteStorage.decodeByteArray(stream, coder, value, true);
        // An open type must hold at least one octet, so an empty one is rejected after reading.
        if (encoding.getSize() == 0)
            throw new DecoderException(ExceptionDescriptor._zero_length_OpenType, null, null);
        ((HugeOpenType) value).setEncodedValue(encoding);
        return value;
    }
}
