/*
 * Encodes and decodes OCTET STRING values kept in storage. encode sends storage of negative size
 * to the coder's indefinite-length encoding. Other storage goes through writeStorage, which
 * BerHugeString16 also uses. isConstructed applies the same negative-size test. decode streams the
 * contents into new storage allocated for the value and sets it on the value only after all octets
 * are written.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.HugeOctetString;
import com.obvivia.asn1.StorageException;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OCTET STRING coder for values kept in storage. A value of unknown size (-1) is written in
 * constructed form, one segment per block of the storage, which only indefinite lengths allow.
 */
public class BerHugeOctetString extends BerPrimitive {

    public static BerHugeOctetString c_primitive = new BerHugeOctetString();

    protected BerHugeOctetString() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        ByteStorage storage = ((HugeOctetString) data).byteStorageValue();
        // A value without storage cannot be encoded.
        if (storage == null) {
            throw new EncoderException(ExceptionDescriptor._bad_argument, null);
        }
        // Same test as isConstructed: a negative size means the constructed, indefinite form.
        if (((HugeOctetString) data).getSize() < 0) {
            return coder.encodeIndefiniteOctets(storage, ostream);
        }
        return writeStorage(coder, storage, ostream);
    }

    /**
     * Writes the octets of the storage as primitive contents.
     */
    static long writeStorage(BerCoder coder, ByteStorage storage, OutputStream ostream)
            throws EncoderException, IOException {
        long result = 0L;
        long size = storage.getSize();
        // Length octets are written here only when usingDefiniteLength is false; either way the
        // stored octets follow.
        if (!coder.usingDefiniteLength()) {
            result += coder.encodeLength(size, ostream);
        }
        if (coder.tracingEnabled()) {
            coder.trace(new BerTraceContents("<ValueInFile>"));
        }
        // The result adds the length octets to the octets copied from offset 0 up to the storage's
        // size.
        return result + coder.writeHugeBytes(storage, 0, size, ostream);
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        OutputStream out = null;
        try {
            // Each decoded value gets its own storage; the writer is closed in finally, whether
            // decoding succeeds or fails.
            ByteStorage storage = (ByteStorage) coder.allocate(data, 0);
            out = storage.getWriter(false);
            coder.decodeHugeBytes(istream, false, true, out);
            ((HugeOctetString) data).setValue(storage);
        } catch (StorageException e) {
            // Storage failures reach the caller as decoder exceptions.
            throw DecoderException.wrapException(e);
        } finally {
            if (out != null) {
                out.close();
            }
        }
        return data;
    }

    boolean isConstructed(AbstractData data) {
        return ((HugeOctetString) data).getSize() < 0;
    }
}
