/*
 * Models a document record with three fields: a document identifier, an optional list of file
 * identifiers and a document hash. It extends the library's Sequence and keeps each field in one
 * slot of the inherited mComponents array. The static c_typeinfo gives the field names, types and
 * order. createInstance and initComponents build empty field objects by that same slot index,
 * while the typed accessors read and write the slots directly.
 */
package com.telrenex.asn1comp.arccertificate;

public class DocumentInfo extends com.obvivia.asn1.Sequence {

    /**
     * Shared by all instances, this lists docID, fileIDs and docHash at indexes 0, 1 and 2.
     * fileIDs is described inline as a container of FileIdentifier with at least 1 element and no
     * upper bound. The second tag decoder pairs tag 32768 with index 1 and tag 16 with index 2, so
     * docHash can follow docID directly when fileIDs is left out.
     */
    private static final com.obvivia.metadata.SequenceInfo c_typeinfo =
        new com.obvivia.metadata.SequenceInfo(
            new com.obvivia.metadata.Tags(
                new short[] { 16 },
                new com.obvivia.metadata.XTags(0,
                    null,
                    "DocumentInfo",
                    null)),
            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "DocumentInfo"),
            new com.obvivia.metadata.QName("ARCCertificate", "DocumentInfo"),
            18,
            null,
            new com.obvivia.metadata.Fields(
                new com.obvivia.metadata.SequenceFieldInfo[] {
                    new com.obvivia.metadata.SequenceFieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName(
                            "com.telrenex.asn1comp.arccertificate",
                            "DocumentIdentifier")),
                        "docID",
                        0,
                        2,
                        null),
                    new com.obvivia.metadata.SequenceFieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.ContainerInfo(
                            new com.obvivia.metadata.Tags(
                                new short[] { (short)32768, 16 },
                                new com.obvivia.metadata.XTags(0,
                                    null,
                                    "FileIDs",
                                    null)),
                            new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "FileIDs"),
                            new com.obvivia.metadata.QName("ARCCertificate", "FileIDs"),
                            18,
                            new com.obvivia.metadata.SizeConstraint(new com.obvivia.metadata.ValueRangeConstraint(new com.obvivia.metadata.AbstractBounds(
                                new com.obvivia.asn1.INTEGER(1),
                                null,
                                0))),
                            new com.obvivia.metadata.Bounds(Long.valueOf(1L), null),
                            new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate",
                                "FileIdentifier")))),
                        "fileIDs",
                        1,
                        3,
                        null),
                    new com.obvivia.metadata.SequenceFieldInfo(new com.obvivia.metadata.TypeInfoRef(new com.obvivia.metadata.QName(
                            "com.telrenex.asn1comp.arccertificate",
                            "DocumentHash")),
                        "docHash",
                        2,
                        2,
                        null) }),
            0,
            new com.obvivia.metadata.TagDecoders(
                new com.obvivia.metadata.TagDecoder[] {
                    new com.obvivia.metadata.TagDecoder(
                        new com.obvivia.metadata.TagDecoderElement[] { new com.obvivia.metadata.TagDecoderElement((short)12, 0) }),
                    new com.obvivia.metadata.TagDecoder(new com.obvivia.metadata.TagDecoderElement[] {
                            new com.obvivia.metadata.TagDecoderElement((short)32768, 1),
                            new com.obvivia.metadata.TagDecoderElement((short)16, 2) }),
                    new com.obvivia.metadata.TagDecoder(
                        new com.obvivia.metadata.TagDecoderElement[] { new com.obvivia.metadata.TagDecoderElement((short)16, 2) }) }),
            0,
            null,
            null);

    /**
     * Allocates three slots but fills none, so every getter returns null until a setter or
     * initComponents runs.
     */
    public DocumentInfo() {

        super();
        mComponents = new com.obvivia.asn1.AbstractData[3];

    }

    /**
     * Stores all three arguments by reference, not as copies, so later changes to them show in
     * this record.
     */
    public DocumentInfo(DocumentIdentifier docID, FileIDs fileIDs, DocumentHash docHash) {

        super();
        mComponents = new com.obvivia.asn1.AbstractData[3];
        setDocID(docID);
        setFileIDs(fileIDs);
        setDocHash(docHash);

    }

    /**
     * Sets only docID and docHash; slot 1 stays null, leaving the optional fileIDs unset.
     */
    public DocumentInfo(DocumentIdentifier docID, DocumentHash docHash) {

        super();
        mComponents = new com.obvivia.asn1.AbstractData[3];
        setDocID(docID);
        setDocHash(docHash);

    }

    @Override
    public void initComponents() {

        mComponents[0] = new DocumentIdentifier();
        mComponents[1] = new FileIDs();
        mComponents[2] = new DocumentHash();

    }

    /**
     * Index 0 yields DocumentIdentifier, 1 FileIDs and 2 DocumentHash; any other index, such as 3
     * or -1, throws InternalError.
     */
    @Override
    public com.obvivia.asn1.AbstractData createInstance(int index) {

        switch (index) {
        case 0:
            return new DocumentIdentifier();
        case 1:
            return new FileIDs();
        case 2:
            return new DocumentHash();
        default:
            throw new InternalError("AbstractCollection.createInstance()");
        }

    }

    /**
     * Unchecked cast of slot 0; returns null if docID was never set.
     */
    public DocumentIdentifier getDocID() {
        return (DocumentIdentifier)mComponents[0];
    }

    public void setDocID(DocumentIdentifier docID) {
        mComponents[0] = docID;
    }

    public FileIDs getFileIDs() {
        return (FileIDs)mComponents[1];
    }

    public void setFileIDs(FileIDs fileIDs) {
        mComponents[1] = fileIDs;
    }

    /**
     * fileIDs is the only field here with a presence test and a delete method; both defer to the
     * base class.
     */
    public boolean hasFileIDs() {
        return componentIsPresent(1);
    }

    /**
     * setFileIDs writes the slot directly and calls no presence method; marking absence is left to
     * this base-class call.
     */
    public void deleteFileIDs() {
        setComponentAbsent(1);
        return;
    }

    public DocumentHash getDocHash() {
        return (DocumentHash)mComponents[2];
    }

    public void setDocHash(DocumentHash docHash) {
        mComponents[2] = docHash;
    }

    /**
     * Returns the same static object as getStaticTypeInfo, so instance and class lookups agree.
     */
    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

}
