/*
 * Holds either a NULL value (noInfo) or a NomineeInfo. c_typeinfo describes both alternatives to
 * the obvivia metadata. The factories and setters store a value with its flag, and the has...
 * methods compare the flag. createInstance builds an empty value for a flag.
 */
package com.telrenex.asn1comp.arccertificate;

/**
 * RequestInfo ::= CHOICE { noInfo NULL, nomineeInfo NomineeInfo }
 * The module is not public: ARCCertInfo fixes only the tags of the alternatives (NULL and 16).
 */
public class RequestInfo extends com.obvivia.asn1.Choice {
    /**
     * Flags start at 1 while the field indexes in c_typeinfo start at 0: noInfo is flag 1 and
     * field 0, and nomineeInfo is flag 2 and field 1.
     */
    public static final int noInfo_chosen = 1;
    public static final int nomineeInfo_chosen = 2;

    /**
     * The TagDecoder tells the alternatives apart by tag: 5 (NULL) means noInfo and 16 (SEQUENCE)
     * means nomineeInfo. A new alternative needs a tag distinct from both.
     */
    private static final com.obvivia.metadata.ChoiceInfo c_typeinfo = new com.obvivia.metadata.ChoiceInfo(
            new com.obvivia.metadata.Tags(null, new com.obvivia.metadata.XTags(0, null, "RequestInfo", null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "RequestInfo"),
            new com.obvivia.metadata.QName("ARCCertificate", "RequestInfo"),
            18,
            null,
            new com.obvivia.metadata.Fields(new com.obvivia.metadata.FieldInfo[]{
                new com.obvivia.metadata.FieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.obvivia.asn1", "Null")), "noInfo", 0, 2),
                new com.obvivia.metadata.FieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "NomineeInfo")), "nomineeInfo", 1, 2)
            }),
            0,
            new com.obvivia.metadata.TagDecoder(new com.obvivia.metadata.TagDecoderElement[]{new com.obvivia.metadata.TagDecoderElement((short)5, 0), new com.obvivia.metadata.TagDecoderElement((short)16, 1)}),
            null);

    public static RequestInfo createRequestInfoWithNoInfo(com.obvivia.asn1.Null noInfo) {
        RequestInfo value = new RequestInfo();
        value.setNoInfo(noInfo);
        return value;
    }

    public boolean hasNoInfo() {
        return getChosenFlag() == noInfo_chosen;
    }

    /**
     * A NULL carries no content, so the chosen flag is what records this alternative; the Null
     * object is only stored.
     */
    public void setNoInfo(com.obvivia.asn1.Null noInfo) {
        setChosenValue(noInfo);
        setChosenFlag(noInfo_chosen);
    }

    public static RequestInfo createRequestInfoWithNomineeInfo(NomineeInfo nomineeInfo) {
        RequestInfo value = new RequestInfo();
        value.setNomineeInfo(nomineeInfo);
        return value;
    }

    public boolean hasNomineeInfo() {
        return getChosenFlag() == nomineeInfo_chosen;
    }

    public void setNomineeInfo(NomineeInfo nomineeInfo) {
        setChosenValue(nomineeInfo);
        setChosenFlag(nomineeInfo_chosen);
    }

    @Override
    public com.obvivia.asn1.AbstractData createInstance(int chosenFlag) {
        // Flag 1 yields an empty Null and flag 2 an empty NomineeInfo; any other flag throws
        // InternalError.
        switch (chosenFlag) {
            case noInfo_chosen:
                return new com.obvivia.asn1.Null();
            case nomineeInfo_chosen:
                return new NomineeInfo();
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
