/*
 * Writes INTEGER and HugeInteger values as decimal text and parses such text back into the value
 * passed in, choosing long or BigInteger arithmetic by the value's class.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeInteger;
import com.obvivia.asn1.INTEGER;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.math.BigInteger;

/**
 * INTEGER and HugeInteger: the decimal number, e.g. <INTEGER>-5</INTEGER>; a leading '+' and
 * white space around the number are accepted on input.
 */
final class EXerINTEGER extends EXerPrimitive {

    static EXerPrimitive c_primitive = new EXerINTEGER();

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            // HugeInteger is tested first and goes through BigInteger, so its value is not bound
            // by the range of long.
            String value = (data instanceof HugeInteger)
                ? ((HugeInteger) data).bigIntegerValue().toString()
                : Long.toString(((INTEGER) data).longValue());
            if (coder.tracingEnabled()) {
                coder.trace(new EXerTraceContents(value));
            }
            writer.characters(value, 0);
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        String value = coder.getString(reader, ETokenizer.cREPORT_WHITESPACE).trim();
        // Only one leading '+' is removed here; for example, ' +42 ' trims to '+42' and then
        // becomes '42'.
        if (value.startsWith("+")) {
            value = value.substring(1);
        }
        try {
            if (data instanceof HugeInteger) {
                ((HugeInteger) data).setValue(new BigInteger(value));
            } else {
                ((INTEGER) data).setValue(Long.parseLong(value));
            }
        } catch (NumberFormatException e) {
            // A string of digits that still fails can only be out of range, for example
            // 9223372036854775808, one above Long.MAX_VALUE, so it is reported as too long;
            // anything else, including an empty string, is an invalid encoding.
            if (value.matches("-?[0-9]+")) {
                throw new DecoderException(ExceptionDescriptor._int_len_too_long, null, value);
            }
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "INTEGER value '" + value + "'");
        }
        // Tracing happens only after a successful set, and it shows the normalized text.
        if (coder.tracingEnabled()) {
            coder.trace(new EXerTraceContents(value));
        }
        return data;
    }
}
