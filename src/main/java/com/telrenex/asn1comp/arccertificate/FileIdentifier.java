package com.telrenex.asn1comp.arccertificate;

/**
 * FileIdentifier ::= UTF8String
 * The module is not public and no present file fixes this type; it is read as DocumentIdentifier is.
 */
public class FileIdentifier extends com.obvivia.asn1.UTF8String16 {
    private static final com.obvivia.metadata.TypeInfo c_typeinfo = new com.obvivia.metadata.TypeInfo(new com.obvivia.metadata.Tags(new short[]{12}, new com.obvivia.metadata.XTags(0, null, "FileIdentifier", null)), new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "FileIdentifier"), new com.obvivia.metadata.QName("ARCCertificate", "FileIdentifier"), 18, null);

    public FileIdentifier() {
        super();
    }

    public FileIdentifier(String value) {
        super(value);
    }

    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
