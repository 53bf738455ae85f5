/*
 * Holds an ASN.1 BMPString value, whose storage comes from AbstractString16, and supplies its
 * fixed metadata and visitor dispatch.
 */
package com.obvivia.asn1;

import com.obvivia.metadata.BMPStringPAInfo;
import com.obvivia.metadata.KMCStringInfo;
import com.obvivia.metadata.QName;
import com.obvivia.metadata.Tags;
import com.obvivia.metadata.TypeInfo;

/**
 * This class represents an ASN.1 BMPString (characters of the Basic Multilingual Plane).
 */
public class BMPString extends AbstractString16 {

    /**
     * Universal tag 30, the standard BMPString tag; the same instance is returned by all three
     * accessors below.
     */
    private static final KMCStringInfo c_typeinfo =
        new KMCStringInfo(new Tags(new short[]{ 30 }),
            new QName("com.obvivia.asn1", "BMPString"),
            new QName("builtin", "BMPString"), 0, null, null, BMPStringPAInfo.paInfo);

    public BMPString() {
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
     * Final, so subclasses may override getTypeInfo but always report this builtin metadata.
     */
    @Override
    public final TypeInfo getBuiltinTypeInfo() {
        return c_typeinfo;
    }
}
