/*
 * Relays extension additions of a sequence that are not described in the type metadata. Decoding
 * stores each addition position as either its raw encoded bytes in a ByteStorage or as null when
 * the addition is absent. It also records the decoding coder's toString() as the relay ID.
 * Encoding writes one presence bit per stored entry, then the bytes of each non-null entry, and
 * refuses to do so when the encoding coder's toString() differs from that ID. Entries stay in
 * position order, so presence bits and contents come out in the order they were read.
 */
package com.obvivia.coders.per;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.HugeRelaySafe;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.util.BitSet;
import com.obvivia.util.ExceptionDescriptor;

final class PerHugeRelaySafeSequence extends PerSequence {

    /**
     * Singleton instance of this class
     */
    static PerCoderPrimitive c_primitive = new PerHugeRelaySafeSequence();

    static PerCoderPrimitive getInstance() {
        return c_primitive;
    }

    /**
     * Check whether any unknown extensions exist for this object.
     */
    boolean checkUnknownExtensions(AbstractCollection obj) {
        // Null entries stand for absent additions, so only a non-null entry counts; an empty list
        // gives false.
        HugeRelaySafe relaySafe = (HugeRelaySafe) obj;
        int noUKEs = relaySafe.numberOfUnknownExtensions();

        for (int j = 0; j < noUKEs; j++) {
            if (relaySafe.getUnknownExtension(j) != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Encode the unknown extensions to the bit stream. The coder is used in this case to verify the relayID
     */
    int encodeUnknownExtensions(PerCoder coder, AbstractCollection obj, OutputBitStream stream) throws EncoderException {
        HugeRelaySafe relaySafe = (HugeRelaySafe) obj;
        int noUKEs = relaySafe.numberOfUnknownExtensions();
        int numberOfBits = 0;

        //find the relayID
        String currentRelayID = coder.toString();
        String objRelayID = relaySafe.getRelayID();

        // The relay ID is compared only when a non-null entry is reached, so a list holding only
        // nulls encodes without any check. The trace label uses the list index.
        for (int i = 0; i < noUKEs; i++) {
            ByteStorage bs = relaySafe.getUnknownExtension(i);

            if (bs != null) {//this field is encoded

                if (!currentRelayID.equals(objRelayID)) {
                    throw new EncoderException(ExceptionDescriptor._relay_error, null, "the extension was decoded by the " + objRelayID + " but is relayed by the " + currentRelayID);
                }

                if (coder.tracingEnabled()) {
                    coder.trace(new PerTraceField("unknown-extension #" + i, null, "UNKNOWN EXTENSION"));
                }

                // A present entry must carry at least one byte; empty storage is rejected.
                if (bs.getSize() < 1) {
                    throw new EncoderException(ExceptionDescriptor._toom_field, null, "unknown extension");
                }

                numberOfBits += PerByteStorage.encodeByteArray(bs, coder, stream, true);

                if (coder.tracingEnabled()) {
                    coder.trace(new PerTraceEndItem());
                }
            }
        }

        return numberOfBits;
    }

    /**
     * Writes 1 for each entry holding bytes and 0 for each null, and returns the bit count, which
     * equals the entry count. For example, [bs, null, bs] writes 1,0,1 and returns 3. Any failure
     * is wrapped as an EncoderException.
     */
    int writeUnknownExtensionPreamble(AbstractCollection obj, OutputBitStream stream) throws EncoderException {
        try {
            HugeRelaySafe relaySafe = (HugeRelaySafe) obj;
            int noUKEs = relaySafe.numberOfUnknownExtensions();

            for (int i = 0; i < noUKEs; i++) {
                stream.writeBit(relaySafe.getUnknownExtension(i) != null);
            }

            return noUKEs;

        }
        catch (Exception exc) {
            throw EncoderException.wrapException(exc);
        }
    }

    /**
     * Decode the unknown extensions. This method stores the blob position.
     */
    void decodeUnknownExtensions(PerCoder coder, InputBitStream stream, AbstractCollection obj, FieldInfo info,
                                 BitSet extensions, int noKEs, int noAdditions) throws DecoderException {
        HugeRelaySafe relaySafe = (HugeRelaySafe) obj;
        // The list is cleared before refilling so that entry 0 corresponds to extension bit noKEs.
        relaySafe.removeAllUnknownExtensions();
        
        relaySafe.setRelayID(coder.toString());

        if (extensions != null) {
            // Only bits from noKEs up to noAdditions-1 are unknown. For example, with noKEs 2,
            // noAdditions 5 and bits 1,0,1, the list becomes [bs, null, bs].
            for (int i = noKEs; i < noAdditions; i++) {
                boolean bit = extensions.get(i);

                if (bit) {//this field is present

                    // When info is non-null, a present unknown addition is not stored. It is
                    // reported as a mandatory-field error carrying that field's name.
                    if (info != null) {
                        String fieldName = info.getFieldName();
                        throw new DecoderException(ExceptionDescriptor._mandatory_field, null, fieldName);
                    }

                    if (coder.tracingEnabled()) {
                        coder.trace(new PerTraceField("unknown-extension #" + i, null, "UNKNOWN EXTENSION"));
                    }

                    // With positions enabled, the bit span of the encoded bytes is recorded
                    // against the returned storage.
                    if (coder.positionsEnabled()) {
                        stream.beginBitfield(false);
                    }

                    ByteStorage bs = PerByteStorage.decodeByteArray(stream, coder, obj, true);
                    relaySafe.addUnknownExtension(bs);

                    if (coder.positionsEnabled()) {
                        coder.putBLOBPosition(bs, stream.endBitfield());
                    }

                    if (coder.tracingEnabled()) {
                        coder.trace(new PerTraceEndItem());
                    }

                }
                else {
                    // A null placeholder keeps list positions matched to extension bits, so the
                    // preamble can rebuild the same bitmap.
                    relaySafe.addUnknownExtension(null);
                }
            }
        }
    }

    /**
     * The count includes null placeholders, not only the additions that were present.
     */
    int numberOfUnknownExtensions(AbstractCollection obj) {
        HugeRelaySafe relaySafe = (HugeRelaySafe) obj;
        return relaySafe.numberOfUnknownExtensions();
    }
}
