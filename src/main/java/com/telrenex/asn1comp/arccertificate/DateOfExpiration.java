/*
 * Gives a GeneralizedTime value its own type name, DateOfExpiration, in the ARCCertificate module,
 * under universal tag 24, while all time handling stays in the base class.
 */
package com.telrenex.asn1comp.arccertificate;

/**
 * DateOfExpiration ::= GeneralizedTime
 */
public class DateOfExpiration extends com.obvivia.asn1.GeneralizedTime {
    private static final com.obvivia.metadata.TypeInfo c_typeinfo = new com.obvivia.metadata.TypeInfo(new com.obvivia.metadata.Tags(new short[]{24}, new com.obvivia.metadata.XTags(0, null, "DateOfExpiration", null)), new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "DateOfExpiration"), new com.obvivia.metadata.QName("ARCCertificate", "DateOfExpiration"), 18, null);

    public DateOfExpiration() {
        super();
    }

    /**
     * Returns this type's static metadata instead of the base GeneralizedTime metadata, so the
     * value is reported under this type's name.
     */
    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
