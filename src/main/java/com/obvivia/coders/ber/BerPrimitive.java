package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Base of the BER coders of the value classes; BerCoder picks the shared instance of the
 * subclass for each value (BerCoder.getPrimitive).
 *
 * BerCoder.encodeValue writes the tags of the type. For a primitive encoding the innermost length
 * is written by the primitive itself when lengths are indefinite (the contents come right after
 * it), and by encodeValue, after the contents, in the back-to-front definite-length output. In
 * the definite-length output the primitive therefore writes its contents last part first.
 * BerCoder.decodeValue reads the tags and lengths of the type before decode is called, so decode
 * finds the innermost length in BerCoder.getLength(); a constructed value of indefinite length
 * reads its own end-of-contents.
 */
public abstract class BerPrimitive {

    protected BerPrimitive() {}

    /**
     * Writes the contents of the value; returns the number of octets written.
     */
    public abstract long encode(BerCoder coder, AbstractData data, TypeInfo info,
            OutputStream ostream) throws EncoderException, IOException;

    /**
     * Reads the contents into data and returns the decoded value (data itself, or the value
     * that stands for it, e.g. a shared ENUMERATED instance).
     */
    public abstract AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException;

    /**
     * The form of the encoding: 0 primitive, 1 constructed, 2 the innermost tag is written by the
     * primitive itself.
     */
    public int getForm(BerCoder coder, AbstractData data, TypeInfo info) throws IOException {
        return isConstructed(data) ? 1 : 0;
    }

    /**
     * The outermost tag the value is encoded with, or 0 when the type has none.
     */
    public short getDataTag(BerCoder coder, AbstractData data, TypeInfo info)
            throws MetadataException {
        Tags tags = info.getTags();
        return (tags == null || tags.count() == 0) ? 0 : tags.getTag(0);
    }

    /**
     * True when the value is encoded in constructed form.
     */
    boolean isConstructed(AbstractData data) {
        return false;
    }

    /**
     * True for the types that get their tag from their contents (CHOICE, open types).
     */
    boolean isTagless() {
        return false;
    }

    /**
     * Writes contents octets that are already in forward order: in one block, so the
     * back-to-front output keeps their order.
     */
    static long writeContents(BerCoder coder, byte[] contents, OutputStream ostream)
            throws IOException {
        long result = 0L;
        if (!coder.usingDefiniteLength()) {
            result += coder.encodeLength(contents.length, ostream);
        }
        result += coder.writeBytes(contents, contents.length, ostream);
        return result;
    }

    /**
     * Checks that the contents of a primitive encoding are not given in constructed form.
     */
    static void checkPrimitive(BerCoder coder) throws DecoderException {
        if (coder.isConstructed()) {
            throw new DecoderException(ExceptionDescriptor._expec_prim_fnd_constr, null);
        }
    }

    /**
     * True for the canonical subsets of BER (DER, CER), which allow one encoding per value.
     */
    static boolean isCanonical(BerCoder coder) {
        return !BerCoder.BER_CODER.equals(coder.toString());
    }
}
