/*
 * Encodes UTF8String values that are held as Java strings as their UTF-8 octets behind a PER
 * length determinant, and decodes them back. Decoding runs a strict UTF-8 decoder, so any invalid
 * byte sequence fails with a coder exception instead of becoming replacement characters. The
 * decoded text is stored in either the 32-bit or the 16-bit string form, depending on the value's
 * class. When tracing is on, both directions trace the raw octets.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.AbstractString32;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * PER codec for UTF8String values held as characters (UTF8String16, UTF8String32): the UTF-8
 * octets after an unconstrained length determinant, as for any string type that is not
 * known-multiplier (X.691 30.6).
 */
final class PerUTF8String extends PerCoderPrimitive
{
    static PerCoderPrimitive c_primitive = new PerUTF8String();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        String s = ((AbstractString) value).stringValue();
        // A null string is encoded like an empty one, with a zero-length determinant and no
        // octets. A non-ASCII character takes several octets; for example, "é" becomes two.
        byte[] octets = (s == null ? "" : s).getBytes(StandardCharsets.UTF_8);
        int bits = PerByteArray.encodeByteArray(octets, coder, stream, false);
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents(Debug.debugOctets(octets, 0, octets.length,
                                                               coder.traceLimit())));
        return bits;
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        byte[] octets = PerByteArray.decodeByteArray(stream, coder, false);
        String s;
        try
        {
            // REPORT makes malformed or unmappable input throw CharacterCodingException. A plain
            // String constructor would silently substitute U+FFFD instead.
            s = StandardCharsets.UTF_8.newDecoder()
                .onMalformedInput(CodingErrorAction.REPORT)
                .onUnmappableCharacter(CodingErrorAction.REPORT)
                .decode(ByteBuffer.wrap(octets)).toString();
        }
        catch (CharacterCodingException e)
        {
            throw new DecoderException(ExceptionDescriptor._bad_UTF8_char, null, e.toString());
        }
        // Any value that is not an AbstractString32 is cast to AbstractString16.
        if (value instanceof AbstractString32)
            ((AbstractString32) value).setValue(s);
        else
            ((AbstractString16) value).setValue(s);
        // The trace shows the octets as received, not the decoded characters.
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents(Debug.debugOctets(octets, 0, octets.length,
                                                               coder.traceLimit())));
        return value;
    }
}
