/*
 * Encodes and decodes a BIT STRING whose bits, kept in storage, hold the encoding of another type.
 * encode asks BerContained for an encoding of the decoded value and writes it as whole octets; if
 * it gets none, BerHugeBitString writes the stored bits. decode lets BerHugeBitString read the
 * bits into storage, then reads that storage back to decode the contained value.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeContainingBitString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BIT STRING CONTAINING coder for bits kept in storage (see BerContainingOctetString); the
 * contained encoding fills whole octets.
 */
public class BerHugeContainingBitString extends BerHugeBitString {

    public static BerHugeContainingBitString c_primitive = new BerHugeContainingBitString();

    protected BerHugeContainingBitString() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        HugeContainingBitString value = (HugeContainingBitString) data;
        // Stored bits take precedence: the decoded value is passed only when no storage is set,
        // and a null result falls back to the parent.
        byte[] octets = BerContained.encode(coder, info,
                value.byteStorageValue() == null ? value.getDecodedValue() : null);
        if (octets == null) {
            return super.encode(coder, data, info, ostream);
        }
        // no unused bits in the last octet
        byte[] contents = new byte[octets.length + 1];
        // Copying from index 1 leaves contents[0] at zero, the count of unused bits; e.g. 3
        // contained octets give 4 content octets, 00 followed by the three.
        System.arraycopy(octets, 0, contents, 1, octets.length);
        long result = writeContents(coder, contents, ostream);
        if (coder.tracingEnabled()) {
            // The trace shows octets.length * 8 bits of the contained encoding, without the
            // leading count octet.
            BerDebug.debugBits(octets, 0, octets.length * 8, octets.length, coder);
        }
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        HugeContainingBitString value = (HugeContainingBitString) super.decode(coder, data,
                info, istream);
        // Rereads the storage the parent has just filled; the reader is closed in finally even
        // when decoding the contained value fails.
        InputStream in = value.byteStorageValue().getReader();
        try {
            AbstractData contained = BerContained.decode(coder, info, in);
            // With no contained value the decoded value is left as it was, and only the stored
            // bits remain.
            if (contained != null) {
                value.setDecodedValue(contained);
            }
        } finally {
            in.close();
        }
        return value;
    }
}
