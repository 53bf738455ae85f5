package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.GenericCoder;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ContainingBitStringInfo;
import com.obvivia.metadata.ContainingOctetStringInfo;
import com.obvivia.metadata.EncodedBy;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.TypeInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Codes the value contained in a BIT STRING or OCTET STRING (CONTAINING), with the coder of the
 * encoding rules the type names (the outer coder's own rules when it names none). Contained
 * values are coded only with option 32; otherwise the string keeps its octets.
 */
class BerContained {

    private BerContained() {}

    /**
     * The encoding of the contained value, or null when the string is written with its own
     * octets (no contained value given, or none to be encoded).
     */
    static byte[] encode(BerCoder coder, TypeInfo info, AbstractData contained)
            throws EncoderException {
        if (contained == null) {
            return null;
        }
        try {
            GenericCoder subCoder = subCoder(coder, info);
            if (subCoder == null) {
                return null;
            }
            TypeInfo type = containedType(info);
            if (coder.tracingEnabled()) {
                coder.configureChildTracer(subCoder, false);
                coder.traceBeginContaining(null);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            subCoder.encode(contained, out, type != null ? type : contained.getTypeInfo());
            if (coder.tracingEnabled()) {
                coder.traceEndContaining(subCoder, false);
            }
            return out.toByteArray();
        } catch (EncodeFailedException e) {
            throw EncoderException.wrapException(e);
        } catch (MetadataException e) {
            throw EncoderException.wrapException(e);
        }
    }

    /**
     * The value decoded from the octets as the contained type, or null when it is not decoded
     * (no contained type, or contained values not decoded).
     */
    static AbstractData decode(BerCoder coder, TypeInfo info, InputStream octets)
            throws DecoderException {
        try {
            GenericCoder subCoder = subCoder(coder, info);
            TypeInfo type = containedType(info);
            if (subCoder == null || type == null) {
                return null;
            }
            if (coder.tracingEnabled()) {
                coder.configureChildTracer(subCoder, false);
                coder.traceBeginContaining(null);
            }
            AbstractData value = subCoder.decode(octets, type);
            if (coder.tracingEnabled()) {
                coder.traceEndContaining(subCoder, false);
            }
            return value;
        } catch (DecodeFailedException e) {
            throw DecoderException.wrapException(e);
        } catch (MetadataException e) {
            throw DecoderException.wrapException(e);
        }
    }

    private static GenericCoder subCoder(BerCoder coder, TypeInfo info) {
        if (!coder.getOption(32)) {
            return null;
        }
        EncodedBy encodedBy = (info instanceof ContainingOctetStringInfo)
                ? ((ContainingOctetStringInfo) info).getEncodedBy()
                : ((ContainingBitStringInfo) info).getEncodedBy();
        return coder.getCoder(encodedBy != null ? encodedBy : (EncodedBy) coder.getEncodingRules());
    }

    private static TypeInfo containedType(TypeInfo info) throws MetadataException {
        return (info instanceof ContainingOctetStringInfo)
                ? ((ContainingOctetStringInfo) info).getContainedType()
                : ((ContainingBitStringInfo) info).getContainedType();
    }
}
