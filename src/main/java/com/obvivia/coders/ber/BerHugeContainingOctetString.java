package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.GenericCoder;
import com.obvivia.asn1.HugeContainingOctetString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ContainingOctetStringInfo;
import com.obvivia.metadata.MetadataException;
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
        ContainingOctetStringInfo ci = (ContainingOctetStringInfo) info;
        AbstractData contained = value.getDecodedValue();
        GenericCoder subCoder = (value.byteStorageValue() == null && contained != null)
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
        ContainingOctetStringInfo ci = (ContainingOctetStringInfo) info;
        GenericCoder subCoder = BerContained.subCoder(coder, ci.getEncodedBy());
        TypeInfo containedType;
        try {
            containedType = ci.getContainedType();
        } catch (MetadataException e) {
            throw DecoderException.wrapException(e);
        }
        if (subCoder != null && containedType != null) {
            InputStream in = value.byteStorageValue().getReader();
            try {
                value.setDecodedValue(BerContained.decode(coder, subCoder, in, containedType));
            } finally {
                in.close();
            }
        }
        return value;
    }
}
