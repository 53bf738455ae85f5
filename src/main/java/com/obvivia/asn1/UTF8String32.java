/*
 * Offers the UTF8String type on the AbstractString32 base; unlike UTF8String and UTF8String16, it
 * has no String constructor.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 UTF8String whose characters are kept as 32-bit code points.
 */
public class UTF8String32 extends AbstractString32 {

    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 12 }),
            new QName("com.obvivia.asn1", "UTF8String32"),
            new QName("builtin", "UTF8String"), 0, null);

    public UTF8String32() {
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
     * Final, so subclasses keep this as their builtin descriptor, while getTypeInfo, which is not
     * final, can still be overridden.
     */
    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
