/*
 * Writes and reads time text one character at a time, with a length determinant before each
 * fragment. encodeTime and decodeTime hold the work, so subclasses for other time types can call
 * them with text of their own. Both check every character against the visible range 0x20 to 0x7E.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TimeInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

/**
 * PER codec for TIME values held as their ISO 8601 text (ISO8601String), and base of the coders
 * of the other time types. The text is coded as an unconstrained VisibleString: a length
 * determinant and 7 bits (UNALIGNED) or 8 bits (ALIGNED) per character, in fragments of 16K
 * characters when it is that long.
 */
class PerISO8601String extends PerCoderPrimitive
{
    static PerCoderPrimitive c_primitive = new PerISO8601String();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        return encodeTime(coder, ((AbstractString16) value).stringValue(),
                          typeInfo instanceof TimeInfo ? (TimeInfo) typeInfo : null, stream);
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        ((AbstractString16) value).setValue(decodeTime(coder, stream, value, typeInfo));
        return value;
    }

    /**
     * Writes the text of a time value; returns the bits written.
     */
    final int encodeTime(PerCoder coder, String text, TimeInfo info, OutputBitStream stream)
        throws EncoderException
    {
        try
        {
            // A missing text is written as an empty string: a determinant of 0 and no characters.
            if (text == null)
                text = "";
            int width = coder.isAligned() ? 8 : 7;
            int remaining = text.length();
            int start = 0;
            int bits = 0;
            boolean more;
            do
            {
                // The determinant comes before moreFragments is asked, since that call decides
                // whether the text goes in one piece.
                bits += coder.encodeLengthDeterminant(remaining, stream);
                more = coder.moreFragments();
                int fragment = more ? coder.fragmentLength() : remaining;
                for (int i = 0; i < fragment; i++)
                {
                    char c = text.charAt(start + i);
                    // Only space through tilde is allowed; when a bad character stops encoding,
                    // the earlier characters of the same fragment have already gone to the stream.
                    if (c < 0x20 || c > 0x7E)
                        throw new EncoderException(ExceptionDescriptor._oPA_constraint, null, c);
                    stream.writeBits(c, width);
                }
                // Counts only the character bits: "12:30" in the unaligned variant adds 5 * 7 = 35
                // to the determinant's bits.
                bits += fragment * width;
                start += fragment;
                remaining -= fragment;
            }
            while (more);
            trace(coder, text, width);
            return bits;
        }
        catch (Exception e)
        {
            throw EncoderException.wrapException(e);
        }
    }

    private static void trace(PerCoder coder, String text, int width)
    {
        if (coder.tracingEnabled())
        {
            // The traced size counts the character bits only and is computed as a long.
            coder.trace(new PerTracePrimitive(text.length() * (long) width, 0, false, false, true));
            coder.trace(new PerTraceContents(Debug.debugChars(text, 0, text.length(), coder.traceLimit())));
        }
    }

    /**
     * Reads the text of a time value.
     */
    final String decodeTime(PerCoder coder, InputBitStream stream, AbstractData value,
                            TypeInfo typeInfo) throws DecoderException
    {
        try
        {
            int width = coder.isAligned() ? 8 : 7;
            StringBuffer sb = new StringBuffer();
            // The first determinant is passed -1; each later one is passed the previous fragment's
            // size.
            int size = -1;
            do
            {
                size = coder.decodeLengthDeterminant(stream, size);
                for (int i = 0; i < size; i++)
                {
                    int c = stream.readBits(width);
                    // Decoding applies the same range, so a code below 0x20 fails here.
                    if (c < 0x20 || c > 0x7E)
                        throw new DecoderException(ExceptionDescriptor._oPA_constraint, null, c);
                    sb.append((char) c);
                }
            }
            while (coder.moreFragments());
            String text = sb.toString();
            trace(coder, text, width);
            return text;
        }
        catch (Exception e)
        {
            throw DecoderException.wrapException(e);
        }
    }
}
