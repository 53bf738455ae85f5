/*
 * Encodes a Java double as a BER REAL. NaN, negative zero and the two infinities each become one
 * special content octet, and positive zero has no content octets. Any other value is split into an
 * odd integer mantissa and a base-2 exponent, written with a header octet. In definite-length mode
 * no length is written here and the parts go out last-first (mantissa, exponent, header);
 * otherwise the content length comes first and the octets follow in order. The returned count
 * covers every byte written here, including any length octets.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractReal;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

public class BerBinaryReal extends BerReal {

    /**
     * Single shared instance; encode keeps no state in fields, so one instance can serve every
     * call.
     */
    public static BerBinaryReal c_primitive = new BerBinaryReal();

    protected BerBinaryReal() {}

    public long encode(BerCoder    coder,
                         AbstractData  data,
                         TypeInfo      info,
                         OutputStream  ostream)
                throws EncoderException,
                       IOException {

        long result = 0L;

        double realValue =  ((AbstractReal)data).doubleValue();

        // NaN is tested first because it compares unequal to every value, including the infinities
        // below.
        if (Double.isNaN (realValue)) {
            if (!coder.usingDefiniteLength()) {
                result += coder.encodeLength(1L, ostream);
            }
            
            if (coder.tracingEnabled()) {
                coder.trace(
                    new BerTraceContents("NOT-A-NUMBER"));
            }
            
            ostream.write(0x42);
        } else if (Double.doubleToLongBits(realValue) ==
                        Double.doubleToLongBits(0.0)) {
            // Comparing raw bits keeps -0.0 out of this branch, since -0.0 == 0.0 is true for
            // doubles and only the sign bit tells them apart.
            if (!coder.usingDefiniteLength()) {
                result += coder.encodeLength(0L, ostream); // no contents
            }
            
            if (coder.tracingEnabled()) {
                coder.trace(new BerTraceContents("0.0"));
            }

            // Positive zero has no content octets, so it returns before the shared one-octet count
            // at the end.
            return result;
        } else if (Double.doubleToLongBits(realValue) ==
                        Double.doubleToLongBits(-0.0)) {
            if (!coder.usingDefiniteLength()) {
                result += coder.encodeLength(1L, ostream);
            }
            
            if (coder.tracingEnabled()) {
                coder.trace(new BerTraceContents("-0.0"));
            }
            
            ostream.write(0x43);
        } else if (realValue == Double.POSITIVE_INFINITY) {
            if (!coder.usingDefiniteLength()) {
                result += coder.encodeLength(1L, ostream);
            }
            
            if (coder.tracingEnabled()) {
                coder.trace(
                        new BerTraceContents("PLUS-INFINITY"));
            }
            
            ostream.write(0x40);
        } else if (realValue == Double.NEGATIVE_INFINITY) {
            if (!coder.usingDefiniteLength()) {
                result += coder.encodeLength(1L, ostream);
            }
            
            if (coder.tracingEnabled()) {
                coder.trace(
                        new BerTraceContents("MINUS-INFINITY"));
            }
            
            ostream.write(0x41);
        } else {
                long bits = Double.doubleToLongBits(realValue);
                // Splits the IEEE 754 double into its biased 11-bit exponent field and its 52-bit
                // fraction.
                long expField = (bits & 0x7FF0000000000000L) >> 52;
                long mantissa = bits & 0x000FFFFFFFFFFFFFL;
                long bias;

                // unpack the fraction
                if (expField > 0) {
                    mantissa |= 0x0010000000000000L; // implicit leading bit
                    bias = 1023L;
                } else {
                    // denormalized
                    if (mantissa == 0) {
                        // Both zeros were handled above, so a zero fraction with a zero exponent
                        // field is reported as an internal error.
                        throw new EncoderException(
                            ExceptionDescriptor._internal_error, null);
                    }
                    // Subnormals have an exponent field of 0 but an effective exponent of 1 -
                    // 1023, hence bias 1022 and no implicit bit.
                    bias = 1022L;
                }
                // The value now equals mantissa * 2^expVal; for 1.0 the mantissa is 2^52 and
                // expVal is -52.
                long expVal = expField - bias - 52L;

                // strip out trailing zeros
                while ((mantissa & 0x0FFL) == 0) {
                    // Dropping whole zero octets first, then single bits, leaves an odd mantissa;
                    // 1.0 goes from 2^52 * 2^-52 to 16 * 2^-4 to 1 * 2^0. The mantissa is nonzero
                    // here, so both loops end.
                    mantissa >>= 8;
                    expVal += 8;
                }
                while ((mantissa & 0x01L) == 0) {
                    mantissa >>= 1;
                    expVal++;
                }

                // number of octets of the exponent
                int nExpBytes = 1;
                // Counts the octets expVal needs as a signed two's-complement number: ~ folds the
                // sign, and 7 bits fit in the first octet. So -52 needs 1 octet and 200 needs 2.
                long expValue = (expVal < 0 ? ~expVal : expVal) >> 7;
                while (expValue != 0) {
                    expValue >>= 8;
                    nExpBytes++;
                }

                // number of octets of the mantissa
                int lenMantissa = 0;
                {
                    long mant = mantissa;
                    // Minimal unsigned octet count of the odd mantissa; a mantissa of 1 takes 1
                    // octet.
                    while (mant != 0) {
                        mant >>= 8;
                        lenMantissa++;
                    }
                }

                // Binary-form header: top bit set, 0x40 added for a negative sign, base 2 and
                // scale 0, and the low two bits hold exponent octets minus one. For 1.0 this gives
                // 0x80 and contents 0x80 0x00 0x01.
                int header = (bits > 0 ? 0x80 : 0xC0) + nExpBytes - 1;

                if (!coder.usingDefiniteLength()) {
                    // The content length counts the header plus the exponent and mantissa octets.
                    result += coder.encodeLength(nExpBytes + 1 + lenMantissa,
                                ostream); // content length
                    ostream.write(header);
                    result += 1L;
                    result += coder.writeInt(ostream,
                                (byte)nExpBytes, expVal);
                    result += coder.writeInt(ostream,
                                (byte)lenMantissa, mantissa);
                } else {
                    // write the content octets
                    result += coder.writeInt(ostream,
                                (byte)lenMantissa, mantissa);
                    // The parts go out in reverse of the other branch, mantissa first and header
                    // last, and no length is written here.
                    result += coder.writeInt(ostream,
                                (byte)nExpBytes, expVal);
                    ostream.write(header);
                    result += 1L;
                }
                    
                if (coder.tracingEnabled()) {
                        // Traces the value as signed mantissa * 2^exponent; for example -1.0 shows
                        // -1 * 2^0.
                        StringBuffer sb = new StringBuffer();
                        if (bits < 0) {
                                sb.append("-");
                        }
                        sb.append(mantissa);
                        sb.append(" * 2^");
                        sb.append(expVal);
                        coder.trace(new BerTraceContents(sb.toString()));
                }

                return result;
        }

        // Reached only by the four one-octet special values; positive zero and the general case
        // return earlier.
        result += 1L; // the single content octet

        return result;
    }
}
