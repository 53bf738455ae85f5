/*
 * Represents the GeneralName CHOICE of nine alternatives, from otherName and three IA5String forms
 * to x400Address, directoryName, ediPartyName, iPAddress and registeredID. The active alternative
 * lives in the base Choice as a chosen value plus a chosen flag from 1 to 9. For each alternative
 * there is a static create... factory, a has... test and a set... method that writes the value and
 * then the flag. createInstance builds an empty object of the right class for a given flag. Static
 * ChoiceInfo metadata describes the alternatives and the tag that selects each one.
 */
package com.telrenex.asn1comp.pkix1implicit88;

import com.obvivia.asn1.AbstractData;
import com.obvivia.asn1.Choice;
import com.obvivia.asn1.IA5String;
import com.obvivia.asn1.ObjectIdentifier;
import com.obvivia.asn1.OctetString;
import com.obvivia.metadata.ChoiceInfo;
import com.obvivia.metadata.FieldInfo;
import com.obvivia.metadata.Fields;
import com.obvivia.metadata.FieldsRef;
import com.obvivia.metadata.IA5StringPAInfo;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.SequenceInfo;
import com.obvivia.metadata.TagDecoder;
import com.obvivia.metadata.TagDecoderElement;
import com.obvivia.metadata.TagDecodersRef;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.TypeInfoRef;
import com.obvivia.metadata.VectorInfo;
import com.obvivia.metadata.XTags;

/**
 * GeneralName ::= CHOICE { otherName [0], rfc822Name [1], dNSName [2], x400Address [3], directoryName [4],
 * ediPartyName [5], uniformResourceIdentifier [6], iPAddress [7], registeredID [8] }
 */
public class GeneralName extends Choice {
    /**
     * Flags run from 1 to 9 in field-list order, while the field list and its decoder index the
     * same alternatives 0 to 8; for example, dNSName is flag 3 and index 2. A flag of 0 matches no
     * has... method.
     */
    public static final int otherName_chosen = 1;
    public static final int rfc822Name_chosen = 2;
    public static final int dNSName_chosen = 3;
    public static final int x400Address_chosen = 4;
    public static final int directoryName_chosen = 5;
    public static final int ediPartyName_chosen = 6;
    public static final int uniformResourceIdentifier_chosen = 7;
    public static final int iPAddress_chosen = 8;
    public static final int registeredID_chosen = 9;

