/*
 * Writes the ISO 8601 time types as their text form and sets them from text read back, with
 * ISO8601TimeFormat producing the output and the value itself parsing the input.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractISO8601Time;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.util.ISO8601TimeFormat;

import java.io.IOException;

/**
 * The ISO 8601 time types (DATE, TIME-OF-DAY, DATE-TIME, DURATION, TIME): the ISO 8601 text of
 * the value.
 */
final class EXerISO8601Time extends EXerPrimitive {

    static EXerPrimitive c_primitive = new EXerISO8601Time();

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            String value = ISO8601TimeFormat.formatAbstractISO8601Time((AbstractISO8601Time) data);
            if (coder.tracingEnabled()) {
                // The traced copy is cut to the coder's trace limit; the full text is still
                // written.
                coder.trace(new EXerTraceContents(Debug.debugChars(value, 0, value.length(), coder.traceLimit())));
            }
            writer.characters(value, EXerWriter.cTEXT);
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        // Unlike the INTEGER coder, this one reads the string with flags 0 and does not trim it,
        // so surrounding white space reaches setValue as is.
        String value = coder.getString(reader, 0);
        try {
            ((AbstractISO8601Time) data).setValue(value);
        } catch (BadTimeFormatException e) {
            // A parse failure becomes an invalid-encoding error that carries the parser's message,
            // and the trace below is then skipped.
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, e.getMessage());
        }
        if (coder.tracingEnabled()) {
            coder.trace(new EXerTraceContents(Debug.debugChars(value, 0, value.length(), coder.traceLimit())));
        }
        return data;
    }
}
