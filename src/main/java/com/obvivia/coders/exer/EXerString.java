package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.AbstractString32;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * Restricted character strings: the characters as element content, with &, < and > escaped,
 * a carriage return as &#xD; and the other control characters as the empty elements of XER
 * (<bel/>, <esc/> ...). In an attribute value, control characters other than white space
 * cannot be written.
 */
public class EXerString extends EXerPrimitive {

    static EXerPrimitive c_primitive = new EXerString();

    protected EXerString() {
    }

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            String value = ((AbstractString) data).stringValue();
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
            ((AbstractString16) data).setValue(value);
        } else {
            ((AbstractString32) data).setValue(value);
        }
        if (coder.tracingEnabled()) {
            coder.trace(new EXerTraceContents(Debug.debugChars(value, 0, value.length(),
                coder.traceLimit())));
        }
        return data;
    }

    boolean hasEmptyContents(EXerCoder coder, AbstractData data, TypeInfo ti) {
        return ((AbstractString) data).getSize() == 0;
    }

    boolean hasEmptyEncoding() {
        return true;
    }
}
