package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents a large 8-bit character string (IA5String and the other 8-bit string types), whose characters are kept in a char storage (a file, see
 * OSSStorageManager) instead of in memory.
 */
public class HugeString extends HugeRestrictedString {

    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 22 }),
            new QName("com.obvivia.asn1", "HugeString"),
            new QName("builtin", "IA5String"), 0, null);

    public HugeString() {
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
