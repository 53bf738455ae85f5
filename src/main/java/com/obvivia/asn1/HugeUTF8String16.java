package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents a large ASN.1 UTF8String, whose characters are kept in a char storage (a file, see
 * OSSStorageManager) instead of in memory.
 */
public class HugeUTF8String16 extends HugeRestrictedString {

    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 12 }),
            new QName("com.obvivia.asn1", "HugeUTF8String16"),
            new QName("builtin", "UTF8String"), 0, null);

    public HugeUTF8String16() {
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
