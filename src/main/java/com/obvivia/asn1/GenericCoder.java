package com.obvivia.asn1;

import com.obvivia.coders.BitInput;
import com.obvivia.coders.BitOutput;
import com.obvivia.metadata.TypeInfo;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A coder for values of a given type, as used for the contained values of BIT STRING and
 * OCTET STRING types with a contents constraint.
 */
public interface GenericCoder
{
    EncodingRules getEncodingRules();

    void encode(AbstractData data, BitOutput out, TypeInfo type)
        throws EncodeFailedException;

    void encode(AbstractData data, OutputStream out, TypeInfo type)
        throws EncodeFailedException;

    AbstractData decode(BitInput in, TypeInfo type)
        throws DecodeFailedException;

    AbstractData decode(InputStream in, TypeInfo type)
        throws DecodeFailedException;
}
