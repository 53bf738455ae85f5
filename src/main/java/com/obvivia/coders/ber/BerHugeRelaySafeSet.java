package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeRelaySafe;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Relay-safe SET whose unknown extensions are kept in storage.
 */
public class BerHugeRelaySafeSet extends BerSet {

    public static BerHugeRelaySafeSet c_primitive = new BerHugeRelaySafeSet();

    protected BerHugeRelaySafeSet() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        long result = 0L;
        if (coder.usingDefiniteLength()) {
            result += BerHugeRelaySafeSequence.writeUnknownExtensions(coder, (HugeRelaySafe) data, ostream);
        }
        result += super.encode(coder, data, info, ostream);
        if (!coder.usingDefiniteLength()) {
            result += BerHugeRelaySafeSequence.writeUnknownExtensions(coder, (HugeRelaySafe) data, ostream);
        }
        return result;
    }

    protected void skipContents(BerCoder coder, DecoderInputStream istream,
            AbstractCollection collection) throws DecoderException, IOException {
        HugeRelaySafe value = (HugeRelaySafe) collection;
        value.addUnknownExtension(BerHugeRelaySafeSequence.readUnknownExtension(coder, istream, collection));
        value.setRelayID(coder.toString());
    }
}
