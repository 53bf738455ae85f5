/*
 * Codes a BIT STRING CONTAINING value through the plain BIT STRING coder. encode turns a contained
 * value into octets with BerContained and lends them to the value for one encoding. decode reads
 * the bits and keeps the contained value in their place when BerContained yields one.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ContainingBitString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * BIT STRING CONTAINING coder (see BerContainingOctetString); the contained encoding fills whole
 * octets of the bit string.
 */
public class BerContainingBitString extends BerBitString {

    public static BerContainingBitString c_primitive = new BerContainingBitString();

    protected BerContainingBitString() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        ContainingBitString value = (ContainingBitString) data;
        // A contained value is encoded only when the value holds no bits of its own.
        byte[] octets = BerContained.encode(coder, info,
                value.byteArrayValue() == null ? value.getDecodedValue() : null);
        if (octets == null) {
            return super.encode(coder, data, info, ostream);
        }
        // The bit count is the octet count times 8, e.g. 5 octets give 40 bits.
        value.setValue(octets, octets.length * 8);
        try {
            // constraints are checked on the octets of the contained value
            if (coder.constraintsEnabled()) {
                coder.encValidate(value, info);
            }
            return super.encode(coder, data, info, ostream);
        } finally {
            // The lent bits are cleared even when validation or encoding fails.
            value.setValue(null, 0);
        }
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        ContainingBitString value = (ContainingBitString) super.decode(coder, data, info, istream);
        // Constraints on the bits are checked only when option 32 is set.
        if (coder.constraintsEnabled() && coder.getOption(32)) {
            coder.decValidate(value, info);
        }
        AbstractData contained = BerContained.decode(coder, info,
                new ByteArrayInputStream(value.byteArrayValue()));
        if (contained != null) {
            // The bits are dropped once a contained value is set; when none is decoded, the bits
            // stay.
            value.setDecodedValue(contained);
            value.setValue(null, 0);
        }
        return value;
    }
}
