/*
 * Models UniversalString values on the AbstractString32 base, supplying a KMCStringInfo descriptor
 * and visitor routing; it has no String constructor.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.UniversalStringPAInfo;

/**
 * This class represents an ASN.1 UniversalString (32-bit characters).
 */
public class UniversalString extends AbstractString32 {

    /**
     * Like PrintableString and VisibleString, and unlike UTF8String32 on the same base, the
     * descriptor is a KMCStringInfo carrying its PAInfo. One shared instance serves all three
     * getters.
     */
    private static final KMCStringInfo c_typeinfo =
        new KMCStringInfo(new Tags(new short[]{ 28 }),
            new QName("com.obvivia.asn1", "UniversalString"),
            new QName("builtin", "UniversalString"), 0, null, null, UniversalStringPAInfo.paInfo);

    public UniversalString() {
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        return visitor.getPrimitive(this);
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
