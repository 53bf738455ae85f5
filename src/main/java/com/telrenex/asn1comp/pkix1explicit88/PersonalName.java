/*
 * Represents a SET of four PrintableString fields: a required surname and three optional name
 * parts, with size ranges 1..40, 1..16, 1..5 and 1..3. A static block builds the shared
 * SequenceInfo from per-field metadata and tag decoders. Each instance keeps its field values in a
 * four-slot mComponents array, indexed in the same order. The accessors read and write those slots
 * directly by index, and the optional fields also get presence checks and deletion through the
 * base class. createInstance and initComponents produce fresh PrintableString objects per slot.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.PrintableString;
import com.obvivia.asn1.Set;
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
 * PersonalName ::= SET { surname [0] IMPLICIT PrintableString (SIZE (1..40)), given-name [1] ... OPTIONAL,
 * initials [2] ... OPTIONAL, generation-qualifier [3] ... OPTIONAL }
 */
public class PersonalName extends Set {
    private static final SequenceInfo c_typeinfo;

    static { // Begin static initialization
        // Tag 17 is the universal SET tag.
        Tags tag_0 = new Tags(new short[]{17}, new XTags(0, null, "PersonalName", null));

        // Each field carries its own string metadata rather than a shared type, so the size range
        // differs per field; for surname, a 41-character value lies outside 1..40. Its tag value
        // is the first of four consecutive ones, one per field, which the decoders below map back
        // to field indices.
        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{-32768}, new XTags(0, null, "PrintableString", null)), new QName("com.obvivia.asn1", "PrintableString"), new QName("builtin", "PrintableString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(40), 0))), new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(40L)), PrintableStringPAInfo.paInfo)), "surname", 0, 2, null);

        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{-32767}, new XTags(0, null, "PrintableString", null)), new QName("com.obvivia.asn1", "PrintableString"), new QName("builtin", "PrintableString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(16), 0))), new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(16L)), PrintableStringPAInfo.paInfo)), "given-name", 1, 3, null);

        SequenceFieldInfo field_2 = new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{-32766}, new XTags(0, null, "PrintableString", null)), new QName("com.obvivia.asn1", "PrintableString"), new QName("builtin", "PrintableString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(5), 0))), new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(5L)), PrintableStringPAInfo.paInfo)), "initials", 2, 3, null);

        SequenceFieldInfo field_3 = new SequenceFieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{-32765}, new XTags(0, null, "PrintableString", null)), new QName("com.obvivia.asn1", "PrintableString"), new QName("builtin", "PrintableString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(3), 0))), new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(3L)), PrintableStringPAInfo.paInfo)), "generation-qualifier", 3, 3, null);

        // The order of this array fixes the field indices 0 to 3 that the accessors,
        // createInstance and the tag decoders all use, so reordering it would misalign them.
        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1, field_2, field_3
        });

        // Decoder k lists only the tags of fields k through 3. For example, decoder 2 maps -32766
        // to field 2 and -32765 to field 3, and has no entry for fields 0 or 1.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 0), new TagDecoderElement((short)-32767, 1), new TagDecoderElement((short)-32766, 2), new TagDecoderElement((short)-32765, 3)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32767, 1), new TagDecoderElement((short)-32766, 2), new TagDecoderElement((short)-32765, 3)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32766, 2), new TagDecoderElement((short)-32765, 3)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32765, 3)})
        });

        c_typeinfo = new SequenceInfo(tag_0, new QName("com.telrenex.asn1comp.pkix1explicit88", "PersonalName"), new QName("PKIX1Explicit88", "PersonalName"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    public PersonalName() {
        // All four slots start null, and nothing is filled until a setter or initComponents runs.
        mComponents = new AbstractData[4];
    }

    public PersonalName(PrintableString surname, PrintableString given_name, PrintableString initials, PrintableString generation_qualifier) {
        mComponents = new AbstractData[4];
        // Every argument is stored as given, including null for an optional field.
        setSurname(surname);
        setGiven_name(given_name);
        setInitials(initials);
        setGeneration_qualifier(generation_qualifier);
    }

    /**
     * The optional fields are left absent.
     */
    public PersonalName(PrintableString surname) {
        // Slots 1 to 3 stay null.
        mComponents = new AbstractData[4];
        setSurname(surname);
    }

    @Override
    public void initComponents() {
        // Replaces whatever the slots held with new empty strings, so any existing values are
        // lost.
        mComponents[0] = new PrintableString();
        mComponents[1] = new PrintableString();
        mComponents[2] = new PrintableString();
        mComponents[3] = new PrintableString();
    }

    @Override
    public AbstractData createInstance(int index) {
        // Index 4, or any negative index, reaches the default branch and throws InternalError.
        switch (index) {
            case 0:
                return new PrintableString();
            case 1:
                return new PrintableString();
            case 2:
                return new PrintableString();
            case 3:
                return new PrintableString();
            default:
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "surname" field.
     */
    public PrintableString getSurname() {
        // Returns null on an instance made with the no-argument constructor until a surname is
        // set.
        return (PrintableString) mComponents[0];
    }

    /** Set "surname" field.
     */
    public void setSurname(PrintableString surname) {
        // Stores the object itself, so later changes to that object show up in this PersonalName.
        mComponents[0] = surname;
    }

    /** Get "given-name" field.
     */
    public PrintableString getGiven_name() {
        return (PrintableString) mComponents[1];
    }

    /** Set "given-name" field.
     */
    public void setGiven_name(PrintableString given_name) {
        mComponents[1] = given_name;
    }

    public boolean hasGiven_name() {
        // The base class decides presence for slot 1; surname has no such check and no delete
        // method.
        return componentIsPresent(1);
    }

    public void deleteGiven_name() {
        setComponentAbsent(1);
    }

    /** Get "initials" field.
     */
    public PrintableString getInitials() {
        return (PrintableString) mComponents[2];
    }

    /** Set "initials" field.
     */
    public void setInitials(PrintableString initials) {
        mComponents[2] = initials;
    }

    public boolean hasInitials() {
        return componentIsPresent(2);
    }

    public void deleteInitials() {
        // Index 2 must match the position of initials in the fields array.
        setComponentAbsent(2);
    }

    /** Get "generation-qualifier" field.
     */
    public PrintableString getGeneration_qualifier() {
        return (PrintableString) mComponents[3];
    }

    /** Set "generation-qualifier" field.
     */
    public void setGeneration_qualifier(PrintableString generation_qualifier) {
        mComponents[3] = generation_qualifier;
    }

    public boolean hasGeneration_qualifier() {
        return componentIsPresent(3);
    }

    public void deleteGeneration_qualifier() {
        setComponentAbsent(3);
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
