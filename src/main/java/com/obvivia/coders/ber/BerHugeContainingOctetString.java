/*
 * Encodes and decodes an OCTET STRING whose octets, kept in storage, hold the encoding of another
 * type. encode asks BerContained for an encoding of the decoded value and writes it directly as
 * the contents; if it gets none, BerHugeOctetString writes the stored octets. decode lets
 * BerHugeOctetString read the octets into storage, then reads them back to decode the contained
 * value.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.HugeContainingOctetString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * OCTET STRING CONTAINING coder for octets kept in storage (see BerContainingOctetString).
 */
public class BerHugeContainingOctetString extends BerHugeOctetString {

    public static BerHugeContainingOctetString c_primitive = new BerHugeContainingOctetString();

    protected BerHugeContainingOctetString() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        HugeContainingOctetString value = (HugeContainingOctetString) data;
        // Stored octets take precedence: the decoded value is passed only when no storage is set.
        byte[] octets = BerContained.encode(coder, info,
                value.byteStorageValue() == null ? value.getDecodedValue() : null);
        if (octets == null) {
            return super.encode(coder, data, info, ostream);
        }
        // Unlike the BIT STRING form, there is no leading octet: the contents are the contained
        // encoding itself.
        long result = writeContents(coder, octets, ostream);
        if (coder.tracingEnabled()) {
            BerDebug.debugOctets(octets, 0, octets.length, coder);
        }
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        HugeContainingOctetString value = (HugeContainingOctetString) super.decode(coder, data,
                info, istream);
        // The reader over the freshly filled storage is closed in finally even if decoding the
        // contained value throws.
        InputStream in = value.byteStorageValue().getReader();
        try {
            AbstractData contained = BerContained.decode(coder, info, in);
            // When BerContained yields nothing, only the stored octets are kept.
            if (contained != null) {
                value.setDecodedValue(contained);
            }
        } finally {
            in.close();
        }
        return value;
    }
}
