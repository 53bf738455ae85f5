package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.BadTimeFormatException;
import com.obvivia.util.BadTimeValueException;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Base of the coders of the time types, whose contents are the characters of the time's text
 * form. A value that cannot be written as text fails with _bad_time, text that does not parse
 * with _inval_enc.
 */
abstract class BerTime extends BerPrimitive {

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        String text;
        try {
            text = format(coder, data);
        } catch (BadTimeValueException e) {
            throw new EncoderException(ExceptionDescriptor._bad_time, null, e.getMessage());
        }
        long result = writeContents(coder, text.getBytes(StandardCharsets.ISO_8859_1), ostream);
        if (coder.tracingEnabled()) {
            coder.debugString(text);
        }
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        String text = coder.decodeChars(istream, true);
        try {
            parse(text, data, isCanonical(coder));
        } catch (BadTimeFormatException e) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, e.getMessage());
        }
        return data;
    }

    abstract String format(BerCoder coder, AbstractData data) throws BadTimeValueException;

    /**
     * Leaves out the seconds at the given position of the text when they are zero and the
     * coder's compatibility flag asks for it.
     */
    static String truncateZeroSeconds(BerCoder coder, int flag, boolean zero, String text,
            int position) {
        if (zero && coder.compatibilityEnabled(flag)) {
            return text.substring(0, position) + text.substring(position + 2);
        }
        return text;
    }

    abstract void parse(String text, AbstractData data, boolean canonical)
            throws BadTimeFormatException;
}
