package com.obvivia.coders.ber;

import com.obvivia.coders.DecoderException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Coder of the UTF8Strings kept in storage: the UTF-8 octets of the characters.
 */
public class BerHugeUTF8String extends BerHugeString8 {

    public static BerHugeUTF8String c_primitive = new BerHugeUTF8String();

    protected BerHugeUTF8String() {}

    byte[] toOctets(String value) {
        return value.getBytes(StandardCharsets.UTF_8);
    }

    String fromOctets(BerCoder coder, DecoderInputStream istream)
            throws DecoderException, IOException {
        return BerString8.decodeUTF8(coder.decodeBytes(istream, false, true));
    }
}