    private static final ChoiceInfo c_typeinfo = new ChoiceInfo(
            new Tags(null, new XTags(0, null, "GeneralName", null)),
            new QName("com.telrenex.asn1comp.pkix1implicit88", "GeneralName"),
            new QName("PKIX1Implicit88", "GeneralName"),
            18,
            null,
            new Fields(new FieldInfo[]{
                new FieldInfo(new TypeInfoRef(new SequenceInfo(new Tags(new short[]{-32768}, new XTags(0, null, "AnotherName", null)), new QName("com.telrenex.asn1comp.pkix1implicit88", "AnotherName"), new QName("PKIX1Implicit88", "AnotherName"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1implicit88", "AnotherName")), 0, new TagDecodersRef(new QName("com.telrenex.asn1comp.pkix1implicit88", "AnotherName")), 0, null, null)), "otherName", 0, 2),
                new FieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{-32767}, new XTags(0, null, "IA5String", null)), new QName("com.obvivia.asn1", "IA5String"), new QName("builtin", "IA5String"), 18, null, null, IA5StringPAInfo.paInfo)), "rfc822Name", 1, 2),
                new FieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{-32766}, new XTags(0, null, "IA5String", null)), new QName("com.obvivia.asn1", "IA5String"), new QName("builtin", "IA5String"), 18, null, null, IA5StringPAInfo.paInfo)), "dNSName", 2, 2),
                new FieldInfo(new TypeInfoRef(new SequenceInfo(new Tags(new short[]{-32765}, new XTags(0, null, "ORAddress", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "ORAddress"), new QName("PKIX1Explicit88", "ORAddress"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "ORAddress")), 0, new TagDecodersRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "ORAddress")), 0, null, null)), "x400Address", 3, 2),
                new FieldInfo(new TypeInfoRef(new ChoiceInfo(new Tags(new short[]{-32764}, new XTags(0, null, "Name", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "Name"), new QName("PKIX1Explicit88", "Name"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1explicit88", "Name")), 0, new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)16, 0)}), null)), "directoryName", 4, 2),
                new FieldInfo(new TypeInfoRef(new SequenceInfo(new Tags(new short[]{-32763}, new XTags(0, null, "EDIPartyName", null)), new QName("com.telrenex.asn1comp.pkix1implicit88", "EDIPartyName"), new QName("PKIX1Implicit88", "EDIPartyName"), 18, null, new FieldsRef(new QName("com.telrenex.asn1comp.pkix1implicit88", "EDIPartyName")), 0, new TagDecodersRef(new QName("com.telrenex.asn1comp.pkix1implicit88", "EDIPartyName")), 0, null, null)), "ediPartyName", 5, 2),
                new FieldInfo(new TypeInfoRef(new KMCStringInfo(new Tags(new short[]{-32762}, new XTags(0, null, "IA5String", null)), new QName("com.obvivia.asn1", "IA5String"), new QName("builtin", "IA5String"), 18, null, null, IA5StringPAInfo.paInfo)), "uniformResourceIdentifier", 6, 2),
                new FieldInfo(new TypeInfoRef(new VectorInfo(new Tags(new short[]{-32761}, new XTags(0, null, "OCTET_STRING", null)), new QName("com.obvivia.asn1", "OctetString"), new QName("builtin", "OCTET STRING"), 18, null, null)), "iPAddress", 7, 2),
                new FieldInfo(new TypeInfoRef(new VectorInfo(new Tags(new short[]{-32760}, new XTags(0, null, "OBJECT_IDENTIFIER", null)), new QName("com.obvivia.asn1", "ObjectIdentifier"), new QName("builtin", "OBJECT IDENTIFIER"), 18, null, null)), "registeredID", 8, 2)
            }),
            0,
            new TagDecoder(new TagDecoderElement[]{new TagDecoderElement((short)-32768, 0), new TagDecoderElement((short)-32767, 1), new TagDecoderElement((short)-32766, 2), new TagDecoderElement((short)-32765, 3), new TagDecoderElement((short)-32764, 4), new TagDecoderElement((short)-32763, 5), new TagDecoderElement((short)-32762, 6), new TagDecoderElement((short)-32761, 7), new TagDecoderElement((short)-32760, 8)}),
            null);

    /**
     * Each create... factory builds an empty GeneralName and applies the matching set..., so the
     * result always has that alternative chosen.
     */
    public static GeneralName createGeneralNameWithOtherName(AnotherName otherName) {
        GeneralName value = new GeneralName();
        value.setOtherName(otherName);
        return value;
    }

    public boolean hasOtherName() {
        return getChosenFlag() == otherName_chosen;
    }

    public void setOtherName(AnotherName otherName) {
        // The value goes in before the flag. A later call to any other set... overwrites the flag,
        // so only the last alternative set is reported by the has... methods.
        setChosenValue(otherName);
        setChosenFlag(otherName_chosen);
    }

    public static GeneralName createGeneralNameWithRfc822Name(IA5String rfc822Name) {
        GeneralName value = new GeneralName();
        value.setRfc822Name(rfc822Name);
        return value;
    }

    public boolean hasRfc822Name() {
        return getChosenFlag() == rfc822Name_chosen;
    }

    /**
     * rfc822Name, dNSName and uniformResourceIdentifier all take IA5String, so the Java type alone
     * cannot tell them apart; the flag set here records which one was meant.
     */
    public void setRfc822Name(IA5String rfc822Name) {
        setChosenValue(rfc822Name);
        setChosenFlag(rfc822Name_chosen);
    }

    public static GeneralName createGeneralNameWithDNSName(IA5String dNSName) {
        GeneralName value = new GeneralName();
        value.setDNSName(dNSName);
        return value;
    }

    public boolean hasDNSName() {
        return getChosenFlag() == dNSName_chosen;
    }

    public void setDNSName(IA5String dNSName) {
        setChosenValue(dNSName);
        setChosenFlag(dNSName_chosen);
    }

    /**
     * The X.400 address and directory name types come from the explicit module, which is why their
     * full package names are written out.
     */
    public static GeneralName createGeneralNameWithX400Address(com.telrenex.asn1comp.pkix1explicit88.ORAddress x400Address) {
        GeneralName value = new GeneralName();
        value.setX400Address(x400Address);
        return value;
    }

    public boolean hasX400Address() {
        return getChosenFlag() == x400Address_chosen;
    }

    public void setX400Address(com.telrenex.asn1comp.pkix1explicit88.ORAddress x400Address) {
        setChosenValue(x400Address);
        setChosenFlag(x400Address_chosen);
    }

    public static GeneralName createGeneralNameWithDirectoryName(com.telrenex.asn1comp.pkix1explicit88.Name directoryName) {
        GeneralName value = new GeneralName();
        value.setDirectoryName(directoryName);
        return value;
    }

    public boolean hasDirectoryName() {
        return getChosenFlag() == directoryName_chosen;
    }

    public void setDirectoryName(com.telrenex.asn1comp.pkix1explicit88.Name directoryName) {
        setChosenValue(directoryName);
        setChosenFlag(directoryName_chosen);
    }

    public static GeneralName createGeneralNameWithEdiPartyName(EDIPartyName ediPartyName) {
        GeneralName value = new GeneralName();
        value.setEdiPartyName(ediPartyName);
        return value;
    }

    public boolean hasEdiPartyName() {
        return getChosenFlag() == ediPartyName_chosen;
    }

    public void setEdiPartyName(EDIPartyName ediPartyName) {
        setChosenValue(ediPartyName);
        setChosenFlag(ediPartyName_chosen);
    }

    public static GeneralName createGeneralNameWithUniformResourceIdentifier(IA5String uniformResourceIdentifier) {
        GeneralName value = new GeneralName();
        value.setUniformResourceIdentifier(uniformResourceIdentifier);
        return value;
    }

    public boolean hasUniformResourceIdentifier() {
        return getChosenFlag() == uniformResourceIdentifier_chosen;
    }

    public void setUniformResourceIdentifier(IA5String uniformResourceIdentifier) {
        setChosenValue(uniformResourceIdentifier);
        setChosenFlag(uniformResourceIdentifier_chosen);
    }

    public static GeneralName createGeneralNameWithIPAddress(OctetString iPAddress) {
        GeneralName value = new GeneralName();
        value.setIPAddress(iPAddress);
        return value;
    }

    public boolean hasIPAddress() {
        return getChosenFlag() == iPAddress_chosen;
    }

    public void setIPAddress(OctetString iPAddress) {
        // The octets are stored as given, and nothing here checks how many there are.
        setChosenValue(iPAddress);
        setChosenFlag(iPAddress_chosen);
    }

    public static GeneralName createGeneralNameWithRegisteredID(ObjectIdentifier registeredID) {
        GeneralName value = new GeneralName();
        value.setRegisteredID(registeredID);
        return value;
    }

    public boolean hasRegisteredID() {
        return getChosenFlag() == registeredID_chosen;
    }

    public void setRegisteredID(ObjectIdentifier registeredID) {
        setChosenValue(registeredID);
        setChosenFlag(registeredID_chosen);
    }

    @Override
    public AbstractData createInstance(int chosenFlag) {
        // Flags 2, 3 and 7 all yield a new IA5String, so the class of the returned object alone
        // does not identify the alternative.
        switch (chosenFlag) {
            case otherName_chosen:
                return new AnotherName();
            case rfc822Name_chosen:
                return new IA5String();
            case dNSName_chosen:
                return new IA5String();
            case x400Address_chosen:
                return new com.telrenex.asn1comp.pkix1explicit88.ORAddress();
            case directoryName_chosen:
                return new com.telrenex.asn1comp.pkix1explicit88.Name();
            case ediPartyName_chosen:
                return new EDIPartyName();
            case uniformResourceIdentifier_chosen:
                return new IA5String();
            case iPAddress_chosen:
                return new OctetString();
            case registeredID_chosen:
                return new ObjectIdentifier();
            default:
                // Flags outside 1 to 9 end in an InternalError.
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
