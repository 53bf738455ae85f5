package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString32;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a UniversalString: four octets per character, most significant first.
 */
public class BerString32 extends BerPrimitive {

    public static BerString32 c_primitive = new BerString32();

    protected BerString32() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        int[] value = ((AbstractString32) data).intArrayValue();
        byte[] octets = new byte[value.length * 4];
        for (int i = 0; i < value.length; i++) {
            for (int j = 0; j < 4; j++) {
                octets[4 * i + j] = (byte) (value[i] >> (24 - 8 * j));
            }
        }
        long result = writeContents(coder, octets, ostream);
        if (coder.tracingEnabled()) {
            BerDebug.debugWideChars(value, 0, value.length, coder);
        }
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        byte[] octets = coder.decodeBytes(istream, false, true);
        if (octets.length % 4 != 0) {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null, octets.length);
        }
        int[] value = new int[octets.length / 4];
        for (int i = 0; i < value.length; i++) {
            for (int j = 0; j < 4; j++) {
                value[i] = (value[i] << 8) | (octets[4 * i + j] & 0xFF);
            }
        }
        ((AbstractString32) data).setValue(value);
        return data;
    }
}
