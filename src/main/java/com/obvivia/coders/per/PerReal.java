/*
 * Encodes a REAL as X.690 REAL contents octets behind a PER length determinant, and decodes them
 * back. encode writes NR3 decimal text for a finite, non-zero DecimalReal; any other value goes
 * through binary, which splits the IEEE 754 double into a sign, a base 2 exponent and an odd
 * integer mantissa. decode checks the first contents octet. Decimal forms are parsed as text, and
 * all other forms go to fromBinary, which handles the special values and any base, scale factor
 * and exponent length. When tracing is on, both directions trace the contents octets.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.asn1.DecimalReal;
import com.obvivia.coders.Debug;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * PER codec for REAL (X.691 15): the contents octets of the CER/DER encoding after an
 * unconstrained length determinant. A binary value goes out in base 2 with an odd mantissa; a
 * DecimalReal keeps its decimal text in NR3 form. Any base and form of X.690 8.5 is read.
 */
final class PerReal extends PerCoderPrimitive
{
    static PerCoderPrimitive c_primitive = new PerReal();

    int encode(PerCoder coder, AbstractData value, TypeInfo typeInfo, OutputBitStream stream)
        throws EncoderException
    {
        AbstractReal real = (AbstractReal) value;
        double d = real.doubleValue();
        byte[] contents;
        // Zero, NaN and the infinities of a DecimalReal also take the binary path, so a zero is
        // written as empty contents or as the single octet for minus zero.
        if (real instanceof DecimalReal && !Double.isNaN(d) && !Double.isInfinite(d) && d != 0)
        {
            byte[] text = real.decimalValue().getBytes(StandardCharsets.US_ASCII);
            contents = new byte[text.length + 1];
            contents[0] = 0x03;  // NR3
            System.arraycopy(text, 0, contents, 1, text.length);
        }
        else
            contents = binary(d);
        int bits = PerByteArray.encodeByteArray(contents, coder, stream, false);
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents(Debug.debugOctets(contents, 0, contents.length,
                                                               coder.traceLimit())));
        return bits;
    }

    AbstractData decode(PerCoder coder, InputBitStream stream, AbstractData value,
                        TypeInfo typeInfo) throws DecoderException
    {
        byte[] contents = PerByteArray.decodeByteArray(stream, coder, false);
        AbstractReal real = (AbstractReal) value;
        // A first octet with its top two bits clear marks a decimal form. Empty contents fail this
        // test and go to fromBinary, which returns 0.0 for them.
        if (contents.length > 0 && (contents[0] & 0xC0) == 0)
        {
            // decimal: NR1, NR2 or NR3 text after the first octet
            String text = new String(contents, 1, contents.length - 1, StandardCharsets.US_ASCII)
                .trim().replace(',', '.');
            // A DecimalReal keeps the decimal text as read, and any other REAL must parse as a
            // Java double.
            if (real instanceof DecimalReal)
                real.setValue(text);
            else
            {
                try
                {
                    real.setValue(Double.parseDouble(text));
                }
                catch (NumberFormatException e)
                {
                    throw new DecoderException(ExceptionDescriptor._inval_enc, null, text);
                }
            }
        }
        else
            real.setValue(fromBinary(contents));
        if (coder.tracingEnabled())
            coder.trace(new PerTraceContents(Debug.debugOctets(contents, 0, contents.length,
                                                               coder.traceLimit())));
        return value;
    }

    /**
     * The base 2 contents of a double: empty for +0, one octet for the special values.
     */
    static byte[] binary(double d)
    {
        if (Double.isNaN(d))
            return new byte[] { 0x42 };
        if (d == Double.POSITIVE_INFINITY)
            return new byte[] { 0x40 };
        if (d == Double.NEGATIVE_INFINITY)
            return new byte[] { 0x41 };
        long bits = Double.doubleToRawLongBits(d);
        // Raw bits of zero mean +0, which has empty contents. Any other zero is -0.0, and
        // fromBinary maps its octet back to -0.0.
        if (d == 0)
            return bits == 0 ? new byte[0] : new byte[] { 0x43 };
        boolean negative = bits < 0;
        int e = (int) ((bits >> 52) & 0x7FF);
        long mantissa = bits & 0xFFFFFFFFFFFFFL;
        // A subnormal has no hidden leading bit and scales as if its biased exponent were 1.
        if (e == 0)
            e = 1;  // subnormal
        else
            mantissa |= 1L << 52;
        // The value is now mantissa × 2^exponent with an integer mantissa. For example, 1.5 has a
        // biased exponent of 1023 and mantissa 3 << 51, so exponent is -52.
        int exponent = e - 1075;
        // Shifting out the trailing zeros makes the mantissa odd. For 1.5 that gives mantissa 3
        // and exponent -1, so the exponent octet is 0xFF.
        int zeros = Long.numberOfTrailingZeros(mantissa);
        mantissa >>>= zeros;
        exponent += zeros;
        byte[] exp = java.math.BigInteger.valueOf(exponent).toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bit 8 marks binary form, bit 7 is the sign, and the low two bits hold the exponent
        // length minus one. For 1.5 this octet is 0x80.
        out.write(0x80 | (negative ? 0x40 : 0) | (exp.length - 1));
        out.write(exp, 0, exp.length);
        int m = PerCoder.octetsFor(mantissa);
        for (int i = m - 1; i >= 0; i--)
            out.write((int) (mantissa >>> (8 * i)));
        return out.toByteArray();
    }

    static double fromBinary(byte[] c) throws DecoderException
    {
        if (c.length == 0)
            return 0.0;
        int first = c[0] & 0xFF;
        switch (first)
        {
        case 0x40: return Double.POSITIVE_INFINITY;
        case 0x41: return Double.NEGATIVE_INFINITY;
        case 0x42: return Double.NaN;
        case 0x43: return -0.0;
        default:
            break;
        }
        if ((first & 0x80) == 0 || c.length < 2)
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "REAL");
        int base = (first >> 4) & 3;
        if (base == 3)
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "REAL base");
        int scale = (first >> 2) & 3;
        int pos = 1;
        // A value of 4 in this field means the next octet holds the exponent length. Lengths above
        // four octets are rejected because the exponent must fit in an int.
        int expLength = (first & 3) + 1;
        if (expLength == 4)
            expLength = c[pos++] & 0xFF;
        if (expLength < 1 || pos + expLength > c.length || expLength > 4)
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, "REAL exponent");
        // The first exponent octet is sign-extended and the rest are unsigned, so 0xFF alone gives
        // -1.
        int exponent = c[pos];  // signed first octet
        for (int i = 1; i < expLength; i++)
            exponent = (exponent << 8) | (c[pos + i] & 0xFF);
        pos += expLength;
        double mantissa = new java.math.BigInteger(1, java.util.Arrays.copyOfRange(c, pos, c.length))
            .doubleValue();
        int log2 = base == 0 ? 1 : (base == 1 ? 3 : 4);
        // Base 8 and base 16 are powers of two, so the base^exponent part becomes a power of two.
        // For example, base 16 with exponent 1, scale 0 and mantissa 1 gives scalb(1, 4) = 16.
        double v = Math.scalb(mantissa, exponent * log2 + scale);
        return (first & 0x40) != 0 ? -v : v;
    }
}
