/*
 * Gives the BerString8 coder the text to write for a TIME value stored as ISO 8601 characters.
 * Plain BER keeps the stored text, while DER and CER, meaning any coder whose name differs from
 * the BER one, first reformat it into canonical form.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ISO8601String;
import com.obvivia.coders.EncoderException;
import com.obvivia.util.BadTimeValueException;
import com.obvivia.util.ExceptionDescriptor;
import com.obvivia.util.ISO8601TimeFormat;

/**
 * Encodes a TIME value kept as its ISO 8601 text; the canonical rules write the canonical text.
 */
public class BerISO8601String extends BerString8 {

    public static BerISO8601String c_primitive = new BerISO8601String();

    protected BerISO8601String() {}

    protected String getText(BerCoder coder, AbstractData data) throws EncoderException {
        if (!isCanonical(coder)) {
            return super.getText(coder, data);
        }
        try {
            return ISO8601TimeFormat.formatCanonicalISO8601String((ISO8601String) data);
        } catch (BadTimeValueException e) {
            // A value the canonical formatter rejects makes encoding fail with the bad-time error,
            // carrying the formatter's message.
            throw new EncoderException(ExceptionDescriptor._bad_time, null, e.getMessage());
        }
    }
}
