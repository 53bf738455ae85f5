/*
 * Models VideotexString values on the AbstractString16 base, with a plain TypeInfo and no String
 * constructor.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 VideotexString.
 */
public class VideotexString extends AbstractString16 {

    private static final TypeInfo c_typeinfo =
        new TypeInfo(new Tags(new short[]{ 21 }),
            new QName("com.obvivia.asn1", "VideotexString"),
            new QName("builtin", "VideotexString"), 0, null);

    public VideotexString() {
    }

    @Override
    public Object selectPrimitive(AbstractDataVisitor visitor) {
        // Hands this over with static type VideotexString, so Java's overload resolution picks the
        // visitor's VideotexString method.
        return visitor.getPrimitive(this);
    }

    @Override
    public TypeInfo getTypeInfo() {
        return c_typeinfo;
    }

    /**
     * Gives access to the descriptor without needing an instance.
     */
    public static TypeInfo getStaticTypeInfo() {
        return c_typeinfo;
    }

    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
