/*
 * Maps an enumerated value to its position in the value class's named numbers and back. Encoding
 * searches the list for the value's number and splits the position into a root part or an
 * extension part. Decoding rebuilds the position and returns the list entry at it rather than the
 * value passed in, so callers must use the returned object.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Enumerated;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.EnumeratedInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
 * PER codec for ENUMERATED (X.691 14): the index of the enumerator among the root enumerators as
 * a constrained whole number, after an extension bit when the type is extensible; an extension
 * enumerator is its index among the additions as a normally small number.
 * The named numbers of the value class are the root enumerators in ascending order, followed by
 * the additions (EnumeratedInfo.extensionsCount()).
 */
final class PerEnumerated extends PerCoderPrimitive
{
    static PerCoderPrimitive c_primitive = new PerEnumerated();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        try
        {
            Enumerated e = (Enumerated) value;
            Enumerated[] all = e.getNamedNumbers();
            int index = -1;
            // The search compares numbers, not objects, and keeps the last match; a number that is
            // not in the list is a range error.
            for (int i = 0; i < all.length; i++)
                if (all[i].longValue() == e.longValue())
                    index = i;
            if (index < 0)
                throw new EncoderException(ExceptionDescriptor._valueRange, null, e.longValue());
            int additions = extensions(typeInfo);
            // Example: named numbers 0, 1 and 5 plus the addition 7, with one extension, give a
            // root of 3. The 5 sits at index 2 and is written as 2 in 0..2 after a 0 bit; the 7
            // sits at index 3 and is written as the small number 3 - 3 = 0 after a 1 bit.
            int root = all.length - additions;
            boolean extensible = typeInfo.isExtensible();
            boolean extension = index >= root;
            int bits = 0;
            if (extensible)
            {
                stream.writeBit(extension);
                bits++;
            }
            if (extension)
                bits += coder.encodeNormallySmallNumber(index - root, stream);
            else
                bits += coder.encodeConstrainedWholeNumber(index, 0, root - 1, stream);
            trace(coder, extensible, extension, e);
            return bits;
        }
        catch (Exception ex)
        {
            throw EncoderException.wrapException(ex);
        }
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        try
        {
            Enumerated e = (Enumerated) value;
            Enumerated[] all = e.getNamedNumbers();
            int root = all.length - extensions(typeInfo);
            boolean extensible = typeInfo.isExtensible();
            // The bit is read only for an extensible type.
            boolean extension = extensible && stream.readBit();
            int index = extension
                ? root + coder.decodeNormallySmallNumber(stream)
                : (int) coder.decodeConstrainedWholeNumber(stream, 0, root - 1);
            Enumerated decoded;
            // A root index is always below all.length; only an extension index can go past the
            // additions the list knows.
            if (index < all.length)
                decoded = all[index];
            else
            {
                // an addition this version does not know
                decoded = e.getUnknownEnumerator();
                // Without an enumerator for unknown additions, such an index is a range error.
                if (decoded == null)
                    throw new DecoderException(ExceptionDescriptor._valueRange, null,
                                               "enumerator index " + index);
            }
            trace(coder, extensible, extension, decoded);
            return decoded;
        }
        catch (Exception ex)
        {
            throw DecoderException.wrapException(ex);
        }
    }

    private static void trace(PerCoder coder, boolean extensible, boolean extension, Enumerated e)
    {
        if (coder.tracingEnabled())
        {
            // The trace records the coder's number width and the two flags, then the number of the
            // enumerator coded.
            coder.trace(new PerTracePrimitive(coder.numberWidth(), 0, extensible, extension, false));
            coder.trace(new PerTraceContents(e.longValue()));
        }
    }

    private static int extensions(TypeInfo typeInfo)
    {
        // Type info that is not an EnumeratedInfo counts as having no additions, which makes every
        // named number a root one.
        return typeInfo instanceof EnumeratedInfo ? ((EnumeratedInfo) typeInfo).extensionsCount() : 0;
    }
}
