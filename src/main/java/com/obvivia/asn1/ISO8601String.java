/*
 * Marks a string value held by AbstractString16 as an ASN.1 TIME kept as text: the type-info
 * getters return one shared TypeInfo, and selectPrimitive passes this object to the visitor.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 TIME value kept as its ISO 8601 text.
 */
public class ISO8601String extends AbstractString16 {

    /**
     * Shared by all instances; it has tag 14, and its builtin name is TIME rather than the class
     * name.
     */
    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 14 }),
            new QName("com.obvivia.asn1", "ISO8601String"),
            new QName("builtin", "TIME"), 0, null);

    public ISO8601String() {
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
     * Final, so subclasses still report TIME here.
     */
    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
