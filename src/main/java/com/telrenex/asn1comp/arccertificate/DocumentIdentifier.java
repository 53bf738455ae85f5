/*
 * Names a UTF8String DocumentIdentifier in the ARCCertificate module under universal tag 12, while
 * text storage and conversion come from the UTF8String16 base class.
 */
package com.telrenex.asn1comp.arccertificate;

/**
 * DocumentIdentifier ::= UTF8String
 */
public class DocumentIdentifier extends com.obvivia.asn1.UTF8String16 {
    private static final com.obvivia.metadata.TypeInfo c_typeinfo = new com.obvivia.metadata.TypeInfo(new com.obvivia.metadata.Tags(new short[]{12}, new com.obvivia.metadata.XTags(0, null, "DocumentIdentifier", null)), new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "DocumentIdentifier"), new com.obvivia.metadata.QName("ARCCertificate", "DocumentIdentifier"), 18, null);

    public DocumentIdentifier() {
        super();
    }

    /**
     * Passes the text straight to the base constructor; this class adds no checks of its own.
     */
    public DocumentIdentifier(String value) {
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
