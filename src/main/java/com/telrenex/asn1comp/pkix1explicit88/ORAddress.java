/*
 * Represents an O/R address as an ASN.1 SEQUENCE of three components: required standard
 * attributes, then optional domain-defined attributes, then optional extension attributes. The
 * static block builds the field entries, the tag decoders and the SequenceInfo once. Each instance
 * keeps the components in mComponents slots 0 to 2, where constructors and setters write the slots
 * and getters cast them back. The has and delete methods ask the base class about presence for the
 * two optional slots. initComponents and createInstance supply empty component objects by index.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Sequence;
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
import com.obvivia.metadata.XTags;

/**
 * ORAddress ::= SEQUENCE { built-in-standard-attributes BuiltInStandardAttributes,
 * built-in-domain-defined-attributes BuiltInDomainDefinedAttributes OPTIONAL,
 * extension-attributes ExtensionAttributes OPTIONAL }
 */
public class ORAddress extends Sequence {
    private static final SequenceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[]{16}, new XTags(0, null, "ORAddress", null));

        // Field entries refer to their types by qualified name. Their indexes 0 to 2 are the
        // mComponents slots that every accessor below uses.
        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "BuiltInStandardAttributes")), "built-in-standard-attributes", 0, 2, null);

        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "BuiltInDomainDefinedAttributes")), "built-in-domain-defined-attributes", 1, 3, null);

        SequenceFieldInfo field_2 = new SequenceFieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "ExtensionAttributes")), "extension-attributes", 2, 3, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1, field_2
        });

        // The decoders list the tags accepted at each step: first only 16 for field 0, then 16 for
        // field 1 or 17 for field 2, and finally only 17 for field 2. Tag 16 is SEQUENCE and tag
        // 17 is SET, so either optional field can come right after field 0 and still be told apart
        // by its tag.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)16, 0)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)16, 1), new TagDecoderElement((short)17, 2)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)17, 2)})
        });

        c_typeinfo = new SequenceInfo(tag_0, new QName("com.telrenex.asn1comp.pkix1explicit88", "ORAddress"), new QName("PKIX1Explicit88", "ORAddress"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    public ORAddress() {
        // All three slots start null.
        mComponents = new AbstractData[3];
    }

    public ORAddress(BuiltInStandardAttributes built_in_standard_attributes, BuiltInDomainDefinedAttributes built_in_domain_defined_attributes, ExtensionAttributes extension_attributes) {
        // Each argument goes straight to its setter, so passing null for an optional argument
        // stores null in that slot.
        mComponents = new AbstractData[3];
        setBuilt_in_standard_attributes(built_in_standard_attributes);
        setBuilt_in_domain_defined_attributes(built_in_domain_defined_attributes);
        setExtension_attributes(extension_attributes);
    }

    /**
     * The optional fields are left absent.
     */
    public ORAddress(BuiltInStandardAttributes built_in_standard_attributes) {
        mComponents = new AbstractData[3];
        setBuilt_in_standard_attributes(built_in_standard_attributes);
    }

    @Override
    public void initComponents() {
        // Fills the optional slots as well as the required one, replacing any values already set.
        mComponents[0] = new BuiltInStandardAttributes();
        mComponents[1] = new BuiltInDomainDefinedAttributes();
        mComponents[2] = new ExtensionAttributes();
    }

    @Override
    public AbstractData createInstance(int index) {
        // The index order must match the field entries: 0 is standard attributes, 1 is
        // domain-defined attributes and 2 is extension attributes. Any other index throws
        // InternalError.
        switch (index) {
            case 0:
                return new BuiltInStandardAttributes();
            case 1:
                return new BuiltInDomainDefinedAttributes();
            case 2:
                return new ExtensionAttributes();
            default:
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "built-in-standard-attributes" field.
     */
    public BuiltInStandardAttributes getBuilt_in_standard_attributes() {
        return (BuiltInStandardAttributes) mComponents[0];
    }

    /** Set "built-in-standard-attributes" field.
     */
    public void setBuilt_in_standard_attributes(BuiltInStandardAttributes built_in_standard_attributes) {
        mComponents[0] = built_in_standard_attributes;
    }

    /** Get "built-in-domain-defined-attributes" field.
     */
    public BuiltInDomainDefinedAttributes getBuilt_in_domain_defined_attributes() {
        return (BuiltInDomainDefinedAttributes) mComponents[1];
    }

    /** Set "built-in-domain-defined-attributes" field.
     */
    public void setBuilt_in_domain_defined_attributes(BuiltInDomainDefinedAttributes built_in_domain_defined_attributes) {
        mComponents[1] = built_in_domain_defined_attributes;
    }

    public boolean hasBuilt_in_domain_defined_attributes() {
        // Presence is judged by componentIsPresent on slot 1; the setter above only writes the
        // slot.
        return componentIsPresent(1);
    }

    public void deleteBuilt_in_domain_defined_attributes() {
        // Marks slot 1 absent through setComponentAbsent. The getter reads the slot directly and
        // does not consult presence.
        setComponentAbsent(1);
    }

    /** Get "extension-attributes" field.
     */
    public ExtensionAttributes getExtension_attributes() {
        return (ExtensionAttributes) mComponents[2];
    }

    /** Set "extension-attributes" field.
     */
    public void setExtension_attributes(ExtensionAttributes extension_attributes) {
        mComponents[2] = extension_attributes;
    }

    public boolean hasExtension_attributes() {
        // The same presence rule as slot 1, applied to slot 2.
        return componentIsPresent(2);
    }

    public void deleteExtension_attributes() {
        setComponentAbsent(2);
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
