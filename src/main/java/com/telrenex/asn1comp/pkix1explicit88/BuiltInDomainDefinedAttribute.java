/*
 * Holds a pair of PrintableString values, type and value, in mComponents slots 0 and 1. The static
 * block builds c_typeinfo once to describe them to the Sequence base class. Both slots carry the
 * same tag, so the tag decoders can tell them apart only by position: the first decoder maps that
 * tag to slot 0 and the second maps it to slot 1. Neither field has a has or delete method, and
 * the two-argument constructor sets both together.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.PrintableString;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.Intersection;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.PermittedAlphabetConstraint;
import com.obvivia.metadata.PrintableStringPAInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.XTags;

/**
 * BuiltInDomainDefinedAttribute ::= SEQUENCE { type PrintableString (SIZE (1..8)), value PrintableString (SIZE (1..128)) }
 */
public class BuiltInDomainDefinedAttribute extends Sequence {
    private static final SequenceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[]{16}, new XTags(0, null, "BuiltInDomainDefinedAttribute", null));

        // The type field admits 1 to 8 characters, all from the PrintableString alphabet. The
        // Bounds object repeats the 1..8 range beside the size constraint, so changing one without
        // the other leaves them out of step. For example, a 3-character type lies in range, while
        // a 9-character type exceeds the upper bound of 8.
        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{19}, new XTags(0, null, "PrintableString", null)), new QName("com.obvivia.asn1", "PrintableString"), new QName("builtin", "PrintableString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(8), 0))), new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(8L)), PrintableStringPAInfo.paInfo)), "type", 0, 2, null);

        // Same shape as field_0 but with an upper bound of 128 characters for the value field. An
        // empty string falls below the lower bound of 1 here too.
        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{19}, new XTags(0, null, "PrintableString", null)), new QName("com.obvivia.asn1", "PrintableString"), new QName("builtin", "PrintableString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(128), 0))), new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(128L)), PrintableStringPAInfo.paInfo)), "value", 1, 2, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1
        });

        // One decoder per position: at position 0 the shared tag resolves to index 0, and at
        // position 1 it resolves to index 1.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)19, 0)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)19, 1)})
        });

        c_typeinfo = new SequenceInfo(tag_0, new QName("com.telrenex.asn1comp.pkix1explicit88", "BuiltInDomainDefinedAttribute"), new QName("PKIX1Explicit88", "BuiltInDomainDefinedAttribute"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    public BuiltInDomainDefinedAttribute() {
        mComponents = new AbstractData[2];
    }

    public BuiltInDomainDefinedAttribute(PrintableString type, PrintableString value) {
        mComponents = new AbstractData[2];
        setType(type);
        setValue(value);
    }

    @Override
    public void initComponents() {
        mComponents[0] = new PrintableString();
        mComponents[1] = new PrintableString();
    }

    @Override
    public AbstractData createInstance(int index) {
        // Returns an empty PrintableString for either index. Indexes other than 0 and 1 throw
        // InternalError.
        switch (index) {
            case 0:
                return new PrintableString();
            case 1:
                return new PrintableString();
            default:
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "type" field.
     */
    public PrintableString getType() {
        return (PrintableString) mComponents[0];
    }

    /** Set "type" field.
     */
    public void setType(PrintableString type) {
        // Stores the caller's object itself without copying, so later changes to that object show
        // through this sequence.
        mComponents[0] = type;
    }

    /** Get "value" field.
     */
    public PrintableString getValue() {
        return (PrintableString) mComponents[1];
    }

    /** Set "value" field.
     */
    public void setValue(PrintableString value) {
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
