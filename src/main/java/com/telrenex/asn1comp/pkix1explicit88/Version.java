/*
 * Models the Version INTEGER with the named values v1 = 0, v2 = 1 and v3 = 2. These are exposed
 * both as shared constants and as the array returned by getNamedNumbers. The IntegerInfo
 * MemberList repeats the same names and numbers, so the two lists must be kept in step when a
 * value is added.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.obvivia.asn1.INTEGER;
import com.obvivia.metadata.IntegerInfo;
import com.obvivia.metadata.MemberList;
import com.obvivia.metadata.MemberListElement;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.XTags;

/**
 * Version ::= INTEGER { v1(0), v2(1), v3(2) }
 */
public class Version extends INTEGER {
    protected final static long cFirstNumber = 0L;
    protected final static boolean cLinearNumbers = false;
    /**
     * v1 to v3 are single shared instances. getNamedNumbers hands out the same cNamedNumbers array
     * on every call, in ascending numeric order.
     */
    public final static Version v1 = new Version(0);
    public final static Version v2 = new Version(1);
    public final static Version v3 = new Version(2);
    private static final Version[] cNamedNumbers = { v1, v2, v3 };

    private static final IntegerInfo c_typeinfo = new IntegerInfo(new Tags(new short[]{2}, new XTags(0, null, "Version", null)), new QName("com.telrenex.asn1comp.pkix1explicit88", "Version"), new QName("PKIX1Explicit88", "Version"), 18, null, null, new MemberList(new MemberListElement[]{new MemberListElement("v1", 0L), new MemberListElement("v2", 1L), new MemberListElement("v3", 2L)}));

    public Version() {
    }

    public Version(short value) {
        super(value);
    }

    public Version(int value) {
        super(value);
    }

    public Version(long value) {
        super(value);
    }

    public INTEGER[] getNamedNumbers() {
        return cNamedNumbers;
    }

    public boolean hasLinearNumbers() {
        return cLinearNumbers;
    }

    public long getFirstNumber() {
        return cFirstNumber;
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }
}
