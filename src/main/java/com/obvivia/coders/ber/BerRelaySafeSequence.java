package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.RelaySafe;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Relay-safe SEQUENCE: unknown extensions met while decoding are kept as their encodings and
 * written again, after the known components, when the value is encoded by the same rules.
 */
public class BerRelaySafeSequence extends BerSequence {

    public static BerRelaySafeSequence c_primitive = new BerRelaySafeSequence();

    protected BerRelaySafeSequence() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        // unknown extensions follow the known components; back to front for definite lengths
        long result = 0L;
        if (coder.usingDefiniteLength()) {
            result += encodeUnknownExtensions(coder, data, ostream);
        }
        result += super.encode(coder, data, info, ostream);
        if (!coder.usingDefiniteLength()) {
            result += encodeUnknownExtensions(coder, data, ostream);
        }
        return result;
    }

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
