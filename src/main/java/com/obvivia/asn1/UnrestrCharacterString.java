/*
 * Models the unrestricted CHARACTER STRING as a two-slot Sequence whose metadata, component array
 * and factory methods must agree. The tag decoders in the descriptor send each of the two tags to
 * one slot, and createInstance and initComponents build the matching value types for those slots.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.EmbeddedPDVInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceFieldInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecoders;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.VectorInfo;

/**
 * The ASN.1 (unrestricted) CHARACTER STRING: a sequence of identification at index 0 (the same
 * CHOICE as in EMBEDDED PDV) and string-value at index 1.
 */
public class UnrestrCharacterString extends Sequence
{
    /**
     * The two field entries carry indexes 0 and 1, matching the mComponents slots and the
     * createInstance cases. The first field names its type by QName, and the second embeds an
     * OCTET STRING VectorInfo whose tag is the same one that the second TagDecoder sends to index
     * 1.
     */
    private static final EmbeddedPDVInfo c_typeinfo = new EmbeddedPDVInfo(
        new Tags(new short[] { 29 }),
        new QName("com.obvivia.asn1", "UnrestrCharacterString"),
        new QName("builtin", "CHARACTER STRING"),
        2,
        null,
        new Fields(new SequenceFieldInfo[] {
            new SequenceFieldInfo(
                new TypeInfoRef(new QName("com.obvivia.asn1", "EmbeddedPDV$Identification")),
                "identification",
                0,
                2,
                null),
            new SequenceFieldInfo(
                new TypeInfoRef(
                    new VectorInfo(
                        new Tags(new short[] { -32766 }),
                        new QName("com.obvivia.asn1", "OctetString"),
                        new QName("builtin", "OCTET STRING"),
                        2,
                        null,
                        null)),
                "string-value",
                1,
                2,
                null) }),
        new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) -32768, 0) }),
            new TagDecoder(new TagDecoderElement[] {
                new TagDecoderElement((short) -32766, 1) }) }),
        null);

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
     * Constructs an empty CHARACTER STRING; both components start unset.
     */
    public UnrestrCharacterString()
    {
        // Both slots start null until initComponents or createInstance fills them; changing the
        // number of fields means resizing this array too.
        mComponents = new AbstractData[2];
    }

    /**
     * Returns a new, empty value for the given slot. Any index other than 0 or 1 throws
     * InternalError, which is an Error, so catch clauses for Exception do not catch it.
     */
    public AbstractData createInstance(int idx)
    {
        switch ( idx ) {
        case 0:
            return new EmbeddedPDV.Identification();
        case 1:
            return new OctetString();
        default:
            throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /**
     * Replaces both slots with fresh, empty values, discarding any earlier contents.
     */
    public void initComponents()
    {
        mComponents[0] = new EmbeddedPDV.Identification();
        mComponents[1] = new OctetString();
    }

    public final Object selectPrimitive(AbstractDataVisitor visitor)
    {
        return visitor.getPrimitive(this);
    }
}
