/*
 * Pairs a hash algorithm from the idnumber88 package with hashed bits held as a BitString, stored
 * in slots 0 and 1 of mComponents. c_typeinfo, initComponents and createInstance all use that same
 * index order, and the accessors read and write the slots directly.
 */
package com.telrenex.asn1comp.arccertificate;

public class HashedDataInfo extends com.obvivia.asn1.Sequence {

    /**
     * Lists hashAlg at index 0 and hashedData at index 1. Each decoder entry maps a single tag to
     * a single field: tag 16 to index 0 and tag 3 to index 1.
     */
    private static final com.obvivia.metadata.SequenceInfo c_typeinfo =
        new com.obvivia.metadata.SequenceInfo(
            new com.obvivia.metadata.Tags(
                new short[] { 16 },
                new com.obvivia.metadata.XTags(0,
                    null,
                    "HashedDataInfo",
                    null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "HashedDataInfo"),
            new com.obvivia.metadata.QName("ARCCertificate", "HashedDataInfo"),
            18,
            null,
            new com.obvivia.metadata.Fields(
                new com.obvivia.metadata.SequenceFieldInfo[] {
                    new com.obvivia.metadata.SequenceFieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName(
                            "com.telrenex.asn1comp.idnumber88",
                            "HashAlgorithm")),
                        "hashAlg",
                        0,
                        2,
                        null),
                    new com.obvivia.metadata.SequenceFieldInfo(
                        new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.obvivia.asn1", "BitString")),
                        "hashedData",
                        1,
                        2,
                        null) }),
            0,
            new com.obvivia.metadata.TagDecoders(
                new com.obvivia.metadata.TagDecoder[] {
                    new com.obvivia.metadata.TagDecoder(
                        new com.obvivia.metadata.TagDecoderElement[] { new com.obvivia.metadata.TagDecoderElement((short)16, 0) }),
                    new com.obvivia.metadata.TagDecoder(
                        new com.obvivia.metadata.TagDecoderElement[] { new com.obvivia.metadata.TagDecoderElement((short)3, 1) }) }),
            0,
            null,
            null);

    /**
     * Creates two null slots; fill them through the setters, the two-argument constructor or
     * initComponents.
     */
    public HashedDataInfo() {

        super();
        mComponents = new com.obvivia.asn1.AbstractData[2];

    }

    /**
     * Stores both arguments by reference, with no copying or null checks.
     */
    public HashedDataInfo(com.telrenex.asn1comp.idnumber88.HashAlgorithm hashAlg, com.obvivia.asn1.BitString hashedData) {

        super();
        mComponents = new com.obvivia.asn1.AbstractData[2];
        setHashAlg(hashAlg);
        setHashedData(hashedData);

    }

    @Override
    public void initComponents() {

        mComponents[0] = new com.telrenex.asn1comp.idnumber88.HashAlgorithm();
        mComponents[1] = new com.obvivia.asn1.BitString();

    }

    @Override
    public com.obvivia.asn1.AbstractData createInstance(int index) {

        switch (index) {
        case 0:
            return new com.telrenex.asn1comp.idnumber88.HashAlgorithm();
        case 1:
            return new com.obvivia.asn1.BitString();
        default:
            throw new InternalError("AbstractCollection.createInstance()");
        }

    }

    public com.telrenex.asn1comp.idnumber88.HashAlgorithm getHashAlg() {
        return (com.telrenex.asn1comp.idnumber88.HashAlgorithm)mComponents[0];
    }

    public void setHashAlg(com.telrenex.asn1comp.idnumber88.HashAlgorithm hashAlg) {
        mComponents[0] = hashAlg;
    }

    /**
     * Returns the stored BitString itself, so changes made through it alter this record.
     */
    public com.obvivia.asn1.BitString getHashedData() {
        return (com.obvivia.asn1.BitString)mComponents[1];
    }

    public void setHashedData(com.obvivia.asn1.BitString hashedData) {
        mComponents[1] = hashedData;
    }

    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        // Both this method and getStaticTypeInfo return the one static c_typeinfo.
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

}
