/*
 * Represents a CHOICE between a NumericString and a PrintableString, each 1 to 16 characters long.
 * A chosen flag, 1 for numeric and 2 for printable, records which alternative the stored value is.
 * The setters write the value and the flag together, the has methods compare the flag, and
 * createInstance builds an empty value for a given flag. Static factories wrap the setters to
 * build a fresh choice in one call.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.NumericString;
import com.obvivia.asn1.PrintableString;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.Intersection;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.NumericStringPAInfo;
import com.obvivia.metadata.PermittedAlphabetConstraint;
import com.obvivia.metadata.PrintableStringPAInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.XTags;

/**
 * PrivateDomainName ::= CHOICE { numeric NumericString (SIZE (1..ub-domain-name-length)),
 * printable PrintableString (SIZE (1..ub-domain-name-length)) }
 */
public class PrivateDomainName extends Choice {
    /**
     * The flags are one above the field indices 0 and 1 used in the metadata and the tag decoder;
     * createInstance takes the flag, not the index.
     */
    public static final int numeric_chosen = 1;
    public static final int printable_chosen = 2;

    /**
     * The choice has no tag of its own, so its tag list is null. Its decoder tells the
     * alternatives apart by their own tags, 18 for NumericString and 19 for PrintableString,
     * mapped to field indices 0 and 1.
     */
    private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
            new Tags(null, new XTags(0, null, "PrivateDomainName", null)),
            new QName("com.telrenex.asn1comp.pkix1explicit88", "PrivateDomainName"),
            new QName("PKIX1Explicit88", "PrivateDomainName"),
            18,
            null,
            new Fields(new FieldInfo[]{
                new FieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{18}, new XTags(0, null, "NumericString", null)), new QName("com.obvivia.asn1", "NumericString"), new QName("builtin", "NumericString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(16), 0))), new PermittedAlphabetConstraint(NumericStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(16L)), NumericStringPAInfo.paInfo)), "numeric", 0, 2),
                new FieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{19}, new XTags(0, null, "PrintableString", null)), new QName("com.obvivia.asn1", "PrintableString"), new QName("builtin", "PrintableString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), new INTEGER(16), 0))), new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(Long.valueOf(1L), Long.valueOf(16L)), PrintableStringPAInfo.paInfo)), "printable", 1, 2)
            }),
            0,
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)18, 0), new TagDecoderElement((short)19, 1)}),
            null);

    public static PrivateDomainName createPrivateDomainNameWithNumeric(NumericString numeric) {
        // The setter fills in both the value and the flag of the fresh instance.
        PrivateDomainName value = new PrivateDomainName();
        value.setNumeric(numeric);
        return value;
    }

    public boolean hasNumeric() {
        // Compares only the flag recorded by the last setter.
        return getChosenFlag() == numeric_chosen;
    }

    public void setNumeric(NumericString numeric) {
        // Both the value and the flag are replaced, so a previous printable value is dropped and
        // hasPrintable turns false.
        setChosenValue(numeric);
        setChosenFlag(numeric_chosen);
    }

    public static PrivateDomainName createPrivateDomainNameWithPrintable(PrintableString printable) {
        PrivateDomainName value = new PrivateDomainName();
        value.setPrintable(printable);
        return value;
    }

    public boolean hasPrintable() {
        return getChosenFlag() == printable_chosen;
    }

    public void setPrintable(PrintableString printable) {
        setChosenValue(printable);
        setChosenFlag(printable_chosen);
    }

    @Override
    public AbstractData createInstance(int chosenFlag) {
        // Matches on the flag constants; 0 or any other value throws InternalError.
        switch (chosenFlag) {
            case numeric_chosen:
                return new NumericString();
            case printable_chosen:
                return new PrintableString();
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
