package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes an INTEGER in the fewest two's complement octets, most significant first.
 */
public class BerINTEGER extends BerPrimitive {

    public static BerINTEGER c_primitive = new BerINTEGER();

    protected BerINTEGER() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        return encodeLong(coder, ((INTEGER) data).longValue(), ostream);
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        long value = coder.decodeInt(istream);
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents(Long.toString(value)));
        }
        ((INTEGER) data).setValue(value);
        return data;
    }

    /**
     * Writes the contents of a whole number (INTEGER, ENUMERATED); for example 127 takes one
     * octet 0x7F, 128 two octets 0x00 0x80 and -129 two octets 0xFF 0x7F.
     */
    static long encodeLong(BerCoder coder, long value, OutputStream ostream) throws IOException {
        long result = 0L;
        int nBytes = 1;
        // one more octet while the sign bit of the top octet differs from the sign of the value
        while (nBytes < 8 && (value >> (nBytes * 8 - 1)) != 0 && (value >> (nBytes * 8 - 1)) != -1) {
            nBytes++;
        }
        if (!coder.usingDefiniteLength()) {
            result += coder.encodeLength(nBytes, ostream);
        }
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents(Long.toString(value)));
        }
        result += coder.writeInt(ostream, (byte) nBytes, value);
        return result;
    }
}
