package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a REAL that may hold a binary or a decimal value, in the binary form; decoding takes
 * every form (see BerReal).
 */
public class BerMixedReal extends BerReal {

    public static BerMixedReal c_primitive = new BerMixedReal();

    protected BerMixedReal() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        return BerBinaryReal.c_primitive.encode(coder, data, info, ostream);
    }
}
