/*
 * Represents an INTEGER with the named numbers v1 = 1 and v2 = 2. They are given both as shared
 * constant instances and as the member list in the type metadata. The accessor methods hand out
 * the constants below.
 */
package com.telrenex.asn1comp.arccertificate;

/**
 * ARCVersion ::= INTEGER { v1(1), v2(2) }
 */
public class ARCVersion extends com.obvivia.asn1.INTEGER {
    /**
     * Returned by getFirstNumber and hasLinearNumbers: the named numbers start at 1 and are not
     * marked linear.
     */
    protected final static long cFirstNumber = 1L;
    protected final static boolean cLinearNumbers = false;
    public final static ARCVersion v1 = new ARCVersion(1);
    public final static ARCVersion v2 = new ARCVersion(2);
    /**
     * Lists v1 and v2 in ascending order, matching the member list of c_typeinfo.
     */
    private static final ARCVersion[] cNamedNumbers = { v1, v2 };

    /**
     * Tag 2 is the universal INTEGER tag. The member list maps the name v1 to 1 and v2 to 2.
     */
    private static final com.obvivia.metadata.IntegerInfo c_typeinfo = new com.obvivia.metadata.IntegerInfo(new com.obvivia.metadata.Tags(new short[]{2}, new com.obvivia.metadata.XTags(0, null, "ARCVersion", null)), new com.obvivia.metadata.QName("com.telrenex.asn1comp.arccertificate", "ARCVersion"), new com.obvivia.metadata.QName("ARCCertificate", "ARCVersion"), 18, null, null, new com.obvivia.metadata.MemberList(new com.obvivia.metadata.MemberListElement[]{new com.obvivia.metadata.MemberListElement("v1", 1L), new com.obvivia.metadata.MemberListElement("v2", 2L)}));

    public ARCVersion() {
    }

    public ARCVersion(short value) {
        super(value);
    }

    public ARCVersion(int value) {
        super(value);
    }

    public ARCVersion(long value) {
        super(value);
    }

    /**
     * Returns the shared array itself rather than a copy, so callers must not change its entries.
     */
    public com.obvivia.asn1.INTEGER[] getNamedNumbers() {
        return cNamedNumbers;
    }

    public boolean hasLinearNumbers() {
        return cLinearNumbers;
    }

    public long getFirstNumber() {
        return cFirstNumber;
    }

    @Override
    public com.obvivia.metadata.TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static com.obvivia.metadata.TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
