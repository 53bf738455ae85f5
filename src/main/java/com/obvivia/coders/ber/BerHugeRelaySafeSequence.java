/*
 * Relay-safe SEQUENCE that keeps unknown extensions in storage. While decoding, each extension it
 * does not know is read with its tag and length into storage allocated for the value, and the
 * coder's string becomes the relay ID. encode writes the stored extensions back unchanged,
 * checking the relay ID before each one. Its static helpers are shared with BerHugeRelaySafeSet,
 * BerHugeRelaySafeChoice and BerHugeOpenType.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ByteStorage;
import com.obvivia.asn1.HugeRelaySafe;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Relay-safe SEQUENCE whose unknown extensions are kept in storage.
 */
public class BerHugeRelaySafeSequence extends BerSequence {

    public static BerHugeRelaySafeSequence c_primitive = new BerHugeRelaySafeSequence();

    protected BerHugeRelaySafeSequence() {}

    protected long encodeUnknownExtensions(BerCoder coder, AbstractData data, OutputStream ostream)
            throws EncoderException, IOException {
        return writeUnknownExtensions(coder, (HugeRelaySafe) data, ostream);
    }

    protected void skipContents(BerCoder coder, DecoderInputStream istream,
            AbstractCollection collection) throws DecoderException, IOException {
        keepUnknownExtension(coder, istream, collection);
    }

    static void keepUnknownExtension(BerCoder coder, DecoderInputStream istream,
            AbstractCollection collection) throws DecoderException, IOException {
        HugeRelaySafe value = (HugeRelaySafe) collection;
        value.addUnknownExtension(readUnknownExtension(coder, istream, collection));
        // Each kept extension overwrites the relay ID, so the last one read sets it.
        value.setRelayID(coder.toString());
    }

    /**
     * Writes the unknown extensions as they were received, in their order in the stream.
     */
    static long writeUnknownExtensions(BerCoder coder, HugeRelaySafe value, OutputStream ostream)
            throws EncoderException, IOException {
        long result = 0L;
        int count = value.numberOfUnknownExtensions();
        for (int i = 0; i < count; i++) {
            // With definite lengths, extensions are written last to first; e.g. with three, k runs
            // 2, 1, 0, and otherwise 0, 1, 2.
            int k = coder.usingDefiniteLength() ? count - i - 1 : i;
            // The relay check runs once per extension, so a value with no unknown extensions is
            // never checked.
            BerRelaySafeChoice.checkRelay(coder, value.getRelayID());
            result += writeUnknownExtension(coder, value.getUnknownExtension(k), ostream);
        }
        return result;
    }

    static long writeUnknownExtension(BerCoder coder, ByteStorage bytes, OutputStream ostream)
            throws EncoderException, IOException {
        if (coder.tracingEnabled()) {
            // The int cast is used only for the trace; the write uses the full long size.
            coder.traceHugeUnknownExtension((int) bytes.getSize());
        }
        // The stored octets go out from offset 0 to their size, exactly as received.
        return coder.writeHugeBytes(bytes, 0, bytes.getSize(), ostream);
    }

    /**
     * Reads the encoding of an unknown extension, tag and length included, into new storage.
     */
    static ByteStorage readUnknownExtension(BerCoder coder, DecoderInputStream istream,
            AbstractData owner) throws DecoderException, IOException {
        return toStorage(coder, coder.decodeUnknownExtension(istream), owner);
    }

    /**
     * Puts the octets into new storage allocated for the value being decoded.
     */
    static ByteStorage toStorage(BerCoder coder, byte[] bytes, AbstractData owner)
            throws DecoderException, IOException {
        try {
            // Storage is allocated for the owner and the writer is closed after all octets are
            // written. Runtime failures are wrapped as decoder exceptions, while IOException
            // passes through as is.
            ByteStorage storage = (ByteStorage) coder.allocate(owner, 0);
            OutputStream out = storage.getWriter(false);
            out.write(bytes);
            out.close();
            return storage;
        } catch (RuntimeException e) {
            throw DecoderException.wrapException(e);
        }
    }
}
