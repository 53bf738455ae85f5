/*
 * Converts REAL values to and from XML text. encode chooses NaN, INF, -INF, -0 or the text from
 * coder.formatReal and writes it as characters. The one exception is Basic XER outside an
 * attribute, where NaN and the infinities become empty elements. decode reads either such an empty
 * element or the trimmed text and maps the element names to INF, -INF or NaN. It checks the form
 * with a regular expression, then stores a double for Real or the text for other AbstractReal
 * kinds.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.asn1.Real;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * REAL: the number in decimal or E notation (e.g. 1.5, -2.0E-3), INF, -INF or NaN (the forms of
 * xsd:double that E-XER uses), -0 for minus zero. Basic XER writes the special values as the
 * empty elements <PLUS-INFINITY/>, <MINUS-INFINITY/> and <NOT-A-NUMBER/>; the decoder takes both.
 */
final class EXerReal extends EXerPrimitive {

    static EXerPrimitive c_primitive = new EXerReal();

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            AbstractReal real = (AbstractReal) data;
            String value;
            double d = real.doubleValue();
            if (Double.isNaN(d)) {
                value = "NaN";
            } else if (Double.isInfinite(d)) {
                value = d > 0 ? "INF" : "-INF";
            } else if (d == 0 && 1 / d < 0) {
                value = "-0";
            } else {
                value = coder.formatReal(real);
            }
            if (coder.tracingEnabled()) {
                coder.trace(new EXerTraceContents(value));
            }
            if (coder.isBasicXER() && !writer.inAttribute() && (Double.isNaN(d) || Double.isInfinite(d))) {
                // Here value is "NaN", "INF" or "-INF", and the sign of d chooses between the two
                // infinity names.
                writer.emptyElement(value.equals("NaN") ? "NOT-A-NUMBER" : d > 0 ? "PLUS-INFINITY" : "MINUS-INFINITY");
            } else {
                writer.characters(value, 0);
            }
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        AbstractReal real = (AbstractReal) data;
        String value;
        // An attribute value or empty content has no tokens to read, so -1 marks that no token was
        // taken. Otherwise the next token is read to see whether it is an empty element.
        int token = coder.decodingAttribute() || coder.isEmptyContent() ? -1
            : coder.nextToken(reader, ETokenizer.cCONSOLIDATE_CHARS);
        if (token == ETokenizer.EMPTY_ELEMENT) {
            String name = coder.mTokenizer.getTagToken().getLocalName();
            value = name.equals("PLUS-INFINITY") ? "INF" : name.equals("MINUS-INFINITY") ? "-INF"
                : name.equals("NOT-A-NUMBER") ? "NaN" : name;
        } else {
            if (token != -1) {
                // The token was not an empty element, so it is pushed back for getString to read
                // as part of the text.
                coder.pushbackToken();
            }
            value = coder.getString(reader, ETokenizer.cREPORT_WHITESPACE).trim();
        }
        try {
            if (value.equals("INF")) {
                real.setValue(Double.POSITIVE_INFINITY);
            } else if (value.equals("-INF")) {
                real.setValue(Double.NEGATIVE_INFINITY);
            } else if (value.equals("NaN")) {
                real.setValue(Double.NaN);
            } else if (value.length() == 0 || !value.matches("[-+]?[0-9.]+([eE][-+]?[0-9]+)?")) {
                throw new NumberFormatException(value);
            } else if (real instanceof Real) {
                real.setValue(Double.parseDouble(value));
            } else {
                real.setValue(value);
            }
        } catch (NumberFormatException e) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "REAL value '" + value + "'");
        }
        if (coder.tracingEnabled()) {
            coder.trace(new EXerTraceContents(value));
        }
        return data;
    }
}
