package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.RelaySafe;
import com.obvivia.coders.DecoderException;

import java.io.IOException;

/**
 * Relay-safe SET: unknown extensions met while decoding are kept as their encodings and
 * written again, after the known components, when the value is encoded by the same rules.
 */
public class BerRelaySafeSet extends BerSet {

    public static BerRelaySafeSet c_primitive = new BerRelaySafeSet();

    protected BerRelaySafeSet() {}

    protected void skipContents(BerCoder coder, DecoderInputStream istream,
            AbstractCollection collection) throws DecoderException, IOException {
        BerRelaySafeSequence.keepUnknownExtension(coder, istream, (RelaySafe) collection);
    }
}
