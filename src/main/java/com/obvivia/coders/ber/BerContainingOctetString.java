package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ContainingOctetString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * OCTET STRING CONTAINING coder: a value with no octets but a contained value is written as the
 * encoding of the contained value; decoding decodes the octets as the contained type (see
 * BerContained).
 */
public class BerContainingOctetString extends BerOctetString {

    public static BerContainingOctetString c_primitive = new BerContainingOctetString();

    protected BerContainingOctetString() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        ContainingOctetString value = (ContainingOctetString) data;
        byte[] octets = BerContained.encode(coder, info,
                value.byteArrayValue() == null ? value.getDecodedValue() : null);
        if (octets == null) {
            return super.encode(coder, data, info, ostream);
        }
        // the octets are set only for this encoding
        value.setValue(octets);
        try {
            // constraints are checked on the octets of the contained value
            if (coder.constraintsEnabled()) {
                coder.encValidate(value, info);
            }
            return super.encode(coder, data, info, ostream);
        } finally {
            value.setValue(null);
        }
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        ContainingOctetString value = (ContainingOctetString) super.decode(coder, data, info, istream);
        if (coder.constraintsEnabled() && coder.getOption(32)) {
            coder.decValidate(value, info);
        }
        AbstractData contained = BerContained.decode(coder, info,
                new ByteArrayInputStream(value.byteArrayValue()));
        if (contained != null) {
            value.setDecodedValue(contained);
            value.setValue(null);
        }
        return value;
    }
}
