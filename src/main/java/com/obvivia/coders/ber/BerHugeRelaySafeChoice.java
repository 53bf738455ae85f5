/*
 * Relay-safe CHOICE that keeps an alternative it does not know in storage. While decoding,
 * skipContents stores the whole encoding of such an alternative with the coder's string as relay
 * ID. encode then checks that relay ID and writes the stored octets as received; a choice with
 * nothing stored is encoded as a normal CHOICE. getUnknownExtensionTag reads the tag back from the
 * stored octets.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.HugeRelaySafeChoice;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Relay-safe CHOICE whose unknown alternative is kept in storage.
 */
public class BerHugeRelaySafeChoice extends BerChoice {

    public static BerHugeRelaySafeChoice c_primitive = new BerHugeRelaySafeChoice();

    protected BerHugeRelaySafeChoice() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        HugeRelaySafeChoice choice = (HugeRelaySafeChoice) data;
        ByteStorage bytes = choice.getUnknownExtension();
        if (bytes == null) {
            return super.encode(coder, data, info, ostream);
        }
        // The relay check runs before any octet of the stored alternative is written.
        BerRelaySafeChoice.checkRelay(coder, choice.getRelayID());
        return BerHugeRelaySafeSequence.writeUnknownExtension(coder, bytes, ostream);
    }

    /**
     * Instead of discarding the unknown alternative, keeps its tag, length and contents, tagged
     * with the coder's string as relay ID.
     */
    protected void skipContents(BerCoder coder, DecoderInputStream istream, Choice choice)
            throws DecoderException, IOException {
        ((HugeRelaySafeChoice) choice).addUnknownExtension(
                BerHugeRelaySafeSequence.readUnknownExtension(coder, istream, choice),
                coder.toString());
    }

    public short getUnknownExtensionTag(BerCoder coder, AbstractData data) {
        try {
            // Gives 0 when the tag cannot be read from the stored octets.
            return coder.decodeTag(((HugeRelaySafeChoice) data).getUnknownExtension());
        } catch (IOException e) {
            return 0;
        }
    }
}
