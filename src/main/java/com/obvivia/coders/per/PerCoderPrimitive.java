package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

/**
 * Base of the PER coders of the value types. Each subclass keeps one shared instance
 * (c_primitive), which PerCoder.getPrimitive hands out for the values of its types; an instance
 * keeps no state of its own between calls.
 */
abstract class PerCoderPrimitive
{
    /**
     * Writes the PER encoding of the value, of the given type, and returns the number of bits
     * written (padding included).
     */
    abstract int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo,
                        OutputBitStream stream) throws EncoderException;

    /**
     * Reads a value of the given type into the value given, or into a new one, and returns it.
     */
    abstract AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                                 TypeInfo typeInfo) throws DecoderException;
}
