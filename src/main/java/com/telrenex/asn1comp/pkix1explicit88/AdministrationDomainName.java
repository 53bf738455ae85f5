/*
 * Models a two-way ASN.1 CHOICE between a NumericString alternative and a PrintableString
 * alternative. Both alternatives are limited to sizes 0 to 16 and to their permitted alphabet. A
 * static initializer builds one shared ChoiceInfo that holds the alternatives, their tags and a
 * tag decoder, and getTypeInfo and getStaticTypeInfo both return that object. Callers pick an
 * alternative with a factory or setter, which stores the value and the chosen flag together, then
 * test the choice with hasNumeric or hasPrintable.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.NumericString;
import com.obvivia.asn1.PrintableString;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;

@SuppressWarnings("serial")
public class AdministrationDomainName extends com.obvivia.asn1.Choice {

    /**
     * Built once when the class loads and shared by every instance; being final, it is assigned
     * exactly once by the static block below.
     */
    private static final ChoiceInfo c_typeinfo;

    static { // Begin static initialization
        Tags tag_0 = new Tags(new short[] {
                (short) 16386
            }, new com.obvivia.metadata.XTags(0, null, "AdministrationDomainName", null));

        // The 0..16 size limit appears twice, once inside the SizeConstraint and once as Bounds,
        // so changing the limit means editing both; the printable field below repeats the same
        // pair.
        FieldInfo field_0 = new FieldInfo(new TypeInfoRef(new com.obvivia.metadata.KMCStringInfo(new Tags(new short[] {
                (short) 18
            }, new com.obvivia.metadata.XTags(0, null, "NumericString", null)), new com.obvivia.metadata.QName("com.obvivia.asn1", "NumericString"), new com.obvivia.metadata.QName("builtin", "NumericString"), 18, new com.obvivia.metadata.Intersection(new com.obvivia.metadata.SizeConstraint(new com.obvivia.metadata.ValueRangeConstraint(new AbstractBounds(new INTEGER(0), new INTEGER(16), 0))), new com.obvivia.metadata.PermittedAlphabetConstraint(com.obvivia.metadata.NumericStringPAInfo.pa)), new com.obvivia.metadata.Bounds(new Long(0), new Long(16)), com.obvivia.metadata.NumericStringPAInfo.paInfo)), "numeric", 0, 2);

        FieldInfo field_1 = new FieldInfo(new TypeInfoRef(new com.obvivia.metadata.KMCStringInfo(new Tags(new short[] {
                (short) 19
            }, new com.obvivia.metadata.XTags(0, null, "PrintableString", null)), new com.obvivia.metadata.QName("com.obvivia.asn1", "PrintableString"), new com.obvivia.metadata.QName("builtin", "PrintableString"), 18, new com.obvivia.metadata.Intersection(new com.obvivia.metadata.SizeConstraint(new com.obvivia.metadata.ValueRangeConstraint(new AbstractBounds(new INTEGER(0), new INTEGER(16), 0))), new com.obvivia.metadata.PermittedAlphabetConstraint(com.obvivia.metadata.PrintableStringPAInfo.pa)), new com.obvivia.metadata.Bounds(new Long(0), new Long(16)), com.obvivia.metadata.PrintableStringPAInfo.paInfo)), "printable", 1, 2);

        Fields fields = new Fields(new FieldInfo[] {
            field_0, field_1
        });

        // Maps an incoming tag to an alternative index: tag 18 selects index 0 (numeric) and tag
        // 19 selects index 1 (printable), matching the tag numbers in each field's Tags above.
        TagDecoder dec = new TagDecoder(new TagDecoderElement[] {
            new TagDecoderElement((short) 18, 0), new TagDecoderElement((short) 19, 1)
        });

        c_typeinfo = new ChoiceInfo(tag_0, new com.obvivia.metadata.QName("com.telrenex.asn1comp.pkix1explicit88", "AdministrationDomainName"), new com.obvivia.metadata.QName("PKIX1Explicit88", "AdministrationDomainName"), 18, null, fields, 0x0000, dec, null);
    } // End static initialization

    /**
     * Flag values are one above the indices 0 and 1 used in the field list and tag decoder; the
     * has methods, the setters and createInstance all work with these flags, not with the indices.
     */
    public static final int numeric_chosen = 1;
    public static final int printable_chosen = 2;

    public static AdministrationDomainName createAdministrationDomainNameWithNumeric(NumericString value) {
        AdministrationDomainName cm = new AdministrationDomainName();
        cm.setNumeric(value);
        return cm;
    }

    public boolean hasNumeric() {
        return getChosenFlag() == numeric_chosen;
    }

    public void setNumeric(NumericString value) {
        // Value and flag are stored by two separate calls, and both are needed so that a later
        // hasNumeric or hasPrintable matches the value just stored.
        setChosenValue(value);
        setChosenFlag(numeric_chosen);
    }

    public static AdministrationDomainName createAdministrationDomainNameWithPrintable(PrintableString value) {
        AdministrationDomainName cm = new AdministrationDomainName();
        cm.setPrintable(value);
        return cm;
    }

    public boolean hasPrintable() {
        return getChosenFlag() == printable_chosen;
    }

    public void setPrintable(PrintableString value) {
        setChosenValue(value);
        setChosenFlag(printable_chosen);
    }

    @Override
    public AbstractData createInstance(int alt) {
        // Dispatches on the chosen flag (1 or 2), not on the field index, so an alt of 0 or 3 or
        // any other value ends in InternalError.
        switch (alt) {
            case numeric_chosen:
                return new NumericString();
            case printable_chosen:
                return new PrintableString();
            default:
                throw new InternalError("Choice.createInstance()");
        }
    }

    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    static public TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
