/*
 * Writes SEQUENCE and SET values as XER content and start-tag attributes, and supplies the
 * attribute decoding and presence checks that a decoding subclass builds on. encode writes the
 * child elements, and encodeAttributes writes the attributes, the USE-QNAME namespace declaration
 * and xsi:nil. hasEmptyContents tells whether anything would go between the tags. Both encoding
 * passes use isLeftOut and nillableField, so they agree on which fields appear and which one is
 * nillable. decodeAttributes fills fields from the coder's current start tag and marks each one in
 * a BitSet indexed by field position, which the caller passes in and keeps.
 */
package com.obvivia.coders.exer;

import com.obvivia.asn1.AbstractCollection;
import com.obvivia.asn1.AbstractContainer;
import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.AbstractString;
import com.obvivia.asn1.AbstractString16;
import com.obvivia.asn1.AbstractString32;
import com.obvivia.asn1.Enumerated;
import com.obvivia.asn1.Set;
import com.obvivia.coders.DecoderException;
import com.obvivia.coders.EncoderException;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.CollectionInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.MetadataException;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XNamespace;
import com.obvivia.metadata.XTagDecoder;
import com.obvivia.metadata.XTags;
import com.obvivia.metadata.XUseOrder;
import com.obvivia.util.BitSet;
import com.obvivia.util.ExceptionDescriptor;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * SEQUENCE and SET: the fields are child elements named after them, in field order (or in the
 * order a USE-ORDER field gives), except ATTRIBUTE and ANY-ATTRIBUTES fields, which go into the
 * start tag. EMBED-VALUES puts the strings of the first field between the elements, USE-NIL
 * encodes an absent last optional field as xsi:nil="true" and a present one as the contents,
 * USE-QNAME encodes the value as a qualified name. EXerSequence decodes.
 */
abstract class EXerCollection extends EXerPrimitive {

