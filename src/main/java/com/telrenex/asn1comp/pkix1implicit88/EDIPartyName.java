/*
 * Binds EDIPartyName, a SEQUENCE of an optional nameAssigner and a required partyName, to the
 * runtime; both fields are DirectoryString values from the explicit module. The static metadata
 * describes each field with an inline ChoiceInfo that carries the field's own tag and reuses
 * DirectoryString's field list by qualified name. Instances keep nameAssigner at mComponents index
 * 0 and partyName at index 1. hasNameAssigner and deleteNameAssigner track whether the optional
 * slot is present through the base Sequence.
 */
package com.telrenex.asn1comp.pkix1implicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Sequence;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.FieldsRef;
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
 * EDIPartyName ::= SEQUENCE { nameAssigner [0] DirectoryString OPTIONAL, partyName [1] DirectoryString }
 */
public class EDIPartyName extends Sequence {
    private static final SequenceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[]{16}, new XTags(0, null, "EDIPartyName", null));

        // The inline ChoiceInfo gives DirectoryString the tag -32768 for this field and repeats
        // the alternative decoder. In that decoder, 20, 19, 28, 12 and 30, the universal tags of
        // TeletexString, PrintableString, UniversalString, UTF8String and BMPString, map to
        // indexes 0 to 4. The same decoder list is copied into partyName's entry, so any change to
        // DirectoryString's alternatives must be made in both places.
        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new ChoiceInfo(new Tags(new short[]{-32768}, new XTags(0, null, "DirectoryString", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "DirectoryString"), new QName("PKIX1Explicit88", "DirectoryString"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "DirectoryString")), 0, new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)20, 0), new TagDecoderElement((short)19, 1), new TagDecoderElement((short)28, 2), new TagDecoderElement((short)12, 3), new TagDecoderElement((short)30, 4)}), null)), "nameAssigner", 0, 3, null);

        // This matches the nameAssigner description except for the tag, -32767 instead of -32768,
        // following the order of [0] and [1] in the class comment.
        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new ChoiceInfo(new Tags(new short[]{-32767}, new XTags(0, null, "DirectoryString", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "DirectoryString"), new QName("PKIX1Explicit88", "DirectoryString"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "DirectoryString")), 0, new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)20, 0), new TagDecoderElement((short)19, 1), new TagDecoderElement((short)28, 2), new TagDecoderElement((short)12, 3), new TagDecoderElement((short)30, 4)}), null)), "partyName", 1, 2, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1
        });

        // The first position accepts either field's tag, -32768 for index 0 or -32767 for index 1,
        // so an encoding that leaves out the optional nameAssigner can start directly with
        // partyName. The second position accepts only partyName's tag.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 0), new TagDecoderElement((short)-32767, 1)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32767, 1)})
        });

        c_typeinfo = new SequenceInfo(tag_0, new QName("com.telrenex.asn1comp.pkix1implicit88", "EDIPartyName"), new QName("PKIX1Implicit88", "EDIPartyName"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    public EDIPartyName() {
        mComponents = new AbstractData[2];
    }

    public EDIPartyName(com.telrenex.asn1comp.pkix1explicit88.DirectoryString nameAssigner, com.telrenex.asn1comp.pkix1explicit88.DirectoryString partyName) {
        mComponents = new AbstractData[2];
        setNameAssigner(nameAssigner);
        setPartyName(partyName);
    }

    /**
     * The optional fields are left absent.
     */
    public EDIPartyName(com.telrenex.asn1comp.pkix1explicit88.DirectoryString partyName) {
        // Only partyName is set; nameAssigner keeps the null that the new array holds.
        mComponents = new AbstractData[2];
        setPartyName(partyName);
    }

    @Override
    public void initComponents() {
        // Both slots receive empty DirectoryString objects, so the optional nameAssigner gets a
        // value here too; deleteNameAssigner marks it absent again.
        mComponents[0] = new com.telrenex.asn1comp.pkix1explicit88.DirectoryString();
        mComponents[1] = new com.telrenex.asn1comp.pkix1explicit88.DirectoryString();
    }

    @Override
    public AbstractData createInstance(int index) {
        switch (index) {
            case 0:
                return new com.telrenex.asn1comp.pkix1explicit88.DirectoryString();
            case 1:
                return new com.telrenex.asn1comp.pkix1explicit88.DirectoryString();
            default:
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "nameAssigner" field.
     */
    public com.telrenex.asn1comp.pkix1explicit88.DirectoryString getNameAssigner() {
        return (com.telrenex.asn1comp.pkix1explicit88.DirectoryString) mComponents[0];
    }

    /** Set "nameAssigner" field.
     */
    public void setNameAssigner(com.telrenex.asn1comp.pkix1explicit88.DirectoryString nameAssigner) {
        mComponents[0] = nameAssigner;
    }

    public boolean hasNameAssigner() {
        // Presence is decided by the base Sequence from slot 0, not by this class.
        return componentIsPresent(0);
    }

    public void deleteNameAssigner() {
        // Marks the optional field absent through the base Sequence. partyName at index 1 is
        // required and has no delete method.
        setComponentAbsent(0);
    }

    /** Get "partyName" field.
     */
    public com.telrenex.asn1comp.pkix1explicit88.DirectoryString getPartyName() {
        return (com.telrenex.asn1comp.pkix1explicit88.DirectoryString) mComponents[1];
    }

    /** Set "partyName" field.
     */
    public void setPartyName(com.telrenex.asn1comp.pkix1explicit88.DirectoryString partyName) {
        mComponents[1] = partyName;
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
