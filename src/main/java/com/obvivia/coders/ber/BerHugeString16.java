package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeRestrictedString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Coder of the BMPStrings kept in storage: two octets per character, read from the character
 * storage as the octets are written.
 */
public class BerHugeString16 extends BerHugeString8 {

    public static BerHugeString16 c_primitive = new BerHugeString16();

    protected BerHugeString16() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        return BerHugeOctetString.writeStorage(coder,
                new BMPToByteStorage(((HugeRestrictedString) data).charStorageValue()), ostream);
    }

    String fromOctets(BerCoder coder, DecoderInputStream istream)
            throws DecoderException, IOException {
        return coder.decode2ByteChars(istream);
    }
}
