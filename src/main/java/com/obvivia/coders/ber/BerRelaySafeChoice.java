/*
 * Encodes a relay-safe CHOICE through BerChoice when a known alternative is set. Otherwise it
 * writes back the raw encoding of an unknown alternative, which decoding stored through
 * skipContents along with the coder's name. checkRelay makes encoding fail when that name differs
 * from the encoding coder's.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.RelaySafeChoice;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Relay-safe CHOICE: an unknown alternative met while decoding is kept as its encoding and
 * written again when the value is encoded by the same rules.
 */
public class BerRelaySafeChoice extends BerChoice {

    public static BerRelaySafeChoice c_primitive = new BerRelaySafeChoice();

    protected BerRelaySafeChoice() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        RelaySafeChoice choice = (RelaySafeChoice) data;
        if (!choice.hasUnknownExtension()) {
            return super.encode(coder, data, info, ostream);
        }
        checkRelay(coder, choice.getRelayID());
        byte[] bytes = choice.getUnknownExtension();
        if (coder.tracingEnabled()) {
            coder.traceUnknownExtension(bytes);
        }
        // The stored bytes begin with their own tag (see getUnknownExtensionTag) and are written
        // unchanged in one block.
        return coder.writeBytes(bytes, bytes.length, ostream);
    }

    /**
     * Stores the encoding read by decodeUnknownExtension together with the name of the decoding
     * rules, which is the relay ID that checkRelay compares on encoding.
     */
    protected void skipContents(BerCoder coder, DecoderInputStream istream, Choice choice)
            throws DecoderException, IOException {
        ((RelaySafeChoice) choice).addUnknownExtension(coder.decodeUnknownExtension(istream),
                coder.toString());
    }

    public short getUnknownExtensionTag(BerCoder coder, AbstractData data) {
        try {
            return coder.decodeTag(((RelaySafeChoice) data).getUnknownExtension());
        } catch (IOException e) {
            // If the stored bytes cannot be read as a tag, 0 is returned, the same value
            // getDataTag uses for no tag.
            return 0;
        }
    }

    /**
     * An unknown extension is relayed only by the rules that decoded it.
     */
    static void checkRelay(BerCoder coder, String relayID) throws EncoderException {
        if (!coder.toString().equals(relayID)) {
            throw new EncoderException(ExceptionDescriptor._relay_error, null,
                    "the extension was decoded by the " + relayID + " but is relayed by the "
                    + coder);
        }
    }
}
