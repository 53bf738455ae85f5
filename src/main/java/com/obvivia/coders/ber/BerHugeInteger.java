/*
 * Encodes and decodes INTEGER values of any size held as BigInteger. encode writes the value's
 * two's complement octets and traces it in decimal. decode reads the primitive contents, checks
 * their form and sets the value on the given object, which it returns.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeInteger;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Encodes an INTEGER of any size as its fewest two's complement octets.
 */
public class BerHugeInteger extends BerPrimitive {

    public static BerHugeInteger c_primitive = new BerHugeInteger();

    protected BerHugeInteger() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        BigInteger value = ((HugeInteger) data).bigIntegerValue();
        if (value == null) {
            // A value without a number cannot be encoded.
            throw new EncoderException(ExceptionDescriptor._bad_argument, null);
        }
        // toByteArray gives the fewest two's complement octets, never none: 0 gives 00, 128 gives
        // 00 80, and -129 gives FF 7F.
        long result = writeContents(coder, value.toByteArray(), ostream);
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents(value.toString()));
        }
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        checkPrimitive(coder);
        byte[] contents = coder.decodeBytes(istream, false, true);
        // no contents, or a redundant leading octet (nine equal leading bits)
        if (contents.length == 0 || (!coder.relaxedDecodingEnabled() && contents.length > 1
                && ((contents[0] == 0 && contents[1] >= 0) || (contents[0] == -1 && contents[1] < 0)))) {
            // Empty contents are refused even with relaxed decoding. Otherwise 00 7F is refused
            // because 7F alone already means 127, and FF 80 because 80 alone means -128; 00 80,
            // meaning 128, passes.
            throw new DecoderException(ExceptionDescriptor._inval_enc, null);
        }
        ((HugeInteger) data).setValue(new BigInteger(contents));
        return data;
    }
}
