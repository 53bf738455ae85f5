package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.DecimalReal;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * Encodes a REAL held as decimal text in the decimal form NR3, as X.690 11.3.1 gives it for DER:
 * an integer mantissa without trailing zeros, ".E" and the exponent ("+0" for zero), e.g. 1.5 as
 * "15.E-1". Zero has empty contents and the special values their single octet.
 */
public class BerDecimalReal extends BerReal {

    public static BerDecimalReal c_primitive = new BerDecimalReal();

    protected BerDecimalReal() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        DecimalReal real = (DecimalReal) data;
        double value = real.doubleValue();
        if (Double.isNaN(value) || Double.isInfinite(value) || value == 0.0) {
            // the special values and the zeros have the same contents in every form
            return BerBinaryReal.c_primitive.encode(coder, data, info, ostream);
        }
        BigDecimal number;
        try {
            number = new BigDecimal(real.decimalValue().trim().replace(',', '.'))
                    .stripTrailingZeros();
        } catch (NumberFormatException e) {
            throw new EncoderException(ExceptionDescriptor._bad_argument, null,
                    real.decimalValue());
        }
        int exponent = -number.scale();
        String text = number.unscaledValue().toString() + ".E"
                + (exponent == 0 ? "+0" : Integer.toString(exponent));
        byte[] chars = text.getBytes(StandardCharsets.ISO_8859_1);
        byte[] contents = new byte[chars.length + 1];
        contents[0] = 0x03;
        System.arraycopy(chars, 0, contents, 1, chars.length);
        long result = writeContents(coder, contents, ostream);
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents(text));
        }
        return result;
    }
}
