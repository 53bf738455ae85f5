/*
 * Models a directory string as an ASN.1 CHOICE among five string types, with one alternative held
 * at a time. A static ChoiceInfo describes the alternatives to the library: their universal tags,
 * their type names, and a minimum size of one with no upper bound. Each alternative has a create
 * factory, a has test and a setter. The setter stores the value and the matching flag together,
 * and the has test compares that flag. When the library needs an empty alternative, createInstance
 * maps a flag to a new object of the matching string class.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.BMPString;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.INTEGER;
import com.obvivia.asn1.PrintableString;
import com.obvivia.asn1.TeletexString;
import com.obvivia.asn1.UTF8String16;
import com.obvivia.asn1.UniversalString;
import com.obvivia.metadata.AbstractBounds;
import com.obvivia.metadata.BMPStringPAInfo;
import com.obvivia.metadata.Bounds;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.Intersection;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.PermittedAlphabetConstraint;
import com.obvivia.metadata.PrintableStringPAInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SizeConstraint;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.UniversalStringPAInfo;
import com.obvivia.metadata.ValueRangeConstraint;
import com.obvivia.metadata.XTags;

/**
 * DirectoryString ::= CHOICE { teletexString, printableString, universalString, utf8String, bmpString
 * (each SIZE (1..MAX)) }
 */
public class DirectoryString extends Choice {
    /**
     * Chosen flags start at 1 while the field indexes in c_typeinfo start at 0, so each flag is
     * its alternative's field index plus one. For example, teletexString is field 0 and flag 1,
     * and bmpString is field 4 and flag 5. The has methods and createInstance compare against
     * these constants, so renumbering one means changing the switch and the metadata together.
     */
    public static final int teletexString_chosen = 1;
    public static final int printableString_chosen = 2;
    public static final int universalString_chosen = 3;
    public static final int utf8String_chosen = 4;
    public static final int bmpString_chosen = 5;

