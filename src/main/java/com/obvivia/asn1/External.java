/*
 * Models the ASN.1 EXTERNAL type as a Sequence with four component slots, plus its nested encoding
 * CHOICE. The static SequenceInfo describes the fields and, through its tag decoders, which field
 * an incoming tag starts. With nothing present yet, tag 6 starts field 0, tag 2 field 1, tag 7
 * field 2, and any of the three alternative tags the encoding field. At the last position only
 * those three remain. createInstance supplies an empty value for a field index, and
 * Encoding.createInstance does the same for a chosen flag.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.BitStringInfo;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.VectorInfo;

/**
 * The ASN.1 EXTERNAL type: a sequence of direct-reference (index 0), indirect-reference (1) and
 * data-value-descriptor (2), all optional, and the encoding CHOICE (3).
 */
public class External extends Sequence
{
    /**
     * Each tag decoder lists the tags that may start the component at its position: its own and,
     * past optional components, those of the components after it. The encoding CHOICE is matched
     * by the tags of its three alternatives.
     */
    private static final SequenceInfo c_typeinfo = new SequenceInfo(
        new Tags(new short[] { 8 }),
        new QName("com.obvivia.asn1", "External"),
        new QName("builtin", "EXTERNAL"),
        2,
        null,
        new Fields(new SequenceFieldInfo[] {
            new SequenceFieldInfo(
                new TypeInfoRef(new QName("com.obvivia.asn1", "ObjectIdentifier")),
                "direct-reference", 0, 3, null),
            new SequenceFieldInfo(
                new TypeInfoRef(new QName("com.obvivia.asn1", "INTEGER")),
                "indirect-reference", 1, 3, null),
            new SequenceFieldInfo(
                new TypeInfoRef(new QName("com.obvivia.asn1", "ObjectDescriptor")),
                "data-value-descriptor", 2, 3, null),
            new SequenceFieldInfo(
                new TypeInfoRef(new QName("com.obvivia.asn1", "External$Encoding")),
                "encoding", 3, 2, null) }),
        0,
        new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) 6, 0),
                new TagDecoderElement((short) 2, 1),
                new TagDecoderElement((short) 7, 2),
                new TagDecoderElement((short) -32768, 3),
                new TagDecoderElement((short) -32767, 3),
                new TagDecoderElement((short) -32766, 3) }),
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) 2, 1),
                new TagDecoderElement((short) 7, 2),
                new TagDecoderElement((short) -32768, 3),
                new TagDecoderElement((short) -32767, 3),
                new TagDecoderElement((short) -32766, 3) }),
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) 7, 2),
                new TagDecoderElement((short) -32768, 3),
                new TagDecoderElement((short) -32767, 3),
                new TagDecoderElement((short) -32766, 3) }),
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) -32768, 3),
                new TagDecoderElement((short) -32767, 3),
                new TagDecoderElement((short) -32766, 3) }) }),
        0);

    /**
     * Not final, unlike getBuiltinTypeInfo, so a subclass may report its own metadata while
     * keeping EXTERNAL as its builtin type.
     */
    public TypeInfo getTypeInfo()
    {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo()
    {
        return c_typeinfo;
    }

    public final TypeInfo getBuiltinTypeInfo()
    {
        return c_typeinfo;
    }

    /**
     * Constructs an empty EXTERNAL; every component starts absent.
     */
    public External()
    {
        // Four slots, one per field index 0 to 3 in c_typeinfo; createInstance accepts the same
        // indexes.
        mComponents = new AbstractData[4];
    }

    /**
     * Builds a new empty value for the field at index idx, in the same order as the fields of
     * c_typeinfo; for example idx 1 gives an INTEGER for indirect-reference and idx 3 an Encoding
     * choice.
     */
    public AbstractData createInstance(int idx)
    {
        switch ( idx ) {
        case 0:
            return new ObjectIdentifier();
        case 1:
            return new INTEGER();
        case 2:
            return new ObjectDescriptor();
        case 3:
            return new Encoding();
        default:
            // An index outside 0 to 3 raises InternalError, which is an Error rather than an
            // Exception.
            throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /**
     * Final, so a subclass of External is still dispatched to getPrimitive(External), which by
     * default passes it on to the Sequence overload.
     */
    public final Object selectPrimitive(AbstractDataVisitor visitor)
    {
        return visitor.getPrimitive(this);
    }

    /**
     * The encoding CHOICE: the value as an open type, as octets, or as bits. The chosen flags
     * are 1 to 3 in field order.
     */
    public static class Encoding extends Choice
    {
        /**
         * Chosen flags count from 1, while the field indexes in c_typeinfo count from 0, so flag =
         * index + 1: octet-aligned has flag 2 and index 1.
         */
        public static final int single_ASN1_type_chosen = 1;

        public static final int octet_aligned_chosen = 2;

        public static final int arbitrary_chosen = 3;

        /**
         * Untagged (Tags(null)): the choice has no tag of its own and is matched by the tags of
         * its alternatives. These are the same three values that External's tag decoders map to
         * field 3, and this TagDecoder maps each of them to its field index 0 to 2.
         */
        private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
            new Tags(null),
            new QName("com.obvivia.asn1", "External$Encoding"),
            new QName("builtin", "CHOICE"),
            2,
            null,
            new Fields(new FieldInfo[] {
                new FieldInfo(
                    new TypeInfoRef(
                        new TypeInfo(
                            new Tags(new short[] { -32768 }),
                            new QName("com.obvivia.asn1", "OpenType"),
                            new QName("builtin", "OpenType"),
                            2,
                            null)),
                    "single-ASN1-type", 0, 2),
                new FieldInfo(
                    new TypeInfoRef(
                        new VectorInfo(
                            new Tags(new short[] { -32767 }),
                            new QName("com.obvivia.asn1", "OctetString"),
                            new QName("builtin", "OCTET STRING"),
                            2,
                            null,
                            null)),
                    "octet-aligned", 1, 2),
                new FieldInfo(
                    new TypeInfoRef(
                        new BitStringInfo(
                            new Tags(new short[] { -32766 }),
                            new QName("com.obvivia.asn1", "BitString"),
                            new QName("builtin", "BIT STRING"),
                            2,
                            null,
                            null,
                            null)),
                    "arbitrary", 2, 2) }),
            0,
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) -32768, 0),
                new TagDecoderElement((short) -32767, 1),
                new TagDecoderElement((short) -32766, 2) }));

        /**
         * Returns the choice's own metadata; its c_typeinfo hides External's field of the same
         * name.
         */
        public TypeInfo getTypeInfo()
        {
            return c_typeinfo;
        }

        public static TypeInfo getStaticTypeInfo()
        {
            return c_typeinfo;
        }

        public Encoding()
        {
        }

        /**
         * Takes a chosen flag, not a field index: createInstance(2) gives an OctetString for
         * octet-aligned, and 0 or any value above 3 raises InternalError.
         */
        public AbstractData createInstance(int idx)
        {
            switch ( idx ) {
            case single_ASN1_type_chosen:
                return new OpenType();
            case octet_aligned_chosen:
                return new OctetString();
            case arbitrary_chosen:
                return new BitString();
            default:
                throw new InternalError("Choice.createInstance()");
            }
        }
    }
}
