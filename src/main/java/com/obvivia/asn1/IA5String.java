/*
 * Marks a string value held by AbstractString16 as an IA5String: the type-info getters return one
 * shared KMCStringInfo, and selectPrimitive passes this object to the visitor.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.IA5StringPAInfo;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 IA5String (International Alphabet No. 5, the characters 0 to 127).
 */
public class IA5String extends AbstractString16 {

    /**
     * A KMCStringInfo rather than a plain TypeInfo, so it also carries IA5StringPAInfo.paInfo; it
     * has tag 22 and is shared by all instances.
     */
    private static final KMCStringInfo c_typeinfo =
        new KMCStringInfo(new Tags(new short[]{ 22 }),
            new QName("com.obvivia.asn1", "IA5String"),
            new QName("builtin", "IA5String"), 0, null, null, IA5StringPAInfo.paInfo);

    public IA5String() {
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

    /**
     * Final, so a subclass that overrides getTypeInfo still reports IA5String here.
     */
    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
