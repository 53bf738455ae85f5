package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ContainingBitString;
import com.obvivia.asn1.GenericCoder;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ContainingBitStringInfo;
import com.obvivia.metadata.MetadataException;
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
        ContainingBitStringInfo ci = (ContainingBitStringInfo) info;
        AbstractData contained = value.getDecodedValue();
        GenericCoder subCoder = (value.byteArrayValue() == null && contained != null)
                ? BerContained.subCoder(coder, ci.getEncodedBy()) : null;
        if (subCoder == null) {
            return super.encode(coder, data, info, ostream);
        }
        byte[] octets;
        try {
            octets = BerContained.encode(coder, subCoder, contained, ci.getContainedType());
        } catch (MetadataException e) {
            throw EncoderException.wrapException(e);
        }
        value.setValue(octets, octets.length * 8);
        try {
            return super.encode(coder, data, info, ostream);
        } finally {
            value.setValue(null, 0);
        }
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        ContainingBitString value = (ContainingBitString) super.decode(coder, data, info, istream);
        ContainingBitStringInfo ci = (ContainingBitStringInfo) info;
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
            value.setValue(null, 0);
        }
        return value;
    }
}
