package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.RelaySafe;
import com.obvivia.coders.DecoderException;

import java.io.IOException;

/**
 * Relay-safe SEQUENCE: unknown extensions met while decoding are kept as their encodings and
 * written again, after the known components, when the value is encoded by the same rules.
 */
public class BerRelaySafeSequence extends BerSequence {

    public static BerRelaySafeSequence c_primitive = new BerRelaySafeSequence();

    protected BerRelaySafeSequence() {}

    protected void skipContents(BerCoder coder, DecoderInputStream istream,
            AbstractCollection collection) throws DecoderException, IOException {
        keepUnknownExtension(coder, istream, (RelaySafe) collection);
    }

    static void keepUnknownExtension(BerCoder coder, DecoderInputStream istream, RelaySafe value)
            throws DecoderException, IOException {
        value.addUnknownExtension(coder.decodeUnknownExtension(istream));
        value.setRelayID(coder.toString());
    }
}
