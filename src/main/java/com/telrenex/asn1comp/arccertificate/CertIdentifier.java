/*
 * Holds exactly one of two ways to name a certificate: a serial number as a HugeInteger, or a hash
 * as an OctetString. The static c_typeinfo describes both alternatives to the obvivia metadata.
 * The create... factories and set... methods store the chosen value together with its flag, and
 * the has... methods compare that flag. createInstance gives the base Choice an empty value for a
 * given flag. Each setter replaces whatever alternative was chosen before.
 */
package com.telrenex.asn1comp.arccertificate;

/**
 * CertIdentifier ::= CHOICE { serialNumber [0] INTEGER, certHash [1] OCTET STRING }
 * The module is not public: NomineeInfo fixes only the tags of the alternatives ([0] and [1]).
 */
public class CertIdentifier extends com.obvivia.asn1.Choice {
    /**
     * Flags start at 1 while the field indexes in c_typeinfo start at 0, so serialNumber is flag 1
     * and field 0, and certHash is flag 2 and field 1.
     */
    public static final int serialNumber_chosen = 1;
    public static final int certHash_chosen = 2;

    /**
     * The TagDecoder at the end maps the two alternative tags to field indexes 0 and 1, in the
     * same order as the Fields array. Keep the two in step if an alternative is added or
     * reordered.
     */
    private static final com.obvivia.metadata.ChoiceInfo c_typeinfo = new com.obvivia.metadata.ChoiceInfo(
            new com.obvivia.metadata.Tags(null, new com.obvivia.metadata.XTags(0, null, "CertIdentifier", null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "CertIdentifier"),
            new com.obvivia.metadata.QName("ARCCertificate", "CertIdentifier"),
            18,
            null,
            new com.obvivia.metadata.Fields(new com.obvivia.metadata.FieldInfo[]{
                new com.obvivia.metadata.FieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.HugeIntegerInfo(new com.obvivia.metadata.Tags(new short[]{-32768, 2}, new com.obvivia.metadata.XTags(0, null, "INTEGER", null)), new com.obvivia.metadata.QName("com.obvivia.asn1", "HugeInteger"), new com.obvivia.metadata.QName("builtin", "INTEGER"), 18, null, null, null, null)), "serialNumber", 0, 2),
                new com.obvivia.metadata.FieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.VectorInfo(new com.obvivia.metadata.Tags(new short[]{-32767, 4}, new com.obvivia.metadata.XTags(0, null, "OCTET_STRING", null)), new com.obvivia.metadata.QName("com.obvivia.asn1", "OctetString"), new com.obvivia.metadata.QName("builtin", "OCTET STRING"), 18, null, null)), "certHash", 1, 2)
            }),
            0,
            new com.obvivia.metadata.TagDecoder(new com.obvivia.metadata.TagDecoderElement[]{new com.obvivia.metadata.TagDecoderElement((short)-32768, 0), new com.obvivia.metadata.TagDecoderElement((short)-32767, 1)}),
            null);

    public static CertIdentifier createCertIdentifierWithSerialNumber(com.obvivia.asn1.HugeInteger serialNumber) {
        CertIdentifier value = new CertIdentifier();
        value.setSerialNumber(serialNumber);
        return value;
    }

    public boolean hasSerialNumber() {
        return getChosenFlag() == serialNumber_chosen;
    }

    /**
     * Stores the reference as given, with no null check, and marks serialNumber as the chosen
     * alternative, so any certHash held before no longer counts.
     */
    public void setSerialNumber(com.obvivia.asn1.HugeInteger serialNumber) {
        setChosenValue(serialNumber);
        setChosenFlag(serialNumber_chosen);
    }

    public static CertIdentifier createCertIdentifierWithCertHash(com.obvivia.asn1.OctetString certHash) {
        CertIdentifier value = new CertIdentifier();
        value.setCertHash(certHash);
        return value;
    }

    public boolean hasCertHash() {
        return getChosenFlag() == certHash_chosen;
    }

    public void setCertHash(com.obvivia.asn1.OctetString certHash) {
        setChosenValue(certHash);
        setChosenFlag(certHash_chosen);
    }

    @Override
    public com.obvivia.asn1.AbstractData createInstance(int chosenFlag) {
        // Takes a chosen flag, not a field index. Flag 1 gives an empty HugeInteger and flag 2 an
        // empty OctetString. Any other value, including 0, throws InternalError, so a new
        // alternative needs its own case here.
        switch (chosenFlag) {
            case serialNumber_chosen:
                return new com.obvivia.asn1.HugeInteger();
            case certHash_chosen:
                return new com.obvivia.asn1.OctetString();
            default:
                throw new InternalError("Choice.createInstance()");
        }
    }

    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