    protected void encode(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        // Metadata, I/O and cast failures alike leave this method as EncoderException.
        try {
            AbstractCollection collection = (AbstractCollection) data;
            Fields fields = ((CollectionInfo) ti).getFields();
            // tags is null when the type has no XER instructions, so every use of it checks for
            // null first.
            XTags tags = coder.getXERInstructions(ti);
            int count = fields.count();

            // USE-QNAME replaces all element content with one qualified name, and the namespace
            // for it was declared by encodeAttributes.
            if (tags != null && tags.isUseQname()) {
                encodeQName(coder, collection, writer);
                return;
            }

            // first is the position of the first ordinary field. EMBED-VALUES and USE-ORDER each
            // take one leading field, in that order: with both, the embedded strings are at 0, the
            // order list is at 1 and ordinary fields start at 2.
            int first = 0;
            AbstractContainer embedded = null;
            if (tags != null && tags.isEmbedValues()) {
                embedded = (AbstractContainer) collection.getComponent(first++);
                // Whitespace counts from here until after the final embedded string, where it is
                // switched off again.
                writer.setWhitespaceSignificant(true);
            }
            int[] order = null;
            if (tags != null && tags.isUseOrder()) {
                int orderField = first++;
                AbstractContainer orderValues = (AbstractContainer) collection.getComponent(orderField);
                XUseOrder useOrder = (tags.getProperties() != null) ? tags.getProperties().getUseOrder() : null;
                order = new int[orderValues.getSize()];
                for (int i = 0; i < order.length; i++) {
                    Enumerated member = (Enumerated) orderValues.getElement(i);
                    // Without a USE-ORDER property, the enumeration value is an offset from the
                    // field after the order field. For example, with orderField 0 and value 2, the
                    // index is 3. With a property, its mapping gives the index.
                    order[i] = (useOrder == null) ? (int) member.longValue() + orderField + 1
                        : useOrder.getFieldIndex(member);
                }
            }
            // -1 when USE-NIL is not set, so no field index ever matches it.
            int nillable = (tags != null && tags.isUseNil()) ? nillableField(coder, fields) : -1;
            // Only a canonical SET without USE-ORDER is reordered by tag; a SEQUENCE keeps
            // definition order.
            if (order == null && coder.isCanonicalXER() && data instanceof Set) {
                order = canonicalOrder(fields, first);
            }

            int embedIndex = 0;
            // With no order, the ordinary fields are visited, for example count 5 and first 2
            // gives indexes 2, 3 and 4. With an order, only the fields it names are visited.
            int n = (order == null) ? count - first : order.length;
            for (int k = 0; k < n; k++) {
                int index = (order == null) ? first + k : order[k];
                // Fields are looked up by position, but components are read by fieldId, and the
                // two are kept apart throughout.
                FieldInfo fi = fields.getFieldInfo(index);
                int fieldId = fi.getFieldId();
                // A left-out field writes nothing and does not use up an embedded string.
                if (isLeftOut(coder, collection, fi)) {
                    continue;
                }
                TypeInfo fti = fi.getTypeInfo();
                XTags ftags = coder.getXERInstructions(fti);
                // These fields are written into the start tag by encodeAttributes.
                if (ftags != null && (ftags.isAttribute() || ftags.isAnyAttributes())) {
                    continue;
                }
                if (embedded != null) {
                    // One embedded string goes before each element written, and one more after the
                    // loop, so k elements use up to k+1 strings.
                    writeEmbedded(embedded, embedIndex++, writer);
                }
                AbstractData value = collection.getComponent(fieldId);
                if (coder.tracingEnabled()) {
                    coder.trace(new EXerTraceField(fi.getFieldName()));
                }
                // Neither the nillable field nor an ANY-ELEMENT field gets a tag here, so a null
                // name and namespace are passed.
                if (index == nillable || (ftags != null && ftags.isAnyElement())) {
                    // the contents of the element, without a tag of their own
                    coder.encodeValue(value, fti, writer, fi, fieldId, null, null);
                } else {
                    // Only tagged children start on a new line; untagged content follows directly.
                    writer.newline();
                    coder.encodeValue(value, fti, writer, fi, fieldId,
                        coder.getElementName(fti, false, fi), coder.getElementNamespace(fti));
                }
            }
            if (embedded != null) {
                // The string after the last element; if the list is too short, writeEmbedded
                // writes nothing.
                writeEmbedded(embedded, embedIndex, writer);
                writer.setWhitespaceSignificant(false);
            }
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    /**
     * True for a field that is not encoded: removed, absent, or, in canonical XER, equal to its
     * DEFAULT value.
     */
    private static boolean isLeftOut(EXerCoder coder, AbstractCollection collection, FieldInfo fi) {
        int fieldId = fi.getFieldId();
        // Presence is checked before getComponent, and the DEFAULT comparison runs only in
        // canonical XER, so in other XER a value equal to its default is still written.
        return fi.isRemoved() || !collection.componentIsPresent(fieldId) || (coder.isCanonicalXER()
            && fi.hasDefault() && collection.getComponent(fieldId).equals(fi.getDefaultValue()));
    }

    /**
     * The fields of a SET from first on, in the canonical order of their tags (class, then
     * number, as X.690 orders them).
     */
    private static int[] canonicalOrder(Fields fields, int first) throws MetadataException {
        int n = fields.count() - first;
        Integer[] order = new Integer[n];
        // keys is indexed by absolute field position; entries below first stay 0 and are never
        // read.
        final int[] keys = new int[fields.count()];
        for (int i = 0; i < n; i++) {
            order[i] = Integer.valueOf(first + i);
            keys[first + i] = canonicalTag(fields.getFieldInfo(first + i).getTypeInfo());
        }
        // The subtraction cannot overflow because every key lies between 0 and 0x10000.
        // Arrays.sort on objects is stable, so fields with equal keys keep their definition order.
        Arrays.sort(order, new Comparator() {
            public int compare(Object a, Object b) {
                return keys[((Integer) a).intValue()] - keys[((Integer) b).intValue()];
            }
        });
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            result[i] = order[i].intValue();
        }
        return result;
    }

    /**
     * The outermost tag of a type as an unsigned number (class bits first), or for an untagged
     * CHOICE the least tag of its alternatives.
     */
    static int canonicalTag(TypeInfo ti) throws MetadataException {
        Tags tags = ti.getTags();
        if (tags != null && tags.count() > 0) {
            // Only the outermost tag counts, and the mask keeps a tag with its high bit set from
            // sorting as a negative number.
            return tags.getTag(0) & 0xFFFF;
        }
        // 0x10000 is above any masked tag, so a type with no tag and no tagged alternative sorts
        // after all tagged fields. The recursion handles a CHOICE nested inside an untagged
        // CHOICE.
        int least = 0x10000;
        if (ti instanceof ChoiceInfo) {
            Fields alternatives = ((ChoiceInfo) ti).getFields();
            for (int i = 0; i < alternatives.count(); i++) {
                least = Math.min(least, canonicalTag(alternatives.getFieldInfo(i).getTypeInfo()));
            }
        }
        return least;
    }

    private static void writeEmbedded(AbstractContainer embedded, int index, EXerWriter writer)
            throws IOException, EncoderException {
        // An index past the end of the list writes nothing, so the list may hold fewer strings
        // than there are gaps.
        if (index < embedded.getSize()) {
            writer.characters(EXerString.characters((AbstractString) embedded.getElement(index)), EXerWriter.cTEXT);
        }
    }

    /**
     * USE-QNAME: fields 0 (the namespace URI, optional) and 1 (the local name) as prefix:name,
     * with the prefix declared in the start tag by encodeAttributes.
     */
    private void encodeQName(EXerCoder coder, AbstractCollection collection, EXerWriter writer)
            throws IOException, EncoderException {
        // The local name is always read. The prefix is added only when the URI field is present:
        // for example, a URI and the name item give q:item, while no URI gives plain item.
        String name = ((AbstractString) collection.getComponent(EXerSequence.cQNAME_NAME_FIELD)).stringValue();
        if (collection.componentIsPresent(EXerSequence.cQNAME_URI_FIELD)) {
            name = cQNAME_PREFIX + ":" + name;
        }
        writer.characters(name, EXerWriter.cTEXT);
    }

    /**
     * The single fixed prefix that encodeAttributes binds to the URI and encodeQName writes.
     */
    static final String cQNAME_PREFIX = "q";

    void encodeAttributes(EXerCoder coder, AbstractData data, TypeInfo ti, EXerWriter writer)
            throws EncoderException {
        try {
            AbstractCollection collection = (AbstractCollection) data;
            Fields fields = ((CollectionInfo) ti).getFields();
            XTags tags = coder.getXERInstructions(ti);
            // Attribute fields are looked for only when the collection type itself has XER
            // instructions.
            if (tags == null) {
                return;
            }
            if (tags.isUseQname()) {
                // The declaration is made only when the URI is present, which matches the
                // prefixing rule in encodeQName.
                if (collection.componentIsPresent(EXerSequence.cQNAME_URI_FIELD)) {
                    String uri = ((AbstractString) collection.getComponent(EXerSequence.cQNAME_URI_FIELD)).stringValue();
                    writer.declare(new XNamespace(uri, cQNAME_PREFIX));
                }
                return;
            }
            // Attributes are written in definition order, whatever USE-ORDER says.
            for (int i = 0; i < fields.count(); i++) {
                FieldInfo fi = fields.getFieldInfo(i);
                int fieldId = fi.getFieldId();
                if (isLeftOut(coder, collection, fi)) {
                    continue;
                }
                TypeInfo fti = fi.getTypeInfo();
                XTags ftags = coder.getXERInstructions(fti);
                if (ftags == null) {
                    continue;
                }
                if (ftags.isAttribute()) {
                    writer.beginAttribute(coder.getElementName(fti, false, fi), coder.getElementNamespace(fti));
                    // With a null name, only the value's text goes between beginAttribute and
                    // endAttribute.
                    coder.encodeValue(collection.getComponent(fieldId), fti, writer, fi, fieldId, null, null);
                    writer.endAttribute();
                } else if (ftags.isAnyAttributes()) {
                    AbstractContainer attributes = (AbstractContainer) collection.getComponent(fieldId);
                    for (int k = 0; k < attributes.getSize(); k++) {
                        // k is the entry's position in the list, so each namespaced entry gets its
                        // own prefix.
                        writeAnyAttribute(EXerString.characters((AbstractString) attributes.getElement(k)), k, writer);
                    }
                }
            }
            int nillable = tags.isUseNil() ? nillableField(coder, fields) : -1;
            // xsi:nil is written only when the nillable field is absent; a present one is written
            // by encode as untagged contents.
            if (nillable >= 0 && !collection.componentIsPresent(fields.getFieldInfo(nillable).getFieldId())) {
                writer.beginAttribute("nil", EXerCoder.cXSI);
                writer.characters("true", 0);
                writer.endAttribute();
            }
        } catch (Exception e) {
            throw EncoderException.wrapException(e);
        }
    }

    /**
     * An ANY-ATTRIBUTES string is name="value", or "URI name="value"" for an attribute of a
     * namespace, which gets the prefix a0, a1, ...
     */
    private static void writeAnyAttribute(String attribute, int k, EXerWriter writer)
            throws IOException, EncoderException {
        // A space counts as the URI separator only if it comes before the first '='. For example,
        // urn:x a="1" has the space at 5 and '=' at 7, so urn:x is declared as a0 and a0:a="1" is
        // written. With no '=', equals is -1 and the string is written as is.
        int space = attribute.indexOf(' ');
        int equals = attribute.indexOf('=');
        writer.write(' ');
        if (space > 0 && space < equals) {
            XNamespace ns = new XNamespace(attribute.substring(0, space), "a" + k);
            writer.declare(ns);
            writer.write(' ');
            writer.write(ns.getPrefix() + ":" + attribute.substring(space + 1));
        } else {
            writer.write(attribute);
        }
    }

    /**
     * The field USE-NIL makes nillable: the last OPTIONAL field that is not an attribute.
     */
    static int nillableField(EXerCoder coder, Fields fields) throws MetadataException {
        // Returns a field position, not a fieldId, or -1 when no optional field is an element.
        int nillable = -1;
        for (int i = 0; i < fields.count(); i++) {
            FieldInfo fi = fields.getFieldInfo(i);
            XTags ftags = coder.getXERInstructions(fi.getTypeInfo());
            if (ftags != null && (ftags.isAttribute() || ftags.isAnyAttributes())) {
                continue;
            }
            if (fi.isOptional()) {
                // Later matches overwrite earlier ones, so the last wins: with fields optional,
                // mandatory and optional-attribute, the result is 0.
                nillable = i;
            }
        }
        return nillable;
    }

    /**
     * True when every present field goes into the start tag (or the USE-NIL field is nil), and
     * no embedded value has characters.
     */
    boolean hasEmptyContents(EXerCoder coder, AbstractData data, TypeInfo ti) {
        try {
            AbstractCollection collection = (AbstractCollection) data;
            Fields fields = ((CollectionInfo) ti).getFields();
            XTags tags = coder.getXERInstructions(ti);
            // A qualified name always produces text.
            if (tags != null && tags.isUseQname()) {
                return false;
            }
            for (int i = 0; i < fields.count(); i++) {
                FieldInfo fi = fields.getFieldInfo(i);
                XTags ftags = coder.getXERInstructions(fi.getTypeInfo());
                if (fi.isRemoved() || !collection.componentIsPresent(fi.getFieldId())
                        || (ftags != null && (ftags.isAttribute() || ftags.isAnyAttributes()))) {
                    continue;
                }
                // Embedded strings add content only when one of them is non-empty; a list of empty
                // strings keeps the contents empty.
                if (i == 0 && tags != null && tags.isEmbedValues()) {
                    AbstractContainer embedded = (AbstractContainer) collection.getComponent(fi.getFieldId());
                    for (int k = 0; k < embedded.getSize(); k++) {
                        if (((AbstractString) embedded.getElement(k)).getSize() > 0) {
                            return false;
                        }
                    }
                    continue;
                }
                // The USE-ORDER field sits at 1 after an EMBED-VALUES field, otherwise at 0, and
                // produces no text of its own.
                if (tags != null && tags.isUseOrder() && i == ((tags.isEmbedValues()) ? 1 : 0)) {
                    continue;
                }
                // Any other present element field, including a present nillable field, means there
                // is content.
                return false;
            }
            return true;
        } catch (MetadataException e) {
            // A metadata failure is treated as non-empty contents rather than propagated.
            return false;
        }
    }

    /**
     * Every collection may hold child elements, whatever its fields.
     */
    boolean hasChildElements() {
        return true;
    }

    boolean opensScope() {
        return true;
    }

    /**
     * Decodes the attributes of the start tag (mTag of the coder) into their fields, and marks
     * them found. xsi:nil="true" marks the USE-NIL field found (it is absent); other xsi
     * attributes are ignored. An attribute no field takes goes to the ANY-ATTRIBUTES field, if
     * there is one.
     */
    void decodeAttributes(EXerCoder coder, AbstractCollection collection, SequenceInfo sequenceInfo,
            EXerReader reader, XTagDecoder attributeDecoder, BitSet found)
            throws DecoderException, IOException, MetadataException {
        ETokenizer.Tag tag = coder.mTag;
        // With no current start tag there are no attributes to read.
        if (tag == null) {
            return;
        }
        Fields fields = sequenceInfo.getFields();
        XTags tags = coder.getXERInstructions(sequenceInfo);
        int nillable = (tags != null && tags.isUseNil()) ? nillableField(coder, fields) : -1;
        // If more than one field has ANY-ATTRIBUTES, the last one takes the unknown attributes.
        int anyAttributes = -1;
        for (int i = 0; i < fields.count(); i++) {
            XTags ftags = coder.getXERInstructions(fields.getFieldInfo(i).getTypeInfo());
            if (ftags != null && ftags.isAnyAttributes()) {
                anyAttributes = i;
            }
        }

        for (int a = 0; a < tag.numberOfAttributes(); a++) {
            XNamespace ns = tag.getAttributeNamespace(a);
            String name = tag.getAttributeName(a);
            // Attributes in the xsi namespace never reach a field or the ANY-ATTRIBUTES list.
            if (ns != null && EXerCoder.cXSI.getURI().equals(ns.getURI())) {
                String value = tag.getAttributeValue(a).trim();
                // "true" or "1" after trimming marks the field found without setting a component,
                // so it stays absent and is not reported missing.
                if (name.equals("nil") && nillable >= 0 && (value.equals("true") || value.equals("1"))) {
                    found.set(nillable);
                }
                continue;
            }
            // A supplied decoder maps names to positions; otherwise the ATTRIBUTE fields are
            // searched by name and namespace.
            int index = (attributeDecoder != null) ? attributeDecoder.getFieldIndex(ns, name)
                : attributeField(coder, fields, ns, name);
            if (index < 0) {
                // An unknown attribute is an error only when there is no ANY-ATTRIBUTES field to
                // take it.
                if (anyAttributes < 0) {
                    throw new DecoderException(ExceptionDescriptor._xml_unknown_field, null,
                        "attribute " + name);
                }
                addAnyAttribute(collection, fields.getFieldInfo(anyAttributes), ns, name,
                    tag.getAttributeValue(a));
                // The repeat check is not applied here, because each further attribute is appended
                // to the same list.
                found.set(anyAttributes);
                continue;
            }
            FieldInfo fi = fields.getFieldInfo(index);
            int fieldId = fi.getFieldId();
            // A second attribute for a field already found is rejected.
            if (found.get(index)) {
                throw new DecoderException(ExceptionDescriptor._field_repeat, null,
                    "field '" + fi.getFieldName() + "'");
            }
            AbstractData value;
            // The attribute is selected for decoding and released in finally, so the coder leaves
            // attribute mode even when decoding throws.
            coder.selectAttribute(a);
            try {
                value = coder.decodeValue(collection.createInstance(fieldId), fi.getTypeInfo(), reader,
                    fi, -1, null, false);
            } finally {
                coder.doneAttribute();
            }
            collection.setComponent(value, fieldId);
            found.set(index);
        }
    }

    private static int attributeField(EXerCoder coder, Fields fields, XNamespace ns, String name)
            throws MetadataException {
        for (int i = 0; i < fields.count(); i++) {
            FieldInfo fi = fields.getFieldInfo(i);
            TypeInfo fti = fi.getTypeInfo();
            XTags ftags = coder.getXERInstructions(fti);
            // Only ATTRIBUTE fields match, by the name the encoder would write and the same
            // namespace, and the first match wins.
            if (ftags != null && ftags.isAttribute() && name.equals(coder.getElementName(fti, false, fi))
                    && EXerCoder.sameNamespace(ftags.getNamespace(), ns)) {
                return i;
            }
        }
        return -1;
    }

    private static void addAnyAttribute(AbstractCollection collection, FieldInfo fi, XNamespace ns,
            String name, String value) throws DecoderException {
        int fieldId = fi.getFieldId();
        // An existing list is reused so attributes accumulate; the first attribute creates the
        // list.
        AbstractContainer attributes = collection.componentIsPresent(fieldId)
            ? (AbstractContainer) collection.getComponent(fieldId)
            : (AbstractContainer) collection.createInstance(fieldId);
        // Builds the form writeAnyAttribute reads: namespace urn:x, name a and value 1 give urn:x
        // a="1", and an empty URI leaves just a="1".
        String text = name + "=\"" + value + "\"";
        if (ns != null && ns.getURI().length() > 0) {
            text = ns.getURI() + " " + text;
        }
        AbstractData item = attributes.createInstance();
        // 16-bit strings are filled through EXerString and 32-bit strings through setValue; any
        // other element type cannot hold the text.
        if (item instanceof AbstractString16) {
            EXerString.setCharacters((AbstractString16) item, text);
        } else if (item instanceof AbstractString32) {
            ((AbstractString32) item).setValue(text);
        } else {
            throw new DecoderException(ExceptionDescriptor._inval_enc, null,
                "ANY-ATTRIBUTES needs a SEQUENCE OF character strings");
        }
        attributes.addElement(item);
        // Setting the component again makes a newly created list present.
        collection.setComponent(attributes, fieldId);
    }

    /**
     * Checks that every mandatory field of the extension root was decoded. Extension additions
     * may be missing (the encoder may know an older version of the type), as may fields of
     * elements that were skipped.
     */
    void verifyFieldsPresence(EXerCoder coder, AbstractCollection collection, Fields fields,
            boolean skippedElements) throws DecoderException, MetadataException {
        for (int i = 0; i < fields.count(); i++) {
            FieldInfo fi = fields.getFieldInfo(i);
            // A removed, OPTIONAL, DEFAULT or extension field may be absent; the first other
            // missing field raises the error.
            if (fi.isRemoved() || fi.isOptional() || fi.hasDefault() || fi.isExtension()
                    || collection.componentIsPresent(fi.getFieldId())) {
                continue;
            }
            throw new DecoderException(ExceptionDescriptor._mandatory_field, null,
                "field '" + fi.getFieldName() + "'");
        }
    }

    /**
     * Skips an element no field takes (an unknown extension), whose start tag was read through
     * the stream.
     */
    void skipContents(EXerCoder coder, EXerReader reader, OpenTypeDecoderStream stream,
            AbstractCollection collection) throws DecoderException, IOException {
        // The coder skips the element through the stream, which keeps the bytes it read.
        coder.skipContents(stream);
        if (coder.tracingEnabled()) {
            // The saved bytes are read here only to report their count in the trace.
            byte[] skipped = stream.getSavedBytes();
            coder.trace(new EXerTraceContents("skipped unknown element: " + skipped.length + " octets"));
        }
    }
}
