package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ContainingOctetString;
import com.obvivia.asn1.GenericCoder;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ContainingOctetStringInfo;
import com.obvivia.metadata.MetadataException;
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
        ContainingOctetStringInfo ci = (ContainingOctetStringInfo) info;
        AbstractData contained = value.getDecodedValue();
        GenericCoder subCoder = (value.byteArrayValue() == null && contained != null)
                ? BerContained.subCoder(coder, ci.getEncodedBy()) : null;
        if (subCoder == null) {
            return super.encode(coder, data, info, ostream);
        }
        // the octets are set only for this encoding
        byte[] octets;
        try {
            octets = BerContained.encode(coder, subCoder, contained, ci.getContainedType());
        } catch (MetadataException e) {
            throw EncoderException.wrapException(e);
        }
        value.setValue(octets);
        try {
            return super.encode(coder, data, info, ostream);
        } finally {
            value.setValue(null);
        }
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        ContainingOctetString value = (ContainingOctetString) super.decode(coder, data, info, istream);
        ContainingOctetStringInfo ci = (ContainingOctetStringInfo) info;
        GenericCoder subCoder = BerContained.subCoder(coder, ci.getEncodedBy());
        TypeInfo containedType;
        try {
            containedType = ci.getContainedType();
        } catch (MetadataException e) {
            throw DecoderException.wrapException(e);
        }
        if (subCoder != null && containedType != null) {
            value.setDecodedValue(BerContained.decode(coder, subCoder,
                    new ByteArrayInputStream(value.byteArrayValue()), containedType));
            value.setValue(null);
        }
        return value;
    }
}
