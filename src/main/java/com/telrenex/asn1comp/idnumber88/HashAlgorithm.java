/*
 * Identifies a hash algorithm by object identifier, with optional parameters held as an open type.
 * No constraint in this metadata ties the parameters to the algorithm, unlike the PKCS-1
 * HashAlgorithm. The two fields sit in mComponents slots 0 and 1. c_typeinfo names their types by
 * QName, and createInstance and initComponents build empty values for the same slots.
 * hasParameters and deleteParameters ask the base Sequence about slot 1.
 */
package com.telrenex.asn1comp.idnumber88;

/**
 * HashAlgorithm ::= SEQUENCE { algorithm OBJECT IDENTIFIER, parameters ANY DEFINED BY algorithm OPTIONAL }
 * The IDNumber88 module is not public; HashedDataInfo and HashedIDNInfo give it tag 16 only.
 */
public class HashAlgorithm extends com.obvivia.asn1.Sequence {
    /**
     * Only slot 0 has a tag decoder, accepting tag 6 (OBJECT IDENTIFIER). The second entry is null
     * because the parameters slot, an open type, has no fixed tag to decode by.
     */
    private static final com.obvivia.metadata.SequenceInfo c_typeinfo = new com.obvivia.metadata.SequenceInfo(
            new com.obvivia.metadata.Tags(new short[]{16}, new com.obvivia.metadata.XTags(0, null, "HashAlgorithm", null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.idnumber88", "HashAlgorithm"),
            new com.obvivia.metadata.QName("IDNumber88", "HashAlgorithm"),
            18,
            null,
            new com.obvivia.metadata.Fields(new com.obvivia.metadata.SequenceFieldInfo[]{
                new com.obvivia.metadata.SequenceFieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.obvivia.asn1", "ObjectIdentifier")), "algorithm", 0, 2, null),
                new com.obvivia.metadata.SequenceFieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.obvivia.asn1", "OpenType")), "parameters", 1, 3, null)
            }),
            0,
            new com.obvivia.metadata.TagDecoders(new com.obvivia.metadata.TagDecoder[]{
                new com.obvivia.metadata.TagDecoder(new com.obvivia.metadata.TagDecoderElement[]{new com.obvivia.metadata.TagDecoderElement((short)6, 0)}),
                null
            }),
            0,
            null,
            null);

    /**
     * Leaves both slots null until a setter or initComponents fills them.
     */
    public HashAlgorithm() {
        mComponents = new com.obvivia.asn1.AbstractData[2];
    }

    public HashAlgorithm(com.obvivia.asn1.ObjectIdentifier algorithm, com.obvivia.asn1.OpenType parameters) {
        mComponents = new com.obvivia.asn1.AbstractData[2];
        setAlgorithm(algorithm);
        setParameters(parameters);
    }

    /**
     * The optional fields are left absent.
     */
    public HashAlgorithm(com.obvivia.asn1.ObjectIdentifier algorithm) {
        // Only slot 0 is written; slot 1 keeps the null of the fresh array.
        mComponents = new com.obvivia.asn1.AbstractData[2];
        setAlgorithm(algorithm);
    }

    @Override
    public void initComponents() {
        mComponents[0] = new com.obvivia.asn1.ObjectIdentifier();
        // Fills parameters with an empty OpenType as well, even though the field is optional.
        mComponents[1] = new com.obvivia.asn1.OpenType();
    }

    @Override
    public com.obvivia.asn1.AbstractData createInstance(int index) {
        switch (index) {
            case 0:
                return new com.obvivia.asn1.ObjectIdentifier();
            case 1:
                return new com.obvivia.asn1.OpenType();
            default:
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "algorithm" field.
     */
    public com.obvivia.asn1.ObjectIdentifier getAlgorithm() {
        return (com.obvivia.asn1.ObjectIdentifier) mComponents[0];
    }

    /** Set "algorithm" field.
     */
    public void setAlgorithm(com.obvivia.asn1.ObjectIdentifier algorithm) {
        mComponents[0] = algorithm;
    }

    /** Get "parameters" field.
     */
    public com.obvivia.asn1.OpenType getParameters() {
        return (com.obvivia.asn1.OpenType) mComponents[1];
    }

    /** Set "parameters" field.
     */
    public void setParameters(com.obvivia.asn1.OpenType parameters) {
        mComponents[1] = parameters;
    }

    public boolean hasParameters() {
        // Whether slot 1 counts as present is decided by the base Sequence.
        return componentIsPresent(1);
    }

    public void deleteParameters() {
        // Marks slot 1 absent through the base Sequence.
        setComponentAbsent(1);
    }

    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
