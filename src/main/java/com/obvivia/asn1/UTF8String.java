/*
 * Models UTF8String values on the AbstractString16 base, with a String constructor that calls the
 * inherited setValue.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 UTF8String.
 */
public class UTF8String extends AbstractString16 {

    /**
     * It has the same tag and builtin name as the descriptors of UTF8String16 and UTF8String32;
     * only the class name in the first QName tells the three apart.
     */
    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 12 }),
            new QName("com.obvivia.asn1", "UTF8String"),
            new QName("builtin", "UTF8String"), 0, null);

    public UTF8String() {
    }

    public UTF8String(String value) {
        setValue(value);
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
