/*
 * Holds an extension attribute as a two-field ASN.1 SEQUENCE: an integer type code limited to
 * 0..256, and a value of open type. The static block builds the metadata once, made of a field
 * entry per component, a tag decoder per position and the SequenceInfo that joins them. Each
 * instance keeps the values in mComponents, with slot 0 holding the integer and slot 1 the open
 * type. Constructors and setters write those slots, getters cast them back, and initComponents or
 * createInstance supply empty objects when the library needs them.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.OpenType;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.OpenTypeInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.XTags;

/**
 * ExtensionAttribute ::= SEQUENCE { extension-attribute-type [0] IMPLICIT INTEGER (0..ub-extension-attributes),
 * extension-attribute-value [1] ANY DEFINED BY extension-attribute-type }
 */
public class ExtensionAttribute extends Sequence {
    private static final SequenceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[]{16}, new XTags(0, null, "ExtensionAttribute", null));

        // The type code's range constraint and its Bounds both run from 0 to 256, the
        // ub-extension-attributes of the class comment. The setters below store any INTEGER
        // without checking this range.
        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new IntegerInfo(new Tags(new short[]{-32768}, new XTags(0, null, "INTEGER", null)), new QName("com.obvivia.asn1", "INTEGER"), new QName("builtin", "INTEGER"), 18, new ValueRangeConstraint(new AbstractBounds(new INTEGER(0), new INTEGER(256), 0)), new Bounds(Long.valueOf(0L), Long.valueOf(256L)), null)), "extension-attribute-type", 0, 2, null);

        // The value field is described only as an open type with no constraint, and nothing in
        // this metadata links it to the type code.
        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new OpenTypeInfo(new Tags(new short[]{-32767}, new XTags(0, null, "OPEN_TYPE", null)), new QName("com.obvivia.asn1", "OpenType"), new QName("builtin", "OpenType"), 18, null, null)), "extension-attribute-value", 1, 2, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1
        });

        // Each decoder lists the single tag one field accepts and maps it to that field's index.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 0)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32767, 1)})
        });

        c_typeinfo = new SequenceInfo(tag_0, new QName("com.telrenex.asn1comp.pkix1explicit88", "ExtensionAttribute"), new QName("PKIX1Explicit88", "ExtensionAttribute"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    /**
     * Leaves both slots null. Call initComponents or both setters before reading, because
     * getExtension_attribute_type casts slot 0 and calls longValue on it.
     */
    public ExtensionAttribute() {
        mComponents = new AbstractData[2];
    }

    public ExtensionAttribute(INTEGER extension_attribute_type, OpenType extension_attribute_value) {
        mComponents = new AbstractData[2];
        setExtension_attribute_type(extension_attribute_type);
        setExtension_attribute_value(extension_attribute_value);
    }

    /**
     * Convenience form that wraps the primitive in an INTEGER.
     */
    public ExtensionAttribute(long extension_attribute_type, OpenType extension_attribute_value) {
        this(new INTEGER(extension_attribute_type), extension_attribute_value);
    }

    @Override
    public void initComponents() {
        // Replaces whatever both slots held with fresh empty objects.
        mComponents[0] = new INTEGER();
        mComponents[1] = new OpenType();
    }

    @Override
    public AbstractData createInstance(int index) {
        // Index 0 yields an INTEGER and index 1 an OpenType, matching the field order in the
        // metadata. Any other index throws InternalError.
        switch (index) {
            case 0:
                return new INTEGER();
            case 1:
                return new OpenType();
            default:
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    public long getExtension_attribute_type() {
        // A null slot 0 throws NullPointerException here.
        return ((INTEGER) mComponents[0]).longValue();
    }

    public void setExtension_attribute_type(long extension_attribute_type) {
        // Wraps the long and delegates, so both setters end by replacing slot 0; for example, 5
        // becomes new INTEGER(5) in slot 0.
        setExtension_attribute_type(new INTEGER(extension_attribute_type));
    }

    /** Set "extension-attribute-type" field.
     */
    public void setExtension_attribute_type(INTEGER extension_attribute_type) {
        mComponents[0] = extension_attribute_type;
    }

    /** Get "extension-attribute-value" field.
     */
    public OpenType getExtension_attribute_value() {
        return (OpenType) mComponents[1];
    }

    /** Set "extension-attribute-value" field.
     */
    public void setExtension_attribute_value(OpenType extension_attribute_value) {
        mComponents[1] = extension_attribute_value;
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
