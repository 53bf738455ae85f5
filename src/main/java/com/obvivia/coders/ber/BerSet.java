package com.obvivia.coders.ber;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractData;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * SET coder. The components are written in the canonical order of their tags (universal,
 * application, context-specific, private; then by number), the order DER requires and BER
 * allows. Decoding takes the components in any order.
 */
public class BerSet extends BerSequence {

    public static BerSet c_primitive = new BerSet();

    protected BerSet() {}

    long encodeComponents(final BerCoder coder, AbstractData data, TypeInfo info,
            OutputStream ostream) throws EncoderException, IOException {
        final AbstractCollection collection = (AbstractCollection) data;
        long result = 0L;
        try {
            CollectionInfo ci = (CollectionInfo) info;
            Fields fields = ci.getFields();
            if (ci.isExtensible() && ci.numberOfKnownExtensions() > 0) {
                checkExtensions(collection, fields);
            }
            List<FieldInfo> present = new ArrayList<FieldInfo>();
            final List<Integer> tags = new ArrayList<Integer>();
            for (int i = 0; i < fields.count(); i++) {
                FieldInfo fi = fields.getFieldInfo(i);
                int fId = fi.getFieldId();
                if (fi.isRemoved()) {
                    continue;
                }
                if (!collection.componentIsPresent(fId)) {
                    if (fi.isOptional() || fi.isExtension()) {
                        continue;
                    }
                    throw new EncoderException(ExceptionDescriptor._mandatory_field, null,
                            fi.getFieldName());
                }
                if (needSkipField(collection, fi)) {
                    continue;
                }
                present.add(fi);
                tags.add(Integer.valueOf(coder.getDataTag(collection.getComponent(fId),
                        fi.getTypeInfo()) & 0xFFFF));
            }
            List<Integer> order = new ArrayList<Integer>();
            for (int i = 0; i < present.size(); i++) {
                order.add(Integer.valueOf(i));
            }
            Collections.sort(order, new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    return tags.get(a.intValue()).compareTo(tags.get(b.intValue()));
                }
            });
            int n = order.size();
            for (int i = 0; i < n; i++) {
                // back to front for the definite-length output
                int k = order.get(coder.usingDefiniteLength() ? n - i - 1 : i).intValue();
                FieldInfo fi = present.get(k);
                if (!coder.usingDefiniteLength() && coder.tracingEnabled()) {
                    trace(coder, fi.getFieldName());
                }
                result += coder.encodeValue(collection.getComponent(fi.getFieldId()),
                        fi.getTypeInfo(), ostream, fi, -1);
                if (coder.usingDefiniteLength() && coder.tracingEnabled()) {
                    trace(coder, fi.getFieldName());
                }
            }
        } catch (MetadataException e) {
            throw EncoderException.wrapException(e);
        }
        return result;
    }

    boolean isOrdered() {
        return false;
    }
}
