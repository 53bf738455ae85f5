package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.GenericCoder;
import com.obvivia.asn1.HugeContainingBitString;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ContainingBitStringInfo;
import com.obvivia.metadata.MetadataException;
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
        ContainingBitStringInfo ci = (ContainingBitStringInfo) info;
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
        // no unused bits in the last octet
        byte[] contents = new byte[octets.length + 1];
        System.arraycopy(octets, 0, contents, 1, octets.length);
        long result = writeContents(coder, contents, ostream);
        if (coder.tracingEnabled()) {
            BerDebug.debugBits(octets, 0, octets.length * 8, octets.length, coder);
        }
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        HugeContainingBitString value = (HugeContainingBitString) super.decode(coder, data,
                info, istream);
        ContainingBitStringInfo ci = (ContainingBitStringInfo) info;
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
