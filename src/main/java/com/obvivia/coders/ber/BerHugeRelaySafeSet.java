/*
 * Relay-safe SET that keeps unknown extensions in storage. Writing the stored extensions and
 * keeping unknown ones while decoding are both delegated to BerHugeRelaySafeSequence's static
 * helpers. SET and SEQUENCE therefore store, relay-check and order them in the same way.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeRelaySafe;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Relay-safe SET whose unknown extensions are kept in storage.
 */
public class BerHugeRelaySafeSet extends BerSet {

    public static BerHugeRelaySafeSet c_primitive = new BerHugeRelaySafeSet();

    protected BerHugeRelaySafeSet() {}

    protected long encodeUnknownExtensions(BerCoder coder, AbstractData data, OutputStream ostream)
            throws EncoderException, IOException {
        // Writes the stored extensions last to first with definite lengths, otherwise in stored
        // order.
        return BerHugeRelaySafeSequence.writeUnknownExtensions(coder, (HugeRelaySafe) data, ostream);
    }

    protected void skipContents(BerCoder coder, DecoderInputStream istream,
            AbstractCollection collection) throws DecoderException, IOException {
        // Keeps the unknown element with its tag and length and sets the relay ID from the coder.
        BerHugeRelaySafeSequence.keepUnknownExtension(coder, istream, collection);
    }
}
