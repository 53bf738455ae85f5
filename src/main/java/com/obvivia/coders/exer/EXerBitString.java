/*
 * Converts a BitString to and from a run of '0' and '1' characters, bit 0 first. Encoding builds
 * the digits in a StringBuffer and writes them as character data. Decoding takes the text from
 * coder.getString and packs the digits into bytes, most significant bit first. It then sets the
 * value with the exact digit count, so trailing pad bits are not counted. A BIT STRING of zero
 * bits has empty contents, which the engine learns from hasEmptyContents and hasEmptyEncoding.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BitString;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * BIT STRING: one character 0 or 1 per bit, first bit first, e.g. <BIT_STRING>0101</BIT_STRING>;
 * white space between the bits is ignored on input.
 */
final class EXerBitString extends EXerPrimitive {

    static EXerPrimitive c_primitive = new EXerBitString();

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            BitString bits = (BitString) data;
            int size = bits.getSize();
            StringBuffer sb = new StringBuffer(size);
            for (int i = 0; i < size; i++) {
                sb.append(bits.getBit(i) ? '1' : '0');
            }
            if (coder.tracingEnabled()) {
                // The trace shows the digits cut to the coder's trace limit.
                coder.trace(new EXerTraceContents(Debug.debugChars(sb.toString(), 0, size, coder.traceLimit())));
            }
            writer.characters(sb.toString(), 0);
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        String value = coder.getString(reader, 0);
        // Rounds up to whole bytes. For example, 10 digits need (10 + 7) / 8 = 2 bytes, and the
        // last 6 bits of the second byte stay zero.
        byte[] bytes = new byte[(value.length() + 7) / 8];
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '1') {
                // Bit i goes into byte i / 8 at position i % 8 from the left. For example, i = 9
                // sets 0x40 in byte 1.
                bytes[i >> 3] |= (byte) (0x80 >> (i & 7));
            } else if (c != '0') {
                throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                    "BIT STRING digit '" + c + "'");
            }
        }
        ((BitString) data).setValue(bytes, value.length());
        if (coder.tracingEnabled()) {
            coder.trace(new EXerTraceContents(Debug.debugChars(value, 0, value.length(), coder.traceLimit())));
        }
        return data;
    }

    /**
     * With zero bits, encodeValue closes the start tag as an empty element and writes no text.
     */
    boolean hasEmptyContents(EXerCoder coder, AbstractData data, TypeInfo ti) {
        return ((BitString) data).getSize() == 0;
    }

    /**
     * Empty contents decode to a zero-length BIT STRING, so this type may be encoded as empty
     * contents.
     */
    boolean hasEmptyEncoding() {
        return true;
    }
}
