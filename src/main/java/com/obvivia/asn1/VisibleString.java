/*
 * Models VisibleString values on the AbstractString16 base, with a KMCStringInfo descriptor
 * carrying VisibleStringPAInfo.paInfo.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;
import com.obvivia.metadata.VisibleStringPAInfo;

/**
 * This class represents an ASN.1 VisibleString (the printing characters 32 to 126).
 */
public class VisibleString extends AbstractString16 {

    /**
     * Built once when the class loads; getTypeInfo, getStaticTypeInfo and getBuiltinTypeInfo all
     * return this same object.
     */
    private static final KMCStringInfo c_typeinfo =
        new KMCStringInfo(new Tags(new short[]{ 26 }),
            new QName("com.obvivia.asn1", "VisibleString"),
            new QName("builtin", "VisibleString"), 0, null, null, VisibleStringPAInfo.paInfo);

    public VisibleString() {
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
     * Final, so no subclass can change the builtin descriptor, even though it may override
     * getTypeInfo.
     */
    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
