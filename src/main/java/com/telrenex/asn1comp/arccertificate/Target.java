/*
 * Holds one of two targets, a HashedIDNInfo or a DocumentInfo. The factories and setters store the
 * value together with its flag, the has... methods compare the flag, and createInstance returns an
 * empty object for a flag. c_typeinfo builds a SequenceInfo inline for hashedIDNInfo, so that
 * alternative's tags are written out here while its fields and decoders are taken by reference
 * from the HashedIDNInfo type. documentInfo is referenced by QName alone.
 */
package com.telrenex.asn1comp.arccertificate;

/**
 * Target ::= CHOICE { hashedIDNInfo [0] HashedIDNInfo, documentInfo DocumentInfo }
 * The module is not public: ARCCertRequest fixes only the first tags of the alternatives ([0] and 16);
 * the alternatives are this module's own SEQUENCE types.
 */
public class Target extends com.obvivia.asn1.Choice {
    /**
     * hashedIDNInfo is flag 1 and field index 0; documentInfo is flag 2 and field index 1.
     */
    public static final int hashedIDNInfo_chosen = 1;
    public static final int documentInfo_chosen = 2;

    /**
     * Both alternatives are sequences, so only the explicit Tags array on hashedIDNInfo sets them
     * apart. The TagDecoder maps the [0] tag from the class comment to hashedIDNInfo and a plain
     * tag 16 to documentInfo. documentInfo is untagged here but tagged in TargetToCertify, so the
     * two choices cannot share this metadata.
     */
    private static final com.obvivia.metadata.ChoiceInfo c_typeinfo = new com.obvivia.metadata.ChoiceInfo(
            new com.obvivia.metadata.Tags(null, new com.obvivia.metadata.XTags(0, null, "Target", null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "Target"),
            new com.obvivia.metadata.QName("ARCCertificate", "Target"),
            18,
            null,
            new com.obvivia.metadata.Fields(new com.obvivia.metadata.FieldInfo[]{
                new com.obvivia.metadata.FieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.SequenceInfo(new com.obvivia.metadata.Tags(new short[]{-32768, 16}, new com.obvivia.metadata.XTags(0, null, "HashedIDNInfo", null)), new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "HashedIDNInfo"), new com.obvivia.metadata.QName("ARCCertificate", "HashedIDNInfo"), 18, null, new com.obvivia.metadata.FieldsRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "HashedIDNInfo")), 0, new com.obvivia.metadata.TagDecodersRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "HashedIDNInfo")), 0, null, null)), "hashedIDNInfo", 0, 2),
                new com.obvivia.metadata.FieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "DocumentInfo")), "documentInfo", 1, 2)
            }),
            0,
            new com.obvivia.metadata.TagDecoder(new com.obvivia.metadata.TagDecoderElement[]{new com.obvivia.metadata.TagDecoderElement((short)-32768, 0), new com.obvivia.metadata.TagDecoderElement((short)16, 1)}),
            null);

    public static Target createTargetWithHashedIDNInfo(HashedIDNInfo hashedIDNInfo) {
        Target value = new Target();
        value.setHashedIDNInfo(hashedIDNInfo);
        return value;
    }

    public boolean hasHashedIDNInfo() {
        return getChosenFlag() == hashedIDNInfo_chosen;
    }

    /**
     * Replaces any documentInfo chosen before; the HashedIDNInfo reference is kept as given,
     * without a null check.
     */
    public void setHashedIDNInfo(HashedIDNInfo hashedIDNInfo) {
        setChosenValue(hashedIDNInfo);
        setChosenFlag(hashedIDNInfo_chosen);
    }

    public static Target createTargetWithDocumentInfo(DocumentInfo documentInfo) {
        Target value = new Target();
        value.setDocumentInfo(documentInfo);
        return value;
    }

    public boolean hasDocumentInfo() {
        return getChosenFlag() == documentInfo_chosen;
    }

    public void setDocumentInfo(DocumentInfo documentInfo) {
        setChosenValue(documentInfo);
        setChosenFlag(documentInfo_chosen);
    }

    @Override
    public com.obvivia.asn1.AbstractData createInstance(int chosenFlag) {
        // Flag 1 gives an empty HashedIDNInfo and flag 2 an empty DocumentInfo; anything else
        // throws InternalError.
        switch (chosenFlag) {
            case hashedIDNInfo_chosen:
                return new HashedIDNInfo();
            case documentInfo_chosen:
                return new DocumentInfo();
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