    /**
     * One ChoiceInfo is shared by every instance. The outer Tags has a null tag list, since an
     * untagged CHOICE has no tag of its own. Each field entry carries its alternative's universal
     * tag: 20 TeletexString, 19 PrintableString, 28 UniversalString, 12 UTF8String and 30
     * BMPString. Each also carries a size constraint with lower bound 1 and upper bound null,
     * which is the SIZE (1..MAX) of the class comment. The TagDecoder pairs those same tags with
     * field indexes 0 to 4, so the tag lists and the Fields order must be edited together.
     */
    private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
            new Tags(null, new XTags(0, null, "DirectoryString", null)),
            new QName("com.telrenex.asn1comp.pkix1explicit88", "DirectoryString"),
            new QName("PKIX1Explicit88", "DirectoryString"),
            18,
            null,
            new Fields(new FieldInfo[]{
                new FieldInfo(new TypeInfoRef(new TypeInfo(new Tags(new short[]{20}, new XTags(0, null, "TeletexString", null)), new QName("com.obvivia.asn1", "TeletexString"), new QName("builtin", "TeletexString"), 18, new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))))), "teletexString", 0, 2),
                new FieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{19}, new XTags(0, null, "PrintableString", null)), new QName("com.obvivia.asn1", "PrintableString"), new QName("builtin", "PrintableString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))), new PermittedAlphabetConstraint(PrintableStringPAInfo.pa)), new Bounds(Long.valueOf(1L), null), PrintableStringPAInfo.paInfo)), "printableString", 1, 2),
                new FieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{28}, new XTags(0, null, "UniversalString", null)), new QName("com.obvivia.asn1", "UniversalString"), new QName("builtin", "UniversalString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))), new PermittedAlphabetConstraint(UniversalStringPAInfo.pa)), new Bounds(Long.valueOf(1L), null), UniversalStringPAInfo.paInfo)), "universalString", 2, 2),
                new FieldInfo(new TypeInfoRef(new TypeInfo(new Tags(new short[]{12}, new XTags(0, null, "UTF8String", null)), new QName("com.obvivia.asn1", "UTF8String16"), new QName("builtin", "UTF8String"), 18, new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))))), "utf8String", 3, 2),
                new FieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{30}, new XTags(0, null, "BMPString", null)), new QName("com.obvivia.asn1", "BMPString"), new QName("builtin", "BMPString"), 18, new Intersection(new SizeConstraint(new ValueRangeConstraint(new AbstractBounds(new INTEGER(1), null, 0))), new PermittedAlphabetConstraint(BMPStringPAInfo.pa)), new Bounds(Long.valueOf(1L), null), BMPStringPAInfo.paInfo)), "bmpString", 4, 2)
            }),
            0,
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)20, 0), new TagDecoderElement((short)19, 1), new TagDecoderElement((short)28, 2), new TagDecoderElement((short)12, 3), new TagDecoderElement((short)30, 4)}),
            null);

    /**
     * Goes through setTeletexString so that the value and the flag are set in one step; the other
     * four factories follow the same shape.
     */
    public static DirectoryString createDirectoryStringWithTeletexString(TeletexString teletexString) {
        DirectoryString value = new DirectoryString();
        value.setTeletexString(teletexString);
        return value;
    }

    /**
     * True only when the flag is 1. Because a single flag is held and each has method tests its
     * own constant, at most one of the five can be true at a time.
     */
    public boolean hasTeletexString() {
        return getChosenFlag() == teletexString_chosen;
    }

    /**
     * Stores the value before the flag. Calling any setter replaces the alternative chosen before,
     * and a null argument is passed to setChosenValue unchanged while the flag still becomes 1.
     */
    public void setTeletexString(TeletexString teletexString) {
        setChosenValue(teletexString);
        setChosenFlag(teletexString_chosen);
    }

    public static DirectoryString createDirectoryStringWithPrintableString(PrintableString printableString) {
        DirectoryString value = new DirectoryString();
        value.setPrintableString(printableString);
        return value;
    }

    public boolean hasPrintableString() {
        return getChosenFlag() == printableString_chosen;
    }

    public void setPrintableString(PrintableString printableString) {
        setChosenValue(printableString);
        setChosenFlag(printableString_chosen);
    }

    public static DirectoryString createDirectoryStringWithUniversalString(UniversalString universalString) {
        DirectoryString value = new DirectoryString();
        value.setUniversalString(universalString);
        return value;
    }

    public boolean hasUniversalString() {
        return getChosenFlag() == universalString_chosen;
    }

    public void setUniversalString(UniversalString universalString) {
        setChosenValue(universalString);
        setChosenFlag(universalString_chosen);
    }

    /**
     * The utf8String alternative takes UTF8String16, which the metadata maps to the ASN.1 type
     * UTF8String.
     */
    public static DirectoryString createDirectoryStringWithUtf8String(UTF8String16 utf8String) {
        DirectoryString value = new DirectoryString();
        value.setUtf8String(utf8String);
        return value;
    }

    public boolean hasUtf8String() {
        return getChosenFlag() == utf8String_chosen;
    }

    public void setUtf8String(UTF8String16 utf8String) {
        setChosenValue(utf8String);
        setChosenFlag(utf8String_chosen);
    }

    public static DirectoryString createDirectoryStringWithBmpString(BMPString bmpString) {
        DirectoryString value = new DirectoryString();
        value.setBmpString(bmpString);
        return value;
    }

    public boolean hasBmpString() {
        return getChosenFlag() == bmpString_chosen;
    }

    public void setBmpString(BMPString bmpString) {
        setChosenValue(bmpString);
        setChosenFlag(bmpString_chosen);
    }

    /**
     * Returns a new empty object for flags 1 to 5; for example, flag 4 yields a new UTF8String16.
     * Any other value, including 0, throws InternalError rather than returning null.
     */
    @Override
    public AbstractData createInstance(int chosenFlag) {
        switch (chosenFlag) {
            case teletexString_chosen:
                return new TeletexString();
            case printableString_chosen:
                return new PrintableString();
            case universalString_chosen:
                return new UniversalString();
            case utf8String_chosen:
                return new UTF8String16();
            case bmpString_chosen:
                return new BMPString();
            default:
                throw new InternalError("Choice.createInstance()");
        }
    }

    /**
     * Every instance returns the same static metadata, and getStaticTypeInfo gives that object
     * without needing an instance.
     */
    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
