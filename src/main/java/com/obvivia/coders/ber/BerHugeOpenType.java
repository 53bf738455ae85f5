/*
 * Open type coder for encodings kept in storage. encode writes the stored encoding unchanged, or
 * encodes the decoded value when nothing is stored. decode hands headerRead's answer to
 * readEncoding, then copies the octets into new storage through
 * BerHugeRelaySafeSequence.toStorage. Subclasses change only headerRead.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractOpenType;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.HugeOpenType;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Open type coder for encodings kept in storage (see BerOpenType).
 */
public class BerHugeOpenType extends BerOpenType {

    public static BerHugeOpenType c_primitive = new BerHugeOpenType();

    protected BerHugeOpenType() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        ByteStorage encoding = ((HugeOpenType) data).getEncodedValue();
        // With nothing stored, the decoded value is encoded instead.
        if (encoding == null) {
            return encodeDecodedValue(coder, (AbstractOpenType) data, ostream);
        }
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents("<ValueInFile>"));
        }
        // Writes the stored octets from offset 0 to their full size, without re-encoding them.
        return coder.writeHugeBytes(encoding, 0, encoding.getSize(), ostream);
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        ((HugeOpenType) data).setEncodedValue(BerHugeRelaySafeSequence.toStorage(coder,
                readEncoding(coder, istream, headerRead(coder, info)), data));
        return data;
    }

    /**
     * Here the header counts as read only when the coder decoded the tag; BerHugeDeferredComponent
     * also counts tagged types.
     */
    boolean headerRead(BerCoder coder, TypeInfo info) {
        return coder.isTagDecoded();
    }
}
