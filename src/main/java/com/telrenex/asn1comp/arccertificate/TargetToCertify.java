/*
 * Holds one of three things to certify: a HashedIDNInfo, a DocumentInfo or a HashedDataInfo, each
 * under its own context tag. The create... factories and set... methods store a value and its flag
 * together, the has... methods compare the flag, and createInstance returns an empty object for a
 * flag. Each alternative's SequenceInfo is built inline only to carry its tags, and takes its
 * fields and tag decoders by reference from the named sequence type. The field layout therefore
 * stays defined in one place. Unlike Target, documentInfo carries its own tag here.
 */
package com.telrenex.asn1comp.arccertificate;

/**
 * TargetToCertify ::= CHOICE { hashedIDNInfo [0] HashedIDNInfo, documentInfo [1] DocumentInfo,
 * hashedDataInfo [2] HashedDataInfo }
 * The module is not public: ARCCertInfo fixes only the tags of the alternatives ([0], [1], [2]);
 * the alternatives are this module's own SEQUENCE types.
 */
public class TargetToCertify extends com.obvivia.asn1.Choice {
    /**
     * Flags 1, 2 and 3 correspond to field indexes 0, 1 and 2 in c_typeinfo, each one higher;
     * createInstance switches on the flags, not the indexes.
     */
    public static final int hashedIDNInfo_chosen = 1;
    public static final int documentInfo_chosen = 2;
    public static final int hashedDataInfo_chosen = 3;

    /**
     * Every alternative is a SEQUENCE with tag 16 underneath, so only the first entry of each Tags
     * array, the [0], [1] and [2] of the class comment, tells them apart. The TagDecoder at the
     * end maps those three first tags to indexes 0, 1 and 2 in the same order as the Fields array.
     */
    private static final com.obvivia.metadata.ChoiceInfo c_typeinfo = new com.obvivia.metadata.ChoiceInfo(
            new com.obvivia.metadata.Tags(null, new com.obvivia.metadata.XTags(0, null, "TargetToCertify", null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "TargetToCertify"),
            new com.obvivia.metadata.QName("ARCCertificate", "TargetToCertify"),
            18,
            null,
            new com.obvivia.metadata.Fields(new com.obvivia.metadata.FieldInfo[]{
                new com.obvivia.metadata.FieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.SequenceInfo(new com.obvivia.metadata.Tags(new short[]{-32768, 16}, new com.obvivia.metadata.XTags(0, null, "HashedIDNInfo", null)), new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "HashedIDNInfo"), new com.obvivia.metadata.QName("ARCCertificate", "HashedIDNInfo"), 18, null, new com.obvivia.metadata.FieldsRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "HashedIDNInfo")), 0, new com.obvivia.metadata.TagDecodersRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "HashedIDNInfo")), 0, null, null)), "hashedIDNInfo", 0, 2),
                new com.obvivia.metadata.FieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.SequenceInfo(new com.obvivia.metadata.Tags(new short[]{-32767, 16}, new com.obvivia.metadata.XTags(0, null, "DocumentInfo", null)), new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "DocumentInfo"), new com.obvivia.metadata.QName("ARCCertificate", "DocumentInfo"), 18, null, new com.obvivia.metadata.FieldsRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "DocumentInfo")), 0, new com.obvivia.metadata.TagDecodersRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "DocumentInfo")), 0, null, null)), "documentInfo", 1, 2),
                new com.obvivia.metadata.FieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.SequenceInfo(new com.obvivia.metadata.Tags(new short[]{-32766, 16}, new com.obvivia.metadata.XTags(0, null, "HashedDataInfo", null)), new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "HashedDataInfo"), new com.obvivia.metadata.QName("ARCCertificate", "HashedDataInfo"), 18, null, new com.obvivia.metadata.FieldsRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "HashedDataInfo")), 0, new com.obvivia.metadata.TagDecodersRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "HashedDataInfo")), 0, null, null)), "hashedDataInfo", 2, 2)
            }),
            0,
            new com.obvivia.metadata.TagDecoder(new com.obvivia.metadata.TagDecoderElement[]{new com.obvivia.metadata.TagDecoderElement((short)-32768, 0), new com.obvivia.metadata.TagDecoderElement((short)-32767, 1), new com.obvivia.metadata.TagDecoderElement((short)-32766, 2)}),
            null);

    public static TargetToCertify createTargetToCertifyWithHashedIDNInfo(HashedIDNInfo hashedIDNInfo) {
        TargetToCertify value = new TargetToCertify();
        value.setHashedIDNInfo(hashedIDNInfo);
        return value;
    }

    public boolean hasHashedIDNInfo() {
        return getChosenFlag() == hashedIDNInfo_chosen;
    }

    /**
     * Stores the reference without a null check; a later call to any other setter replaces this
     * alternative.
     */
    public void setHashedIDNInfo(HashedIDNInfo hashedIDNInfo) {
        setChosenValue(hashedIDNInfo);
        setChosenFlag(hashedIDNInfo_chosen);
    }

    public static TargetToCertify createTargetToCertifyWithDocumentInfo(DocumentInfo documentInfo) {
        TargetToCertify value = new TargetToCertify();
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

    /**
     * Each factory call builds a new TargetToCertify, so two calls never share one instance.
     */
    public static TargetToCertify createTargetToCertifyWithHashedDataInfo(HashedDataInfo hashedDataInfo) {
        TargetToCertify value = new TargetToCertify();
        value.setHashedDataInfo(hashedDataInfo);
        return value;
    }

    public boolean hasHashedDataInfo() {
        return getChosenFlag() == hashedDataInfo_chosen;
    }

    public void setHashedDataInfo(HashedDataInfo hashedDataInfo) {
        setChosenValue(hashedDataInfo);
        setChosenFlag(hashedDataInfo_chosen);
    }

    @Override
    public com.obvivia.asn1.AbstractData createInstance(int chosenFlag) {
        // Flag 3, the last alternative, gives an empty HashedDataInfo. A flag of 0 or above 3
        // throws InternalError, so the switch, the flag constants and the Fields array must grow
        // together.
        switch (chosenFlag) {
            case hashedIDNInfo_chosen:
                return new HashedIDNInfo();
            case documentInfo_chosen:
                return new DocumentInfo();
            case hashedDataInfo_chosen:
                return new HashedDataInfo();
            default:
                throw new InternalError("Choice.createInstance()");
        }
    }

    /**
     * Instances report the same static metadata object that getStaticTypeInfo returns.
     */
    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
