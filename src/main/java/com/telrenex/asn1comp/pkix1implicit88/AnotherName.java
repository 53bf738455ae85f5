/*
 * Binds the AnotherName SEQUENCE, an object identifier followed by an open-type value, to the
 * runtime. Static SequenceInfo metadata lists the two fields and the tag each position accepts.
 * Instances hold type-id at mComponents index 0 and value at index 1. These slots are filled
 * through the constructor, the setters, initComponents, or createInstance when the runtime asks
 * for a component.
 */
package com.telrenex.asn1comp.pkix1implicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OpenType;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.Fields;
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
import com.obvivia.metadata.XTags;

/**
 * AnotherName ::= SEQUENCE { type-id OBJECT IDENTIFIER, value [0] EXPLICIT ANY DEFINED BY type-id }
 */
public class AnotherName extends Sequence {
    private static final SequenceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[]{16}, new XTags(0, null, "AnotherName", null));

        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "ObjectIdentifier")), "type-id", 0, 2, null);

        // The value field is described by an inline OpenTypeInfo instead of a reference to a named
        // type, since its content is defined by type-id. Its tag, -32768, is the same value the
        // second decoder accepts.
        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new OpenTypeInfo(new Tags(new short[]{-32768}, new XTags(0, null, "OPEN_TYPE", null)), new QName("com.obvivia.asn1", "OpenType"), new QName("builtin", "OpenType"), 18, null, null)), "value", 1, 2, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1
        });

        // Position 0 accepts tag 6, the universal OBJECT IDENTIFIER tag, for type-id, and position
        // 1 accepts -32768 for value, which the class comment marks as [0] EXPLICIT.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)6, 0)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 1)})
        });

        c_typeinfo = new SequenceInfo(tag_0, new QName("com.telrenex.asn1comp.pkix1implicit88", "AnotherName"), new QName("PKIX1Implicit88", "AnotherName"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    public AnotherName() {
        mComponents = new AbstractData[2];
    }

    public AnotherName(ObjectIdentifier type_id, OpenType value) {
        mComponents = new AbstractData[2];
        setType_id(type_id);
        setValue(value);
    }

    @Override
    public void initComponents() {
        mComponents[0] = new ObjectIdentifier();
        // Both slots receive fresh empty objects, replacing any values set before.
        mComponents[1] = new OpenType();
    }

    @Override
    public AbstractData createInstance(int index) {
        switch (index) {
            case 0:
                return new ObjectIdentifier();
            case 1:
                return new OpenType();
            default:
                // Only indexes 0 and 1 exist; any other index ends in an InternalError.
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "type-id" field.
     */
    public ObjectIdentifier getType_id() {
        return (ObjectIdentifier) mComponents[0];
    }

    /** Set "type-id" field.
     */
    public void setType_id(ObjectIdentifier type_id) {
        mComponents[0] = type_id;
    }

    /** Get "value" field.
     */
    public OpenType getValue() {
        return (OpenType) mComponents[1];
    }

    /** Set "value" field.
     */
    public void setValue(OpenType value) {
        // Nothing here ties the OpenType to the object identifier in slot 0, so keeping them
        // consistent is up to the caller.
        mComponents[1] = value;
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
