/*
 * Models a validity window whose start and end are both optional Time choices, stored in slots 0
 * (notBefore) and 1 (notAfter) of the inherited mComponents array. The static block builds a
 * SequenceInfo that gives each field an inline ChoiceInfo for Time with its own tag, plus decoders
 * that pick a field from the tag seen. initComponents and createInstance fill those slots by
 * index, and the has/delete pairs report and clear presence through the Sequence base class.
 */
package com.telrenex.asn1comp.pkixcrmf_2005;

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
 * OptionalValidity ::= SEQUENCE { notBefore [0] Time OPTIONAL, notAfter [1] Time OPTIONAL }
 * (Time is a CHOICE, so its tags stay explicit)
 */
public class OptionalValidity extends Sequence {
    private static final SequenceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[]{16}, new XTags(0, null, "OptionalValidity", null));

        // Each field carries its own ChoiceInfo rather than a plain reference to the Time type,
        // because the tag differs per field: -32768 here and -32767 for notAfter, the same values
        // the decoders below match. Inside the choice, universal tags 23 (UTCTime) and 24
        // (GeneralizedTime) select Time alternatives 0 and 1.
        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new ChoiceInfo(new Tags(new short[]{-32768}, new XTags(0, null, "Time", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "Time"), new QName("PKIX1Explicit88", "Time"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "Time")), 0, new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)23, 0), new TagDecoderElement((short)24, 1)}), null)), "notBefore", 0, 3, null);

        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new ChoiceInfo(new Tags(new short[]{-32767}, new XTags(0, null, "Time", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "Time"), new QName("PKIX1Explicit88", "Time"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "Time")), 0, new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)23, 0), new TagDecoderElement((short)24, 1)}), null)), "notAfter", 1, 3, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1
        });

        // Decoder 0 accepts either field tag, since with notBefore absent notAfter may come first;
        // decoder 1 accepts only notAfter's tag, the one field that can follow.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 0), new TagDecoderElement((short)-32767, 1)}),
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32767, 1)})
        });

        c_typeinfo = new SequenceInfo(tag_0, new QName("com.telrenex.asn1comp.pkixcrmf_2005", "OptionalValidity"), new QName("PKIXCRMF-2005", "OptionalValidity"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    public OptionalValidity() {
        // Both slots start null; callers fill them with the setters, the two-argument constructor
        // or initComponents.
        mComponents = new AbstractData[2];
    }

    /**
     * Passing null for a bound stores null in its slot, as the setters assign without checks.
     */
    public OptionalValidity(com.telrenex.asn1comp.pkix1explicit88.Time notBefore, com.telrenex.asn1comp.pkix1explicit88.Time notAfter) {
        mComponents = new AbstractData[2];
        setNotBefore(notBefore);
        setNotAfter(notAfter);
    }

    @Override
    public void initComponents() {
        mComponents[0] = new com.telrenex.asn1comp.pkix1explicit88.Time();
        mComponents[1] = new com.telrenex.asn1comp.pkix1explicit88.Time();
    }

    @Override
    public AbstractData createInstance(int index) {
        switch (index) {
            case 0:
                return new com.telrenex.asn1comp.pkix1explicit88.Time();
            case 1:
                return new com.telrenex.asn1comp.pkix1explicit88.Time();
            default:
                // Only indexes 0 and 1 exist, and both produce an empty Time.
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "notBefore" field.
     */
    public com.telrenex.asn1comp.pkix1explicit88.Time getNotBefore() {
        return (com.telrenex.asn1comp.pkix1explicit88.Time) mComponents[0];
    }

    /** Set "notBefore" field.
     */
    public void setNotBefore(com.telrenex.asn1comp.pkix1explicit88.Time notBefore) {
        mComponents[0] = notBefore;
    }

    /**
     * Index 0 must match the field index given to field_0 in the static block.
     */
    public boolean hasNotBefore() {
        return componentIsPresent(0);
    }

    public void deleteNotBefore() {
        setComponentAbsent(0);
    }

    /** Get "notAfter" field.
     */
    public com.telrenex.asn1comp.pkix1explicit88.Time getNotAfter() {
        return (com.telrenex.asn1comp.pkix1explicit88.Time) mComponents[1];
    }

    /** Set "notAfter" field.
     */
    public void setNotAfter(com.telrenex.asn1comp.pkix1explicit88.Time notAfter) {
        mComponents[1] = notAfter;
    }

    public boolean hasNotAfter() {
        return componentIsPresent(1);
    }

    public void deleteNotAfter() {
        setComponentAbsent(1);
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
