/*
 * Holds a hash algorithm from the idnumber88 package and a hashed value stored as an OctetString,
 * in slots 0 and 1 of mComponents. It has the same shape as HashedDataInfo apart from that second
 * type. Unlike the other classes here, it overrides isPDU to return true.
 */
package com.telrenex.asn1comp.arccertificate;

public class HashedIDNInfo extends com.obvivia.asn1.Sequence {

    /**
     * Lists hashAlg at index 0 and hashedIDN at index 1. The second decoder pairs tag 4 with index
     * 1, where HashedDataInfo uses tag 3 for its BitString field.
     */
    private static final com.obvivia.metadata.SequenceInfo c_typeinfo =
        new com.obvivia.metadata.SequenceInfo(
            new com.obvivia.metadata.Tags(
                new short[] { 16 },
                new com.obvivia.metadata.XTags(0,
                    null,
                    "HashedIDNInfo",
                    null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "HashedIDNInfo"),
            new com.obvivia.metadata.QName("ARCCertificate", "HashedIDNInfo"),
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
                        new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.obvivia.asn1", "OctetString")),
                        "hashedIDN",
                        1,
                        2,
                        null) }),
            0,
            new com.obvivia.metadata.TagDecoders(
                new com.obvivia.metadata.TagDecoder[] {
                    new com.obvivia.metadata.TagDecoder(
                        new com.obvivia.metadata.TagDecoderElement[] { new com.obvivia.metadata.TagDecoderElement((short)16, 0) }),
                    new com.obvivia.metadata.TagDecoder(
                        new com.obvivia.metadata.TagDecoderElement[] { new com.obvivia.metadata.TagDecoderElement((short)4,
                                1) }) }),
            0,
            null,
            null);

    /**
     * Both slots start null until set by a setter or initComponents.
     */
    public HashedIDNInfo() {

        super();
        mComponents = new com.obvivia.asn1.AbstractData[2];

    }

    /**
     * Keeps references to both arguments; nothing here checks them for null.
     */
    public HashedIDNInfo(com.telrenex.asn1comp.idnumber88.HashAlgorithm hashAlg, com.obvivia.asn1.OctetString hashedIDN) {

        super();
        mComponents = new com.obvivia.asn1.AbstractData[2];
        setHashAlg(hashAlg);
        setHashedIDN(hashedIDN);

    }

    @Override
    public void initComponents() {

        mComponents[0] = new com.telrenex.asn1comp.idnumber88.HashAlgorithm();
        mComponents[1] = new com.obvivia.asn1.OctetString();

    }

    @Override
    public com.obvivia.asn1.AbstractData createInstance(int index) {

        switch (index) {
        case 0:
            return new com.telrenex.asn1comp.idnumber88.HashAlgorithm();
        case 1:
            return new com.obvivia.asn1.OctetString();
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
     * Unchecked cast of slot 1; returns null if hashedIDN was never set.
     */
    public com.obvivia.asn1.OctetString getHashedIDN() {
        return (com.obvivia.asn1.OctetString)mComponents[1];
    }

    public void setHashedIDN(com.obvivia.asn1.OctetString hashedIDN) {
        mComponents[1] = hashedIDN;
    }

    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

    @Override
    public boolean isPDU() {
        return true;
    }

}
