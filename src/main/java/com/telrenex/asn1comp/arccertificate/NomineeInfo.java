/*
 * Describes a nominee by a list of general names and a certificate identifier, both optional, kept
 * in slots 0 and 1 of mComponents. c_typeinfo defines GeneralNames inline as a container of
 * GeneralName with at least one element. It also defines CertIdentifier inline as a choice whose
 * alternatives are referenced by name through FieldsRef. Each field has a has and delete pair
 * backed by the base class, while the getters and setters touch the array slots directly.
 */
package com.telrenex.asn1comp.arccertificate;

public class NomineeInfo extends com.obvivia.asn1.Sequence {

    /**
     * The first decoder accepts tag 32768 for nominee (index 0) or tag 32769 for nomineeCert
     * (index 1), so a record without nominee can begin with nomineeCert. The second decoder
     * accepts only 32769. Separately, the CertIdentifier choice carries its own decoder, mapping
     * 32768 to alternative 0 and 32769 to alternative 1.
     */
    private static final com.obvivia.metadata.SequenceInfo c_typeinfo =
        new com.obvivia.metadata.SequenceInfo(
            new com.obvivia.metadata.Tags(
                new short[] { 16 },
                new com.obvivia.metadata.XTags(0,
                    null,
                    "NomineeInfo",
                    null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "NomineeInfo"),
            new com.obvivia.metadata.QName("ARCCertificate", "NomineeInfo"),
            18,
            null,
            new com.obvivia.metadata.Fields(
                new com.obvivia.metadata.SequenceFieldInfo[] {
                    new com.obvivia.metadata.SequenceFieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.ContainerInfo(
                            new com.obvivia.metadata.Tags(
                                new short[] { (short)32768, 16 },
                                new com.obvivia.metadata.XTags(0,
                                    null,
                                    "GeneralNames",
                                    null)),
                            new com.obvivia.metadata.QName("com.telrenex.asn1comp.pkix1implicit88", "GeneralNames"),
                            new com.obvivia.metadata.QName("PKIX1Implicit88", "GeneralNames"),
                            18,
                            new com.obvivia.metadata.SizeConstraint(new com.obvivia.metadata.ValueRangeConstraint(new com.obvivia.metadata.AbstractBounds(
                                new com.obvivia.asn1.INTEGER(1),
                                null,
                                0))),
                            new com.obvivia.metadata.Bounds(Long.valueOf(1L), null),
                            new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.pkix1implicit88",
                                "GeneralName")))),
                        "nominee",
                        0,
                        3,
                        null),
                    new com.obvivia.metadata.SequenceFieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.ChoiceInfo(
                            new com.obvivia.metadata.Tags(
                                new short[] { (short)32769 },
                                new com.obvivia.metadata.XTags(0,
                                    null,
                                    "CertIdentifier",
                                    null)),
                            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "CertIdentifier"),
                            new com.obvivia.metadata.QName("ARCCertificate", "CertIdentifier"),
                            18,
                            null,
                            new com.obvivia.metadata.FieldsRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate",
                                "CertIdentifier")),
                            0,
                            new com.obvivia.metadata.TagDecoder(new com.obvivia.metadata.TagDecoderElement[] {
                                    new com.obvivia.metadata.TagDecoderElement((short)32768, 0),
                                    new com.obvivia.metadata.TagDecoderElement((short)32769, 1) }),
                            null)),
                        "nomineeCert",
                        1,
                        3,
                        null) }),
            0,
            new com.obvivia.metadata.TagDecoders(
                new com.obvivia.metadata.TagDecoder[] {
                    new com.obvivia.metadata.TagDecoder(new com.obvivia.metadata.TagDecoderElement[] {
                            new com.obvivia.metadata.TagDecoderElement((short)32768, 0),
                            new com.obvivia.metadata.TagDecoderElement((short)32769, 1) }),
                    new com.obvivia.metadata.TagDecoder(
                        new com.obvivia.metadata.TagDecoderElement[] { new com.obvivia.metadata.TagDecoderElement((short)32769,
                                1) }) }),
            0,
            null,
            null);

    /**
     * Leaves both slots null until a setter or initComponents fills them.
     */
    public NomineeInfo() {

        super();
        mComponents = new com.obvivia.asn1.AbstractData[2];

    }

    /**
     * Stores both arguments by reference; there is no constructor for setting just one field.
     */
    public NomineeInfo(com.telrenex.asn1comp.pkix1implicit88.GeneralNames nominee, CertIdentifier nomineeCert) {

        super();
        mComponents = new com.obvivia.asn1.AbstractData[2];
        setNominee(nominee);
        setNomineeCert(nomineeCert);

    }

    @Override
    public void initComponents() {

        mComponents[0] = new com.telrenex.asn1comp.pkix1implicit88.GeneralNames();
        mComponents[1] = new CertIdentifier();

    }

    @Override
    public com.obvivia.asn1.AbstractData createInstance(int index) {

        switch (index) {
        case 0:
            return new com.telrenex.asn1comp.pkix1implicit88.GeneralNames();
        case 1:
            return new CertIdentifier();
        default:
            throw new InternalError("AbstractCollection.createInstance()");
        }

    }

    /**
     * Unchecked cast of slot 0; returns null if nominee was never set.
     */
    public com.telrenex.asn1comp.pkix1implicit88.GeneralNames getNominee() {
        return (com.telrenex.asn1comp.pkix1implicit88.GeneralNames)mComponents[0];
    }

    public void setNominee(com.telrenex.asn1comp.pkix1implicit88.GeneralNames nominee) {
        mComponents[0] = nominee;
    }

    /**
     * setNominee writes slot 0 directly and calls no presence method, so this answer comes from
     * the base class alone.
     */
    public boolean hasNominee() {
        return componentIsPresent(0);
    }

    /**
     * Asks the base class to mark slot 0 absent, the state that hasNominee then reports.
     */
    public void deleteNominee() {
        setComponentAbsent(0);
        return;
    }

    /**
     * Unchecked cast of slot 1; returns null if nomineeCert was never set.
     */
    public CertIdentifier getNomineeCert() {
        return (CertIdentifier)mComponents[1];
    }

    public void setNomineeCert(CertIdentifier nomineeCert) {
        mComponents[1] = nomineeCert;
    }

    /**
     * Presence test for the optional nomineeCert, delegated to the base class like hasNominee.
     */
    public boolean hasNomineeCert() {
        return componentIsPresent(1);
    }

    /**
     * Marks slot 1 absent through the base class, mirroring deleteNominee.
     */
    public void deleteNomineeCert() {
        setComponentAbsent(1);
        return;
    }

    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        // Returns the static c_typeinfo, the same object that getStaticTypeInfo returns.
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

}
