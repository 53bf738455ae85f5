package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Encodes a BMPString: two octets per character, most significant first.
 */
public class BerString16 extends BerPrimitive {

    public static BerString16 c_primitive = new BerString16();

    protected BerString16() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        String value = ((AbstractString16) data).stringValue();
        byte[] octets = new byte[value.length() * 2];
        for (int i = 0; i < value.length(); i++) {
            octets[2 * i] = (byte) (value.charAt(i) >> 8);
            octets[2 * i + 1] = (byte) value.charAt(i);
        }
        long result = writeContents(coder, octets, ostream);
        if (coder.tracingEnabled()) {
            BerDebug.debugWideChars(value, 0, value.length(), coder);
        }
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        ((AbstractString16) data).setValue(coder.decode2ByteChars(istream));
        return data;
    }
}
