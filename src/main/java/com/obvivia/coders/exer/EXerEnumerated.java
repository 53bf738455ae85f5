/*
 * Writes an ENUMERATED value as the identifier of its enumerator, either as an empty element named
 * after it or as attribute text, and maps an identifier read back to the matching value.
 * readIdentifier is static and uses its type argument only in error messages, so it serves any
 * type written as an identifier.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Enumerated;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.EnumeratedInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * ENUMERATED: the identifier of the value as an empty element, e.g. <red/>, or as text in an
 * attribute. The decoder also takes the text form in element contents.
 */
final class EXerEnumerated extends EXerPrimitive {

    static EXerPrimitive c_primitive = new EXerEnumerated();

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            Enumerated e = (Enumerated) data;
            // The name is looked up by numeric value; a value outside the enumeration list yields
            // null and an encoding error.
            String name = ((EnumeratedInfo) e.getTypeInfo()).getEnumerationList().getMemberName(e.longValue());
            if (name == null) {
                throw new EncoderException(ExceptionDescriptor._inval_enc, null,
                    "no enumerator has the value " + e.longValue());
            }
            if (coder.tracingEnabled()) {
                coder.trace(new EXerTraceContents(name));
            }
            // Inside an attribute only text is possible, so the bare identifier is written;
            // elsewhere it becomes <name/>.
            if (writer.inAttribute()) {
                writer.characters(name, 0);
            } else {
                writer.emptyElement(name);
            }
        } catch (Exception ex) {
            throw EncoderException.wrapException(ex);
        }
    }

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        String name = readIdentifier(coder, reader, "ENUMERATED");
        // lookupValue returns null for an identifier the type does not define, and the error
        // message carries that identifier.
        Enumerated value = ((Enumerated) data).lookupValue(name);
        if (value == null) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "unknown enumerator '" + name + "'");
        }
        if (coder.tracingEnabled()) {
            coder.trace(new EXerTraceContents(name));
        }
        return value;
    }

    /**
     * Returning true lets EXerContainer list ENUMERATED values without a wrapping tag.
     */
    boolean isEmptyElementValue() {
        return true;
    }

    /**
     * Reads the identifier a BOOLEAN or ENUMERATED value is: the name of an empty element
     * (<red/> or <red></red>), or the text of an attribute value or of the contents.
     */
    static String readIdentifier(EXerCoder coder, EXerReader reader, String type)
            throws DecoderException, IOException {
        if (coder.decodingAttribute()) {
            // An attribute value is taken whole, trimmed of surrounding white space.
            return coder.getString(reader, ETokenizer.cREPORT_WHITESPACE).trim();
        }
        // Empty contents cannot hold an identifier, so they are rejected before any token is read.
        if (coder.isEmptyContent()) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "empty " + type + " value");
        }
        // Whitespace-only text is skipped by looping; for example, a newline and spaces before
        // <red/> are passed over and 'red' is returned.
        for (;;) {
            int token = coder.nextToken(reader, ETokenizer.cCONSOLIDATE_CHARS);
            if (token == ETokenizer.EMPTY_ELEMENT) {
                return coder.mTokenizer.getTagToken().getLocalName();
            }
            if (token == ETokenizer.START_ELEMENT) {
                String name = coder.mTokenizer.getTagToken().getLocalName();
                // For <red></red>, the identifier's own end tag is read here, so the next token
                // lies past that element.
                coder.readEndTag(reader);
                return name;
            }
            if (token == ETokenizer.CHARS && !EXerCoder.isWhitespace(coder.getStringToken())) {
                return coder.getStringToken().trim();
            }
            // Any other token, such as an end tag before any identifier, is an error.
            if (token != ETokenizer.CHARS) {
                throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                    type + " value expected, found " + coder.mTokenizer.formatToken());
            }
        }
    }
}
