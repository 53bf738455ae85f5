package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.AbstractString32;
import com.obvivia.asn1.UTF8String;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.util.UTF8Reader;

import java.io.IOException;
import java.io.UTFDataFormatException;
import java.nio.charset.StandardCharsets;

/**
 * Restricted character strings: the characters as element content, with &, < and > escaped,
 * a carriage return as &#xD; and the other control characters as the empty elements of XER
 * (<bel/>, <esc/> ...). In an attribute value, control characters other than white space
 * cannot be written. A UTF8String holds its UTF-8 octets, one per char, and is written as the
 * characters they encode.
 */
public class EXerString extends EXerPrimitive {

    static EXerPrimitive c_primitive = new EXerString();

    protected EXerString() {
    }

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            String value = characters((AbstractString) data);
            if (coder.tracingEnabled()) {
                coder.trace(new EXerTraceContents(Debug.debugChars(value, 0, value.length(),
                    coder.traceLimit())));
            }
            for (int i = 0; i < value.length(); ) {
                int c = value.codePointAt(i);
                i += Character.charCount(c);
                if (c < 0x20 && ETokenizer.ctlEscapes[c] != null) {
                    if (writer.inAttribute()) {
                        throw new EncoderException(ExceptionDescriptor._inval_enc, null,
                            "control character " + c + " in an attribute value");
                    }
                    writer.emptyElement(ETokenizer.ctlEscapes[c]);
                } else if (c == '\r' && !writer.inAttribute()) {
                    writer.textFollows();
                    writer.write("&#xD;");
                } else {
                    writer.character(c);
                }
            }
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        String value = coder.getString(reader, ETokenizer.cREPORT_WHITESPACE);
        if (data instanceof AbstractString16) {
            setCharacters((AbstractString16) data, value);
        } else {
            ((AbstractString32) data).setValue(value);
        }
        if (coder.tracingEnabled()) {
            coder.trace(new EXerTraceContents(Debug.debugChars(value, 0, value.length(),
                coder.traceLimit())));
        }
        return data;
    }

    /**
     * The characters of a string value: those its UTF-8 octets encode for a UTF8String.
     */
    static String characters(AbstractString value) throws UTFDataFormatException {
        String text = value.stringValue();
        if (!(value instanceof UTF8String)) {
            return text;
        }
        StringBuilder chars = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int width = UTF8Reader.charWidth(text.charAt(i));
            chars.appendCodePoint(UTF8Reader.readChar(text, i, width));
            i += width;
        }
        return chars.toString();
    }

    /**
     * Sets decoded characters into a string value, a UTF8String taking their UTF-8 octets.
     */
    static void setCharacters(AbstractString16 value, String text) {
        if (value instanceof UTF8String) {
            text = new String(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        }
        value.setValue(text);
    }

    boolean hasEmptyContents(EXerCoder coder, AbstractData data, TypeInfo ti) {
        return ((AbstractString) data).getSize() == 0;
    }

    boolean hasEmptyEncoding() {
        return true;
    }
}
