/*
 * Represents an ASN.1 SEQUENCE that pairs an attribute type object identifier with an open-type
 * value, kept in mComponents slots 0 and 1. Both fields are tied to the supportedAttributes object
 * in PKIX1Explicit88. The type carries a table constraint on it, and the value carries a component
 * relation that points back at field 0 of this sequence, so which value fits depends on the chosen
 * type. The static initializer builds the shared SequenceInfo once, and the constructors,
 * initComponents, createInstance and accessors all work on the same two slots.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;

@SuppressWarnings("serial")
public class AttributeTypeAndValue extends com.obvivia.asn1.Sequence {

    private static final com.obvivia.metadata.SequenceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[] {
                (short) 16
            }, new com.obvivia.metadata.XTags(0, null, "AttributeTypeAndValue", null));

        // The type field's TableConstraint passes 1 as its second argument, while the value
        // field's constraints below pass 0; all of them name the same supportedAttributes object.
        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new com.obvivia.metadata.VectorInfo(new Tags(new short[] {
                (short) 6
            }, new com.obvivia.metadata.XTags(0, null, "OBJECT_IDENTIFIER", null)), new com.obvivia.metadata.QName("com.obvivia.asn1", "ObjectIdentifier"), new com.obvivia.metadata.QName("builtin", "OBJECT IDENTIFIER"), 18, new com.obvivia.metadata.TableConstraint(com.telrenex.asn1comp.pkix1explicit88.PKIX1Explicit88.supportedAttributes, 1), null)), "type", 0, 274, null);

        // The ComponentRelation refers to this class by its qualified name and to field index 0,
        // so renaming the class or reordering its fields would leave the relation pointing at the
        // wrong place.
        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new com.obvivia.metadata.OpenTypeInfo(new Tags(null, new com.obvivia.metadata.XTags(0, null, "OPEN_TYPE", null)), new com.obvivia.metadata.QName("com.obvivia.asn1", "OpenType"), new com.obvivia.metadata.QName("builtin", "OpenType"), 18, new com.obvivia.metadata.ComponentRelationConstraint(new com.obvivia.metadata.TableConstraint(com.telrenex.asn1comp.pkix1explicit88.PKIX1Explicit88.supportedAttributes, 0), new com.obvivia.metadata.ComponentRelations(new com.obvivia.metadata.ComponentRelation[] {
                        new com.obvivia.metadata.ComponentRelation(1, new com.obvivia.metadata.FieldInfoRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.pkix1explicit88", "AttributeTypeAndValue"), 0), 1)
                    })), new com.obvivia.metadata.ComponentRelationConstraint(new com.obvivia.metadata.TableConstraint(com.telrenex.asn1comp.pkix1explicit88.PKIX1Explicit88.supportedAttributes, 0), new com.obvivia.metadata.ComponentRelations(new com.obvivia.metadata.ComponentRelation[] {
                        new com.obvivia.metadata.ComponentRelation(1, new com.obvivia.metadata.FieldInfoRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.pkix1explicit88", "AttributeTypeAndValue"), 0), 1)
                    })))), "value", 1, 2, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1
        });

        // Only the type slot has a tag entry, with tag 6 mapping to index 0; the value slot's
        // decoder is null.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) 6, 0)
            }), null
        });

        c_typeinfo = new com.obvivia.metadata.SequenceInfo(tag_0, new com.obvivia.metadata.QName("com.telrenex.asn1comp.pkix1explicit88", "AttributeTypeAndValue"), new com.obvivia.metadata.QName("PKIX1Explicit88", "AttributeTypeAndValue"), 530, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    /**
     * Both slots start null until initComponents or the setters fill them.
     */
    public AttributeTypeAndValue() {
        mComponents = new AbstractData[2];
    }

    public AttributeTypeAndValue(com.obvivia.asn1.ObjectIdentifier type, com.obvivia.asn1.OpenType value) {
        mComponents = new AbstractData[2];
        setType(type);
        setValue(value);
    }

    /**
     * Overwrites both slots with empty objects, which drops any type and value already stored.
     */
    @Override
    public void initComponents() {
        mComponents[0] = new com.obvivia.asn1.ObjectIdentifier();
        mComponents[1] = new com.obvivia.asn1.OpenType();
    }

    @Override
    public AbstractData createInstance(int index) {
        // Maps slot index 0 or 1 to a new empty component of that slot's type; any other index
        // throws InternalError.
        switch (index) {
            case 0:
                return new com.obvivia.asn1.ObjectIdentifier();
            case 1:
                return new com.obvivia.asn1.OpenType();
            default:
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "type" field.
     */
    public com.obvivia.asn1.ObjectIdentifier getType() {
        return (com.obvivia.asn1.ObjectIdentifier) mComponents[0];
    }

    /** Set "type" field.
     */
    public void setType(com.obvivia.asn1.ObjectIdentifier val) {
        mComponents[0] = val;
    }

    /** Get "value" field.
     */
    public com.obvivia.asn1.OpenType getValue() {
        return (com.obvivia.asn1.OpenType) mComponents[1];
    }

    /** Set "value" field.
     */
    public void setValue(com.obvivia.asn1.OpenType val) {
        // Type and value are stored independently in their own slots and may be set in either
        // order.
        mComponents[1] = val;
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    static public TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

}
