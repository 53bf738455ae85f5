/*
 * Encodes a BOOLEAN as the word true or false, written as text when the writer is inside an
 * attribute and otherwise as an empty element of that name. It decodes the value from an
 * identifier read by EXerEnumerated.readIdentifier, which may be true, 1, false or 0.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BOOLEAN;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * BOOLEAN: the empty element <true/> or <false/>; the text true, false, 1 or 0 in an attribute.
 * The decoder also takes the text form in element contents.
 */
final class EXerBOOLEAN extends EXerPrimitive {

    static EXerPrimitive c_primitive = new EXerBOOLEAN();

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            String value = ((BOOLEAN) data).booleanValue() ? "true" : "false";
            if (coder.tracingEnabled()) {
                coder.trace(new EXerTraceContents(value));
            }
            // An attribute value can only be text, so the word is written as characters there. In
            // element contents it becomes the empty element <true/> or <false/>.
            if (writer.inAttribute()) {
                writer.characters(value, 0);
            } else {
                writer.emptyElement(value);
            }
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        String value = EXerEnumerated.readIdentifier(coder, reader, "BOOLEAN");
        boolean b;
        // The comparison is case-sensitive, so text such as TRUE or yes falls through to the
        // invalid-encoding error.
        if (value.equals("true") || value.equals("1")) {
            b = true;
        } else if (value.equals("false") || value.equals("0")) {
            b = false;
        } else {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "BOOLEAN value '" + value + "'");
        }
        ((BOOLEAN) data).setValue(b);
        if (coder.tracingEnabled()) {
            coder.trace(new EXerTraceContents(value));
        }
        return data;
    }

    /**
     * Returns true because encode writes the value as an empty element whenever it is outside an
     * attribute.
     */
    boolean isEmptyElementValue() {
        return true;
    }
}
