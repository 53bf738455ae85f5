/*
 * Pairs a hash algorithm identifier with the hash bytes, held in a two-slot mComponents array.
 * Slot 0 holds the IDNumber88 HashAlgorithm and slot 1 the OctetString value. c_typeinfo names
 * both field types by QName and gives a tag decoder per slot. createInstance and initComponents
 * build empty values for the same two slots. The getters and setters read and write the slots
 * directly, so the slot order here, in the metadata and in createInstance must agree.
 */
package com.telrenex.asn1comp.arccertificate;

/**
 * DocumentHash ::= SEQUENCE { hashAlg HashAlgorithm, hashValue OCTET STRING }
 * The module is not public: DocumentInfo gives this type tag 16 only; the fields follow HashedIDNInfo.
 */
public class DocumentHash extends com.obvivia.asn1.Sequence {
    /**
     * The TagDecoders list serves the fields in order: the first accepts tag 16 (SEQUENCE) for
     * hashAlg at index 0, the second tag 4 (OCTET STRING) for hashValue at index 1.
     */
    private static final com.obvivia.metadata.SequenceInfo c_typeinfo = new com.obvivia.metadata.SequenceInfo(
            new com.obvivia.metadata.Tags(new short[]{16}, new com.obvivia.metadata.XTags(0, null, "DocumentHash", null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "DocumentHash"),
            new com.obvivia.metadata.QName("ARCCertificate", "DocumentHash"),
            18,
            null,
            new com.obvivia.metadata.Fields(new com.obvivia.metadata.SequenceFieldInfo[]{
                new com.obvivia.metadata.SequenceFieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.idnumber88", "HashAlgorithm")), "hashAlg", 0, 2, null),
                new com.obvivia.metadata.SequenceFieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.obvivia.asn1", "OctetString")), "hashValue", 1, 2, null)
            }),
            0,
            new com.obvivia.metadata.TagDecoders(new com.obvivia.metadata.TagDecoder[]{
                new com.obvivia.metadata.TagDecoder(new com.obvivia.metadata.TagDecoderElement[]{new com.obvivia.metadata.TagDecoderElement((short)16, 0)}),
                new com.obvivia.metadata.TagDecoder(new com.obvivia.metadata.TagDecoderElement[]{new com.obvivia.metadata.TagDecoderElement((short)4, 1)})
            }),
            0,
            null,
            null);

    /**
     * Leaves both slots null; the getters return null until a setter or initComponents fills them.
     */
    public DocumentHash() {
        mComponents = new com.obvivia.asn1.AbstractData[2];
    }

    /**
     * Stores both references as passed; a null argument leaves that slot null.
     */
    public DocumentHash(com.telrenex.asn1comp.idnumber88.HashAlgorithm hashAlg, com.obvivia.asn1.OctetString hashValue) {
        mComponents = new com.obvivia.asn1.AbstractData[2];
        setHashAlg(hashAlg);
        setHashValue(hashValue);
    }

    @Override
    public void initComponents() {
        // Overwrites both slots with fresh empty values, discarding anything set before.
        mComponents[0] = new com.telrenex.asn1comp.idnumber88.HashAlgorithm();
        mComponents[1] = new com.obvivia.asn1.OctetString();
    }

    @Override
    public com.obvivia.asn1.AbstractData createInstance(int index) {
        // Takes 0-based field positions; any index other than 0 or 1 throws InternalError.
        switch (index) {
            case 0:
                return new com.telrenex.asn1comp.idnumber88.HashAlgorithm();
            case 1:
                return new com.obvivia.asn1.OctetString();
            default:
                throw new InternalError("AbstractCollection.createInstance()");
        }
    }

    /** Get "hashAlg" field.
     */
    public com.telrenex.asn1comp.idnumber88.HashAlgorithm getHashAlg() {
        // The cast cannot fail on a slot written by setHashAlg; an unset slot returns null.
        return (com.telrenex.asn1comp.idnumber88.HashAlgorithm) mComponents[0];
    }

    /** Set "hashAlg" field.
     */
    public void setHashAlg(com.telrenex.asn1comp.idnumber88.HashAlgorithm hashAlg) {
        mComponents[0] = hashAlg;
    }

    /** Get "hashValue" field.
     */
    public com.obvivia.asn1.OctetString getHashValue() {
        return (com.obvivia.asn1.OctetString) mComponents[1];
    }

    /** Set "hashValue" field.
     */
    public void setHashValue(com.obvivia.asn1.OctetString hashValue) {
        mComponents[1] = hashValue;
    }

    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
