package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.DecodeFailedException;
import com.obvivia.asn1.EncodeFailedException;
import com.obvivia.asn1.GenericCoder;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.EncodedBy;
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
     * The coder for the contained value, or null when none is to be used.
     */
    static GenericCoder subCoder(BerCoder coder, EncodedBy encodedBy) {
        if (!coder.getOption(32)) {
            return null;
        }
        return coder.getCoder(encodedBy != null ? encodedBy : (EncodedBy) coder.getEncodingRules());
    }

    static byte[] encode(BerCoder coder, GenericCoder subCoder, AbstractData value, TypeInfo type)
            throws EncoderException {
        if (coder.tracingEnabled()) {
            coder.configureChildTracer(subCoder, false);
            coder.traceBeginContaining(null);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            subCoder.encode(value, out, type != null ? type : value.getTypeInfo());
        } catch (EncodeFailedException e) {
            throw EncoderException.wrapException(e);
        }
        if (coder.tracingEnabled()) {
            coder.traceEndContaining(subCoder, false);
        }
        return out.toByteArray();
    }

    static AbstractData decode(BerCoder coder, GenericCoder subCoder, InputStream in, TypeInfo type)
            throws DecoderException {
        if (coder.tracingEnabled()) {
            coder.configureChildTracer(subCoder, false);
            coder.traceBeginContaining(null);
        }
        AbstractData value;
        try {
            value = subCoder.decode(in, type);
        } catch (DecodeFailedException e) {
            throw DecoderException.wrapException(e);
        }
        if (coder.tracingEnabled()) {
            coder.traceEndContaining(subCoder, false);
        }
        return value;
    }
}
