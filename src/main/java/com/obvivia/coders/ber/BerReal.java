package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.asn1.DecimalReal;
import com.obvivia.coders.DecoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Base of the REAL coders. Decoding takes each form of X.690 8.5: empty contents for zero, the
 * special values (0x40 PLUS-INFINITY, 0x41 MINUS-INFINITY, 0x42 NOT-A-NUMBER, 0x43 minus zero),
 * the decimal forms NR1, NR2 and NR3 (first octet 0x01 to 0x03 followed by the characters) and
 * the binary form (bases 2, 8 and 16 with a scale factor).
 */
public abstract class BerReal extends BerPrimitive {

    protected BerReal() {}

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        checkPrimitive(coder);
        int len = (int) coder.getLength();
        byte[] contents = new byte[len];
        istream.read(contents);
        AbstractReal real = (AbstractReal) data;

        if (len == 0) {
            trace(coder, "0.0");
            real.setValue(0.0);
            return data;
        }
        int first = contents[0] & 0xFF;
        if ((first & 0x80) != 0) {
            double value = decodeBinary(contents);
            trace(coder, Double.toString(value));
            real.setValue(value);
        } else if ((first & 0x40) != 0) {
            double value;
            switch (first) {
                case 0x40: value = Double.POSITIVE_INFINITY; break;
                case 0x41: value = Double.NEGATIVE_INFINITY; break;
                case 0x42: value = Double.NaN; break;
                case 0x43: value = -0.0; break;
                default:
                    throw new DecoderException(ExceptionDescriptor._inval_enc, null, first);
            }
            if (len != 1) {
                throw new DecoderException(ExceptionDescriptor._inval_enc, null, len);
            }
            trace(coder, Double.toString(value));
            real.setValue(value);
        } else {
            int form = first & 0x3F;
            String text = new String(contents, 1, len - 1, StandardCharsets.ISO_8859_1)
                    .trim().replace(',', '.');
            double value;
            try {
                value = Double.parseDouble(text);
            } catch (NumberFormatException e) {
                throw new DecoderException(ExceptionDescriptor._inval_enc, null, text);
            }
            // NR1 holds no decimal mark and NR2 no exponent
            if (form < 1 || form > 3 || (form == 1 && text.indexOf('.') >= 0)
                    || (form < 3 && text.toUpperCase().indexOf('E') >= 0)) {
                throw new DecoderException(ExceptionDescriptor._inval_enc, null, text);
            }
            trace(coder, text);
            if (data instanceof DecimalReal) {
                real.setValue(text);
            } else {
                real.setValue(value);
            }
        }
        return data;
    }

    /**
     * value = sign * N * 2^F * base^E, where the first octet gives the sign, the base (2, 8 or
     * 16), F and the length of the exponent E, and the remaining octets the mantissa N.
     */
    private static double decodeBinary(byte[] contents) throws DecoderException {
        int first = contents[0] & 0xFF;
        int pos = 1;
        int expLen = (first & 0x03) + 1;
        if (expLen == 4) {
            if (contents.length < 2) {
                throw new DecoderException(ExceptionDescriptor._inval_enc, null);
            }
            expLen = contents[pos++] & 0xFF;
        }
        if (expLen == 0 || expLen > 8 || pos + expLen > contents.length) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null);
        }
        long exponent = contents[pos++];  // sign-extended
        for (int i = 1; i < expLen; i++) {
            exponent = (exponent << 8) | (contents[pos++] & 0xFF);
        }
        int baseBits;
        switch ((first >> 4) & 0x03) {
            case 0: baseBits = 1; break;
            case 1: baseBits = 3; break;
            case 2: baseBits = 4; break;
            default:
                throw new DecoderException(ExceptionDescriptor._inval_enc, null, first);
        }
        int scale = (first >> 2) & 0x03;
        double mantissa = 0.0;
        for (; pos < contents.length; pos++) {
            mantissa = mantissa * 256.0 + (contents[pos] & 0xFF);
        }
        double value = mantissa * Math.pow(2.0, (double) exponent * baseBits + scale);
        return ((first & 0x40) != 0) ? -value : value;
    }

    private static void trace(BerCoder coder, String text) {
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents(text));
        }
    }
}
