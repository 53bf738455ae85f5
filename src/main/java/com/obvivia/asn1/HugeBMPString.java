package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents a large ASN.1 BMPString, whose characters are kept in a char storage (a file, see
 * OSSStorageManager) instead of in memory.
 */
public class HugeBMPString extends HugeRestrictedString {

    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 30 }),
            new QName("com.obvivia.asn1", "HugeBMPString"),
            new QName("builtin", "BMPString"), 0, null);

    public HugeBMPString() {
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
