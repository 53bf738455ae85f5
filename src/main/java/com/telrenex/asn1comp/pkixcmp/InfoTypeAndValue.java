/*
 * Models a SEQUENCE of an object identifier plus an optional open-type value, keeping both in the
 * two-slot mComponents array inherited from Sequence. A static SequenceInfo, built once, describes
 * the tag, field names, order and decoders. initComponents and createInstance supply fresh values
 * by slot index, and the accessors read and write those same slots. Slot 0 is infoType and slot 1
 * is infoValue throughout, so the field indexes in the metadata, the switch cases and the
 * accessors must stay in step.
 */
package com.telrenex.asn1comp.pkixcmp;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OpenType;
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
 * InfoTypeAndValue ::= SEQUENCE { infoType OBJECT IDENTIFIER, infoValue ANY DEFINED BY infoType OPTIONAL }
 */
public class InfoTypeAndValue extends Sequence {
    private static final SequenceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[]{16}, new XTags(0, null, "InfoTypeAndValue", null));

        SequenceFieldInfo field_0 = new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "ObjectIdentifier")), "infoType", 0, 2, null);

        SequenceFieldInfo field_1 = new SequenceFieldInfo(new TypeInfoRef(new QName("com.obvivia.asn1", "OpenType")), "infoValue", 1, 3, null);

        Fields fields = new Fields(new SequenceFieldInfo[] {
            field_0, field_1
        });

        // Each decoder pairs a tag with a field index: universal tag 6, the OBJECT IDENTIFIER tag,
        // selects field 0. The slot for infoValue is null because an open type has no fixed tag of
        // its own to match.
        TagDecoders decs = new TagDecoders(new TagDecoder[] {
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)6, 0)}),
            null
        });

        c_typeinfo = new SequenceInfo(tag_0, new QName("com.telrenex.asn1comp.pkixcmp", "InfoTypeAndValue"), new QName("PKIXCMP", "InfoTypeAndValue"), 18, null, fields, 0x0000, decs, 0, null, null);
    } // End static initialization

    public InfoTypeAndValue() {
        // Both slots start null until a setter or initComponents fills them.
        mComponents = new AbstractData[2];
    }

    public InfoTypeAndValue(ObjectIdentifier infoType, OpenType infoValue) {
        mComponents = new AbstractData[2];
        setInfoType(infoType);
        setInfoValue(infoValue);
    }

    /**
     * The optional fields are left absent.
     */
    public InfoTypeAndValue(ObjectIdentifier infoType) {
        mComponents = new AbstractData[2];
        setInfoType(infoType);
    }

    @Override
    public void initComponents() {
        mComponents[0] = new ObjectIdentifier();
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
                // Any index other than 0 or 1 is a programming error, since this type has exactly
                // two fields.
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "infoType" field.
     */
    public ObjectIdentifier getInfoType() {
        return (ObjectIdentifier) mComponents[0];
    }

    /** Set "infoType" field.
     */
    public void setInfoType(ObjectIdentifier infoType) {
        // Stores the passed reference itself, so later changes to that object show through this
        // sequence.
        mComponents[0] = infoType;
    }

    /** Get "infoValue" field.
     */
    public OpenType getInfoValue() {
        return (OpenType) mComponents[1];
    }

    /** Set "infoValue" field.
     */
    public void setInfoValue(OpenType infoValue) {
        mComponents[1] = infoValue;
    }

    public boolean hasInfoValue() {
        return componentIsPresent(1);
    }

    public void deleteInfoValue() {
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
