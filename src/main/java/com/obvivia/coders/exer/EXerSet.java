/*
 * Decodes a SET whose field elements may come in any order. Decoding opens a scope when the type
 * is one and reads the fields held in attributes from the start tag. It then loops over child
 * elements until the end tag, matching each to a field by local name and namespace through
 * elementField, decoding it into the collection and marking its index. A field seen twice is an
 * error, and unknown elements are skipped only for an extensible type. verifyFieldsPresence then
 * checks the result, and it is told whether anything was skipped.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.DecoderException;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XTags;
import com.obvivia.util.BitSet;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;

/**
 * SET: encoded as a SEQUENCE is (EXerCollection); the decoder takes the elements of the fields
 * in any order, each once. Elements no field takes are skipped when the type is extensible.
 */
final class EXerSet extends EXerCollection {

    static EXerPrimitive c_primitive = new EXerSet();

    protected AbstractData decode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerReader reader)
            throws DecoderException, IOException {
        AbstractCollection collection = (AbstractCollection) data;
        SequenceInfo info = (SequenceInfo) ti;
        try {
            Fields fields = info.getFields();
            XTags tags = coder.getXERInstructions(ti);
            // The bit set has one bit per position in fields and records the fields already
            // decoded, for the duplicate check below. The same set is also handed to
            // decodeAttributes.
            BitSet found = new BitSet(fields.count());
            if (ti.isScope()) {
                coder.openScope(ti);
            }
            if (tags != null && (tags.hasAttributes() || tags.hasAnyAttributes())) {
                decodeAttributes(coder, collection, info, reader, info.getAttributeTagDecoder(), found);
            }
            boolean skipped = false;
            // Empty content or an attribute value has no child elements. The loop is then skipped
            // and only the presence check runs.
            if (!coder.isEmptyContent() && !coder.decodingAttribute()) {
                OpenTypeDecoderStream stream = new OpenTypeDecoderStream(reader);
                for (;;) {
                    ETokenizer.Tag tag = coder.decodeTag(stream);
                    // The end tag of the SET ends the loop. It is pushed back so that it stays for
                    // the caller to read.
                    if (coder.isEndTag()) {
                        coder.pushbackToken();
                        break;
                    }
                    int index = elementField(coder, fields, tag);
                    if (index < 0) {
                        // An element that matches no field is an error for a non-extensible type.
                        // Otherwise its contents are skipped and the skip is remembered for the
                        // presence check.
                        if (!ti.isExtensible()) {
                            throw new DecoderException(ExceptionDescriptor._xml_unknown_field, null, tag.getName());
                        }
                        skipContents(coder, reader, stream, collection);
                        skipped = true;
                    } else {
                        FieldInfo fi = fields.getFieldInfo(index);
                        if (found.get(index)) {
                            throw new DecoderException(ExceptionDescriptor._field_repeat, null,
                                "field '" + fi.getFieldName() + "'");
                        }
                        found.set(index);
                        if (coder.tracingEnabled()) {
                            coder.trace(new EXerTraceField(fi.getFieldName()));
                        }
                        int fieldId = fi.getFieldId();
                        // createInstance makes an empty component, and decodeValue fills it from
                        // the element whose tag has already been read. setComponent stores the
                        // result by field id, while found is indexed by position in fields.
                        collection.setComponent(coder.decodeValue(collection.createInstance(fieldId),
                            fi.getTypeInfo(), reader, fi, -1, tag, true), fieldId);
                    }
                    // The stream is reset after each element, whether that element was decoded or
                    // skipped, before the next tag is read.
                    stream.reset();
                }
            }
            verifyFieldsPresence(coder, collection, fields, skipped);
            return data;
        } catch (MetadataException e) {
            // A MetadataException from the field and type lookups is wrapped so that decode only
            // throws DecoderException or IOException.
            throw DecoderException.wrapException(e);
        }
    }

    /**
     * The field whose element has the tag's name and namespace, -1 for none; fields in the
     * start tag (attributes) are not elements.
     */
    private static int elementField(EXerCoder coder, Fields fields, ETokenizer.Tag tag) throws MetadataException {
        // This is a linear search, so each element costs up to one lookup per field, and the first
        // matching field wins. Removed fields and fields coded as attributes are passed over.
        for (int i = 0; i < fields.count(); i++) {
            FieldInfo fi = fields.getFieldInfo(i);
            TypeInfo fti = fi.getTypeInfo();
            XTags ftags = coder.getXERInstructions(fti);
            if (fi.isRemoved() || (ftags != null && (ftags.isAttribute() || ftags.isAnyAttributes()))) {
                continue;
            }
            if (coder.getElementName(fti, false, fi).equals(tag.getLocalName())
                    && EXerCoder.sameNamespace(coder.getElementNamespace(fti), tag.getNamespace())) {
                return i;
            }
        }
        return -1;
    }
}
