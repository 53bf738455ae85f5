/*
 * Codes SEQUENCE OF and SET OF values, always in constructed form, through the shared c_primitive
 * instance. encode writes the elements one by one with coder.encodeValue, or, for a SET OF under
 * canonical rules with definite length, hands them to encodeSorted. decode reads components until
 * BerSequence.nextComponent reports the end of the contents and appends each decoded element.
 */
package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.SetOf;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * SEQUENCE OF and SET OF coder: the elements in turn, in constructed form. The canonical rules
 * write the elements of a SET OF in the ascending order of their encodings (X.690 11.6).
 */
public class BerContainer extends BerPrimitive {

    public static BerContainer c_primitive = new BerContainer();

    protected BerContainer() {}

    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        AbstractContainer container = (AbstractContainer) data;
        long result = 0L;
        try {
            TypeInfo elementType = ((ContainerInfo) info).getElementType();
            int count = container.getSize();
            // Sorting happens only when all three conditions hold; a SET OF written with
            // indefinite length keeps its stored element order.
            if (data instanceof SetOf && isCanonical(coder) && coder.usingDefiniteLength()) {
                return encodeSorted(coder, container, elementType, ostream);
            }
            for (int i = 0; i < count; i++) {
                // back to front for the definite-length output
                int k = coder.usingDefiniteLength() ? count - i - 1 : i;
                // An element is traced before its encoding in indefinite-length mode and after it
                // in definite-length mode; for count 3 the definite-length order is 2, 1, 0.
                if (!coder.usingDefiniteLength() && coder.tracingEnabled()) {
                    trace(coder, k);
                }
                result += coder.encodeValue(container.getElement(k), elementType, ostream, null, k);
                if (coder.usingDefiniteLength() && coder.tracingEnabled()) {
                    trace(coder, k);
                }
            }
        } catch (MetadataException e) {
            // A MetadataException raised anywhere in the try block becomes an EncoderException
            // through wrapException.
            throw EncoderException.wrapException(e);
        }
        return result;
    }

    /**
     * Encodes each element on its own, then writes the encodings sorted as octet strings.
     */
    private long encodeSorted(BerCoder coder, AbstractContainer container, TypeInfo elementType,
            OutputStream ostream) throws EncoderException, IOException {
        int count = container.getSize();
        // There is one slot per element; each element is written through the OSSRevOutputStream
        // into the shared buffer, which is flushed, copied and reset before the next.
        byte[][] encodings = new byte[count][];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        OSSRevOutputStream element = new OSSRevOutputStream(bytes);
        for (int i = count - 1; i >= 0; i--) {
            // The count returned here is not summed; the total comes from the writes below.
            coder.encodeValue(container.getElement(i), elementType, element, null, i);
            if (coder.tracingEnabled()) {
                trace(coder, i);
            }
            element.flush();
            encodings[i] = bytes.toByteArray();
            bytes.reset();
        }
        // Octets compare unsigned, so 0x7F sorts before 0x80, and encodings equal up to trailing
        // zero octets, such as 02 01 and 02 01 00, compare as equal.
        Arrays.sort(encodings, new Comparator<byte[]>() {
            public int compare(byte[] a, byte[] b) {
                // the shorter one is padded with zero octets
                for (int i = 0; i < Math.max(a.length, b.length); i++) {
                    int x = (i < a.length) ? a[i] & 0xFF : 0;
                    int y = (i < b.length) ? b[i] & 0xFF : 0;
                    if (x != y) {
                        return x - y;
                    }
                }
                return 0;
            }
        });
        long result = 0L;
        // The sorted encodings are written last to first, matching back-to-front definite-length
        // output, and result sums what writeBytes returns.
        for (int i = count - 1; i >= 0; i--) {
            result += coder.writeBytes(encodings[i], encodings[i].length, ostream);
        }
        return result;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        AbstractContainer container = (AbstractContainer) data;
        // A primitive encoding is rejected before any element is read.
        if (!coder.isConstructed()) {
            throw new DecoderException(ExceptionDescriptor._expec_constr_fnd_prim, null);
        }
        try {
            TypeInfo elementType = ((ContainerInfo) info).getElementType();
            long length = coder.getLength();
            long start = istream.count();
            Tags tags = elementType.getTags();
            int i = 0;
            while (BerSequence.nextComponent(coder, istream, length, start)) {
                // decodeValue takes the first tag as read; check it here
                if (tags != null && tags.count() > 0 && coder.getTag() != tags.getTag(0)) {
                    // Only the first tag of the element type is compared, and a mismatch names the
                    // element by its 1-based position, e.g. element #1 for i = 0.
                    throw new DecoderException(ExceptionDescriptor._tag_mismatch,
                            "element #" + (i + 1), BerCoder.formatTag(coder.getTag()));
                }
                if (coder.tracingEnabled()) {
                    trace(coder, i);
                }
                // Each element is decoded into a fresh instance from the container and appended,
                // keeping input order.
                container.addElement(coder.decodeValue(container.createInstance(), elementType,
                        istream, null, i, true));
                i++;
            }
        } catch (MetadataException e) {
            throw DecoderException.wrapException(e);
        }
        return data;
    }

    protected void trace(BerCoder coder, int elemNumber) {
        coder.trace(new BerTraceElement(elemNumber));
    }

    /**
     * This is always true, because these values are coded only in constructed form.
     */
    boolean isConstructed(AbstractData data) {
        return true;
    }
}
