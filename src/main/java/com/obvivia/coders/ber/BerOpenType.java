package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractOpenType;
import com.obvivia.asn1.OpenType;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.OpenTypeInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Open type coder. The value's encoding (a whole tag, length and contents) is written as it is;
 * a value holding only its decoded value is encoded first. Decoding keeps the encoding, and, with
 * automatic decoding of open types (option 8), decodes it as the type the resolver finds for it.
 */
public class BerOpenType extends BerPrimitive {

    public static BerOpenType c_primitive = new BerOpenType();

    protected BerOpenType() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        byte[] encoding = ((OpenType) data).getEncodedValue();
        if (encoding == null) {
            return encodeDecodedValue(coder, (AbstractOpenType) data, ostream);
        }
        if (encoding.length == 0) {
            throw new EncoderException(ExceptionDescriptor._zero_length_OpenType, null);
        }
        if (coder.tracingEnabled()) {
            BerDebug.debugOctets(encoding, 0, encoding.length, coder);
        }
        return coder.writeBytes(encoding, encoding.length, ostream);
    }

    static long encodeDecodedValue(BerCoder coder, AbstractOpenType data, OutputStream ostream)
            throws EncoderException {
        AbstractData value = data.getDecodedValue();
        if (value == null) {
            throw new EncoderException(ExceptionDescriptor._zero_length_OpenType, null);
        }
        return coder.encodeValue(value, value.getTypeInfo(), ostream, null, -1);
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        byte[] encoding = readEncoding(coder, istream, coder.isTagDecoded());
        ((OpenType) data).setEncodedValue(encoding);
        resolve(coder, (AbstractOpenType) data, info, encoding);
        return data;
    }

    /**
     * Reads one whole encoding (tag, length, contents) from the input; with headerRead, its tag
     * and length were read already.
     */
    static byte[] readEncoding(BerCoder coder, DecoderInputStream istream, boolean headerRead)
            throws DecoderException, IOException {
        if (!headerRead) {
            coder.decodeTag(istream);
            coder.decodeLength(istream);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        coder.reencodeTagAndLength(bytes);
        istream.setCaptureBuffer(bytes);
        try {
            coder.skipContents(istream);
        } finally {
            istream.setCaptureBuffer(null);
        }
        byte[] encoding = bytes.toByteArray();
        if (coder.tracingEnabled()) {
            BerDebug.debugOctets(encoding, 0, encoding.length, coder);
        }
        return encoding;
    }

    /**
     * With automatic decoding on, decodes the encoding as the type the resolver finds for the
     * open type now; a type found only later is decoded by BerCoder after the whole value.
     */
    static void resolve(BerCoder coder, AbstractOpenType data, TypeInfo info, byte[] encoding)
            throws DecoderException {
        if (!coder.getOption(8) || !(info instanceof OpenTypeInfo)) {
            return;
        }
        try {
            TypeInfo type = coder.getResolver().resolve(data, (OpenTypeInfo) info);
            if (type != null) {
                DecoderInputStream in = new DecoderInputStream(new ByteArrayInputStream(encoding));
                data.setDecodedValue(coder.decodeValue(type.createInstance(), type, in, null, -1,
                        false));
            }
        } catch (DecoderException e) {
            throw e;
        } catch (Exception e) {
            throw DecoderException.wrapException(e);
        }
    }

    boolean isConstructed(AbstractData data) {
        return true;
    }

    boolean isTagless() {
        return true;
    }
}
