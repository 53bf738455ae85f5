package com.obvivia.coders.per;

import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.HugeRelaySafeChoice;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
* Primitive used to process choices with unknown extensions. 
* Unknown extensions are relayed directly to the output stream. 
*
*/

final class PerHugeRelaySafeChoice extends PerChoice {

    /**
     * Singleton instance of this class
     */
    static PerCoderPrimitive c_primitive = new PerHugeRelaySafeChoice();

    static PerCoderPrimitive getInstance() {
        return c_primitive;
    }

    /**
     * Encode the unknown extension to the bit stream. The coder is used in this case to verify the relayID
     */
    int encodeUnknownSelection(PerCoder coder, Choice choice, int numAlts, int index, OutputBitStream stream)
        throws EncoderException, IOException {
        HugeRelaySafeChoice relaySafeChoice = (HugeRelaySafeChoice) choice;

        //find the relayID
        String currentRelayID = coder.toString();
        String choiceRelayID = relaySafeChoice.getRelayID();

        // The IDs are compared by content, so this passes when getRelayID() returns a String
        // equal to this coder's toString().
        if (!currentRelayID.equals(choiceRelayID)) {
            throw new EncoderException(ExceptionDescriptor._relay_error, null, "the unknown extension was decoded by the " + choiceRelayID + " but is relayed by the " + currentRelayID);
        }

        ByteStorage bs = relaySafeChoice.getUnknownExtension();

        // An absent or empty blob cannot be relayed and is rejected.
        if (bs == null || bs.getSize() < 1) {
            throw new EncoderException(ExceptionDescriptor._toom_field, null, "unknown extension");
        }

        int numberOfBits = 0;

        // The value written is numAlts - index - 1. For example, with numAlts 5 and index 3, the
        // value is 1.
        numberOfBits += coder.encodeNormallySmallNumber(numAlts - index - 1, stream);

        if (coder.tracingEnabled()) {
            coder.trace(new PerTraceChoice(numAlts - 1, true, true, true));
            coder.trace(new PerTraceField("unknown-selection", null, "UNKNOWN-EXTENSION"));
        }

        numberOfBits += PerByteStorage.encodeByteArray(bs, coder, stream, true);

        if (coder.tracingEnabled()) {
            coder.trace(new PerTraceEndItem());
        }

        return numberOfBits;

    }

    /**
     * Decode the unknown extension. This method stores the blob position.
     */
    void decodeUnknownSelection(PerCoder coder, InputBitStream stream, Choice choice) throws DecoderException {
        HugeRelaySafeChoice relaySafeChoice = (HugeRelaySafeChoice) choice;

        // The bit span recorded between beginBitfield and endBitfield becomes the blob position of
        // the decoded bytes.
        if (coder.positionsEnabled()) {
            stream.beginBitfield(false);
        }

        ByteStorage bs = PerByteStorage.decodeByteArray(stream, coder, choice, true);

        if (coder.positionsEnabled()) {
            coder.putBLOBPosition(bs, stream.endBitfield());
        }

        // The decoding coder's ID is stored with the blob so that encodeUnknownSelection can check
        // it later.
        String coderRelayID = coder.toString();
        relaySafeChoice.addUnknownExtension(bs, coderRelayID);
    }

}
