/*
 * Wraps an RDNSequence as a one-alternative ASN.1 CHOICE. The static ChoiceInfo names that single
 * alternative and pairs tag 16 with field 0. The setter writes the value and flag 1 together,
 * hasRdnSequence tests the flag, and createInstance builds an empty RDNSequence for the library.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.XTags;

/**
 * Name ::= CHOICE { rdnSequence RDNSequence }
 */
public class Name extends Choice {
    public static final int rdnSequence_chosen = 1;

    /**
     * The alternative's type is referenced by qualified name. The decoder entry pairs tag 16, the
     * universal SEQUENCE tag, with field index 0, which is one less than rdnSequence_chosen.
     */
    private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
            new Tags(null, new XTags(0, null, "Name", null)),
            new QName("com.telrenex.asn1comp.pkix1explicit88", "Name"),
            new QName("PKIX1Explicit88", "Name"),
            18,
            null,
            new Fields(new FieldInfo[]{
                new FieldInfo(new TypeInfoRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "RDNSequence")), "rdnSequence", 0, 2)
            }),
            0,
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)16, 0)}),
            null);

    public static Name createNameWithRdnSequence(RDNSequence rdnSequence) {
        Name value = new Name();
        value.setRdnSequence(rdnSequence);
        return value;
    }

    public boolean hasRdnSequence() {
        return getChosenFlag() == rdnSequence_chosen;
    }

    public void setRdnSequence(RDNSequence rdnSequence) {
        setChosenValue(rdnSequence);
        setChosenFlag(rdnSequence_chosen);
    }

    @Override
    public AbstractData createInstance(int chosenFlag) {
        // Only flag 1 is accepted; any other value, including 0, throws InternalError.
        switch (chosenFlag) {
            case rdnSequence_chosen:
                return new RDNSequence();
            default:
                throw new InternalError("Choice.createInstance()");
        }
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
