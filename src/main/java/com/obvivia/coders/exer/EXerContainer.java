/*
 * Writes and reads SEQUENCE OF and SET OF values as a run of child elements, one per value. encode
 * decides once, from the first element, whether the values get a wrapping element named after the
 * element type or are listed bare. For a SET OF under canonical XER, it first encodes every value
 * into its own buffer and then writes them in sorted byte order. decode reads child tags until the
 * end tag, checks each against the expected name unless the elements are listed bare, and appends
 * each decoded value to the container.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.SetOf;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ContainerInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XNamespace;
import com.obvivia.metadata.XTags;
import com.obvivia.util.ExceptionDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * SEQUENCE OF and SET OF: one element per value, named after the element type. Values whose
 * contents are an empty element (BOOLEAN, ENUMERATED) and UNTAGGED ones are listed without a
 * tag of their own, e.g. <SEQUENCE_OF><true/><false/></SEQUENCE_OF>.
 */
final class EXerContainer extends EXerPrimitive {

    /**
     * One shared instance; the class has no instance fields, so it carries no state between calls.
     */
    static EXerPrimitive c_primitive = new EXerContainer();

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            AbstractContainer container = (AbstractContainer) data;
            TypeInfo eti = ((ContainerInfo) ti).getElementType();
            String name = null;
            XNamespace ns = null;
            // Only element 0 is tested, so the bare-or-named choice holds for the whole container;
            // with no elements, name and ns stay null and the loop writes nothing.
            if (container.getSize() > 0 && !isList(coder, container.getElement(0), eti)) {
                name = coder.getElementName(eti, false, null);
                ns = coder.getElementNamespace(eti);
            }
            // order maps output position to element index; null means document order, as for a
            // SEQUENCE OF or non-canonical output.
            int[] order = (coder.isCanonicalXER() && data instanceof SetOf)
                ? canonicalOrder(coder, container, eti, name, ns) : null;
            for (int k = 0; k < container.getSize(); k++) {
                int i = (order == null) ? k : order[k];
                writer.newline();
                // The element's own index i, not the output position k, is passed, so each value
                // keeps its index after sorting.
                coder.encodeValue(container.getElement(i), eti, writer, null, i, name, ns);
            }
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    /**
     * Canonical XER writes the elements of a SET OF in the order of their encodings, compared
     * as unsigned octet strings (a prefix first).
     */
    private static int[] canonicalOrder(EXerCoder coder, AbstractContainer container, TypeInfo eti,
            String name, XNamespace ns) throws EncoderException, IOException {
        int n = container.getSize();
        final byte[][] encodings = new byte[n][];
        Integer[] order = new Integer[n];
        boolean tracing = coder.tracingEnabled();
        // Option 1 is cleared while the trial encodings are made and, in the finally block, set
        // again only if tracing was on before, so it is restored even when an encoding fails.
        coder.clearOption(1);
        try {
            for (int i = 0; i < n; i++) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Each value goes through its own writer on a fresh buffer with the same name and
                // namespace as the real pass, so the bytes compared are the ones that will be
                // written.
                EXerWriter writer = coder.createWriter(out);
                coder.encodeValue(container.getElement(i), eti, writer, null, i, name, ns);
                writer.flush();
                encodings[i] = out.toByteArray();
                order[i] = Integer.valueOf(i);
            }
        } finally {
            if (tracing) {
                coder.setOption(1);
            }
        }
        // Arrays.sort on objects is stable, so equal encodings keep their document order.
        Arrays.sort(order, new Comparator() {
            public int compare(Object a, Object b) {
                byte[] x = encodings[((Integer) a).intValue()];
                byte[] y = encodings[((Integer) b).intValue()];
                for (int i = 0; i < x.length && i < y.length; i++) {
                    if (x[i] != y[i]) {
                        // Bytes are masked to 0..255 before subtracting: 0xC3 against 0x41 gives
                        // 195 - 65 = 130, so 0xC3 sorts after 0x41 even though as a signed byte it
                        // is negative.
                        return (x[i] & 0xFF) - (y[i] & 0xFF);
                    }
                }
                // When all shared bytes are equal, the shorter array sorts first; for example, a
                // 3-byte encoding goes before a 5-byte one that starts with it.
                return x.length - y.length;
            }
        });
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            result[i] = order[i].intValue();
        }
        return result;
    }

    /**
     * True when the elements have no tags of their own.
     */
    private static boolean isList(EXerCoder coder, AbstractData element, TypeInfo eti) throws EncoderException {
        // A name instruction wins over everything else; otherwise an UNTAGGED instruction, or an
        // element whose value is an empty element such as ENUMERATED, means there is no wrapping
        // tag.
        XTags tags = coder.getXERInstructions(eti);
        if (tags != null && tags.hasName()) {
            return false;
        }
        return (tags != null && tags.isUntagged()) || coder.primitive(element).isEmptyElementValue();
    }

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        AbstractContainer container = (AbstractContainer) data;
        // For empty content or an attribute value, the container is returned unchanged.
        if (coder.isEmptyContent() || coder.decodingAttribute()) {
            return data;
        }
        try {
            TypeInfo eti = ((ContainerInfo) ti).getElementType();
            String name = coder.getElementName(eti, false, null);
            XNamespace ns = coder.getElementNamespace(eti);
            // i counts the elements read so far and is handed to decodeValue as the element index.
            for (int i = 0; ; i++) {
                ETokenizer.Tag tag = coder.decodeTag(reader);
                if (coder.isEndTag()) {
                    // The end tag is put back so that the caller, which read the start tag, can
                    // consume it.
                    coder.pushbackToken();
                    return data;
                }
                // A fresh instance is made for each element so that isList can ask its primitive
                // whether it is an empty-element value.
                AbstractData element = container.createInstance();
                if (isList(coder, element, eti)) {
                    // For bare values, the tag just read is the value itself, for example <true/>,
                    // so it is pushed back for the element decoder to read.
                    coder.pushbackToken();
                    element = coder.decodeValue(element, eti, reader, null, i, null, false);
                } else if (name.equals(tag.getLocalName()) && EXerCoder.sameNamespace(ns, tag.getNamespace())) {
                    // Here the wrapper tag has already been consumed and is passed on to
                    // decodeValue.
                    element = coder.decodeValue(element, eti, reader, null, i, tag, true);
                } else {
                    throw new DecoderException(ExceptionDescriptor._xml_unknown_field, null,
                        "expected <" + name + ">, found " + tag);
                }
                container.addElement(element);
            }
        } catch (DecoderException e) {
            throw e;
        } catch (Exception e) {
            throw DecoderException.wrapException(e);
        }
    }

    boolean hasEmptyContents(EXerCoder coder, AbstractData data, TypeInfo ti) {
        // A container with no elements counts as empty contents, whatever its type info.
        return ((AbstractContainer) data).getSize() == 0;
    }

    boolean hasChildElements() {
        return true;
    }

    boolean hasEmptyEncoding() {
        return true;
    }
}
