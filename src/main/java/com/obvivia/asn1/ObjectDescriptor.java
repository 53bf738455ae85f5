/*
 * Marks a string value held by AbstractString16 as an ObjectDescriptor: the type-info getters
 * return one shared TypeInfo, and selectPrimitive passes this object to the visitor.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 ObjectDescriptor.
 */
public class ObjectDescriptor extends AbstractString16 {

    /**
     * Built once and shared by all instances, with tag 7 and the builtin name ObjectDescriptor.
     */
    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 7 }),
            new QName("com.obvivia.asn1", "ObjectDescriptor"),
            new QName("builtin", "ObjectDescriptor"), 0, null);

    public ObjectDescriptor() {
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
     * Final, so a subclass that overrides getTypeInfo still reports this builtin type here.
     */
    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
