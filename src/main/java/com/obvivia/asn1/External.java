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
        mComponents = new AbstractData[4];
    }

    /**
     * The arguments are stored as given, without copying; a null optional one stays absent.
     */
    public External(ObjectIdentifier direct_reference, INTEGER indirect_reference,
                    ObjectDescriptor data_value_descriptor, Encoding encoding)
    {
        mComponents = new AbstractData[4];
        setDirect_reference(direct_reference);
        setIndirect_reference(indirect_reference);
        setData_value_descriptor(data_value_descriptor);
        setEncoding(encoding);
    }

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
            throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    public ObjectIdentifier getDirect_reference() { return (ObjectIdentifier) mComponents[0]; }

    public void setDirect_reference(ObjectIdentifier value) { mComponents[0] = value; }

    public boolean hasDirect_reference() { return componentIsPresent(0); }

    public void deleteDirect_reference() { setComponentAbsent(0); }

    public INTEGER getIndirect_reference() { return (INTEGER) mComponents[1]; }

    public void setIndirect_reference(INTEGER value) { mComponents[1] = value; }

    public boolean hasIndirect_reference() { return componentIsPresent(1); }

    public void deleteIndirect_reference() { setComponentAbsent(1); }

    public ObjectDescriptor getData_value_descriptor() { return (ObjectDescriptor) mComponents[2]; }

    public void setData_value_descriptor(ObjectDescriptor value) { mComponents[2] = value; }

    public boolean hasData_value_descriptor() { return componentIsPresent(2); }

    public void deleteData_value_descriptor() { setComponentAbsent(2); }

    public Encoding getEncoding() { return (Encoding) mComponents[3]; }

    public void setEncoding(Encoding value) { mComponents[3] = value; }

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
        public static final int single_ASN1_type_chosen = 1;

        public static final int octet_aligned_chosen = 2;

        public static final int arbitrary_chosen = 3;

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

        public boolean hasSingle_ASN1_type() { return getChosenFlag() == single_ASN1_type_chosen; }

        public void setSingle_ASN1_type(OpenType value)
        {
            setChosenValue(value);
            setChosenFlag(single_ASN1_type_chosen);
        }

        public boolean hasOctet_aligned() { return getChosenFlag() == octet_aligned_chosen; }

        public void setOctet_aligned(OctetString value)
        {
            setChosenValue(value);
            setChosenFlag(octet_aligned_chosen);
        }

        public boolean hasArbitrary() { return getChosenFlag() == arbitrary_chosen; }

        public void setArbitrary(BitString value)
        {
            setChosenValue(value);
            setChosenFlag(arbitrary_chosen);
        }
    }
}
