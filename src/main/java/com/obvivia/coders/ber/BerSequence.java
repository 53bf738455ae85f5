package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.RelaySafe;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;

/**
 * SEQUENCE coder (also EXTERNAL, EMBEDDED PDV, CHARACTER STRING and INSTANCE OF), and base of the
 * relay-safe and SET coders. The components are encoded in the order of the fields
 * (BerCollection); a component equal to its DEFAULT
 * value is left out, as DER requires and BER allows. Decoding reads the components in order: the
 * tag decoder of the next expected field tells which field a tag starts, and every field passed
 * over must be optional. An unknown component is skipped when the type is extensible.
 */
public class BerSequence extends BerCollection {

    public static BerSequence c_primitive = new BerSequence();

    protected BerSequence() {}

    /**
     * Writes the components, then the unknown extensions a relay-safe value keeps (first, in the
     * back-to-front definite-length output).
     */
    public long encode(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        long result = 0L;
        if (coder.usingDefiniteLength()) {
            result += encodeUnknownExtensions(coder, data, ostream);
        }
        result += encodeComponents(coder, data, info, ostream);
        if (!coder.usingDefiniteLength()) {
            result += encodeUnknownExtensions(coder, data, ostream);
        }
        return result;
    }

    long encodeComponents(BerCoder coder, AbstractData data, TypeInfo info, OutputStream ostream)
            throws EncoderException, IOException {
        return super.encode(coder, data, info, ostream);
    }

    /**
     * Only relay-safe values keep unknown extensions.
     */
    protected long encodeUnknownExtensions(BerCoder coder, AbstractData data, OutputStream ostream)
            throws EncoderException, IOException {
        return (data instanceof RelaySafe) ? super.encodeUnknownExtensions(coder, data, ostream) : 0L;
    }

    public AbstractData decode(BerCoder coder, AbstractData data, TypeInfo info,
            DecoderInputStream istream) throws DecoderException, IOException {
        AbstractCollection collection = (AbstractCollection) data;
        try {
            CollectionInfo ci = (CollectionInfo) info;
            Fields fields = ci.getFields();
            int fieldCount = fields.count();
            boolean[] present = new boolean[fieldCount];
            int next = 0;

            if (!coder.isConstructed()) {
                throw new DecoderException(ExceptionDescriptor._expec_constr_fnd_prim, null);
            }
            if (info.isScope()) {
                coder.openScope(info);
            }
            long length = coder.getLength();
            long start = istream.count();

            while (nextComponent(coder, istream, length, start)) {
                short tag = coder.getTag();
                int index = findField(ci, fields, next, tag);
                if (index < 0) {
                    if (!info.isExtensible()) {
                        throw new DecoderException(ExceptionDescriptor._unknown_field, null,
                                BerCoder.formatTag(tag));
                    }
                    skipContents(coder, istream, collection);
                    continue;
                }
                FieldInfo fi = fields.getFieldInfo(index);
                if (present[index]) {
                    throw new DecoderException(ExceptionDescriptor._field_repeat, null,
                            fi.getFieldName());
                }
                if (fi.isRemoved()) {
                    throw new DecoderException(ExceptionDescriptor._ber_field_removed,
                            "field '" + fi.getFieldName() + "'");
                }
                present[index] = true;
                if (isOrdered()) {
                    checkMandatory(fields, present, next, index);
                    next = index + 1;
                }
                if (coder.tracingEnabled()) {
                    trace(coder, fi.getFieldName());
                }
                int fId = fi.getFieldId();
                collection.setComponent(coder.decodeValue(collection.createInstance(fId),
                        fi.getTypeInfo(), istream, fi, fId, true), fId);
            }
            checkMandatory(fields, present, isOrdered() ? next : 0, fieldCount);

            if (info.isScope()) {
                coder.closeScope(info);
            }
        } catch (MetadataException e) {
            throw DecoderException.wrapException(e);
        }
        return data;
    }

    /**
     * True when the components come in the order of the fields (SEQUENCE), false for any order
     * (SET).
     */
    boolean isOrdered() {
        return true;
    }

    /**
     * Reads the tag and length of the next component; false at the end of the contents (for an
     * indefinite length, after its end-of-contents).
     */
    static boolean nextComponent(BerCoder coder, DecoderInputStream istream, long length,
            long start) throws DecoderException, IOException {
        if (length >= 0 && istream.count() - start >= length) {
            return false;
        }
        coder.decodeTag(istream);
        coder.decodeLength(istream);
        if (length < 0 && coder.getTag() == 0) {
            if (coder.getLength() != 0) {
                throw new DecoderException(ExceptionDescriptor._non_std_eoc, null);
            }
            return false;
        }
        return true;
    }

    /**
     * The index of the field whose encoding starts with the tag, looked up from field next on
     * (from the first field for a SET); -1 if none.
     */
    int findField(CollectionInfo ci, Fields fields, int next, short tag)
            throws MetadataException {
        TagDecoders decoders = (ci instanceof SequenceInfo) ? ((SequenceInfo) ci).getTagDecoders() : null;
        int from = isOrdered() ? next : 0;
        if (decoders != null && decoders.count() > 0) {
            if (from >= decoders.count()) {
                return -1;
            }
            return decoders.getTagDecoder(from).getFieldIndex(tag);
        }
        // no tag decoders: match the first tag of each field's type
        for (int i = from; i < fields.count(); i++) {
            TypeInfo ti = fields.getFieldInfo(i).getTypeInfo();
            Tags tags = ti.getTags();
            if (tags != null && tags.count() > 0) {
                if (tags.getTag(0) == tag) {
                    return i;
                }
            } else if (!(ti instanceof ChoiceInfo)) {
                return i;  // an untagged open type takes any tag
            } else {
                TagDecoder choice = ((ChoiceInfo) ti).getTagDecoder();
                if (choice == null || choice.getFieldIndex(tag) >= 0) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Checks that the fields from..to-1 not decoded are optional (or extensions).
     */
    static void checkMandatory(Fields fields, boolean[] present, int from, int to)
            throws MetadataException, DecoderException {
        for (int i = from; i < to; i++) {
            FieldInfo fi = fields.getFieldInfo(i);
            if (!present[i] && !fi.isOptional() && !fi.isExtension() && !fi.isRemoved()) {
                throw new DecoderException(ExceptionDescriptor._mandatory_field, null,
                        fi.getFieldName());
            }
        }
    }

    protected boolean needSkipField(AbstractCollection collection, FieldInfo info) {
        return fieldIsEqualToDefaultValue(collection, info);
    }
}
